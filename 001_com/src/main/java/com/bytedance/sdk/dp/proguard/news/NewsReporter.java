/*
 * Sends news feed log events through LogEventBuilder, each tagged with the category and extras
 * given at construction. There are three kinds: an item's show event, feed load timing, and a
 * loaded group id. The static helpers derive enter_from from a category, and NewsItemBinder uses
 * them as well.
 */
package com.bytedance.sdk.dp.proguard.news;

import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.eventlog.LogEventBuilder;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.utils.LG;

import java.util.Map;

public class NewsReporter {

    private String category;
    private Map<String, Object> extras;

    public NewsReporter(String category, Map<String, Object> extras) {
        // The extras map is passed through ZeusTransformUtils.wrapperContextForParams before being
        // stored, and that result is what every event carries.
        Map<String, Object> mapExtras = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(extras, Map.class, "com.byted.dpsdklivex");
        this.category = category;
        this.extras = mapExtras;
    }

    public boolean reportShow(VideoItem item, long duration, long maxDuration, String position, boolean isRelated, long fromGid) {
        // An empty category, a null item or a group id of -1 returns false after a debug log, and
        // no event is sent.
        if (TextUtils.isEmpty(category) || item == null || item.getGroupId() == -1) {
            LG.d("NewsLog", "news list show category or groupId exception");
            return false;
        }
        String enterFrom = getEnterFrom(category);
        LogEventBuilder builder = LogEventBuilder.create(category, "client_show", position, extras)
                .putString("category_name", category)
                .putLong("group_id", item.getGroupId())
                .putString("category_server", item.getCategoryServer())
                .putLong("item_id", item.getItemId())
                .putInt("group_source", item.getGroupSource())
                .putLong("duration", duration)
                .putLong("max_duration", maxDuration)
                .putString("enter_from", enterFrom);
        // from_gid is added only for related categories, only when isRelated is set, and only when
        // fromGid is positive.
        if (NewsListFragment.isRelatedCategory(category) && isRelated && fromGid > 0) {
            builder.putLong("from_gid", fromGid);
        }
        builder.send();
        return true;
    }

    public static String getEnterFrom(String category) {
        return resolveEnterFrom(category, false);
    }

    /**
     * Examples: ("__all__", false) gives "click_headline", ("tech", false) gives "click_category",
     * and any category with true gives "click_related".
     */
    public static String resolveEnterFrom(String category, boolean isFromRelated) {
        return isFromRelated ? "click_related" : ("__all__".equals(category) ? "click_headline" : "click_category");
    }

    /**
     * The int actionType is widened and stored with putLong, while page_type and status are stored
     * as ints.
     */
    public void reportFeedLoadTime(long costTime, int actionType, int pageType, int status, String position) {
        LogEventBuilder.create(category, "feed_load", position, extras)
                .putString("category_name", category)
                .putString("enter_from", getEnterFrom(category))
                .putLong("cost_time", costTime)
                .putLong("action_type", actionType)
                .putInt("page_type", pageType)
                .putInt("status", status)
                .send();
    }

    /**
     * This sends the same "feed_load" event name as the timing report, but it carries the group id
     * instead of the timing fields.
     */
    public void reportFeedLoadGroup(long groupId, String position) {
        LogEventBuilder.create(category, "feed_load", position, extras)
                .putString("category_name", category)
                .putLong("group_id", groupId)
                .send();
    }
}
