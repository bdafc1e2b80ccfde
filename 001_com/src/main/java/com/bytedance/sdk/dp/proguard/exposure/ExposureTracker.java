/*
 * Times how long each adapter position of a RecyclerView stays visible and reports VideoItem
 * exposures that last longer than a threshold. A visibility helper reports each position entering
 * or leaving view through the scroll callback, which routes to startItem and endItem. startItem
 * records a start time and caches the VideoItem; endItem computes the duration, keeps the longest
 * one and notifies the listener. The three maps are keyed by adapter position and shared by these
 * paths. attach must come first, because walking the visible range and caching items both return
 * early without a RecyclerView, and stopTracking reports what is still visible before clearing all
 * state.
 */
package com.bytedance.sdk.dp.proguard.exposure;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.host.core.view.rv.RvExposeTracker;
import com.bytedance.sdk.dp.proguard.adapter4.MultiTypeAdapter;
import com.bytedance.sdk.dp.proguard.favorite.BaseFollowAdapter;
import com.bytedance.sdk.dp.proguard.model.VideoItem;

import java.util.HashMap;
import java.util.Map;

public class ExposureTracker {
    /**
     * Helper that decides visibility and calls scrollListener with true when a position enters
     * view and false when it leaves.
     */
    private final RvExposeTracker visibilityHelper = new RvExposeTracker();
    /**
     * Start time in milliseconds per position; 0 means the position is not being timed.
     */
    private final Map<Integer, Long> startTimes = new HashMap<>();
    /**
     * Longest duration seen per position, passed to the listener next to the current duration.
     */
    private final Map<Integer, Long> maxDurations = new HashMap<>();
    /**
     * Items cached per position when first started and kept until stopTracking, so endItem can
     * still find an item after it has left the screen.
     */
    private final Map<Integer, VideoItem> visibleItems = new HashMap<>();
    private RecyclerView recyclerView;
    private ExposureListener listener;
    /**
     * Minimum exposure in milliseconds; a duration must be strictly greater, so exactly 1000 is
     * not reported.
     */
    private int threshold = 1000;
    private final RvExposeTracker.ExposeCallback scrollListener = new RvExposeTracker.ExposeCallback() {
        @Override
        public void onItemExposure(boolean isExposure, int position) {
            if (isExposure) {
                startItem(position);
            } else {
                endItem(position);
            }
        }
    };

    public void attach(RecyclerView recyclerView, ExposureListener listener) {
        // The wrapped listener is what gets stored and called, not the argument itself.
        ExposureListener realListener = (ExposureListener) ZeusTransformUtils.wrapperContextForParams(listener, ExposureListener.class, "com.byted.dpsdklivex");
        this.recyclerView = recyclerView;
        this.listener = realListener;
        registerScrollListener(recyclerView);
    }

