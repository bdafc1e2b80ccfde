/*
 * Tracks which RecyclerView positions are on screen and reports each one as exposed or no longer
 * exposed through an ExposeCallback. attach stores the callback and the view and registers the
 * internal scroll listener. After that, every scroll and every state change runs checkExpose,
 * which reads the visible range from the grid, linear or staggered layout manager and walks
 * through it position by position. firstExposed and lastExposed carry the previous range between
 * calls, so items that left the screen at the leading or trailing side can be reported as
 * unexposed. attach must run first, because checkExpose does nothing while no RecyclerView is
 * stored.
 */
package com.bytedance.sdk.dp.host.core.view.rv;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.utils.LG;

public class RvExposeTracker {

    /**
     * Deltas of the latest onScrolled, reused when only the scroll state changes.
     */
    private int lastDx;
    private int lastDy;

    /**
     * RecyclerView 滚动监听
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // All three states run the same check, using the deltas from the previous onScrolled
            // because a state change carries none.
            switch (newState) {
                case RecyclerView.SCROLL_STATE_DRAGGING:
                case RecyclerView.SCROLL_STATE_SETTLING:
                case RecyclerView.SCROLL_STATE_IDLE:
                    // 滚动状态变化时处理曝光
                    checkExpose(lastDx, lastDy);
                    break;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastDx = dx;
            lastDy = dy;
            checkExpose(dx, dy);
        }
    };

    private RecyclerView recyclerView;
    public void attach(RecyclerView rv, ExposeCallback callback) {
        // The callback is stored even when rv is null, but in that case no listener is registered.
        this.callback = (ExposeCallback) ZeusTransformUtils.wrapperContextForParams(callback, ExposeCallback.class,
            "com.byted.dpsdklivex");
        this.recyclerView = rv;
        if (rv == null) {
            return;
        }
        rv.addOnScrollListener(scrollListener);
    }

    /**
     * Lets callers register the same listener themselves; checkExpose still needs attach to have
     * stored the RecyclerView.
     */
    public RecyclerView.OnScrollListener getScrollListener() {
        return scrollListener;
    }

    private ExposeCallback callback;

    /**
     * Start and end of the range seen on the previous call; a lastExposed of 0 is treated as not
     * yet set.
     */
    private int firstExposed;
    private int lastExposed;

