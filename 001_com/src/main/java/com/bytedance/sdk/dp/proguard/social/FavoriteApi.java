/*
 * Sends two form-encoded HTTP requests for liked videos: one fetches a page of liked videos by
 * count and cursor, and the other posts up to 100 group ids of invalid favorites to a batch-unlike
 * endpoint. Both requests add the shared feed query parameters and a fresh Salt header token. Each
 * hands its reply to a callback class that parses the body. The page parser lives here and is
 * called back from FavoriteVideoCallback once the reply arrives.
 */
package com.bytedance.sdk.dp.proguard.social;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.api.ApiUrls;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.net.HttpClient;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.model.FavoriteInvalidResult;
import com.bytedance.sdk.dp.proguard.model.FavoriteVideoResult;
import com.bytedance.sdk.dp.utils.CryptoUtils;
import com.bytedance.sdk.dp.utils.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavoriteApi {

    /**
     * The method returns at once; the parsed page or an error reaches the caller later through
     * FavoriteVideoCallback.
     */
    public static void loadFavoriteVideos(int count, int cursor, ResponseCallback<FavoriteVideoResult> callback) {
        callback = (ResponseCallback<FavoriteVideoResult>) ZeusTransformUtils.wrapperContextForParams(callback, ResponseCallback.class, "com.byted.dpsdklivex");

        HttpClient.newRequest()
                .header("Content-Type", "application/x-www-form-urlencoded")
                .header("Salt", CryptoUtils.randomToken())
                .url(ApiUrls.getLikeListUrl())
                .params(buildPageParams(count, cursor))
                .send(new FavoriteVideoCallback(callback));
    }

    /**
     * count and cursor go in first, and putAll then adds the shared feed parameters, so a shared
     * key with the same name replaces them; for count 20 and cursor 0 the map starts as count=20,
     * cursor=0.
     */
    private static Map<String, String> buildPageParams(int count, int cursor) {
        Map<String, String> params = new HashMap<>();
        params.put("count", String.valueOf(count));
        params.put("cursor", String.valueOf(cursor));
        params.putAll(NewsFeedParser.buildQueryParams(FeedQuery.create()));
        return params;
    }

    /**
     * Package-private so FavoriteVideoCallback can call it; it fills the common code and message
     * fields first, then the paging fields total, cursor and has_more, then the item list.
     */
    static FavoriteVideoResult parseFavoriteVideoPage(JSONObject json) {
        FavoriteVideoResult result = new FavoriteVideoResult();
        result.parseCommon(json);
        result.setTotal(JSON.getInt(json, "total"));
        result.setCursor(JSON.getInt(json, "cursor"));
        result.setHasMore(JSON.getBoolean(json, "has_more"));
        JSONArray data = JSON.getJsonArray(json, "data");
        List<VideoItem> items = parseFavoriteItems(data);
        result.setItems(items);
        return result;
    }

    /**
     * A missing data array gives an empty list rather than null, and entries that are not JSON
     * objects are skipped, so the list can be shorter than the array.
     */
    private static List<VideoItem> parseFavoriteItems(JSONArray array) {
        List<VideoItem> list = new ArrayList<>();
        if (array == null)
            return list;
        int size = array.length();
        for (int i = 0; i < size; i++) {
            JSONObject json = array.optJSONObject(i);
            if (json != null) {
                VideoItem item = NewsFeedParser.parseVideoItem(json);
                list.add(item);
            }
        }
        return list;
    }


    public static void postInvalidFavorites(List<VideoItem> invalidVideos,
                                            ResponseCallback<FavoriteInvalidResult> callback) {
        invalidVideos = (List<VideoItem>) ZeusTransformUtils.wrapperContextForParams(invalidVideos, List.class, "com.byted.dpsdklivex");
        callback = (ResponseCallback<FavoriteInvalidResult>) ZeusTransformUtils.wrapperContextForParams(callback, ResponseCallback.class, "com.byted.dpsdklivex");
        Map<String, String> params = new HashMap<>(
                NewsFeedParser.buildQueryParams(FeedQuery.create()));
        StringBuilder builder = new StringBuilder();
        int count = 0;
        // Null items are skipped without counting toward the limit, so the cap applies only to ids
        // actually appended.
        for (VideoItem item : invalidVideos) {
            // At most 100 group ids are sent.
            if (count >= 100) {
                break;
            }

            if (item == null)
                continue;

            count += 1;
            builder.append(item.getGroupId());
            builder.append(",");
        }
        // Each id is followed by a comma, so ids 7 and 9 give "7,9,", and an empty or all-null
        // list gives an empty string.
        params.put("group_ids", builder.toString());

        HttpClient.newRequest()
                .header("Content-Type", "application/x-www-form-urlencoded")
                .header("Salt", CryptoUtils.randomToken())
                .url(ApiUrls.getBatchUnlikeUrl())
                .params(params)
                .send(new FavoriteInvalidCallback(callback));
    }
}
