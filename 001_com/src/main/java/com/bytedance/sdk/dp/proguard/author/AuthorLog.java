/*
 * Static helpers that build and send two analytics events through LogEventBuilder, each tagged
 * with fixed profile page fields. logEnterPage always sends, adding item fields only when an item
 * is given. logClientShow sends only when the category is non-empty, the item is non-null and its
 * group id is not -1; otherwise it only writes a debug line.
 */
package com.bytedance.sdk.dp.proguard.author;

import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.eventlog.LogEventBuilder;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.utils.LG;

import java.util.Map;

public class AuthorLog {

    public static void logEnterPage(VideoItem item, int playScene, String enterType, String groupId, String category, Map<String, Object> extraParams) {
        // groupId fills the builder's third argument, the same slot that logClientShow fills with
        // eventTag.
        LogEventBuilder builder = LogEventBuilder.create(category, "enter_page", groupId,
                        (Map) ZeusTransformUtils.wrapperContextForParams(extraParams, Map.class, "com.byted.dpsdklivex"))
                .put("page_name", "profile")
                .put("enter_type", enterType);
        // Without an item the event still goes out, carrying only page_name and enter_type beyond
        // what the builder adds.
        if (item != null) {
            builder.put("category_server", item.getCategoryServer())
                    .put("group_id", item.getGroupId())
                    .put("item_id", item.getItemId())
                    .put("group_source", item.getGroupSource());
        }
        builder.send();
    }

    public static void logClientShow(String category, VideoItem item, long duration, long maxDuration, String eventTag, Map<String, Object> extraParams) {
        extraParams = (Map) ZeusTransformUtils.wrapperContextForParams(extraParams, Map.class, "com.byted.dpsdklivex");
        // For example, category "x" with an item whose group id is -1 fails this check and nothing
        // is sent.
        boolean isLegal = !TextUtils.isEmpty(category) && item != null && item.getGroupId() != -1;
        if (!isLegal) {
            LG.d("AuthorLog", "author client show category or groupId exception");
            return;
        }
        LogEventBuilder.create(category, "client_show", eventTag, extraParams)
                .put("category_name", "profile")
                .put("enter_from", "click_pgc")
                .put("scene_type", "block")
                .put("group_id", item.getGroupId())
                .put("category_server", item.getCategoryServer())
                .put("item_id", item.getItemId())
                .put("group_source", item.getGroupSource())
                .put("duration", duration)
                .put("max_duration", maxDuration)
                .send();
        // This debug trace is written only after the event has been sent.
        LG.d("author client show groupId = " + item.getGroupId() + ", duration = " + duration +
                ", maxDuration = " + maxDuration);
    }
}
