/*
 * Builds and sends video analytics events and holds the rules that turn an integer video type and
 * list type into report labels. The event methods call the resolve helpers for enter_from,
 * category_name, list_entrance, component_type, scene_type and feed_type, then feed the results
 * into one LogEventBuilder chain ended by send(). Changing a helper therefore changes every event
 * that uses it. Video fields come from a VideoItem when one is given, and the helpers keep no
 * state and depend only on their arguments.
 */
package com.bytedance.sdk.dp.proguard.exposure;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPRole;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.eventlog.LogEventBuilder;

import java.util.Map;

public class EventReporter {
    public static void reportEnterWatchTogether(String categoryName, String watchTogetherId, int videoType, int listType, long groupId, String type, Map<String, Object> extraParams) {
        Map map = (Map) ZeusTransformUtils.wrapperContextForParams(extraParams, Map.class, "com.byted.dpsdklivex");
        LogEventBuilder eventBuilder = LogEventBuilder.create(categoryName, "enter_watch_together", watchTogetherId, map)
                .putString("enter_from", "click_category")
                .putString("type", type);
        // group_id is added only for a positive groupId.
        if (groupId > 0) {
            eventBuilder.putLong("group_id", groupId);
        }
        eventBuilder.send();
    }

    public static void reportEvokeFromCard(String enterFrom, VideoItem videoItem, int videoType, String categoryName, int listType, Map<String, Object> extraParams) {
        Map map = (Map) ZeusTransformUtils.wrapperContextForParams(extraParams, Map.class, "com.byted.dpsdklivex");
        // Arguments are positional: categoryName becomes create's third argument, the resolved
        // enter-from fills enter_from and the resolved entrance fills list_entrance. For videoType
        // 3, listType 0 and a plain video item this sends enter_from click_headline, list_entrance
        // feed and component_type image_card.
        reportAppEvoke(enterFrom, videoItem, categoryName, resolveEnterFrom(videoItem, videoType, listType), resolveListEntrance(videoType, listType), resolveComponentType(videoType), map);
    }

    public static void reportVideoPlayDraw(Object item, String sceneType, String position, long duration, int videoType, int listType, String videoPlayType, String cachePlayReason, Map<String, Object> extraParams) {
        VideoItem videoItem;
        Map map = (Map) ZeusTransformUtils.wrapperContextForParams(extraParams, Map.class, "com.byted.dpsdklivex");
        // A null item sends nothing.
        if (item == null) {
            return;
        }
        // Items that are not a VideoItem are still reported, with videoItem null for the resolve
        // helpers.
        if (ZeusTransformUtils.instanceOf(item, VideoItem.class)) {
            videoItem = (VideoItem) ZeusTransformUtils.preCheckCast(item, VideoItem.class, "com.byted.dpsdklivex");
        } else {
            videoItem = null;
        }
        String categoryName = resolveCategoryName(videoType, listType);
        String enterFrom = resolveEnterFrom(videoItem, videoType, listType);
        String listEntrance = resolveListEntrance(videoType, listType);
        // Computed from item rather than videoItem, so a non-VideoItem item is labelled ads.
        String feedType = resolveFeedType(item);
        // The position argument becomes create's third argument while the position key is fixed to
        // detail; a non-VideoItem item sends 0 for group_id, item_id and group_source.
        LogEventBuilder eventBuilder = LogEventBuilder.create(sceneType, "video_play_draw_first", position, map).putLong("group_id", ZeusTransformUtils.instanceOf(item, VideoItem.class) ? ((VideoItem) ZeusTransformUtils.preCheckCast(item, VideoItem.class, "com.byted.dpsdklivex")).getGroupId() : 0L).putLong("item_id", ZeusTransformUtils.instanceOf(item, VideoItem.class) ? ((VideoItem) ZeusTransformUtils.preCheckCast(item, VideoItem.class, "com.byted.dpsdklivex")).getItemId() : 0L).putString("feed_type", feedType).putInt("group_source", ZeusTransformUtils.instanceOf(item, VideoItem.class) ? ((VideoItem) ZeusTransformUtils.preCheckCast(item, VideoItem.class, "com.byted.dpsdklivex")).getGroupSource() : 0).putString("category_name", categoryName).putString("enter_from", enterFrom).putString("position", "detail").putLong("duration", duration).putString("list_entrance", listEntrance).putString("video_play_type", videoPlayType).putString("cache_play_reason", cachePlayReason).putString("scene_type", resolveSceneType(videoType)).putString("component_type", resolveComponentType(videoType));
        // category_server is added only for a VideoItem, so other items omit the key instead of
        // sending a default.
        if (ZeusTransformUtils.instanceOf(item, VideoItem.class)) {
            eventBuilder.putString("category_server", ((VideoItem) ZeusTransformUtils.preCheckCast(item, VideoItem.class, "com.byted.dpsdklivex")).getCategoryServer());
        }
        eventBuilder.send();
    }

