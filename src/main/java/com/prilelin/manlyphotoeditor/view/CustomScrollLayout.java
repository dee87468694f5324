/*
 * A vertical LinearLayout that scrolls its own content between 0 and maxScrollY, the summed
 * heights of headerView and tabView, acting as nested-scrolling parent for a child list. Nested
 * pre-scrolls move the layout before the child does. Touch-up, nested-fling and nested-stop
 * handling set isScrollingToTop or isScrollingToBottom and settle to that end, either with a
 * Scroller driven from computeScroll or with a ValueAnimator for flings, whose end listener hands
 * any remaining distance to the Scroller. A main-looper Handler loop reports scroll progress and a
 * top-layout alpha to the ScrollListener every 10 ms. An arrow ImageView turns with drag
 * direction, and the ViewPager's ScrollAdapter hears when scrolling starts and ends. A
 * global-layout listener measures the children after inflation, after a size change and after
 * reLayoutManually.
 */
package com.prilelin.manlyphotoeditor.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.adapter.ScrollAdapter;
import com.prilelin.manlyphotoeditor.log.Logger;
import com.prilelin.manlyphotoeditor.store.view.StoreRecyclerView;
import com.prilelin.manlyphotoeditor.utils.DensityUtils;

public class CustomScrollLayout extends LinearLayout implements NestedScrollingParent {
    public static final String TAG = "CustomScrollLayoutkl";
    /**
     * Duration in ms of every Scroller settle started in this class.
     */
    public static final int SCROLL_TIME = 400;
    /**
     * Upper bound in ms for fling animations; computeFlingDuration results are capped to it.
     */
    public static final int MAX_FLING_DURATION = 600;
    /**
     * Message code for the 10 ms progress loop handled by updateHandler.
     */
    public static final int SEND_SCROLL_PERCENT = 1;
    /**
     * Together with needsRelayout, gates the global-layout listener so it measures only after
     * inflation, a size change or reLayoutManually, not on every layout pass.
     */
    private boolean needsInitialLayout = true;
    private boolean needsRelayout;
    /**
     * Largest scroll offset, headerView height plus tabView height; it is zero until the first
     * measured layout, so scrollTo pins everything to 0 before then.
     */
    private int maxScrollY;
    /**
     * Set while the matching arrow animator runs and cleared in its end listener, so repeated
     * ACTION_MOVE events don't restart the turn.
     */
    private boolean isArrowRotating;
    private boolean isArrowRotatingBack;
    private View headerView;
    private View bottomView;
    private View tabView;
    private View pagerContainer;
    private View nestedScrollChild;
    /**
     * Set on ACTION_UP after a horizontal swipe past touch slop; onStopNestedScroll consumes it to
     * settle to the bottom.
     */
    private boolean horizontalDragging;
    private float touchDownX;
    private float touchDownY;
    /**
     * Position of the previous event, so ACTION_MOVE deltas are per event, while touchDownX/Y give
     * the displacement over the whole gesture.
     */
    private float lastTouchX;
    private float lastTouchY;
    /**
     * When true, ACTION_UP starts the settle Scroller itself and ignores whether the nested child
     * can scroll up.
     */
    private boolean isTypeTabDrag;
    private ViewPager viewPager;
    private boolean isAutoScrolling;
    private Scroller scroller;
    private ValueAnimator scrollAnimator;
    private ImageView arrowImage;
    private ObjectAnimator arrowRotateAnimator;
    private ObjectAnimator arrowRotateBackAnimator;
    /**
     * 50dp in pixels: the swipe length, and on a stopped nested scroll the scroll offset, that
     * decides between settling to the top or the bottom.
     */
    public int SCROLL_DETECT_DISTANCE;
    /**
     * True once the child's nested scroll has stopped within the current gesture; ACTION_UP then
     * settles by position and clears it.
     */
    private boolean nestedScrollStopped = false;
    /**
     * Direction the layout must settle toward; set by ACTION_UP or a horizontal drag, read by the
     * fling and stop callbacks, and cleared in computeScroll once the Scroller is done.
     */
    private boolean isScrollingToTop;
    private boolean isScrollingToBottom;
    private ScrollListener scrollListener;
    private int headerHeight;
    /**
     * Minimum per-event vertical movement, in pixels, that may turn the arrow.
     */
    private int moveThreshold;
    /**
     * Main-looper handler driving the progress loop: each SEND_SCROLL_PERCENT message runs
     * dispatchScrollCallback, which posts the next one.
     */
    private Handler updateHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SEND_SCROLL_PERCENT) {
                dispatchScrollCallback();
            }
        }
    };

    public CustomScrollLayout(Context context) {
        this(context, null);
    }

    public CustomScrollLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomScrollLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScrollHelpers(context);
    }

    /**
     * Creates the Scroller used for settles and the ValueAnimator used for flings, starts the
     * progress loop after 200 ms and derives the pixel thresholds.
     */
    private void initScrollHelpers(Context context) {
        scroller = new Scroller(context);
        scrollAnimator = new ValueAnimator();
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Values go through setScrollY to the clamping scrollTo, so an animation can't
                // push past either edge.
                if (animation.getAnimatedValue() instanceof Integer) {
                    setScrollY((int) animation.getAnimatedValue());
                }
            }
        });
        scrollAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isAutoScrolling = false;

                // When the animation ends short of its edge, as after a cancel, the Scroller
                // covers the remaining distance, e.g. from 450 to a maxScrollY of 600;
                // computeScroll drives it because the direction flag is still set.
                if (isScrollingToBottom && getScrollY() < maxScrollY) {
                    if (!scroller.computeScrollOffset()) {
                        scroller.startScroll(getScrollX(), getScrollY(), 0, maxScrollY - getScrollY(),
                                SCROLL_TIME);
                        invalidate();
                    }
                } else if (isScrollingToTop){
                    if (getScrollY() == 0) {
                        notifyScrollEnd();
                    } else if (!scroller.computeScrollOffset()){
                        scroller.startScroll(getScrollX(), getScrollY(), 0, -getScrollY(),
                                SCROLL_TIME);
                        invalidate();
                    }
                } else {
                    // No direction was chosen, so there is nothing left to finish.
                    isScrollingToBottom = false;
                    isScrollingToTop = false;
                }
            }
        });

        updateHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dispatchScrollCallback();
            }
        }, 200);

        // Integer division of the touch slop, e.g. a slop of 24 gives a threshold of 3 px.
        moveThreshold = ViewConfiguration.get(context).getScaledTouchSlop() / 8;
        SCROLL_DETECT_DISTANCE = DensityUtils.dip2px(context, 50f);
    }

    /**
     * Needs the inflated children, so it runs from onFinishInflate; the two 200 ms animators turn
     * the arrow between 0 and -180 degrees and clear their flags when done.
     */
    private void bindViews() {
        headerView = findViewById(R.id.ns);
        bottomView = findViewById(R.id.xd);
        tabView = findViewById(R.id.x1);
        pagerContainer = findViewById(R.id.xf);
        arrowImage = (ImageView) findViewById(R.id.x0);
        arrowRotateAnimator = ObjectAnimator.ofFloat(arrowImage, "rotation", 0f, -180f);
        arrowRotateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isArrowRotating = false;
            }
        });
        arrowRotateAnimator.setDuration(200);
        arrowRotateBackAnimator = ObjectAnimator.ofFloat(arrowImage, "rotation", -180f, 0f);
        arrowRotateBackAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isArrowRotatingBack = false;
            }
        });
        arrowRotateBackAnimator.setDuration(200);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
        // Measured sizes exist only after layout, so the scroll range and pager height are
        // computed in this listener.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (needsInitialLayout || needsRelayout) {
                    int maxHeight = getMeasuredHeight();

                    headerHeight = headerView.getMeasuredHeight();
                    int tabHeight = tabView.getMeasuredHeight();

                    // e.g. a 500 px header and a 100 px tab allow scrolling 600 px.
                    maxScrollY = headerHeight + tabHeight;

                    int bottomHeight = bottomView.getMeasuredHeight();

                    // The container gets the layout height minus bottomView's height without the
                    // tab, e.g. 1600 - (500 - 100) = 1200 px.
                    bottomHeight = bottomHeight - tabHeight;

                    int containerHeight = pagerContainer.getMeasuredHeight();
                    ViewGroup.LayoutParams lp = pagerContainer.getLayoutParams();
                    lp.height = maxHeight - bottomHeight;

                    pagerContainer.setLayoutParams(lp);
                    // The measured height is extended by the scroll range, e.g. 1600 + 600 = 2200.
                    setMeasuredDimension(getMeasuredWidth(), maxHeight + maxScrollY);

                    if (needsInitialLayout) {
                        needsInitialLayout = false;
                    } else if (needsRelayout) {
                        needsRelayout = false;
                    }
                }
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change makes maxScrollY and the pager height stale, so the next global layout
        // recomputes them.
        needsInitialLayout = true;
    }

    /**
     * Takes effect on the next global layout pass; it does not request one itself.
     */
    public void reLayoutManually() {
        needsRelayout = true;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes) {
        // Only nested scrolls with a vertical component are taken.
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes) {
        // A child's touch-down stops and restarts its nested scroll (View.dispatchTouchEvent):
        // only a stop after this start means the nested scroll ended within the gesture.
        nestedScrollStopped = false;
    }

    @Override
    public void onStopNestedScroll(View target) {
        Logger.log(TAG, "onStopNestedScroll");
        nestedScrollStopped = true;
        if (!isScrollingToTop && !isScrollingToBottom) {
            if (nestedScrollChild != null) {
                if (horizontalDragging) {
                    isScrollingToBottom = true;
                    // computeScrollOffset returns true while the Scroller is mid-scroll, so
                    // together with isRunning it keeps two settles from fighting over the scroll
                    // position.
                    if (!scrollAnimator.isRunning() && !scroller.computeScrollOffset()) {
                        int currentY = getScrollY();
                        scroller.startScroll(getScrollX(), getScrollY(), 0, maxScrollY - getScrollY(),
                                SCROLL_TIME);
                        invalidate();
                    }
                    horizontalDragging = false;
                }
            }
        } else {
            if (isScrollingToTop) {
                if (!scrollAnimator.isRunning() && !scroller.computeScrollOffset()) {
                    scroller.startScroll(getScrollX(), getScrollY(), 0, -getScrollY(), SCROLL_TIME);
                    invalidate();
                }
            }

            if (isScrollingToBottom) {
                if (!scrollAnimator.isRunning() && !scroller.computeScrollOffset()) {
                    int currentY = getScrollY();
                    scroller.startScroll(getScrollX(), getScrollY(), 0, maxScrollY - getScrollY(),
                            SCROLL_TIME);
                    invalidate();
                }
            }
        }
    }

    @Override
    public int getNestedScrollAxes() {
        return 0;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        // For a StoreRecyclerView the fling also records the list as the nested child and passes
        // its first fully visible position, so a fling to the top runs only when item 0 is fully
        // shown; the list is expected to have a LinearLayoutManager.
        if (target instanceof StoreRecyclerView) {
            nestedScrollChild = target;
            LinearLayoutManager layoutManager = (LinearLayoutManager) ((RecyclerView) nestedScrollChild).getLayoutManager();
            int position = layoutManager.findFirstCompletelyVisibleItemPosition();

            int maxFlingDuration = computeFlingDuration(velocityY);
            flingToEdgeAt(velocityY, maxFlingDuration, position);
        } else {
            int maxFlingDuration = computeFlingDuration(velocityY);
            flingToEdge(velocityY, maxFlingDuration);
        }
        // Returns true whether or not an animation was started.
        return true;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // Returning false leaves the child free to fling; this layout reacts afterwards in
        // onNestedFling.
        return false;
    }

    /**
     * Moves the layout before the child: down-drags (dy > 0) until maxScrollY, up-drags only once
     * the child is at its own top, and only while no settle runs. consumed[1] reports the clamped
     * amount, e.g. scrollY 550, maxScrollY 600 and dy 100 scroll 50 and leave 50 for the child.
     */
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        boolean scrolling = false;

        boolean canScrollDown = dy > 0 && getScrollY() < maxScrollY;

        boolean canScrollUp = dy < 0 && !target.canScrollVertically(-1);
        if (canScrollDown || canScrollUp) scrolling = true;

        if (scrolling && !scroller.computeScrollOffset() && !scrollAnimator.isRunning()) {
            int oldScrollY = getScrollY();
            scrollBy(0, dy);
            consumed[1] = getScrollY() - oldScrollY;
        }
    }

    /**
     * Every scroll path (scrollBy, setScrollY, the Scroller and the animator) ends here, so the
     * offset stays in [0, maxScrollY]; an unchanged y skips the call and its redraw.
     */
    @Override
    public void scrollTo(int x, int y) {
        if (y < 0) {
            y = 0;
        } else if (y > maxScrollY) {
            y = maxScrollY;
        }

        if (getScrollY() != y) {
            super.scrollTo(x, y);
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
    }

    /**
     * The list whose vertical position ACTION_UP checks; ACTION_UP handling is skipped until this
     * is set or a StoreRecyclerView flings.
     */
    public void setNestedScrollChild(View view) {
        nestedScrollChild = view;
    }

    public void setTypeTabDrag(boolean drag) {
        isTypeTabDrag = drag;
    }

    /**
     * Watches each gesture without consuming it, since every event still reaches
     * super.dispatchTouchEvent. DOWN resets per-gesture state, MOVE turns the arrow, and UP
     * chooses the settle direction from the whole displacement.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getX();
                touchDownY = ev.getY();
                horizontalDragging = false;
                nestedScrollStopped = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (getScrollY() > 0) {
                    // Called on each move while scrolled, so the adapter may get onScrollStart
                    // many times in one gesture.
                    notifyScrollStart();
                }

                float dx1 = ev.getX() - lastTouchX;
                float dy1 = ev.getY() - lastTouchY;

                // Vertical-dominant moves above moveThreshold: downward while scrolled turns the
                // arrow to -180, any other such move below maxScrollY turns it back to 0.
                if (Math.abs(dy1) > Math.abs(dx1) && Math.abs(dy1) > moveThreshold) {
                    if (dy1 > 0 && getScrollY() > 0) {
                        rotateArrowImage();
                    } else if(getScrollY() < maxScrollY) {
                        rotateArrowImageBack();
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                if (nestedScrollChild != null) {
                    float currentX = ev.getX();
                    float currentY = ev.getY();

                    float dx = currentX - touchDownX;
                    float dy = currentY - touchDownY;

                    // Direction is judged by the total displacement since ACTION_DOWN; a tie
                    // counts as vertical.
                    if (Math.abs(dy) >= Math.abs(dx)) {
                        boolean nestedCanScrollUp = false;

                        // During a tab drag the child's own scroll position is ignored.
                        if (!isTypeTabDrag) {
                            nestedCanScrollUp = nestedScrollChild.canScrollVertically(-1);
                        }

                        // finger moved down: settle back to the top
                        if (dy > 0 && !nestedCanScrollUp && getScrollY() > 0) {
                            // e.g. with a 150 px threshold, a 200 px downward swipe chooses the
                            // top and a 100 px one the bottom.
                            if (Math.abs(dy) > SCROLL_DETECT_DISTANCE) {
                                isScrollingToTop = true;
                                // Only a tab drag starts the Scroller here; otherwise the flag is
                                // left for onNestedFling, onStopNestedScroll or computeScroll.
                                if (isTypeTabDrag) {
                                    if (!scrollAnimator.isRunning() && !scroller.computeScrollOffset()) {
                                        scroller.startScroll(getScrollX(), getScrollY(), 0, -getScrollY(),
                                                SCROLL_TIME);
                                        invalidate();
                                    }
                                }

                            } else {
                                // short swipe: snap back to the fully scrolled position
                                isScrollingToBottom = true;
                                if (isTypeTabDrag) {
                                    if (!scrollAnimator.isRunning() && !scroller.computeScrollOffset()) {
                                        scroller.startScroll(getScrollX(), getScrollY(), 0, maxScrollY - getScrollY(),
                                                SCROLL_TIME);
                                        invalidate();
                                    }
                                }
                            }
                        } else if (dy < 0 && getScrollY() < maxScrollY) {
                            // finger moved up: settle to the fully scrolled position
                            if (Math.abs(dy) > SCROLL_DETECT_DISTANCE) {
                                isScrollingToBottom = true;
                                if (isTypeTabDrag) {
                                    if (!scrollAnimator.isRunning() && !scroller.computeScrollOffset()) {
                                        scroller.startScroll(getScrollX(), getScrollY(), 0, maxScrollY - getScrollY(),
                                                SCROLL_TIME);
                                        invalidate();
                                    }
                                }

                            } else {
                                // short swipe: snap back to the top
                                isScrollingToTop = true;
                                if (isTypeTabDrag) {
                                    if (!scrollAnimator.isRunning() && !scroller.computeScrollOffset()) {
                                        scroller.startScroll(getScrollX(), getScrollY(), 0, -getScrollY(),
                                                SCROLL_TIME);
                                        invalidate();
                                    }
                                }
                            }
                        }
                    } else if (Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                        horizontalDragging = true;
                    }

                    // The nested scroll ended earlier in this gesture, so the end is chosen by
                    // position: with maxScrollY 600 and a 150 px threshold, scrollY 120 settles to
                    // the top and 200 to the bottom.
                    if (nestedScrollStopped) {
                        if (getScrollY() > SCROLL_DETECT_DISTANCE) {
                            isScrollingToBottom = true;
                            if (!scrollAnimator.isRunning() && !scroller.computeScrollOffset()) {
                                int scrollY = getScrollY();
                                scroller.startScroll(getScrollX(), getScrollY(), 0, maxScrollY - getScrollY(),
                                        SCROLL_TIME);
                                invalidate();
                            }
                        } else {
                            isScrollingToTop = true;
                            if (!scrollAnimator.isRunning() && !scroller.computeScrollOffset()) {
                                scroller.startScroll(getScrollX(), getScrollY(), 0, -getScrollY(), SCROLL_TIME);
                                invalidate();
                            }
                        }
                        nestedScrollStopped = false;
                    }

                    // Lifting the finger at the very top reports scroll end to the adapter.
                    if (getScrollY() == 0) {
                        notifyScrollEnd();
                    }
                }
                break;
            default:
                break;
        }

        // Stored after the switch so the next ACTION_MOVE compares with this event.
        lastTouchX = ev.getX();
        lastTouchY = ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Called on every draw. When the Scroller has finished, the direction flag is cleared, so
        // a flag set without a running Scroller lasts only until the next frame, except while a
        // fling animation runs toward the top. Reaching the top also reports scroll end.
        if (isScrollingToTop) {
            if (scroller.computeScrollOffset()) {
                scrollTo(0, scroller.getCurrY());
                invalidate();
            } else if (!scrollAnimator.isRunning()) {
                notifyScrollEnd();
                isScrollingToTop = false;
            }
        } else if (isScrollingToBottom) {
            if (scroller.computeScrollOffset()) {
                scrollTo(0, scroller.getCurrY());
                invalidate();
            } else {
                isScrollingToBottom = false;
            }
        }
    }

    /**
     * Returns three times the time in ms to cover the remaining distance at the fling speed.
     * Distance is to maxScrollY for positive velocity, else to 0 (the expression reduces to
     * getScrollY()); e.g. scrollY 200, maxScrollY 600 and velocity 2000 px/s give 3 * round(1000 *
     * 400 / 2000) = 600.
     */
    private int computeFlingDuration(float velocity) {
        final int duration;

        int distance;
        if (velocity > 0) {
            distance = Math.abs(maxScrollY - getScrollY());
        } else {
            distance = Math.abs(maxScrollY - (maxScrollY - getScrollY()));
        }

        final float absVelocity = Math.abs(velocity);

        if (absVelocity > 0) {
            duration = 3 * Math.round(1000 * (distance / absVelocity));
        } else {
            // With zero velocity: (distance / view height + 1) * 150, e.g. 200 px in a 1000 px
            // view gives 180 ms.
            final float pageDelta = (float) distance / getHeight();
            duration = (int) ((pageDelta + 1) * 150);
        }

        return duration;
    }

    /**
     * Animates to maxScrollY when the bottom is chosen and the fling is not upward, or to 0 when
     * the top is chosen and the list's first fully visible item is 0; otherwise nothing moves.
     */
    private void flingToEdgeAt(float velocity, int duration, int position) {
        final int startY = getScrollY();
        scrollAnimator.setDuration(Math.min(duration, MAX_FLING_DURATION));
        // Cancelling a started animation fires its end listener, which can hand off to the
        // Scroller; the busy check below then skips the new animation.
        scrollAnimator.cancel();

        if (!scrollAnimator.isRunning() && !scroller.computeScrollOffset()) {
            if (velocity >= 0 && isScrollingToBottom) {
                scrollAnimator.setIntValues(startY, maxScrollY);
                scrollAnimator.start();
                isAutoScrolling = true;
            } else if (isScrollingToTop && position == 0) {
                scrollAnimator.setIntValues(startY, 0);
                scrollAnimator.start();
                isAutoScrolling = true;
            }
        }
    }

    /**
     * Same as flingToEdgeAt without the list-position condition; used for nested children other
     * than StoreRecyclerView.
     */
    private void flingToEdge(float velocity, int duration) {
        final int startY = getScrollY();
        scrollAnimator.setDuration(Math.min(duration, MAX_FLING_DURATION));
        scrollAnimator.cancel();

        if (!scrollAnimator.isRunning() && !scroller.computeScrollOffset()) {
            if (velocity >= 0 && isScrollingToBottom) {
                scrollAnimator.setIntValues(startY, maxScrollY);
                scrollAnimator.start();
                isAutoScrolling = true;
            } else if (isScrollingToTop) {
                scrollAnimator.setIntValues(startY, 0);
                scrollAnimator.start();
                isAutoScrolling = true;
            }
        }
    }

    public void setOnLayoutScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    /**
     * Both notifications cast the pager's adapter, so setViewpager must first be given a pager
     * whose adapter is a ScrollAdapter.
     */
    private void notifyScrollStart() {
        ScrollAdapter adapter = (ScrollAdapter) viewPager.getAdapter();
        adapter.onScrollStart();
    }

    private void notifyScrollEnd() {
        ScrollAdapter adapter = (ScrollAdapter) viewPager.getAdapter();
        adapter.onScrollEnd();
    }

    public void setViewpager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    // Reports the scroll progress to the listener and reschedules itself every 10 ms
    private void dispatchScrollCallback() {
        // Nothing is reported before the first layout has measured maxScrollY (the percent would
        // be NaN).
        if (scrollListener != null && maxScrollY > 0) {
            // Progress from 0 at the top to 1 at maxScrollY, e.g. 300 of 600 gives 0.5.
            float percent = getScrollY() * 1.0f / maxScrollY;
            scrollListener.currentScrollPercent(percent);

            // Alpha rises from 0 to 1 only across the tab's part of the range, e.g. header 500,
            // maxScrollY 600 and scrollY 550 give 0.5; below the header height it is negative and
            // reported as 0.
            float shouldAlpha = (getScrollY() - headerHeight) * 1.0f / (maxScrollY - headerHeight);
            if (shouldAlpha > 0) {
                scrollListener.currentTopLayoutShouldAlpha(shouldAlpha);
            } else {
                scrollListener.currentTopLayoutShouldAlpha(0);
            }
        }
        // Rescheduled even when there is no listener or range yet, so the loop runs until
        // onDetachedFromWindow clears it.
        updateHandler.sendEmptyMessageDelayed(SEND_SCROLL_PERCENT, 10);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the progress-reporting loop, which would otherwise keep this view and its activity.
        updateHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Starts the turn to -180 only when the arrow isn't there already and neither animator runs,
     * so a turn in progress is never interrupted.
     */
    public void rotateArrowImage() {
        float rotate = arrowImage.getRotation();
        if (!isArrowRotating && rotate != -180 && !arrowRotateAnimator.isRunning()
                && !arrowRotateBackAnimator.isRunning()){
            isArrowRotating = true;
            isArrowRotatingBack = false;
            arrowRotateAnimator.start();
        }
    }

    /**
     * Mirror of rotateArrowImage, turning the arrow back to 0.
     */
    public void rotateArrowImageBack() {
        float rotate = arrowImage.getRotation();
        if (!isArrowRotatingBack && rotate != 0 && !arrowRotateBackAnimator.isRunning()
                && !arrowRotateAnimator.isRunning()){
            isArrowRotatingBack = true;
            isArrowRotating = false;
            arrowRotateBackAnimator.start();
        }
    }

    /**
     * Receives the progress fraction and the top-layout alpha from dispatchScrollCallback on the
     * main thread.
     */
    public interface ScrollListener {
        void currentScrollPercent(float percent);

        void currentTopLayoutShouldAlpha(float percentC);
    }
}
