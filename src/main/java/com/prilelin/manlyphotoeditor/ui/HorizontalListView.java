/*
 * Lays out every adapter row as a child, side by side from x = 0, and scrolls the whole strip with
 * scrollTo. There is no recycling beyond reusing the existing children. fillRows binds the rows
 * whenever the adapter is set or reports a change. onMeasure gives each row its fixed or natural
 * width, and onLayout places the rows and reapplies the selection. onInterceptTouchEvent and
 * onTouchEvent share downX, lastX and dragging: movement past the touch slop becomes a drag, and a
 * release without a drag becomes an item click on the row under the finger.
 */
package com.prilelin.manlyphotoeditor.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A horizontal list: every adapter row is a child, laid out left to right and scrolled sideways by
 * dragging. A tap on a row reports an item click; setSelection scrolls the row into view.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * Index of the selected row, -1 for none. It may point past the current children, in which
     * case getSelectedView returns null.
     */
    private int selection = -1;
    private float downX, lastX;
    private boolean dragging;
    private final int touchSlop;
    /**
     * Rebinds all rows on any adapter change or invalidation.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillRows();
        }

        @Override
        public void onInvalidated() {
            fillRows();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fillRows();
    }

    /** Binds every row again, reusing the current children as convert views. */
    private void fillRows() {
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Passes the child at the same index as the convert view. When the adapter returns a
            // different view, the old child is removed and the new one is inserted at that index.
            View old = i < getChildCount() ? getChildAt(i) : null;
            View row = adapter.getView(i, old, this);
            if (row != old) {
                if (old != null) {
                    removeViewInLayout(old);
                }
                LayoutParams lp = row.getLayoutParams();
                if (lp == null) {
                    // Rows without layout params get wrap-content width and full height.
                    lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(row, i, lp, true);
            }
        }
        // Drops extra children when the adapter has shrunk; with no adapter, this removes them
        // all.
        while (getChildCount() > count) {
            removeViewInLayout(getChildAt(getChildCount() - 1));
        }
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        return selection >= 0 && selection < getChildCount() ? getChildAt(selection) : null;
    }

    @Override
    public void setSelection(int position) {
        selection = position;
        View row = getSelectedView();
        // Only acts once the view has a width; onLayout calls this again, so an earlier selection
        // is applied then. It scrolls only as far as needed, aligning the row's left edge if it is
        // hidden on the left, or its right edge if it is hidden on the right.
        if (row != null && getWidth() > 0) {
            if (row.getLeft() < getScrollX()) {
                scrollToClamped(row.getLeft());
            } else if (row.getRight() > getScrollX() + getWidth()) {
                scrollToClamped(row.getRight() - getWidth());
            }
        }
    }

    private int contentWidth() {
        // Children are laid out edge to edge from 0, so the last child's right edge is the strip's
        // total width.
        return getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight();
    }

    private void scrollToClamped(int x) {
        // Example: content 1000 wide in a 300-wide view allows scroll positions 0..700, so a
        // request for 800 scrolls to 700. When the content is narrower than the view the upper
        // bound is negative, and max keeps the position at 0.
        scrollTo(Math.max(0, Math.min(x, contentWidth() - getWidth())), 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // Rows get at most the parent's height, or an unbounded height when the parent sets no
        // limit.
        int childH = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST);
        int maxH = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // A positive fixed width in the row's params is used exactly; wrap or match widths are
            // measured unconstrained, so the row takes its natural width.
            int childW = lp != null && lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childW, childH);
            maxH = Math.max(maxH, child.getMeasuredHeight());
        }
        // Unless the height is exact, the view's height becomes that of its tallest row; the width
        // comes from super's measurement.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            setMeasuredDimension(getMeasuredWidth(), maxH);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Centres each row vertically, clamped at 0 when a row is taller than the view.
            int top = Math.max(0, (b - t - child.getMeasuredHeight()) / 2);
            child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        if (selection >= 0) {
            setSelection(selection);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = lastX = ev.getX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
            dragging = true;
            lastX = ev.getX();
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging || Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    // Scrolls by the finger's movement since the last event, in the opposite
                    // direction: a finger moving 20 px left raises the scroll offset by 20.
                    scrollToClamped((int) (getScrollX() + lastX - ev.getX()));
                    lastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    // Adds the scroll offset to convert the touch x into content coordinates
                    // before hit-testing the rows.
                    int x = (int) ev.getX() + getScrollX();
                    for (int i = 0; i < getChildCount(); i++) {
                        View child = getChildAt(i);
                        if (x >= child.getLeft() && x < child.getRight()) {
                            performItemClick(child, i, adapter.getItemId(i));
                            break;
                        }
                    }
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
