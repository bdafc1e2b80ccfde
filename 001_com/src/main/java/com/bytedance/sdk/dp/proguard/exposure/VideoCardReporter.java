/*
 * Sends component click and component show events for video cards. Both methods translate the
 * public component type name into a report label, add a fixed enter_from and the card's position,
 * and copy group_id and category_server from the video item when one is given. The two methods
 * share the same switch, so a new component name must be added to both. The labels match those
 * EventReporter.resolveComponentType produces.
 */
package com.bytedance.sdk.dp.proguard.exposure;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPComponentPosition;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.eventlog.LogEventBuilder;

import java.util.Map;

public class VideoCardReporter {
    /**
     * componentType must not be null, since switching on a null String throws
     * NullPointerException. position must not be null either, because its getPosition() is read.
     */
    public static void reportCardClick(String componentType, DPComponentPosition position,
                                       String groupId, VideoItem videoItem, Map<String, Object> extraParams) {
        Map map = (Map) ZeusTransformUtils.wrapperContextForParams(extraParams, Map.class, "com.byted.dpsdklivex");
        String componentTypeReport = null;
        // Maps the public name to a report label, for example video_short_card to image_card and
        // video_pop to popup.
        switch (componentType) {
            case "video_single_card":
                componentTypeReport = "video_single_card";
                break;
            case "video_short_card":
                componentTypeReport = "image_card";
                break;
            case "video_banner":
                componentTypeReport = "banner";
                break;
            case "video_pop":
                componentTypeReport = "popup";
                break;
            case "video_bubble":
                componentTypeReport = "bubble";
                break;
            case "video_text_chain":
                componentTypeReport = "textlink";
                break;
            case "video_inner_push":
                componentTypeReport = "inapp_push";
                break;
            case "video_universal_interface":
                componentTypeReport = "universal_interface";
                break;
            // An unknown name leaves componentTypeReport null, and that null is still passed to
            // putString.
            default:
                break;
        }
        // The event is always filed under open_sv_daoliu_card, the same category
        // EventReporter.resolveCategoryName gives card video types 6 to 10, 13 and 14.
        LogEventBuilder eventBuilder = LogEventBuilder
                .create("open_sv_daoliu_card", "component_click", groupId, map)
                .putString("component_type", componentTypeReport)
                .putString("enter_from", "click_category")
                .putString("sdk_version", "3.5.0.1")
                .putInt("component_position", position.getPosition());
        // Without a video item the group id appears only as create's third argument; group_id and
        // category_server are left out.
        if (videoItem != null) {
            eventBuilder.putLong("group_id", videoItem.getGroupId())
                    .putString("category_server", videoItem.getCategoryServer());
        }
        eventBuilder.send();
    }

    /**
     * Same preconditions as reportCardClick: componentType and position must not be null.
     */
    public static void reportCardShow(String componentType, DPComponentPosition position,
                                      String groupId, VideoItem videoItem, Map<String, Object> extraParams) {
        Map map = (Map) ZeusTransformUtils.wrapperContextForParams(extraParams, Map.class, "com.byted.dpsdklivex");
        String componentTypeReport = null;
        switch (componentType) {
            case "video_single_card":
                componentTypeReport = "video_single_card";
                break;
            case "video_short_card":
                componentTypeReport = "image_card";
                break;
            case "video_banner":
                componentTypeReport = "banner";
                break;
            case "video_pop":
                componentTypeReport = "popup";
                break;
            case "video_bubble":
                componentTypeReport = "bubble";
                break;
            case "video_text_chain":
                componentTypeReport = "textlink";
                break;
            case "video_inner_push":
                componentTypeReport = "inapp_push";
                break;
            case "video_universal_interface":
                componentTypeReport = "universal_interface";
                break;
            // Unknown names again report a null component_type.
            default:
                break;
        }
        LogEventBuilder eventBuilder = LogEventBuilder.create("open_sv_daoliu_card",
                "component_show", groupId, map)
                .putString("component_type", componentTypeReport)
                .putString("enter_from", "click_category")
                .putString("sdk_version", "3.5.0.1")
                .putInt("component_position", position.getPosition());
        // Same optional video fields as the click event, so show and click events for one card
        // carry matching keys.
        if (videoItem != null) {
            eventBuilder.putLong("group_id", videoItem.getGroupId())
                    .putString("category_server", videoItem.getCategoryServer());
        }
        eventBuilder.send();
    }
}
