/*
 * Sends the grid's two analytics events through a lazily created singleton. client_show carries
 * the video's ids and play times, and category_refresh_pull carries a scene type derived from the
 * card style.
 */
package com.bytedance.sdk.dp.proguard.grid;

import android.text.TextUtils;

import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.proguard.eventlog.LogEventBuilder;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.exposure.EventReporter;
import com.bytedance.sdk.dp.utils.LG;

class GridLogger {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile GridLogger instance;

    private GridLogger() {
    }

    public static GridLogger getInstance() {
        if (instance == null) {
            synchronized (GridLogger.class) {
                if (instance == null) {
                    instance = new GridLogger();
                }
            }
        }
        return instance;
    }

    public void logClientShow(String categoryName, VideoItem videoItem, long playTime, long playTotalTime, String scene) {
        // The event is skipped, with a debug log, when the category is empty, the video is missing
        // or its group id is -1.
        if (TextUtils.isEmpty(categoryName) || videoItem == null || videoItem.getGroupId() == -1L) {
            LG.d("GridLog", "grid client show category or groupId exception");
            return;
        }
        LogEventBuilder.create(categoryName, "client_show", scene, null)
                .put("category_name", categoryName)
                .put("group_id", videoItem.getGroupId())
                .put("category_server", videoItem.getCategoryServer())
                .put("item_id", videoItem.getItemId())
                .put("group_source", videoItem.getGroupSource())
                .put("duration", playTime)
                .put("max_duration", playTotalTime)
                .send();
        LG.d("gridClientShow groupId = " + videoItem.getGroupId() + ", duration = " + playTime + ", maxDuration = " + playTotalTime);
    }

    public void logCategoryRefresh(DPWidgetGridParams gridParams, String category) {
        if (gridParams == null) {
            return;
        }
        // Card style 2 maps to 11, style 1 to 1 and any other style to 0, before
        // EventReporter.resolveSceneType turns it into the sent value.
        int sceneType = 0;
        if (gridParams.mCardStyle == 2) {
            sceneType = 11;
        } else if (gridParams.mCardStyle == 1) {
            sceneType = 1;
        }
        LogEventBuilder.create(category, "category_refresh_pull", gridParams.mScene, null)
                .put("category_name", category)
                .put("position", "detail")
                .put("scene_type", EventReporter.resolveSceneType(sceneType))
                .send();
    }
}
