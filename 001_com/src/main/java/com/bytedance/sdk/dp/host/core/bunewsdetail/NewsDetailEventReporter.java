/*
 * Builds and sends analytics events for one news detail page through LogEventBuilder, each tagged
 * with the page's category, log extra and extra params. The constructor fixes how the page was
 * entered (related feed, push, share, headline tab with a last gid), and every report method
 * derives category_name, enter_from and from_gid from those fields. Only the two video flags
 * change after construction. reportVideoOver sends nothing until reportVideoPlay has succeeded,
 * each sends at most once, and resetState re-arms both for the next playback. Each boolean report
 * method returns false without sending when the article is null or the category is empty.
 */
package com.bytedance.sdk.dp.host.core.bunewsdetail;

import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.eventlog.LogEventBuilder;
import com.bytedance.sdk.dp.proguard.news.NewsListFragment;
import com.bytedance.sdk.dp.proguard.userid.UserIdProcessor;

import java.util.Map;

/**
 * 新闻详情页事件上报统一在该类实现
 */
class NewsDetailEventReporter {
    /**
     * Passed as the first argument of every LogEventBuilder.create call and used as the basis of
     * category_name. A null or empty value makes the guarded report methods skip sending, since
     * TextUtils.isEmpty treats null as empty.
     */
    private String categoryName = "";
    private boolean fromRelated; // 详情页相关推流进入的
    private long fromGid; // 相关推流的来源新闻 ID
    /**
     * Set by the first successful reportVideoPlay. reportVideoOver requires it to be true, and
     * only resetState clears it.
     */
    private boolean videoPlayReported = false; // 防止重复上报
    /**
     * Set by the first reportVideoOver that passes its checks, so a second over event for the same
     * playback is dropped until resetState runs.
     */
    private boolean videoOverReported = false;

    /**
     * Read by every report method for group_id and, depending on the event, for API origin and
     * like or favorite state.
     */
    private VideoItem article;
    private boolean fromPush;

    private String logExtra;
    private long rootGid;

    private boolean fromShare;

    /**
     * useLastGid and lastGid only matter when the category is the headline tab and the page was
     * not entered from the related feed. lastGid must also be above zero to be sent as from_gid.
     */
    private boolean useLastGid;
    private long lastGid;
    private Map<String, Object> extraParams;


    public NewsDetailEventReporter(String categoryName,
                                   VideoItem article,
                                   boolean fromRelated,
                                   long fromGid,
                                   boolean fromPush,
                                   String logExtra,
                                   long rootGid,
                                   boolean fromShare,
                                   boolean useLastGid,
                                   long lastGid,
                                   Map<String, Object> extraParams) {
        this.categoryName = categoryName;
        this.article = article;
        this.fromRelated = fromRelated;
        this.fromGid = fromGid;
        this.fromPush = fromPush;
        this.logExtra = logExtra;
        this.rootGid = rootGid;
        this.fromShare = fromShare;

        this.useLastGid = useLastGid;
        this.lastGid = lastGid;
        // Every event built later passes this stored result to LogEventBuilder.create, so whatever
        // the wrapper call returns is what accompanies each event.
        this.extraParams = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(extraParams, Map.class, "com.byted.dpsdklivex");
    }

    /**
     * Call before a new playback of the same page's video so reportVideoPlay and reportVideoOver
     * can each send again. Without it, both stay suppressed after their first send.
     */
    public void resetState() {
        videoPlayReported = false;
        videoOverReported = false;
    }

    /**
     * go_detail, stay_page, video_play and video_over share the fullest parameter set: the mapped
     * category_name, enter_from, from_gid by entry route, root_gid for non-API articles, and a
     * user id processor for API articles.
     */
    public boolean reportGoDetail() {
        if (article == null || TextUtils.isEmpty(categoryName)) {
            return false;
        }

        // category_name uses getCategoryName, so a page reached from the related feed reports
        // "__related__" here while the builder's first argument stays the real category.
        LogEventBuilder builder = LogEventBuilder.create(categoryName, "go_detail", logExtra, extraParams)
                .put("group_id", article.getGroupId())
                .put("category_name", getCategoryName())
                .put("enter_from", getEnterFrom());

        // 相关推流进入的，上报上一级新闻 id
        if (fromRelated) {
            // The related entry wins. When fromRelated is true, lastGid is ignored even on the
            // headline tab, so at most one from_gid is put.
            builder.put("from_gid", fromGid);
        } else if (NewsListFragment.isHeadline(categoryName) && useLastGid && lastGid > 0) {
            // 特例点逻辑，头条 tab 下进入详情页上报上一级的 id
            builder.put("from_gid", lastGid);
        }
        // 非 API 新闻，上报 root_gid
        if (rootGid > 0 && !article.isFromApi()) {
            // Sent only for non-API articles with a positive rootGid. API articles get the user id
            // processor below instead, so the two never appear on the same event.
            builder.put("root_gid", rootGid);
        }
        // API 新闻，附加用户 id 参数
        if (article.isFromApi()) {
            builder.addProcessors(UserIdProcessor.of(article.getUserId(), article.getUserType()));
        }
        builder.send();
        return true;
    }


