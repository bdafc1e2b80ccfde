/*
 * Builds the endpoint URLs for the feed, relation, comment, reporting and sharing calls by putting
 * a base host in front of fixed paths. Every URL getter reaches getBaseHost when it is called, so
 * a host change in HostConfig shows up in the next URL built, and nothing is cached here. Several
 * methods are aliases that return another getter's result. A few return String.format templates
 * whose slots the caller fills. appendStartTime edits a URL it is given instead of building one.
 */
package com.bytedance.sdk.dp.proguard.api;

import android.net.Uri;

import com.bytedance.sdk.dp.proguard.host.HostConfig;

public class ApiUrls {
    // Uses the configured host, falling back to the default one.
    private static String getBaseHost() {
        // Both null and a zero-length host fall back; any other value, even one without a scheme,
        // is used as the prefix exactly as it is.
        String host = HostConfig.INSTANCE.getHost();
        if (host != null && host.length() > 0) {
            return host;
        }
        // The default has no trailing slash, which matches the leading slash on every path
        // appended below.
        return "https://api.example";
    }

    public static String getStreamUrl() {
        return getBaseHost() + "/data/stream/v3/";
    }

    /** The stream URL with two %d slots: max time, then min time. */
    public static String feedUrl() {
        return getStreamUrl() + "?max_time=%d&min_time=%d";
    }

    public static String getUserVideoListUrl() {
        return getBaseHost() + "/data/stream/user/video/list/v3/";
    }

    public static String getFollowUrl() {
        return getBaseHost() + "/article/follow/v3/";
    }

    public static String getUserTabUrl() {
        // Unlike most paths here this one has no trailing slash, as with the like-list, nick-name
        // and feedback paths; userProfileUrl returns it unchanged.
        return getBaseHost() + "/data/stream/user/tab/v3";
    }

    public static String userProfileUrl() {
        return getUserTabUrl();
    }

    public static String getArticleInfoUrl() {
        return getBaseHost() + "/data/stream/article/info/v4/";
    }

    public static String groupInfoUrl() {
        return getArticleInfoUrl();
    }

    public static String getItemActionUrl() {
        // getDislikeUrl and dislikeUrl both return exactly this endpoint, so a change here moves
        // them too.
        return getBaseHost() + "/data/stream/item_action/v1/";
    }

    public static String getDislikeUrl() {
        return getItemActionUrl();
    }

    public static String dislikeUrl() {
        return getItemActionUrl();
    }

    public static String getFollowActionUrl() {
        return getBaseHost() + "/relation/sdk/action/follow/v3/";
    }

    public static String followUrl() {
        return getFollowActionUrl();
    }

    public static String getUnfollowActionUrl() {
        return getBaseHost() + "/relation/sdk/action/unfollow/v3/";
    }

    public static String unfollowUrl() {
        return getUnfollowActionUrl();
    }

    public static String getRefreshTipUrl() {
        return getBaseHost() + "/article/refresh_tip/v3/";
    }

    public static String getVideoModelUrl() {
        return getBaseHost() + "/data/video/model/v1/";
    }

    public static String getFeedbackUrl() {
        return getBaseHost() + "/feedback/report/commit";
    }

    public static String getRelatedUrlTemplate() {
        // The caller fills the two %s slots in order; values 7 and 9 give
        // <host>/data/stream/related/v1/7/9/.
        return getBaseHost() + "/data/stream/related/v1/%s/%s/";
    }

    public static String appendStartTime(String host) {
        Uri main = Uri.parse(host);
        // This is a plain substring test on the whole URL, so startTime= anywhere, even inside
        // another parameter's value, counts as present and no new parameter is added.
        if (!main.toString().contains("startTime=")) {
            return main.buildUpon().appendQueryParameter("startTime", String.valueOf(System.currentTimeMillis())).build().toString();
        }
        return main.toString();
    }

    public static String getActionLogUrl() {
        return getBaseHost() + "/user/action/log/sdk/v1/";
    }

    public static String getSearchSuggestUrl() {
        return getBaseHost() + "/data/stream/article/search_suggest_words/v2/";
    }

    public static String getBatchUnlikeUrl() {
        return getBaseHost() + "/data/stream/sdk/batch_unlike/v3/";
    }

    public static String getLikeListUrl() {
        return getBaseHost() + "/data/stream/user/sdk/like/list/v3";
    }

    public static String getFollowingListUrl() {
        return getBaseHost() + "/relation/sdk/list/following/v1/";
    }

    public static String followListUrl() {
        return getFollowingListUrl();
    }

    public static String getNickNameUrl() {
        return getBaseHost() + "/data/stream/user/nick_name";
    }

    public static String getCommentCreateUrl() {
        return getBaseHost() + "/comment/sdk/create/v1/";
    }

    public static String getPostCommentUrl() {
        return getCommentCreateUrl();
    }

    public static String getCommentDeleteUrl() {
        return getBaseHost() + "/comment/sdk/delete/v1/";
    }

    public static String getDeleteCommentUrl() {
        return getCommentDeleteUrl();
    }

    public static String getShortenUrl() {
        return getBaseHost() + "/shorten/";
    }

    public static String getBlockUrl() {
        return getBaseHost() + "/relation/sdk/action/block/v1/";
    }

    public static String getBlockUserUrl() {
        return getBlockUrl();
    }

    public static String getUnblockUrl() {
        return getBaseHost() + "/relation/sdk/action/unblock/v1/";
    }

    public static String getUnblockUserUrl() {
        return getUnblockUrl();
    }

    /**
     * The comment page on the configured host. The first %s is the item id and the second is the
     * utm_source value.
     */
    public static String getShareUrlTemplate() {
        return getBaseHost() + "/a%s/comment/?utm_campaign=open&utm_medium=webview&utm_source=%s";
    }
}
