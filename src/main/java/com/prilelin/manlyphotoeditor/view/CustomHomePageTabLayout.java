/*
 * Tracks touches on a vertical LinearLayout and decides, in both the intercept path and the touch
 * path, from the raw distance since ACTION_DOWN, whether a vertical drag has begun. Once it has,
 * onInterceptTouchEvent returns true, so the rest of the gesture goes to onTouchEvent. That method
 * turns each move into a whole-pixel distance for the listener and reports the end on up or
 * cancel. downX, downY, lastY and dragging are shared by both paths and reset on every down.
 */
package com.prilelin.manlyphotoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * The main screen's tab strip. A vertical drag that starts on it is taken from the tabs and
 * reported to the VerticalDragListener (start, each move's distance in scroll direction, end), so
 * the strip can pull the store panel up and down; taps and horizontal moves stay with the tabs.
 * Screen coordinates are used, as the strip itself moves with the panel.
 */
public class CustomHomePageTabLayout extends LinearLayout {
    /**
     * The system's scaled slop in pixels; a vertical move must be larger than this before a drag
     * starts.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * Raw Y already reported to the listener; it moves only by whole reported pixels.
     */
    private float lastY;
    private boolean dragging;
    private VerticalDragListener dragListener;

    public CustomHomePageTabLayout(Context context) {
        this(context, null);
    }

    public CustomHomePageTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnVerticalDragListener(VerticalDragListener listener) {
        dragListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                lastY = downY;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && isVerticalDrag(ev)) {
                    startDrag(ev);
                }
                break;
            default:
                break;
        }
        // Returning true steals the gesture from the child tabs, and they get a cancel; before a
        // drag starts they keep getting taps and horizontal moves.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                lastY = downY;
                dragging = false;
                // Consuming the down keeps later moves of a gesture that no child took coming
                // here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && isVerticalDrag(ev)) {
                    startDrag(ev);
                }
                if (dragging && dragListener != null) {
                    // The distance is positive when the finger moves up: lastY 500 and raw Y 480
                    // give 20.
                    int distance = (int) (lastY - ev.getRawY());
                    if (distance != 0) {
                        dragListener.onScrollVerticalDistance(distance);
                        // Only the truncated amount is subtracted, so fractions carry over: lastY
                        // 500 and raw 479.6 report 20, and lastY becomes 480 with 0.4 still
                        // pending.
                        lastY -= distance;
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging && dragListener != null) {
                    dragListener.onVerticalDragEnd();
                }
                // Cleared even when no drag ran, so the next gesture starts undecided.
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    private boolean isVerticalDrag(MotionEvent ev) {
        float dy = Math.abs(ev.getRawY() - downY);
        // Needs both more than the slop vertically and more vertical than horizontal travel, so a
        // diagonal that leans sideways stays with the tabs.
        return dy > touchSlop && dy > Math.abs(ev.getRawX() - downX);
    }

    private void startDrag(MotionEvent ev) {
        dragging = true;
        // Resetting to the current Y means the slop distance already moved is never reported, so
        // the panel does not jump when the drag starts.
        lastY = ev.getRawY();
        if (dragListener != null) {
            dragListener.onVerticalDragStart();
        }
    }

    public interface VerticalDragListener {
        void onVerticalDragStart();

        void onScrollVerticalDistance(int distance);

        void onVerticalDragEnd();
    }
}
