/*
 * Keeps one scroll position of its own plus the scroll of the child at the top, and dispatchScroll
 * splits every vertical distance between them. Touches are intercepted once a vertical move passes
 * the slop. Drag moves are dispatched directly, and a fling on release runs through an
 * OverScroller whose steps computeScroll dispatches each frame. After each change reportScroll
 * sums the layout's and the children's scroll into one page offset and tells the listener only
 * when it differs, while setScrollState reports changes between idle, dragging and settling.
 * onLayout stacks the children and records the total height that bounds the layout's own scroll.
 */
package com.bytedance.sdk.dp.host.core.view.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.OverScroller;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical container that scrolls its children as one page. Children are stacked; a scrolling
 * child (RecyclerView, WebView or ScrollTarget) is at most as tall as this layout. The layout
 * scrolls itself until such a child reaches the top, then the child scrolls its content, and the
 * layout goes on once the child is at its end (upwards likewise). getOwnScrollY and the listener
 * report the offset of the whole page: the layout's scroll plus the inner scroll of its children.
 */
public class DPScrollerLayout extends ViewGroup {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private OnVerticalScrollChangeListener listener;

    private int scrollState = SCROLL_STATE_IDLE;
    /**
     * Last page offset sent to the listener. It is used both to skip unchanged reports and as the
     * old value.
     */
    private int lastScrollOffset;
    private float downX;
    private float downY;
    private float lastY;
    private boolean dragging;
    /**
     * Previous OverScroller position of the current fling. Each frame dispatches only the
     * difference.
     */
    private int lastFlingY;
    /**
     * Bottom of the last child plus the bottom padding, set in onLayout. maxOwnScroll depends on
     * it.
     */
    private int contentHeight;

    public DPScrollerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setOnVerticalScrollChangeListener(OnVerticalScrollChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Offset of the whole page, including what the children scrolled inside themselves.
     */
    public int getOwnScrollY() {
        int offset = getScrollY();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (child instanceof ScrollTarget) {
                // For a ScrollTarget the views it returns are summed, skipping the target itself.
                for (View view : ((ScrollTarget) child).getScrolledViews()) {
                    if (view != null && view != child) {
                        offset += innerOffset(view);
                    }
                }
            } else if (isScrollable(child)) {
                offset += innerOffset(child);
            }
        }
        return offset;
    }

    /**
     * True when neither this layout nor the child at the top can scroll further down.
     */
    public boolean isScrollBottom() {
        if (getScrollY() < maxOwnScroll()) {
            return false;
        }
        View inner = innerScroller(childAtScroll());
        // A null inner scroller, such as a plain child at the top, counts as the end.
        return inner == null || !inner.canScrollVertically(1);
    }

    /**
     * Scrolls so that the child's top is at the top of this layout (as far as the page allows),
     * with a scrolling child shown from the start of its content.
     */
    public void scrollToChild(View child) {
        if (child == null || child.getParent() != this) {
            return;
        }
        scroller.forceFinished(true);
        View inner = innerScroller(child);
        // The inner content is reset first, so the child is shown from its start.
        if (inner instanceof RecyclerView) {
            ((RecyclerView) inner).scrollToPosition(0);
        } else if (inner != null) {
            inner.scrollTo(0, 0);
        }
        int top = child.getTop() - ((MarginLayoutParams) child.getLayoutParams()).topMargin;
        // Clamped to 0..maxOwnScroll, so a child near the end may stay below the top.
        scrollTo(0, Math.max(0, Math.min(top, maxOwnScroll())));
        reportScroll(this);
    }

    public void scrollToChildView(View child) {
        scrollToChild(child);
    }

    /**
     * Lays the children out again after one of them changed its size.
     */
    public void checkLayoutChange() {
        requestLayout();
        invalidate();
    }

    public void relayout() {
        checkLayoutChange();
    }

    public void refreshLayout() {
        checkLayoutChange();
    }

    private static boolean isScrollable(View child) {
        return child instanceof ScrollTarget || child instanceof RecyclerView || child instanceof WebView;
    }

    private static View innerScroller(View child) {
        if (child == null || !isScrollable(child)) {
            return null;
        }
        return child instanceof ScrollTarget ? ((ScrollTarget) child).getCurrentScrollerView() : child;
    }