    /**
     * 检查子 item 或者子 view 曝光的情况
     */
    public void checkExpose(int dx, int dy) {
        // Nothing is reported while the RecyclerView is missing, hidden or fully off screen.
        if (recyclerView == null || recyclerView.getVisibility() != View.VISIBLE || !recyclerView.isShown() || !recyclerView.getGlobalVisibleRect(new Rect())) {
            return;
        }

        try {
            int spanCount = 1;
            int orientation = -1;
            int[] range = new int[2];
            RecyclerView.LayoutManager layoutManager =
                    recyclerView.getLayoutManager();
            // Grid is tested before linear because a GridLayoutManager is also a
            // LinearLayoutManager; for linear layouts spanCount stays 1.
            if (ZeusTransformUtils.instanceOf(layoutManager, GridLayoutManager.class)) {
                GridLayoutManager mLayoutManager = (GridLayoutManager) ZeusTransformUtils.preCheckCast(layoutManager,
                    GridLayoutManager.class, "com.byted.dpsdklivex");
                range = findGridVisibleRange(mLayoutManager);
                spanCount = mLayoutManager.getSpanCount();
                orientation = mLayoutManager.getOrientation();
            } else if (ZeusTransformUtils.instanceOf(layoutManager,
                    LinearLayoutManager.class)) {
                LinearLayoutManager mLayoutManager = (LinearLayoutManager) ZeusTransformUtils.preCheckCast(layoutManager,
                    LinearLayoutManager.class, "com.byted.dpsdklivex");
                range = findLinearVisibleRange(mLayoutManager);
                orientation = mLayoutManager.getOrientation();
            } else if (ZeusTransformUtils.instanceOf(layoutManager, StaggeredGridLayoutManager.class)) {
                StaggeredGridLayoutManager mLayoutManager = (StaggeredGridLayoutManager) ZeusTransformUtils.preCheckCast(layoutManager,
                    StaggeredGridLayoutManager.class, "com.byted.dpsdklivex");
                spanCount = mLayoutManager.getSpanCount();
                orientation = mLayoutManager.getOrientation();
                range = findStaggeredVisibleRange(mLayoutManager);
            }
            if (range.length < 2) {
                return;
            }

            // 曝光操作
            if (orientation ==
                    LinearLayoutManager.VERTICAL) {
                // Vertical lists use dy as the direction signal and every other orientation uses
                // dx; each visible position is reported as exposed once per call.
                for (int i = range[0]; i <= range[1]; i++) {
                    exposeRange(range[0], i, range[1], spanCount, dy);
                }
            } else {
                for (int i = range[0]; i <= range[1]; i++) {
                    exposeRange(range[0], i, range[1], spanCount, dx);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LG.d("DPRVExposeUtil", "handle rv item expose error = " + e.getMessage());
        }
    }

    /**
     * Compares the visible range with the previous one. With spanCount 2, if firstExposed was 3,
     * start is now 5 and the delta is positive, positions 3 and 4 are reported unexposed; with a
     * negative delta and lastExposed changing from 12 to 10, positions 12 and 11 are. The stored
     * range is updated on the first call of a loop, so later calls in that loop see no change and
     * only report current as exposed.
     */
    private void exposeRange(int start, int current, int end, int spanCount, int triggerValue) {
        // 正向滑动且首个可见位置变化时，把之前头部的 item 标记为未曝光
        if (firstExposed != start && triggerValue > 0) {
            for (int index = 0; index < spanCount; index++) {
                callback.onItemExposure(false, firstExposed + index);
            }
        }
        firstExposed = start;

        if (lastExposed == 0) {
            lastExposed = end;
        }
        // 反向滑动且末个可见位置变化时，把之前尾部的 item 标记为未曝光
        if (lastExposed != end && triggerValue < 0) {
            for (int index = 0; index < spanCount; index++) {
                callback.onItemExposure(false, lastExposed - index);
            }
        }
        lastExposed = end;

        callback.onItemExposure(true, current);
    }

    /**
     * 获得当前显示 item的信息
     */
    private int[] findLinearVisibleRange(LinearLayoutManager llm) {
        // The layout manager returns -1 for both ends when no item is laid out.
        int startPosition = llm.findFirstVisibleItemPosition();

        int endPosition = llm.findLastVisibleItemPosition();
        return new int[]{
                startPosition, endPosition
        };
    }

    private int[] findGridVisibleRange(GridLayoutManager llm) {
        int startPosition = llm.findFirstVisibleItemPosition();

        int endPosition = llm.findLastVisibleItemPosition();

        return new int[]{
                startPosition, endPosition
        };
    }

    /**
     * Static so BottomScrollListener can use it too; each span reports its own first and last
     * visible position.
     */
    public static int[] findStaggeredVisibleRange(StaggeredGridLayoutManager mLayoutManager) {
        int[] firstVisibleItemPositions = new int[mLayoutManager.getSpanCount()];
        int[] lastVisibleItemPositions = new int[mLayoutManager.getSpanCount()];
        mLayoutManager.findFirstVisibleItemPositions(firstVisibleItemPositions);
        mLayoutManager.findLastVisibleItemPositions(lastVisibleItemPositions);

        return mergeRanges(firstVisibleItemPositions, lastVisibleItemPositions);
    }

    /**
     * Takes the smallest first position and the largest last position over all spans, e.g. firsts
     * {4, 2, 5} and lasts {9, 11, 10} give {2, 11}; empty arrays throw
     * ArrayIndexOutOfBoundsException.
     */
    public static int[] mergeRanges(int[] firstPositions, int[] lastPositions) {
        int firstPos = firstPositions[0];
        int lastPos = lastPositions[0];

        for (int i = 1; i < firstPositions.length; i++) {
            if (firstPos > firstPositions[i]) {
                firstPos = firstPositions[i];
            }
        }
        for (int index = 1; index < lastPositions.length; index++) {
            if (lastPos < lastPositions[index]) {
                lastPos = lastPositions[index];
            }
        }
        return new int[]{
                firstPos, lastPos
        };
    }

    public interface ExposeCallback {

        /**
         * item 或者 item 子 view 曝光回调
         *
         * @param isExpose 是否曝光
         * @param position 子 item 的 index 或者 子 view 的 index
         */
        void onItemExposure(boolean isExpose, int position);

    }
}
