/*
 * Fetches the articles related to one article with a signed POST, and parses the reply in the feed
 * stream's shape.
 */
package com.bytedance.sdk.dp.proguard.social;

import com.bytedance.sdk.dp.proguard.api.ApiUrls;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.net.HttpClient;
import com.bytedance.sdk.dp.proguard.response.FeedResponse;
import com.bytedance.sdk.dp.utils.CryptoUtils;

import org.json.JSONObject;

import java.util.Map;

/**
 * Related articles of an article, answered in the feed stream's shape.
 */
public class RelatedFeedApi {

    public static void fetchRelated(String category, long groupId, long itemId, long gid,
                                    ResponseCallback<FeedResponse> callback) {
        // The query sets only the category; the common signed and device fields come from
        // buildParams, and gid is added on top.
        Map<String, String> params = NewsFeedParser.buildParams(FeedQuery.create().setCategory(category));
        params.put("gid", String.valueOf(gid));
        // The template is filled in argument order, groupId first and itemId second, so the two
        // must match the order of its placeholders.
        HttpClient.post().url(String.format(ApiUrls.getRelatedUrlTemplate(), groupId, itemId))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .header("Salt", CryptoUtils.randomToken())
                .params(params)
                .enqueue(new NewsFeedParser.ReplyCallback<FeedResponse>(callback) {
                    @Override
                    protected FeedResponse parseReply(JSONObject json) {
                        return NewsFeedParser.parse(json);
                    }
                });
    }
}