    /**
     * Related takes precedence over share here: with fromRelated and fromShare both true, this
     * gives "__related__". The lighter events use fromShare ? "share" : categoryName instead, so
     * they never report "__related__".
     */
    public String getCategoryName() {
        if (fromRelated) {
            // 特殊处理一下逻辑
            return "__related__";
        } else if (fromShare) {
            return "share";
        }  else {
            return categoryName;
        }
    }

    /**
     * Tested in the order share, push, related, API article, "__all__" category, and otherwise
     * click_category. With fromShare and fromRelated both true, this returns "click_share" while
     * getCategoryName returns "__related__", because the two chains test the flags in a different
     * order. The article is read only when none of the three flags is set, and then it must be
     * non-null.
     */
    public String getEnterFrom() {
        return fromShare ? "click_share" :
                fromPush ? "click_push" :
                        fromRelated ? "click_related" :
                                article.isFromApi() ? "click_news_api" :
                                        "__all__".equals(categoryName) ? "click_headline" :
                                                "click_category";
    }

    /**
     * stayTime is forwarded unchanged under stay_time, in whatever unit the caller measured.
     */
    public boolean reportStayPage(long stayTime) {
        if (article == null || TextUtils.isEmpty(categoryName)) {
            return false;
        }

        LogEventBuilder builder = LogEventBuilder.create(categoryName, "stay_page", logExtra, extraParams)
                .put("group_id", article.getGroupId())
                .put("category_name", getCategoryName())
                .put("enter_from", getEnterFrom())
                .put("stay_time", stayTime);
        // 相关推流进入的，上报上一级新闻 id
        if (fromRelated) {
            builder.put("from_gid", fromGid);
        } else if (NewsListFragment.isHeadline(categoryName) && useLastGid && lastGid > 0) {
            // 特例点逻辑，头条 tab 下进入详情页上报上一级的 id
            builder.put("from_gid", lastGid);
        }

        // 非 API 新闻，上报 root_gid
        if (rootGid > 0 && !article.isFromApi()) {
            builder.put("root_gid", rootGid);
        }
        // API 新闻，附加用户 id 参数
        if (article.isFromApi()) {
            builder.addProcessors(UserIdProcessor.of(article.getUserId(), article.getUserType()));
        }
        builder.send();
        return true;
    }

    /**
     * read_pct, the short video pause and continue events, and the like, favorite and comment
     * events carry a reduced set: no root_gid, no headline lastGid and no user id processor. Their
     * category_name is "share" or the raw category. Here percent is widened to long before being
     * put.
     */
    public boolean reportReadPercent(int percent) {
        if (article == null || TextUtils.isEmpty(categoryName)) {
            return false;
        }

        LogEventBuilder builder = LogEventBuilder.create(categoryName, "read_pct", logExtra, extraParams)
                .put("group_id", article.getGroupId())
                .put("category_name", fromShare ? "share" :  categoryName)
                .put("enter_from", getEnterFrom())
                .put("percent", (long) percent);
        // 相关推流进入的，上报上一级新闻 id
        if (fromRelated) {
            builder.put("from_gid", fromGid);
        }
        builder.send();
        return true;
    }

    public boolean reportVideoPlay() {
        if (article == null || TextUtils.isEmpty(categoryName)) {
            return false;
        }
        // The duplicate check comes after the null guard, so a call rejected for missing data does
        // not use up the single play report.
        if (videoPlayReported) {
            return false;
        }
        videoPlayReported = true;

        LogEventBuilder builder = LogEventBuilder.create(categoryName, "video_play", logExtra, extraParams)
                .put("group_id", article.getGroupId())
                .put("category_name", getCategoryName())
                .put("enter_from", getEnterFrom())
                .put("position", "detail");
        // 相关推流进入的，上报上一级新闻 id
        if (fromRelated) {
            builder.put("from_gid", fromGid);
        } else if (NewsListFragment.isHeadline(categoryName) && useLastGid && lastGid > 0) {
            // 特例点逻辑，头条 tab 下进入详情页上报上一级的 id
            builder.put("from_gid", lastGid);
        }
        // 非 API 新闻，上报 root_gid
        if (rootGid > 0 && !article.isFromApi()) {
            builder.put("root_gid", rootGid);
        }
        // API 新闻，附加用户 id 参数
        if (article.isFromApi()) {
            builder.addProcessors(UserIdProcessor.of(article.getUserId(), article.getUserType()));
        }
        builder.send();
        return true;
    }