    private static int innerOffset(View view) {
        // The scrollY of a RecyclerView does not follow its content, so its computed offset is
        // used instead.
        return view instanceof RecyclerView ? ((RecyclerView) view).computeVerticalScrollOffset() : view.getScrollY();
    }

    private int maxOwnScroll() {
        // Example: 2000 px of content in an 800 px layout gives 1200. Shorter content gives 0.
        return Math.max(0, contentHeight - getHeight());
    }

    /**
     * The visible child under the top of the padded area (scroll position plus top padding).
     */
    private View childAtScroll() {
        // Children are laid out from the top padding, so the padding is added to the scroll
        // position to find the child at the visible top.
        int y = getScrollY() + getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE && child.getTop() <= y && child.getBottom() > y) {
                return child;
            }
        }
        return null;
    }

    /**
     * Scrolls the page by dy (positive towards the end) and returns how much was used.
     */
    private int dispatchScroll(int dy) {
        int remaining = dy;
        // The guard caps the loop at 32 passes, so switching between own and inner scrolling
        // always ends.
        for (int guard = 0; remaining != 0 && guard < 32; guard++) {
            int scrollY = getScrollY();
            View current = childAtScroll();
            View inner = innerScroller(current);
            if (remaining > 0) {
                // Forwards, the child at the top scrolls its content first while it still can.
                if (inner != null && inner.canScrollVertically(1)) {
                    int used = scrollInner(inner, remaining);
                    if (used == 0) {
                        break;
                    }
                    remaining -= used;
                    continue;
                }
                int limit = maxOwnScroll();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // Own scrolling stops at the top of the next scrollable child so that this
                    // child takes over. Example: at scrollY 0 with a list at 300 and dy 500, the
                    // layout scrolls 300, and the next pass gives the remaining 200 to the list if
                    // the list can scroll.
                    if (child.getVisibility() != GONE && isScrollable(child) && child.getTop() - getPaddingTop() > scrollY) {
                        limit = Math.min(limit, child.getTop() - getPaddingTop());
                        break;
                    }
                }
                int step = Math.min(remaining, limit - scrollY);
                if (step <= 0) {
                    break;
                }
                scrollTo(0, scrollY + step);
                remaining -= step;
            } else {
                // Backwards, the inner content scrolls only when its child's top is exactly at the
                // visible top. Otherwise the layout scrolls first.
                if (inner != null && current.getTop() == scrollY + getPaddingTop() && inner.canScrollVertically(-1)) {
                    int used = scrollInner(inner, remaining);
                    if (used == 0) {
                        break;
                    }
                    remaining -= used;
                    continue;
                }
                int limit = 0;
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (child.getVisibility() != GONE && isScrollable(child) && child.getTop() - getPaddingTop() < scrollY) {
                        // Keeps the nearest scrollable child top above the current position.
                        // Example: at scrollY 500 with a list at 300, the layout scrolls back to
                        // 300, and the next pass lets the list scroll back to its start.
                        limit = Math.max(limit, child.getTop() - getPaddingTop());
                    }
                }
                // Both values are zero or negative here, so max takes the smaller move.
                int step = Math.max(remaining, limit - scrollY);
                if (step >= 0) {
                    break;
                }
                scrollTo(0, scrollY + step);
                remaining -= step;
            }
        }
        // Returns what was consumed. Distance is left over when the layout and the child reach
        // their limits or the guard runs out.
        return dy - remaining;
    }

    private static int scrollInner(View inner, int dy) {
        int before = innerOffset(inner);
        inner.scrollBy(0, dy);
        // Measured as the change of offset because the child may use less than asked, for example
        // near its end.
        return innerOffset(inner) - before;
    }

    private void setScrollState(int state) {
        if (scrollState != state) {
            scrollState = state;
            if (listener != null) {
                // Reports the current page offset, with the last reported one as the old value.
                listener.onScrollChange(this, getOwnScrollY(), lastScrollOffset, state);
            }
        }
    }

    private void reportScroll(View target) {
        int offset = getOwnScrollY();
        if (offset != lastScrollOffset) {
            int old = lastScrollOffset;
            lastScrollOffset = offset;
            if (listener != null) {
                listener.onScrollChange(target, offset, old, scrollState);
            }
        }
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        // Only vertical drags are taken from the children, so a child that asks for its
        // gesture (a horizontal list) is left alone anyway; a web view asking on every touch must
        // not stop the page from scrolling.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(disallow);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                // A touch that lands during a fling stops it and counts as a drag at once, so the
                // page is caught without waiting for the slop.
                dragging = !scroller.isFinished();
                scroller.forceFinished(true);
                if (dragging) {
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                trackVelocity(ev, true);
                break;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev, false);
                float dy = Math.abs(ev.getY() - downY);
                if (!dragging && dy > touchSlop && dy > Math.abs(ev.getX() - downX)) {
                    dragging = true;
                    lastY = ev.getY();
                    setScrollState(SCROLL_STATE_DRAGGING);
                    if (getParent() != null) {
                        // Once the vertical drag belongs to this layout, the ancestors are asked
                        // not to take the gesture.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    setScrollState(SCROLL_STATE_IDLE);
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
                // Returning true keeps the gesture when no child consumed the down.
                return true;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev, false);
                if (!dragging) {
                    float moved = Math.abs(ev.getY() - downY);
                    if (moved > touchSlop && moved > Math.abs(ev.getX() - downX)) {
                        dragging = true;
                        lastY = ev.getY();
                        setScrollState(SCROLL_STATE_DRAGGING);
                    }
                    return true;
                }
                // Positive when the finger moves up, which scrolls towards the end. lastY is
                // updated only when a whole pixel is used, so smaller moves add up.
                int delta = Math.round(lastY - ev.getY());
                if (delta != 0) {
                    lastY = ev.getY();
                    dispatchScroll(delta);
                    reportScroll(this);
                }
                return true;
            case MotionEvent.ACTION_UP:
                trackVelocity(ev, false);
                if (dragging) {
                    dragging = false;
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    // Negated because a finger moving up has a negative velocity while the page
                    // scrolls forwards.
                    int velocity = (int) -velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        lastFlingY = 0;
                        // The fling starts at 0 with bounds far off in both directions, so the
                        // layout's own limits decide where the fling ends.
                        scroller.fling(0, 0, 0, velocity, 0, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2);
                        setScrollState(SCROLL_STATE_SETTLING);
                        ViewCompat.postInvalidateOnAnimation(this);
                    } else {
                        setScrollState(SCROLL_STATE_IDLE);
                    }
                }
                recycleVelocity();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    setScrollState(SCROLL_STATE_IDLE);
                }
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

    @Override
    public void computeScroll() {
        if (scrollState != SCROLL_STATE_SETTLING) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            int dy = y - lastFlingY;
            lastFlingY = y;
            // A fling step that finds nothing left to scroll stops the fling.
            if (dy != 0 && dispatchScroll(dy) == 0) {
                scroller.forceFinished(true);
            }
            reportScroll(this);
            if (!scroller.isFinished()) {
                ViewCompat.postInvalidateOnAnimation(this);
                return;
            }
        }
        // Reached once the fling has finished or been stopped.
        setScrollState(SCROLL_STATE_IDLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int innerHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int widthSpec = getChildMeasureSpec(widthMeasureSpec,
                    getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width);
            int heightSpec;
            if (lp.height >= 0) {
                // A fixed height is kept, but a scrollable child is capped at the padded height.
                heightSpec = MeasureSpec.makeMeasureSpec(isScrollable(child) ? Math.min(lp.height, innerHeight) : lp.height,
                        MeasureSpec.EXACTLY);
            } else if (lp.height == LayoutParams.MATCH_PARENT) {
                heightSpec = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY);
            } else if (isScrollable(child)) {
                // A wrap-content scrollable child is limited to the padded height. A plain child
                // is measured with no limit, at its full height.
                heightSpec = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.AT_MOST);
            } else {
                heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            child.measure(widthSpec, heightSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            top += lp.topMargin;
            int left = getPaddingLeft() + lp.leftMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            top += child.getMeasuredHeight() + lp.bottomMargin;
        }
        // Includes both paddings because top started at the top padding.
        contentHeight = top + getPaddingBottom();
        // After the children shrink, the own scroll is pulled back into the new range.
        if (getScrollY() > maxOwnScroll()) {
            scrollTo(0, maxOwnScroll());
        }
        reportScroll(this);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children need margin params because onMeasure and onLayout cast to MarginLayoutParams.
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    public interface OnVerticalScrollChangeListener {
        void onScrollChange(View target, int scrollY, int oldScrollY, int state);
    }
}
