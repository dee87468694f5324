/*
 * Lets the user reorder rows by long-pressing, dragging and releasing, and remove a row with a
 * fast sideways swipe. The item long-click listener starts a drag by storing the pressed position
 * in dragFrom. While dragFrom is set, onTouchEvent consumes move events to scroll near the edges
 * through scrollAtEdge, and on release reports the old and new positions to the drop listener.
 * When no drag is active, a release that isSwipe accepts reports the row under the original
 * touch-down point to the remove listener.
 */
package com.prilelin.manlyphotoeditor.filterstore.draglistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A ListView whose rows can be reordered: long-press a row, drag it and let go; the drop listener
 * gets the row's old and new positions. Near the top or bottom edge the list scrolls at the speed
 * the scroll profile gives. A fast sideways swipe on a row removes it.
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        void onDrop(int from, int to);
    }

    public interface RemoveListener {
        void onRemove(int which);
    }

    public interface DragScrollProfile {
        /** w: how deep into the edge region (0..1); t: ms since the last scroll step. Pixels per ms. */
        float getSpeed(float w, long t);
    }

    private DropListener dropListener;
    private RemoveListener removeListener;
    private DragScrollProfile dragScrollProfile;
    /**
     * INVALID_POSITION means no drag is in progress. Only the long press sets it; release and
     * cancel clear it.
     */
    private int dragFrom = INVALID_POSITION;
    /**
     * Set at the long press so the first edge-scroll step measures the time since the press. After
     * that, each scrollAtEdge call resets it.
     */
    private long lastScrollTime;
    /**
     * Recorded on every down event. isSwipe uses them, and they pick the removed row, which is the
     * one where the finger went down rather than where it lifted.
     */
    private float downX, downY;
    private long downTime;

    public DragSortListView(Context context) {
        this(context, null);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long click, so the press does not also count as an
                // item click.
                dragFrom = position;
                lastScrollTime = System.currentTimeMillis();
                return true;
            }
        });
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    public void setRemoveListener(RemoveListener listener) {
        removeListener = listener;
    }

    public void setDragScrollProfile(DragScrollProfile profile) {
        dragScrollProfile = profile;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downTime = ev.getEventTime();
                break;
            case MotionEvent.ACTION_MOVE:
                // Move events during a drag are consumed and not passed to super, so the list's
                // own touch scrolling does not run alongside the edge scrolling.
                if (dragFrom != INVALID_POSITION) {
                    scrollAtEdge(ev.getY());
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragFrom != INVALID_POSITION) {
                    int to = pointToPosition((int) ev.getX(), (int) ev.getY());
                    // A release over no row drops at the first row if it is above the list (y <
                    // 0), otherwise at the last row. For example, releasing in the empty space
                    // below 10 rows gives to = 9.
                    if (to == INVALID_POSITION) {
                        to = ev.getY() < 0 ? 0 : getCount() - 1;
                    }
                    int from = dragFrom;
                    // The drag ends even when to equals from, but in that case no drop is
                    // reported.
                    dragFrom = INVALID_POSITION;
                    if (dropListener != null && to != from) {
                        dropListener.onDrop(from, to);
                    }
                    return true;
                }
                // The swipe check is reached only when no drag was active.
                if (isSwipe(ev)) {
                    int which = pointToPosition((int) downX, (int) downY);
                    if (which != INVALID_POSITION && removeListener != null) {
                        removeListener.onRemove(which);
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture ends the drag without reporting a drop.
                dragFrom = INVALID_POSITION;
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** Sideways by more than half the width, faster than 1 px/ms and more sideways than down. */
    private boolean isSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        // At least 1 ms, so the speed division never divides by zero.
        long dt = Math.max(1, ev.getEventTime() - downTime);
        // With a width of 400, dx must exceed 200. A 250 px move in 200 ms gives 1.25 px/ms, which
        // passes if the vertical drift is under 125 px.
        return dx > getWidth() / 2f && dx / dt > 1f && dx > 2 * Math.abs(ev.getY() - downY);
    }

    private void scrollAtEdge(float y) {
        // The edge regions are the top and bottom quarters of the view. The time is updated before
        // the null check, so t is always the time since the previous move event.
        float edge = getHeight() / 4f;
        long now = System.currentTimeMillis();
        long t = now - lastScrollTime;
        lastScrollTime = now;
        if (dragScrollProfile == null || edge <= 0) {
            return;
        }
        if (y < edge) {
            // With a height of 800, edge is 200, and y = 50 gives w = (200 - 50) / 200 = 0.75. The
            // distance is speed × t, negated so the list scrolls up, and it is applied with a
            // duration of 0.
            smoothScrollBy(-(int) (dragScrollProfile.getSpeed((edge - y) / edge, t) * t), 0);
        } else if (y > getHeight() - edge) {
            smoothScrollBy((int) (dragScrollProfile.getSpeed((y - getHeight() + edge) / edge, t) * t), 0);
        }
    }
}