    /**
     * Forwards scroll events to the helper's own scroll listener for hosts that deliver scrolls
     * themselves; a null RecyclerView is ignored.
     */
    public void onScrolled(RecyclerView rv, int dx, int dy) {
        if (rv == null) {
            return;
        }
        if(this.visibilityHelper.getScrollListener() != null){
            this.visibilityHelper.getScrollListener().onScrolled(rv, dx, dy);
        }
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    /**
     * Starts timing every position already on screen, so items visible at start are counted
     * without waiting for a visibility change.
     */
    public void startTracking() {
        startVisibleItems();
    }

    public void stopTracking() {
        // Ending before clearing matters: endItem needs the start times and cached items to
        // compute and report the final durations.
        endVisibleItems();
        visibleItems.clear();
        startTimes.clear();
        maxDurations.clear();
    }

    private void registerScrollListener(RecyclerView recyclerView) {
        visibilityHelper.attach(recyclerView, scrollListener);
    }

    private void startVisibleItems() {
        if (recyclerView == null || recyclerView.getLayoutManager() == null) {
            return;
        }
        int[] range = findVisibleRange();
        for (int i = range[0]; i <= range[1]; i++) {
            startItem(i);
        }
    }

    private void endVisibleItems() {
        if (recyclerView == null || recyclerView.getLayoutManager() == null) {
            return;
        }
        int[] range = findVisibleRange();
        for (int i = range[0]; i <= range[1]; i++) {
            endItem(i);
        }
    }

    /**
     * Without a recorded start, the start becomes now, so the duration is about 0 and nothing is
     * reported unless the threshold is negative. Every end resets the start to 0, so the next
     * exposure is timed from its own start. Example: threshold 1000, start 5000, end 6200 gives
     * duration 1200, which is reported.
     */
    private void endItem(final int position) {
        // Null and 0 both mean no exposure is running for this position.
        Long startTime = (Long) ZeusTransformUtils.preCheckCast(startTimes.get(position), Long.class, "com.byted.dpsdklivex");
        if (startTime == null || startTime.equals(0L)) {
            startTime = System.currentTimeMillis();
        }
        long duration = System.currentTimeMillis() - startTime;

        Long maxDuration = (Long) ZeusTransformUtils.preCheckCast(maxDurations.get(position), Long.class, "com.byted.dpsdklivex");
        // The first end for a position seeds the maximum even when it is below the threshold.
        // Example: threshold 1000, a first end of 800 stores 800 without reporting; a later end of
        // 1500 raises it to 1500 and reports (1500, 1500).
        if (maxDuration == null) {
            maxDuration = duration;
            maxDurations.put(position, maxDuration);
        }

        if (duration > threshold) {
            maxDuration = Math.max(duration, maxDuration);
            maxDurations.put(position, maxDuration);

            if (listener != null) {
                VideoItem item = getItem(position);
                // getItem returns null for positions that were never cached, so the listener can
                // receive a null item.
                listener.onItemExposed(item, duration, maxDuration);
            }
        }
        // 0 marks the item as not being timed until it is exposed again
        startTimes.put(position, 0L);
    }

    /**
     * A running start is kept, so repeated entry callbacks do not restart the timer; a new start
     * takes effect only after endItem has written 0.
     */
    private void startItem(final int position) {
        Long startTime = (Long) ZeusTransformUtils.preCheckCast(startTimes.get(position), Long.class, "com.byted.dpsdklivex");
        if (startTime == null || startTime.equals(0L)) {
            startTimes.put(position, System.currentTimeMillis());
        }
        // Called even when timing was already running; cacheItem itself skips positions that are
        // already cached.
        cacheItem(position);
    }

    private void cacheItem(int position) {
        if (recyclerView == null || recyclerView.getLayoutManager() == null) {
            return;
        }
        // Each position is cached once, so if the adapter's data changes under a position, the
        // older item stays until stopTracking.
        if (visibleItems.get(position) != null) {
            return;
        }

        Object item = null;
        // Only these three adapter types are read; for any other adapter the item stays null and
        // nothing is cached.
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (ZeusTransformUtils.instanceOf(adapter, MultiTypeAdapter.class)) {
            item = ((MultiTypeAdapter) ZeusTransformUtils.preCheckCast(adapter, MultiTypeAdapter.class, "com.byted.dpsdklivex")).getItem(position);
        } else if (ZeusTransformUtils.instanceOf(adapter, com.bytedance.sdk.dp.proguard.adapter2.MultiTypeAdapter.class)) {
            item = ((com.bytedance.sdk.dp.proguard.adapter2.MultiTypeAdapter) ZeusTransformUtils.preCheckCast(adapter, com.bytedance.sdk.dp.proguard.adapter2.MultiTypeAdapter.class, "com.byted.dpsdklivex")).getItem(position);
        } else if(ZeusTransformUtils.instanceOf(adapter, BaseFollowAdapter.class)) {
            item = ((BaseFollowAdapter)ZeusTransformUtils.preCheckCast(adapter, BaseFollowAdapter.class, "com.byted.dpsdklivex")).getItem(position);
        }
        if (ZeusTransformUtils.instanceOf(item, VideoItem.class)) {
            VideoItem videoItem = (VideoItem) ZeusTransformUtils.preCheckCast(item, VideoItem.class, "com.byted.dpsdklivex");
            // Items flagged as excluded or disabled are not cached, so their exposures reach the
            // listener with a null item.
            if (!videoItem.isExcludedFromExposure() && !videoItem.isExposureDisabled()) {
                visibleItems.put(position, (VideoItem) ZeusTransformUtils.preCheckCast(item, VideoItem.class, "com.byted.dpsdklivex"));
            }
        }
    }

    private VideoItem getItem(int position) {
        return (VideoItem) ZeusTransformUtils.preCheckCast(visibleItems.get(position), VideoItem.class, "com.byted.dpsdklivex");
    }

    private int[] findVisibleRange() {
        // -1..-2 is an empty range for unsupported layout managers
        int first = -1;
        int last = -2;
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so it must be tested first; both branches
        // read the same first and last positions.
        if (ZeusTransformUtils.instanceOf(lm, GridLayoutManager.class)) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) ZeusTransformUtils.preCheckCast(lm, GridLayoutManager.class, "com.byted.dpsdklivex");
            first = gridLayoutManager.findFirstVisibleItemPosition();
            last = gridLayoutManager.findLastVisibleItemPosition();
        } else if (ZeusTransformUtils.instanceOf(lm, LinearLayoutManager.class)) {
            LinearLayoutManager llm = (LinearLayoutManager) ZeusTransformUtils.preCheckCast(lm, LinearLayoutManager.class, "com.byted.dpsdklivex");
            first = llm.findFirstVisibleItemPosition();
            last = llm.findLastVisibleItemPosition();
        } else if (ZeusTransformUtils.instanceOf(lm, StaggeredGridLayoutManager.class)) {
            StaggeredGridLayoutManager sm = (StaggeredGridLayoutManager) ZeusTransformUtils.preCheckCast(lm, StaggeredGridLayoutManager.class, "com.byted.dpsdklivex");
            // Staggered layouts take their range from a helper that returns {first, last}.
            int firstPos[] = RvExposeTracker.findStaggeredVisibleRange(sm);
            first = firstPos[0];
            last = firstPos[1];
        }

        int[] range = new int[]{first, last};
        return range;
    }

	/**
	 * Receives an exposure duration in milliseconds together with the longest one seen for the
	 * same position.
	 */
	public interface ExposureListener {

		void onItemExposed(VideoItem item, long duration, long maxDuration);
	}
}