    /**
     * Parameters do not match the keys they fill: listEntrance is create's third argument,
     * eventType fills enter_from and sceneType fills list_entrance.
     */
    public static void reportAppEvoke(String enterFrom, VideoItem videoItem, String listEntrance, String eventType, String sceneType, String componentType, Map<String, Object> extraParams) {
        Map map = (Map) ZeusTransformUtils.wrapperContextForParams(extraParams, Map.class, "com.byted.dpsdklivex");
        LogEventBuilder eventBuilder = LogEventBuilder.create(enterFrom, "app_evoke", listEntrance, map)
                .putString("enter_from", eventType)
                .putString("list_entrance", sceneType)
                .putString("sdk_version", "3.5.0.1")
                .putString("position", "detail")
                .putString("component_type", componentType);
        if (videoItem != null) {
            eventBuilder.putLong("group_id", videoItem.getGroupId())
                    .putLong("item_id", videoItem.getItemId())
                    .putInt("group_source", videoItem.getGroupSource())
                    .putString("category_server", videoItem.getCategoryServer());
        }
        eventBuilder.send();
    }

    public static void reportRtDislike(String enterFrom, String groupId, Map<String, Object> extraParams, VideoItem videoItem, int videoType, int listType, String listEntrance) {
        Map map = (Map) ZeusTransformUtils.wrapperContextForParams(extraParams, Map.class, "com.byted.dpsdklivex");
        // Without a video item no dislike event is sent.
        if (videoItem == null) {
            return;
        }
        String categoryName = resolveCategoryName(videoType, listType);
        String enterFromType = resolveEnterFrom(videoItem, videoType, listType);
        String listEntranceType = resolveListEntrance(videoType, listType);
        // groupId is create's third argument and listEntrance fills position, while list_entrance
        // comes from resolveListEntrance.
        LogEventBuilder.create(enterFrom, "rt_dislike", groupId, map).putString("category_server", videoItem.getCategoryServer()).putLong("group_id", videoItem.getGroupId()).putLong("item_id", videoItem.getItemId()).putInt("group_source", videoItem.getGroupSource()).putString("category_name", categoryName).putString("position", listEntrance).putString("enter_from", enterFromType).putString("list_entrance", listEntranceType).putString("scene_type", resolveSceneType(videoType)).putString("component_type", resolveComponentType(videoType)).send();
    }

    public static void reportStayOtherPage(String enterFrom, String pageName, String groupId, long stayTime, Map<String, Object> extraParams) {
        LogEventBuilder.create(enterFrom, "stay_other_page", groupId, (Map) ZeusTransformUtils.wrapperContextForParams(extraParams, Map.class, "com.byted.dpsdklivex")).putString("sdk_version", "3.5.0.1").putString("page_name", pageName).putLong("stay_time", stayTime).send();
    }

    public static void reportEnterPage(String enterFrom, int listType, String listEntrance, Map<String, Object> extraParams) {
        // page_name is fixed to compilation_list and enter_type comes from resolveEnterType, so
        // listType 16 sends click_my_like_video.
        LogEventBuilder.create(enterFrom, "enter_page", listEntrance, (Map) ZeusTransformUtils.wrapperContextForParams(extraParams, Map.class, "com.byted.dpsdklivex")).putString("page_name", "compilation_list").putString("enter_type", resolveEnterType(listType)).send();
    }

    public static String resolveEnterFrom(VideoItem videoItem, int videoType, int listType) {
        // Same as resolveEnterFromWithRole with DPRole.NONE, so only the item flags and the two
        // types decide.
        return resolveEnterFromWithRole(videoItem, videoType, listType, DPRole.NONE);
    }

