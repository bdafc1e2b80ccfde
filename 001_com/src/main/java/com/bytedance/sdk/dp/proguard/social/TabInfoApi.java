/*
 * Fetches the related search words and tags of one article with a signed POST and collects the
 * reply's data.words and data.tags into a RelatedWordsResponse. The request reuses
 * NewsFeedParser.buildParams with only a category set, adds group_id, and reports through
 * NewsFeedParser.ReplyCallback, so parse errors and server errors arrive as in the feed stream.
 */
package com.bytedance.sdk.dp.proguard.social;

import com.bytedance.sdk.dp.proguard.api.ApiUrls;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.net.HttpClient;
import com.bytedance.sdk.dp.proguard.response.RelatedWordsResponse;
import com.bytedance.sdk.dp.utils.CryptoUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Related search words of an article: data:{words:[], tags:[]}.
 */
public class TabInfoApi {

    public static void fetchTabInfo(String category, long groupId, ResponseCallback<RelatedWordsResponse> callback) {
        Map<String, String> params = NewsFeedParser.buildParams(FeedQuery.create().setCategory(category));
        params.put("group_id", String.valueOf(groupId));
        HttpClient.post().url(ApiUrls.getSearchSuggestUrl())
                .header("Content-Type", "application/x-www-form-urlencoded")
                .header("Salt", CryptoUtils.randomToken())
                .params(params)
                .enqueue(new NewsFeedParser.ReplyCallback<RelatedWordsResponse>(callback) {
                    @Override
                    protected RelatedWordsResponse parseReply(JSONObject json) {
                        RelatedWordsResponse response = new RelatedWordsResponse();
                        response.parse(json);
                        // A reply without a data object still returns the response, with nothing
                        // added to its word and tag lists.
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            // Entries are appended to the lists the getters return, so those
                            // getters must hand back the response's own mutable lists.
                            addAll(response.getWords(), data.optJSONArray("words"));
                            addAll(response.getTags(), data.optJSONArray("tags"));
                        }
                        return response;
                    }
                });
    }

    /**
     * Appends each non-empty string of the array in order, keeping duplicates; null or empty
     * entries and a null array add nothing.
     */
    private static void addAll(List<String> list, JSONArray array) {
        for (int i = 0; array != null && i < array.length(); i++) {
            String s = array.optString(i, null);
            if (s != null && s.length() > 0) {
                list.add(s);
            }
        }
    }
}
