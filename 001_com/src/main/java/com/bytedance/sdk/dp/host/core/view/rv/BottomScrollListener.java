/*
 * Abstract RecyclerView scroll listener that subclasses extend by overriding its empty hooks for
 * reaching the bottom, reaching the top, going idle, item exposure and edge exposure. onScrolled
 * records the latest deltas and the last visible position. onScrollStateChanged records the scroll
 * state and, when scrolling stops, uses the stored values to decide which hooks to fire. The
 * layout manager is taken from the first RecyclerView that calls either method and then kept, so
 * one instance serves one RecyclerView. Linear and staggered grid layouts are handled; with other
 * layouts the positions keep their old values.
 */
package com.bytedance.sdk.dp.host.core.view.rv;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.utils.LG;

public abstract class BottomScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Updated only when the state becomes idle, and read then to choose which item is checked for
     * exposure.
     */
    private int firstVisiblePosition;
    /**
     * Last visible adapter position from the most recent onScrolled; it keeps its old value if the
     * layout manager is neither linear nor staggered.
     */
    private int lastVisiblePosition;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Latest state from onScrollStateChanged, so onScrolled can tell a finger drag from a fling
     * that is settling.
     */
    private int scrollState;
    /**
     * Deltas of the most recent onScrolled call; lastDy gates the bottom callback and lastDx picks
     * which item is checked when scrolling goes idle.
     */
    private int lastDx;
    private int lastDy;

    public BottomScrollListener() {
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        lastDy = dy;
        lastDx = dx;
        if (layoutManager == null) {
            layoutManager = recyclerView.getLayoutManager();
            if (layoutManager == null) {
                return;
            }
        }
        // Stays -1 when neither branch below assigns it, so it can never match 0 in the edge
        // check.
        int lastCompletelyVisibleItemPosition = -1;
        if (ZeusTransformUtils.instanceOf(layoutManager, LinearLayoutManager.class)) {
            lastVisiblePosition = ((LinearLayoutManager)(ZeusTransformUtils.preCheckCast(layoutManager, LinearLayoutManager.class,
                "com.byted.dpsdklivex"))).findLastVisibleItemPosition();
            lastCompletelyVisibleItemPosition = ((LinearLayoutManager)(ZeusTransformUtils.preCheckCast(layoutManager, LinearLayoutManager.class,
                "com.byted.dpsdklivex"))).findFirstCompletelyVisibleItemPosition();
        } else if (ZeusTransformUtils.instanceOf(layoutManager, StaggeredGridLayoutManager.class)) {
            // For staggered grids the range is the smallest first position and the largest last
            // position over all spans; any failure keeps the previous values.
            try {
                lastVisiblePosition =
                    RvExposeTracker.findStaggeredVisibleRange((StaggeredGridLayoutManager)(ZeusTransformUtils.preCheckCast(layoutManager,
                        StaggeredGridLayoutManager.class, "com.byted.dpsdklivex")))[1];
                lastCompletelyVisibleItemPosition =
                    RvExposeTracker.findStaggeredVisibleRange((StaggeredGridLayoutManager)(ZeusTransformUtils.preCheckCast(layoutManager,
                        StaggeredGridLayoutManager.class, "com.byted.dpsdklivex")))[0];
            } catch (Exception ignored) {
            }
        }

        // Edge handling only runs while the very last adapter item is at least partly visible,
        // e.g. 10 items and a last visible position of 9.
        if (lastVisiblePosition == layoutManager.getItemCount() - 1) {
            // A fling that is settling and moving forward with positive dx is ignored here, so the
            // edge is not reported during it.
            if (scrollState == RecyclerView.SCROLL_STATE_SETTLING && dx > 0) {
                return;
            }

            // Skips when the first completely visible item is position 0 and its view starts at
            // the left edge, meaning nothing has been scrolled away at the start.
            if (lastCompletelyVisibleItemPosition == 0 &&
                recyclerView.getChildAt(lastCompletelyVisibleItemPosition).getLeft() == 0) {
                return;
            }

            // The last item's edge is reported with scrollIdle false only while a finger is
            // dragging.
            if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                checkEdgeExposure(false);
            }
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        scrollState = newState;
        if (layoutManager == null) {
            layoutManager = recyclerView.getLayoutManager();
            if (layoutManager == null) {
                return;
            }
        }
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        // Fires the bottom hook once scrolling stops, when some children are laid out, the last
        // visible position is within the preload threshold of the end and the last vertical delta
        // was downward; with 20 items and the default threshold of 2, a last visible position of
        // 18 or more qualifies.
        if (visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE &&
            lastVisiblePosition >= totalItemCount - getPreloadThreshold() && lastDy > 0) {
            onBottomReached();
        }

        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            onScrollIdle();
            if (ZeusTransformUtils.instanceOf(layoutManager, LinearLayoutManager.class)) {
                firstVisiblePosition =
                    ((LinearLayoutManager)(ZeusTransformUtils.preCheckCast(layoutManager, LinearLayoutManager.class,
                        "com.byted.dpsdklivex"))).findFirstVisibleItemPosition();
            } else if (ZeusTransformUtils.instanceOf(layoutManager, StaggeredGridLayoutManager.class)) {
                try {
                    firstVisiblePosition =
                        RvExposeTracker.findStaggeredVisibleRange((StaggeredGridLayoutManager)(ZeusTransformUtils.preCheckCast(layoutManager,
                            StaggeredGridLayoutManager.class, "com.byted.dpsdklivex")))[0];
                } catch (Exception ignored) {
                }
            }

            // Position 0 alone is not enough; the list must also be unable to scroll further up.
            if (firstVisiblePosition == 0 && !recyclerView.canScrollVertically(-1)) {
                onTopReached();
            }

            // Away from the end, one item is checked for exposure: the one after the first visible
            // item when the last horizontal move was forward, otherwise the first visible item
            // itself. Near the end, the last item's edge is reported instead, with scrollIdle
            // true.
            if (firstVisiblePosition + 2 != layoutManager.getItemCount() - 1 &&
                lastVisiblePosition != layoutManager.getItemCount() - 1) {
                if (lastDx > 0) {
                    checkItemExposure(layoutManager.findViewByPosition(firstVisiblePosition + 1),
                        firstVisiblePosition + 1, LinearLayoutManager.HORIZONTAL);
                } else {
                    checkItemExposure(layoutManager.findViewByPosition(firstVisiblePosition),
                        firstVisiblePosition, LinearLayoutManager.HORIZONTAL);
                }
            } else {
                checkEdgeExposure(true);
            }
        }
    }

    /**
     * 可见区域超过五分之一时视为曝光
     */
    private void checkItemExposure(View view, int position, int direction) {
        // A view that is absent, hidden, not inside a shown hierarchy or fully clipped produces no
        // callback at all, neither exposed nor unexposed.
        if (view == null || view.getVisibility() != View.VISIBLE || !view.isShown() ||
            !view.getGlobalVisibleRect(new Rect())) {
            return;
        }

        Rect visibleRect = getVisibleRect(view);
        boolean isExpose = false;

        // A view counts as exposed when strictly more than a fifth of its size along the given
        // direction is visible; the callers here pass HORIZONTAL, so a 500 px wide item needs more
        // than 100 px on screen.
        if (direction == LinearLayoutManager.VERTICAL &&
            visibleRect.height() > view.getMeasuredHeight() / 5) {
            isExpose = true;
        } else if (direction == LinearLayoutManager.HORIZONTAL &&
            visibleRect.width() > view.getMeasuredWidth() / 5) {
            isExpose = true;
        }

        if (isExpose) {
            onItemExposure(true, position);
        } else {
            onItemExposure(false, position);
        }
    }

    /**
     * Returns an empty rect for a view that is not visible, otherwise the view's visible area in
     * global coordinates.
     */
    private Rect getVisibleRect(View view) {
        Rect rect = new Rect();
        if (view == null || view.getVisibility() != View.VISIBLE || !view.isShown() ||
            !view.getGlobalVisibleRect(rect)) {
            return rect;
        }
        view.getGlobalVisibleRect(rect);
        return rect;
    }

    private void checkEdgeExposure(boolean scrollIdle) {
        // 边界位置检测
        Rect rect = new Rect();
        // Uses the decorated bounds, which include item decorations and margins, so the reported
        // left edge is where the item's slot starts; nothing is reported if the last visible view
        // is no longer laid out.
        View lastView = layoutManager.findViewByPosition(lastVisiblePosition);
        if (lastView == null) {
            return;
        }
        layoutManager.getDecoratedBoundsWithMargins(lastView, rect);
        onEdgeExposure(rect.left, scrollIdle);
    }

    /**
     * 滑动到底部时回调
     */
    public void onBottomReached() {
        LG.d("DPRVScrollListener", "onBottomScrolled");
    }

    public void onScrollIdle() {

    }

    /**
     * Number of items from the end at which onBottomReached may fire; subclasses override it to
     * preload earlier or later.
     */
    public int getPreloadThreshold() {
        return 2;
    }

    public void onTopReached() {

    }

    /**
     * Called with true or false for one position each time scrolling stops away from the end of
     * the list.
     */
    public void onItemExposure(boolean isExposure, int position) {

    }

    /**
     * 滑动到边界时回调最后可见 item 的左边界位置（见 {@link  #checkEdgeExposure(boolean)}）
     *
     * @param edgePosition 最后可见 item 的左边界
     * @param scrollIdle 是否处于静止状态
     */
    public void onEdgeExposure(int edgePosition, boolean scrollIdle) {

    }
}
