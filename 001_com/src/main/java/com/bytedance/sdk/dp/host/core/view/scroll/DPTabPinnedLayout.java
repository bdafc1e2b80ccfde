/*
 * Holds a column of header views above a tab strip and a pager, and moves the whole column by its
 * own vertical scroll offset so the header can be scrolled away until the strip sits at the top
 * edge. onMeasure gives the pager exactly the height left under the strip. scrollTo clamps every
 * offset to 0..maxScroll(), whether it comes from a drag, a nested scroll or a fling. Lists in the
 * pager feed it through the nested pre-scroll and pre-fling callbacks, while drags that start on
 * the header are intercepted and applied in onTouchEvent.
 */
package com.bytedance.sdk.dp.host.core.view.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import androidx.core.view.ViewCompat;

/**
 * Vertical layout of header views, a tab strip (the second-to-last child) and a pager (the last
 * child). The pager fills the height below the strip, so scrolling the header away pins the strip
 * at the top. Scrolling comes from drags above the pager and from the lists inside the pager
 * (nested scrolling): the header goes first when scrolling down, and comes back once the list is at
 * its top.
 */
public class DPTabPinnedLayout extends LinearLayout {

    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    /**
     * Obtained on the first touch event and released on up or cancel; ACTION_DOWN clears it so
     * each gesture measures its own velocity.
     */
    private VelocityTracker velocityTracker;
    private ScrollListener scrollListener;
    private float downX;
    private float downY;
    /**
     * Y of the last event already applied as scroll; each move scrolls by the difference from it.
     */
    private float lastY;
    /**
     * Once set, onInterceptTouchEvent keeps returning true, so the rest of the gesture goes to
     * onTouchEvent.
     */
    private boolean dragging;

    public DPTabPinnedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    /**
     * The strip is found by position only: the child before the last one, or null with fewer than
     * two children.
     */
    private View pinnedView() {
        return getChildCount() >= 2 ? getChildAt(getChildCount() - 2) : null;
    }

    /**
     * The offset at which the strip reaches this view's top. Example: a header ending at y 300 and
     * a strip topMargin of 20 put the strip top at 320, which gives 300.
     */
    private int maxScroll() {
        View pinned = pinnedView();
        return pinned == null ? 0 : Math.max(0, pinned.getTop() - ((LayoutParams) pinned.getLayoutParams()).topMargin);
    }

    /**
     * Lets LinearLayout measure all children first, then re-measures only the pager, so that once
     * the header is scrolled away the strip and pager fill the view exactly.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View pinned = pinnedView();
        if (pinned == null) {
            return;
        }
        View pager = getChildAt(getChildCount() - 1);
        LayoutParams pinnedLp = (LayoutParams) pinned.getLayoutParams();
        LayoutParams lp = (LayoutParams) pager.getLayoutParams();
        // Example: 1000 px tall with no padding, a 120 px strip and no margins leave 880 px for
        // the pager; a negative result becomes 0.
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - pinned.getMeasuredHeight()
                - pinnedLp.topMargin - pinnedLp.bottomMargin - lp.topMargin - lp.bottomMargin;
        pager.measure(getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight()
                        + lp.leftMargin + lp.rightMargin, lp.width),
                MeasureSpec.makeMeasureSpec(Math.max(0, height), MeasureSpec.EXACTLY));
    }

    /**
     * View.scrollBy calls scrollTo too, so drags, nested scrolls and flings all end up clamped
     * here.
     */
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, Math.max(0, Math.min(y, maxScroll())));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScroll(t);
        }
    }

    // ---- nested scrolling from the lists in the pager ----

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        return (axes & SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        int scrollY = getScrollY();
        // The header moves first: a scroll up (dy > 0) is taken while the header is not fully
        // hidden. A scroll down is taken only once the list cannot scroll further toward its top
        // and the header is partly hidden.
        if ((dy > 0 && scrollY < maxScroll()) || (dy < 0 && scrollY > 0 && !target.canScrollVertically(-1))) {
            scrollBy(0, dy);
            // Only the clamped part is reported, so the list scrolls the rest. Example: scrollY
            // 280, maxScroll 300 and dy 50 move the header 20 and leave 30 for the list.
            consumed[1] = getScrollY() - scrollY;
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        int scrollY = getScrollY();
        if ((velocityY > 0 && scrollY < maxScroll()) || (velocityY < 0 && scrollY > 0 && !target.canScrollVertically(-1))) {
            fling((int) velocityY);
            // Returning true keeps the list from flinging as well; the header fling stops at 0 or
            // maxScroll().
            return true;
        }
        return false;
    }

    // ---- drags that start above the pager ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                // A new touch stops a running fling.
                scroller.forceFinished(true);
                trackVelocity(ev, true);
                break;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev, false);
                View pager = getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
                // downY is in view coordinates and the pager's top in content coordinates, so the
                // scroll offset is added before comparing.
                boolean abovePager = pager == null || downY + getScrollY() < pager.getTop();
                float dy = Math.abs(ev.getY() - downY);
                // Takes only mostly vertical moves past the touch slop, so horizontal swipes and
                // taps still reach the children.
                if (abovePager && dy > touchSlop && dy > Math.abs(ev.getX() - downX)) {
                    dragging = true;
                    // Starting from the current Y keeps the slop distance from being applied as a
                    // jump on the first move.
                    lastY = ev.getY();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                trackVelocity(ev, true);
                return true;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev, false);
                // A finger moving up makes lastY - y positive, which scrolls the header away.
                // Example: from y 500 to 470 it scrolls by 30.
                scrollBy(0, Math.round(lastY - ev.getY()));
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
                trackVelocity(ev, false);
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                // Negated because an upward flick has negative Y velocity but must raise the
                // offset: a flick up at 2000 px/s flings with +2000.
                int velocity = (int) -velocityTracker.getYVelocity();
                if (Math.abs(velocity) > minFlingVelocity) {
                    fling(velocity);
                }
                dragging = false;
                recycleVelocity();
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                recycleVelocity();
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void trackVelocity(MotionEvent ev, boolean reset) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else if (reset) {
            velocityTracker.clear();
        }
        velocityTracker.addMovement(ev);
    }

    private void recycleVelocity() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * The fling is bounded to 0..maxScroll(), and the posted frame makes computeScroll apply it
     * step by step.
     */
    private void fling(int velocityY) {
        scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, maxScroll());
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public interface ScrollListener {
        void onScroll(int scrollY);
    }
}
