/*
 * Static helpers that send profile-page analytics through LogEventBuilder. One records a favorite
 * video being shown, with its ids, source and timing; the other records entering a profile page.
 * Both resolve the event category from the param's scene through getCategoryName, which falls back
 * to a fixed name. Both dereference profileParam, so it must not be null.
 */
package com.bytedance.sdk.dp.proguard.dialog;

import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetUserProfileParam;
import com.bytedance.sdk.dp.proguard.device.ResultFilter;
import com.bytedance.sdk.dp.proguard.eventlog.LogEventBuilder;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.utils.LG;

import java.util.Map;

public class ProfileEventReporter {

    public static void reportFavoriteShow(DPWidgetUserProfileParam profileParam, VideoItem videoItem, long showTime, long duration, Map<String, Object> extras) {
        extras = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(extras, Map.class, "com.byted.dpsdklivex");
        String category = getCategoryName(profileParam);
        // A null item or a group id of -1 ends the call with only a debug log, so no event is
        // sent.
        if (TextUtils.isEmpty(category) || videoItem == null || videoItem.getGroupId() == -1) {
            LG.d("EventLog", "favorite client show category or groupId exception");
            return;
        }
        LogEventBuilder.create(getCategoryName(profileParam), "client_show", profileParam.mScene, extras)
                .putString("enter_from", "click_my_like")
                .putString("category_name", category)
                .putString("scene_type", "block")
                .putString("category_name", "my_like")
                .putLong("group_id", videoItem.getGroupId())
                .putString("category_server", videoItem.getCategoryServer())
                .putLong("item_id", videoItem.getItemId())
                .putInt("group_source", videoItem.getGroupSource())
                .putLong("duration", showTime)
                .putLong("max_duration", duration)
                .send();

        LG.d("favorite client show groupId = " + videoItem.getGroupId() + ", duration = " + showTime + ", maxDuration = " + duration);
    }


    public static void reportEnterPage(DPWidgetUserProfileParam profileParam, boolean myselft, String pageName, Map<String, Object> extras) {
        extras = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(extras, Map.class, "com.byted.dpsdklivex");
        // A true myselft gives "click_more_mine"; otherwise "click_others" is used.
        String enterType = myselft ? "click_more_mine" : "click_others";
        LogEventBuilder.create(getCategoryName(profileParam), "enter_page", profileParam.mScene, extras)
                .putString("enter_type", enterType)
                .putString("page_name", pageName)
                .send();
    }

    private static String getCategoryName(DPWidgetUserProfileParam param) {
        // When the scene resolves to a null or empty name, "hotsoon_video_detail_draw" is used
        // instead, so the result is never empty.
        String category = ResultFilter.findDefaultName(param.mScene);
        if (TextUtils.isEmpty(category)) {
            category = "hotsoon_video_detail_draw";
        }
        return category;
    }


}