    /*
    短视频暂停上报
     */

    boolean reportShortVideoPause() {
        // Same reduced parameter set as reportReadPercent, with position fixed to detail. It is
        // not gated by the video flags, so every pause is sent.
        if (article == null || TextUtils.isEmpty(categoryName)) {
            return false;
        }
        LogEventBuilder builder = LogEventBuilder.create(categoryName, "shortvideo_pause", logExtra, extraParams)
                .put("group_id", article.getGroupId())
                .put("category_name", fromShare ? "share" :  categoryName)
                .put("enter_from", getEnterFrom())
                .put("position", "detail");
        // 相关推流进入的，上报上一级新闻 id
        if (fromRelated) {
            builder.put("from_gid", fromGid);
        }
        builder.send();
        return true;
    }

    /*
       短视频恢复上报
        */
    boolean reportShortVideoContinue() {
        // Mirrors reportShortVideoPause with the continue event name, and is likewise sent on
        // every call.
        if (article == null || TextUtils.isEmpty(categoryName)) {
            return false;
        }
        LogEventBuilder builder = LogEventBuilder.create(categoryName, "shortvideo_continue", logExtra, extraParams)
                .put("group_id", article.getGroupId())
                .put("category_name", fromShare ? "share" :  categoryName)
                .put("enter_from", getEnterFrom())
                .put("position", "detail");
        // 相关推流进入的，上报上一级新闻 id
        if (fromRelated) {
            builder.put("from_gid", fromGid);
        }
        builder.send();
        return true;
    }

    public boolean reportVideoOver(long duration, long stayTime, long percent) {
        if (article == null || TextUtils.isEmpty(categoryName)) {
            return false;
        }
        // Both checks come before videoOverReported is set, so an over call made before play does
        // not block a later one.
        if (!videoPlayReported) {
            return false;
        }
        // 防止重复上报
        if (videoOverReported) {
            return false;
        }
        videoOverReported = true;

        // 保护一下
        if (duration == 0) {
            // A zero duration would divide by zero below, so stay time and percent are both zeroed
            // and the event reports nothing watched.
            stayTime = 0;
        }
        // percent arrives in the same unit as duration and becomes a whole percentage. For
        // example, duration 20000 with percent 5000 gives 0.25 and then 25, while percent 25000
        // gives 125, capped to 100.
        float per = duration == 0 ? 0 : percent / (float) duration;
        percent = Math.min(Float.valueOf(per * 100).intValue(), 100);

        // The stay time goes out under the key duration, and the computed whole percentage
        // replaces the raw percent argument.
        LogEventBuilder builder = LogEventBuilder.create(categoryName, "video_over", logExtra, extraParams)
                .put("group_id", article.getGroupId())
                .put("category_name", getCategoryName())
                .put("enter_from", getEnterFrom())
                .put("position", "detail")
                .put("duration", stayTime)
                .put("percent", percent);
        // 相关推流进入的，上报上一级新闻 id
        if (fromRelated) {
            builder.put("from_gid", fromGid);
        } else if (NewsListFragment.isHeadline(categoryName) && useLastGid && lastGid > 0) {
            // 头条 tab 下进入详情页上报上一级的 id
            builder.put("from_gid", lastGid);
        }

        // 非 API 新闻，上报 root_gid
        if (rootGid > 0 && !article.isFromApi()) {
            builder.put("root_gid", rootGid);
        }
        // API 新闻，附加用户 id 参数
        if (article.isFromApi()) {
            builder.addProcessors(UserIdProcessor.of(article.getUserId(), article.getUserType()));
        }
        builder.send();
        return true;
    }

    public boolean reportLikeAction() {
        if (article == null || TextUtils.isEmpty(categoryName)) {
            return false;
        }
        // The event name reflects the article's like selection at the moment this runs. position
        // is "detail" only when the article reports being in the detail page, and empty otherwise.
        String event = article.isLikeSelected() ? "rt_like" : "rt_unlike";
        LogEventBuilder builder = LogEventBuilder.create(categoryName, event, logExtra, extraParams)
                .put("category_name", fromShare ? "share" :  categoryName)
                .put("group_id", article.getGroupId())
                .put("group_source", article.getGroupSource())
                .put("position", article.isInDetail() ? "detail" : "");
        // 相关推流进入的，上报上一级新闻 id
        if (fromRelated) {
            builder.put("from_gid", fromGid);
        }
        builder.send();
        return true;
    }