    /**
     * Checks in priority order: the watch-together role, then the item's outside and news-API
     * flags, then videoType, and for types 3 and 12 the listType. Example: videoType 12 with
     * listType 1 gives click_headline, with listType 2 click_category; videoType 19 gives
     * click_compilation. Types with no branch, such as 1, 11 or 15, fall back to click_category.
     */
    public static String resolveEnterFromWithRole(VideoItem videoItem, int videoType, int listType, DPRole role) {
        String enterFrom = "click_category";
        if (role == DPRole.HOST) {
            return "click_watch_together";
        }
        if (role == DPRole.USER) {
            return "click_join_watch_together";
        }
        // A null item skips both flag checks and goes straight to the type rules.
        if (videoItem != null && videoItem.isOutside()) {
            return "click_outside";
        }
        if (videoItem != null && videoItem.isNewsApi()) {
            return "click_news_api";
        }
        if (videoType == 2) {
            return "click_pgc";
        }
        if (videoType != 3 && videoType != 12) {
            if (videoType == 4) {
                return "click_huoshan_card";
            }
            if (videoType == 5) {
                return "click_huoshan_news";
            }
            if (videoType == 13 || videoType == 8 || videoType == 7 || videoType == 6 || videoType == 9 || videoType == 10 || videoType == 14) {
                return enterFrom;
            }
            if (videoType == 16) {
                return "click_my_like";
            }
            if (videoType == 17) {
                return "click_share";
            }
            if (videoType == 18) {
                return "click_push";
            }
            if (videoType == 19 || videoType == 20) {
                return "click_compilation";
            }
            return enterFrom;
        } else if (listType < 2) {
            return "click_headline";
        } else {
            enterFrom = "click_category";
            return enterFrom;
        }
    }

    /**
     * live is checked before ads, so an item that is both reports live; anything that is not a
     * VideoItem reports ads.
     */
    public static String resolveFeedType(Object item) {
        if (ZeusTransformUtils.instanceOf(item, VideoItem.class)) {
            if (((VideoItem) ZeusTransformUtils.preCheckCast(item, VideoItem.class, "com.byted.dpsdklivex")).isLive()) {
                return "live";
            }
            if (((VideoItem) ZeusTransformUtils.preCheckCast(item, VideoItem.class, "com.byted.dpsdklivex")).isAd()) {
                return "ads";
            }
            return "video";
        }
        return "ads";
    }

    /**
     * Types 3 and 12 split by listType: below 2 gives __all__, 2 to 15 gives
     * hotsoon_video_feed_card, 16 and up gives hotsoon_video_feed_detail_draw. Types 6 to 10, 13
     * and 14 map to open_sv_daoliu_card, and a type with no branch, such as 17 or 18, to
     * hotsoon_video_detail_draw.
     */
    public static String resolveCategoryName(int videoType, int listType) {
        if (videoType == 1 || videoType == 11) {
            return "hotsoon_video";
        }
        if (videoType == 2) {
            return "profile";
        }
        if (videoType != 3 && videoType != 12) {
            if (videoType == 4) {
                return "hotsoon_video_feed_card";
            }
            if (videoType == 5) {
                return "hotsoon_draw_news";
            }
            if (videoType != 13 && videoType != 8 && videoType != 7 && videoType != 6 && videoType != 9 && videoType != 10 && videoType != 14) {
                if (videoType == 15) {
                    return "follow_feed_category";
                }
                if (videoType == 16) {
                    return "my_like";
                }
                return (videoType == 19 || videoType == 20) ? "compilation" : "hotsoon_video_detail_draw";
            }
            return "open_sv_daoliu_card";
        } else if (listType < 2) {
            return "__all__";
        } else {
            return listType >= 16 ? "hotsoon_video_feed_detail_draw" : "hotsoon_video_feed_card";
        }
    }

    /**
     * Produces the same labels VideoCardReporter maps its component names to; types 1, 2, 5 and
     * any unlisted type report others.
     */
    public static String resolveComponentType(int videoType) {
        if (videoType == 3 || videoType == 12 || videoType == 13) {
            return "image_card";
        }
        if (videoType == 4) {
            return "video_single_card";
        }
        if (videoType == 6) {
            return "textlink";
        }
        if (videoType == 7) {
            return "bubble";
        }
        if (videoType == 8) {
            return "banner";
        }
        if (videoType == 9) {
            return "inapp_push";
        }
        if (videoType == 10) {
            return "popup";
        }
        if (videoType == 14) {
            return "universal_interface";
        }
        return "others";
    }

    /**
     * Only list types 15, 16 and 2 have their own label; every other list type gives
     * click_recommend_video.
     */
    public static String resolveEnterType(int listType) {
        return listType == 15 ? "click_follow_video" : listType == 16 ? "click_my_like_video" : listType == 2 ? "click_profile" : "click_recommend_video";
    }

    /**
     * Only the card types 3, 12 and 13 have an entrance, split at listType 2 like
     * resolveCategoryName; every other video type yields an empty string.
     */
    public static String resolveListEntrance(int videoType, int listType) {
        if (videoType == 3 || videoType == 12 || videoType == 13) {
            return listType < 2 ? "feed" : "more_shortvideo";
        }
        return "";
    }

    /**
     * Only types 1 and 11 have a scene label; every other type yields an empty string.
     */
    public static String resolveSceneType(int videoType) {
        if (videoType == 1) {
            return "block";
        }
        return videoType == 11 ? "video_double_feed" : "";
    }
}
