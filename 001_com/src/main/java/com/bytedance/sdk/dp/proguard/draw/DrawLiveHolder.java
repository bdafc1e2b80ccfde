/*
 * Shows a live-stream preview inside a draw feed item and reports how long it was watched. bind
 * finds the live frame. bindVisible, through showLive, creates a DrawLiveHelper once, chooses
 * entry and tab names from feedPosition and the item's track source, places the helper's live view
 * in the frame and starts the stream. onStart and onResume play the helper and record timestamps,
 * and onPause and onDestroy pause it and turn the open interval into a live_preview_over event.
 * release frees the helper, so the next showLive creates a new one.
 */
package com.bytedance.sdk.dp.proguard.draw;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.proguard.eventlog.LogEventBuilder;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.res.R;
import com.bytedance.sdk.dp.utils.LG;

import java.util.Map;

class DrawLiveHolder extends BaseVideoHolder {
    /**
     * The value 100 selects the LIVE_CHANNEL entry and the live_preview_feed show scene; any other
     * value uses the home-page entries and live_video_feed.
     */
    private int feedPosition = 0;
    private FrameLayout liveFrame;
    private DrawAdapter.Listener callbacks;
    private DPWidgetDrawParams drawParams;
    private int sceneType;
    private DrawLiveHelper liveController;
    private VideoItem item;
    private int liveRefPosition;
    private String category;
    private String scene;
    private Map<String, Object> extraMap;
    /**
     * Timestamps in milliseconds set by onResume and onStart; 0 means no watch interval is open.
     */
    private long showStartTime = 0;
    private long resumeTime = 0;

    @Override
    public void bind(Object data, int itemHolderPosition, View adPosition) {
        this.bindItem((VideoItem) ZeusTransformUtils.preCheckCast(data, VideoItem.class, "com.byted.dpsdklivex"), itemHolderPosition, adPosition);
    }

    @Override
    public void bindVisible(boolean isSelected, Object data, int itemHolderPosition, View adPosition) {
        this.showLive(isSelected, (VideoItem) ZeusTransformUtils.preCheckCast(data, VideoItem.class, "com.byted.dpsdklivex"), itemHolderPosition, adPosition);
    }

    DrawLiveHolder(int feedPosition, DrawAdapter.Listener callbacks,
                   DPWidgetDrawParams params, int sceneType, String category, String scene, Map<String, Object> extraMap) {

        DrawAdapter.Listener callbacks1 = (DrawAdapter.Listener) ZeusTransformUtils.wrapperContextForParams(callbacks, DrawAdapter.Listener.class, "com.byted.dpsdklivex");
        Map<String, Object> extraMap1 = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(extraMap, Map.class, "com.byted.dpsdklivex");

        this.feedPosition = feedPosition;
        this.sceneType = sceneType;
        this.callbacks = callbacks1;
        this.drawParams = params;
        this.category = category;
        this.scene = scene;
        this.extraMap = extraMap1;
    }

    @Override
    public Object getLayoutId() {
        return ZeusTransformUtils.mapRes(R.layout.ttdp_item_draw_video_live, "layout", "ttdp_item_draw_video_live");
    }