    public boolean reportFavoriteAction() {
        if (article == null || TextUtils.isEmpty(categoryName)) {
            return false;
        }
        // Chooses between the favorite and unfavorite events from the article's current selection,
        // the same way reportLikeAction does for likes.
        String event = article.isFavoriteSelected() ? "rt_favorit" : "rt_unfavorit";

        LogEventBuilder builder = LogEventBuilder.create(categoryName, event, logExtra, extraParams)
                .put("category_name", fromShare ? "share" :  categoryName)
                .put("group_id", article.getGroupId())
                .put("group_source", article.getGroupSource())
                .put("position", article.isInDetail() ? "detail" : "");
        // 相关推流进入的，上报上一级新闻 id
        if (fromRelated) {
            builder.put("from_gid", fromGid);
        }
        builder.send();
        return true;
    }

    /**
     * The three comment events share one parameter set, with utm_source taken from
     * DevInfo.sPartner and params_for_special fixed to "open_news". They read article and
     * categoryName directly, so they require a non-null article, and they return nothing.
     */
    public void reportCommentWriteButton() {
        LogEventBuilder builder = LogEventBuilder.create(categoryName, "comment_write_button", logExtra,  extraParams)
                .put("category_name", fromShare ? "share" :  categoryName)
                .put("group_id", article.getGroupId())
                .put("enter_from", getEnterFrom())
                .put("utm_source", DevInfo.sPartner)
                .put("params_for_special", "open_news");
        // 相关推流进入的，上报上一级新闻 id
        if (fromRelated) {
            builder.put("from_gid", fromGid);
        }
        builder.send();
    }

    public void reportPostComment() {
        LogEventBuilder builder = LogEventBuilder.create(categoryName, "rt_post_comment", logExtra, extraParams)
                .put("category_name", fromShare ? "share" :  categoryName)
                .put("group_id", article.getGroupId())
                .put("enter_from", getEnterFrom())
                .put("utm_source", DevInfo.sPartner)
                .put("params_for_special", "open_news");
        // 相关推流进入的，上报上一级新闻 id
        if (fromRelated) {
            builder.put("from_gid", fromGid);
        }
        builder.send();
    }

    public void reportDeleteComment() {
        LogEventBuilder builder = LogEventBuilder.create(categoryName, "rt_delete_comment", logExtra, extraParams)
                .put("category_name", fromShare ? "share" :  categoryName)
                .put("group_id", article.getGroupId())
                .put("enter_from", getEnterFrom())
                .put("utm_source", DevInfo.sPartner)
                .put("params_for_special", "open_news");
        // 相关推流进入的，上报上一级新闻 id
        if (fromRelated) {
            builder.put("from_gid", fromGid);
        }
        builder.send();
    }

    /**
     * Events of the video page's full-screen ad; the ad's media extras are sent along.
     */
    public void reportAdShow(Map<String, Object> adParams) {
        // The three public ad methods differ only in the event name they pass to reportAd.
        reportAd("ad_show", adParams);
    }

    public void reportAdClick(Map<String, Object> adParams) {
        reportAd("ad_click", adParams);
    }

    public void reportAdDislike(Map<String, Object> adParams) {
        reportAd("ad_dislike", adParams);
    }

    /**
     * Returns without sending when the article or category is missing. group_id, the mapped
     * category_name and position detail are put first, then each adParams entry. No enter_from or
     * from_gid is added.
     */
    private void reportAd(String event, Map<String, Object> adParams) {
        if (article == null || TextUtils.isEmpty(categoryName)) {
            return;
        }
        LogEventBuilder builder = LogEventBuilder.create(categoryName, event, logExtra, extraParams)
                .put("group_id", article.getGroupId())
                .put("category_name", getCategoryName())
                .put("position", "detail");
        // A null adParams sends the event with just the fixed keys.
        if (adParams != null) {
            for (Map.Entry<String, Object> entry : adParams.entrySet()) {
                // Entries are put in the map's iteration order, after the fixed keys.
                builder.put(entry.getKey(), entry.getValue());
            }
        }
        builder.send();
    }

    /**
     * Sends only group_id and from_page besides the builder's shared arguments, and requires a
     * non-null article.
     */
    public void reportEnterComment() {
        LogEventBuilder.create(categoryName, "enter_comment", logExtra, extraParams)
                .put("group_id", article.getGroupId())
                .put("from_page", "detail_tuwen_comment")
                .send();
    }
}
