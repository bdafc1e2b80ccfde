/*
 * Builds and sends analytics events for banner exposure, time spent in a category and app evoke,
 * each through one LogEventBuilder chain. Every method fills fixed keys from its arguments, adds
 * from_gid only when the source group id is positive, and ends with send(). Extra parameters ride
 * along in the map given to LogEventBuilder.create.
 */
package com.bytedance.sdk.dp.proguard.exposure;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.eventlog.LogEventBuilder;
import com.bytedance.sdk.dp.utils.LG;

import java.util.HashMap;
import java.util.Map;

public class BannerReporter {
    public static void reportBannerShow(String sceneType, String labelName, Map<String, Object> extraParams, long fromGroupId, long groupId) {
        Map map = (Map) ZeusTransformUtils.wrapperContextForParams(extraParams, Map.class, "com.byted.dpsdklivex");
        LogEventBuilder eventBuilder = LogEventBuilder.create(sceneType, "banner_client_show", labelName, map).putString("category_name", sceneType).putLong("group_id", groupId).putString("enter_from", "click_banner");
        // Zero or negative ids mean there is no source group, so from_gid is left out.
        if (fromGroupId > 0) {
            eventBuilder.putLong("from_gid", fromGroupId);
        }
        eventBuilder.send();
    }

    public static void reportStayCategory(String enterFrom, String sceneType, long stayTime, Map<String, Object> extraParams, boolean enterType, boolean isFromBanner, long fromGroupId) {
        Map map = (Map) ZeusTransformUtils.wrapperContextForParams(extraParams, Map.class, "com.byted.dpsdklivex");
        LG.d("NewsReporter", "stay time = " + stayTime);
        // enterType true tags the event first_enter and false back_enter; isFromBanner picks
        // click_banner over click_category for enter_from.
        LogEventBuilder eventBuilder = LogEventBuilder.create(enterFrom, "stay_category", sceneType, map).putString("category_name", enterFrom).putLong("stay_time", stayTime).putString("sdk_version", "3.5.0.1").putString("enter_type", enterType ? "first_enter" : "back_enter").putString("enter_from", isFromBanner ? "click_banner" : "click_category");
        // from_gid is added only on a first entry with a positive id, so a return visit never
        // carries it even when fromGroupId is set.
        if (enterType && fromGroupId > 0) {
            eventBuilder.putLong("from_gid", fromGroupId);
        }
        eventBuilder.send();
    }

    public static void reportAppEvoke(String enterFrom, String labelName, String listEntrance, VideoItem videoItem, String componentType, long fromGidValue, HashMap<String, Object> extraParams) {
        LogEventBuilder eventBuilder = LogEventBuilder.create(enterFrom, "app_evoke", labelName, extraParams).putString("enter_from", listEntrance).putString("sdk_version", "3.5.0.1").putString("position", "detail").putString("component_type", componentType);
        // Without a video item the event is sent with no group_id, item_id, group_source or
        // category_server keys.
        if (videoItem != null) {
            eventBuilder.putLong("group_id", videoItem.getGroupId()).putLong("item_id", videoItem.getItemId()).putInt("group_source", videoItem.getGroupSource()).putString("category_server", videoItem.getCategoryServer());
        }
        // As in the other methods, a source group id of zero or below sends no from_gid.
        if (fromGidValue > 0) {
            eventBuilder.putLong("from_gid", fromGidValue);
        }
        eventBuilder.send();
    }
}