    public void bindItem(VideoItem item, int itemHolderPosition, View view) {
        this.liveRefPosition = itemHolderPosition;
        this.item = item;
        liveFrame = (FrameLayout) ZeusTransformUtils.preCheckCast(view.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_item_live_frame, "id", "ttdp_draw_item_live_frame")), FrameLayout.class, "com.byted.dpsdklivex");
    }

    public void showLive(boolean isSelected, VideoItem item, int itemHolderPosition, View view) {
        this.liveRefPosition = itemHolderPosition;
        this.item = item;
        // The helper is created only if none exists, so a rebind with another item keeps the
        // helper built for the earlier item until release.
        ensureController(ZeusTransformUtils.getContext(view, "com.byted.dpsdklivex"), this.item);
        if (liveController != null) {
            View liveView;
            if (feedPosition == 100) {
                LG.d("DrawHolderLive", "from live entrance: LIVE_CHANNEL");
                liveView = liveController.getLiveView("LIVE_CHANNEL", "LIVE_CELL");
            } else {
                String liveEnter = "HOMEPAGE_HOT";
                // Items whose track source is homepage_hot_task switch the entry to
                // HOMEPAGE_HOT_TASK; all others use HOMEPAGE_HOT.
                if ("homepage_hot_task".equals(this.item.getTrackSource())) {
                    liveEnter = "HOMEPAGE_HOT_TASK";
                }
                String tabName = "LIVE_CELL";
                if ("live_cell".equals(this.item.getTabName())) {
                    tabName = "LIVE_CELL";
                }
                LG.d("DrawHolderLive", "from default: " + liveEnter + ", " + tabName);
                liveView = liveController.getLiveView(liveEnter, tabName);
            }
            if (liveView != null) {
                // Removing the view before adding it lets the same live view be placed again when
                // it is already in this frame; the stream starts only once the view is attached.
                liveFrame.removeView(liveView);
                liveFrame.addView(liveView);
                liveController.stream2();
            }
        }
    }

    private void ensureController(Context context, VideoItem item) {
        Context realContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        if (liveController == null) {
            liveController = DrawLiveHelper.create(realContext, item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (liveController != null) {
            liveController.play();
            if (callbacks != null) {
                // The item-show hook fires only when a helper exists, but the timestamp below is
                // recorded either way.
                callbacks.onItemShow((Object) item);
            }
        }
        showStartTime = System.currentTimeMillis();
        LG.d("DrawHolderLive", "show");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (liveController != null) {
            liveController.pause();
        }
        // The onResume time takes priority over the onStart time, and both are zeroed once used.
        // Example: onStart at 1000 ms, onResume at 1200 ms, onPause at 4200 ms reports 3000.
        // A later onDestroy then reports nothing more for that interval.
        if (showStartTime != 0) {
            long duration = System.currentTimeMillis() - showStartTime;
            reportWatchDuration(duration);
            showStartTime = 0;
            resumeTime = 0;
        } else if (resumeTime != 0) {
            long duration = System.currentTimeMillis() - resumeTime;
            reportWatchDuration(duration);
            resumeTime = 0;
        }
        LG.d("DrawHolderLive", "pause");
    }

    @Override
    public void onDestroy() {
        // Closes any interval that onPause has not already reported, using the onResume timestamp
        // first and the onStart one otherwise.
        super.onDestroy();
        if (liveController != null) {
            liveController.pause();
        }
        if (showStartTime != 0) {
            long duration = System.currentTimeMillis() - showStartTime;
            reportWatchDuration(duration);
            showStartTime = 0;
        } else if (resumeTime != 0) {
            long duration = System.currentTimeMillis() - resumeTime;
            reportWatchDuration(duration);
            resumeTime = 0;
        }
        LG.d("DrawHolderLive", "stop");
    }

    @Override
    public void onStart() {
        super.onStart();
        if (liveController != null) {
            liveController.play();
        }
        // Used for the report only when no onResume timestamp is pending.
        resumeTime = System.currentTimeMillis();
        LG.d("DrawHolderLive", "resume");
    }

    @Override
    public void release() {
        if (liveController != null) {
            liveController.release();
            liveController = null;
        }
        if (liveFrame != null) {
            liveFrame.removeAllViews();
        }
    }

    private void reportWatchDuration(long duration) {
        // Intervals shorter than 10 ms are not reported; for example 9 ms is dropped, while 3000
        // ms is sent as "3000" together with the show scene and the item's server category.
        if (duration >= 10) {
            LogEventBuilder.create(scene, "live_preview_over", category, extraMap)
                    .putString("duration", String.valueOf(duration))
                    .putString("show_scene", feedPosition == 100 ? "live_preview_feed" : "live_video_feed")
                    .putString("category_server", item.getCategoryServer())
                    .send();
        }
    }
}
