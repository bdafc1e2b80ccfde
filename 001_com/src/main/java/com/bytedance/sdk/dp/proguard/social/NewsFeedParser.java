/*
 * Builds the signed form parameters for feed requests, posts them to the stream URL and turns the
 * JSON reply into a FeedResponse of VideoItems. loadStream calls buildParams, lays the caller's
 * extra fields over the result, then enqueues a POST. That POST's ReplyCallback hands the body to
 * parse and routes the result to the caller's ResponseCallback. RelatedFeedApi and TabInfoApi
 * reuse buildParams and ReplyCallback with their own URLs and parsers. Nothing is kept between
 * calls: each request gets a fresh nonce, timestamp and Salt header.
 */
package com.bytedance.sdk.dp.proguard.social;

import android.os.Build;
import android.text.TextUtils;

import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.proguard.api.ApiUrls;
import com.bytedance.sdk.dp.proguard.callback.AbstractCallback;
import com.bytedance.sdk.dp.proguard.callback.ErrorMessages;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.eventlog.PartnerUtils;
import com.bytedance.sdk.dp.proguard.http.HttpResponse;
import com.bytedance.sdk.dp.proguard.http.Request;
import com.bytedance.sdk.dp.proguard.login.TokenManager;
import com.bytedance.sdk.dp.proguard.model.UserInfo;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.net.BaseResponse;
import com.bytedance.sdk.dp.proguard.net.HttpClient;
import com.bytedance.sdk.dp.proguard.response.FeedResponse;
import com.bytedance.sdk.dp.utils.Clock;
import com.bytedance.sdk.dp.utils.CryptoUtils;
import com.bytedance.sdk.dp.utils.DeviceInfo;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Feed stream request and the parsers of the feed item and user JSON.
 */
public class NewsFeedParser {

    /**
     * Fills the response's common fields from root, then keeps the raw text, has_more, total_count
     * and one VideoItem per object in the data array; missing keys fall back to false and 0.
     * Entries of data that are not objects come back null from optJSONObject and are skipped, so a
     * data of [{...}, 5, {...}] yields two items. Data is always set: with a null root or no data
     * array it is an empty list, never null.
     */
    public static FeedResponse parse(JSONObject root) {
        FeedResponse response = new FeedResponse();
        response.parse(root);
        List<VideoItem> items = new ArrayList<>();
        if (root != null) {
            response.setRawJson(root.toString());
            response.setHasMore(root.optBoolean("has_more"));
            response.setTotalCount(root.optInt("total_count"));
            JSONArray data = root.optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++) {
                VideoItem item = parseVideoItem(data.optJSONObject(i));
                if (item != null) {
                    items.add(item);
                }
            }
        }
        response.setData(items);
        return response;
    }

    /**
     * Null in, null out; that null is what lets parse drop non-object array entries.
     */
    public static VideoItem parseVideoItem(JSONObject json) {
        return json == null ? null : new VideoItem(json);
    }

    /**
     * Same result as parseVideoItem.
     */
    public static VideoItem parseFeed(JSONObject json) {
        return parseVideoItem(json);
    }

    public static UserInfo parseUserInfo(JSONObject json) {
        return json == null ? null : new UserInfo(json);
    }

    /**
     * Signed common params, device fields and the query's fields. A sent field goes out under
     * the snake_case form of its name, except requestType, sent as "type", and source, sent as
     * "refresh_type".
     */
    public static Map<String, String> buildParams(FeedQuery query) {
        Map<String, String> params = new HashMap<>();
        String nonce = CryptoUtils.shortUuid();
        // Seconds, not milliseconds: integer division by 1000 turns 12345678 ms into "12345".
        String timestamp = String.valueOf(Clock.getInstance().currentTimeMillis() / 1000);
        params.put("nonce", nonce);
        params.put("timestamp", timestamp);
        // The signature is computed from the nonce, the secure key and the timestamp only, so
        // changing other fields does not change it, but the nonce and timestamp sent must be the
        // ones signed here.
        params.put("signature", CryptoUtils.signParams(nonce, DevInfo.sSecureKey, timestamp));
        params.put("partner", PartnerUtils.getPartner(query.category));
        params.put("access_token", TokenManager.getInstance().getToken());
        params.put("sdk_version", "3.5.0.1");
        params.put("os", "Android");
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("os_api", String.valueOf(Build.VERSION.SDK_INT));
        params.put("dt", DeviceInfo.getModel());
        params.put("ac", NetworkUtils.getNetworkTypeString(InnerManager.getContext()));
        // Text fields go in only when non-empty; a null or "" field is left out rather than sent
        // blank.
        putIfSet(params, "category", query.category);
        putIfSet(params, "type", query.requestType);
        putIfSet(params, "scene", query.scene);
        putIfSet(params, "refresh_type", query.source);
        putIfSet(params, "group_id", query.groupId);
        putIfSet(params, "sort_order", query.sortOrder);
        putIfSet(params, "category_id", query.categoryId);
        // Numbers use different cut-offs: cursor and offset are sent only above 0, page whenever
        // it is 0 or more, and article_level always, even at 0.
        if (query.cursor > 0) {
            params.put("cursor", String.valueOf(query.cursor));
        }
        if (query.offset > 0) {
            params.put("offset", String.valueOf(query.offset));
        }
        // Width and height go together: if either is 0 or less, neither is sent.
        if (query.width > 0 && query.height > 0) {
            params.put("width", String.valueOf(query.width));
            params.put("height", String.valueOf(query.height));
        }
        params.put("article_level", String.valueOf(query.articleLevel));
        if (query.page >= 0) {
            params.put("page", String.valueOf(query.page));
        }
        // Only a true visible is sent, as "1"; false omits the key.
        if (query.visible) {
            params.put("visible", "1");
        }
        return params;
    }

    public static Map<String, String> buildQueryParams(FeedQuery query) {
        return buildParams(query);
    }

    private static void putIfSet(Map<String, String> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    public static void loadStream(ResponseCallback<FeedResponse> callback, FeedQuery query,
                                  Map<String, Object> extra) {
        Map<String, String> params = buildParams(query);
        // Extra fields are put after the built ones, so an extra key such as "category" replaces
        // the query's value; entries with a null key or value are dropped, and the rest are sent
        // as String.valueOf, e.g. Integer 3 becomes "3".
        if (extra != null) {
            for (Map.Entry<String, Object> e : extra.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    params.put(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
        // Sent as a form body with a new random Salt header on each request.
        HttpClient.post().url(ApiUrls.getStreamUrl())
                .header("Content-Type", "application/x-www-form-urlencoded")
                .header("Salt", CryptoUtils.randomToken())
                .params(params)
                .enqueue(new ReplyCallback<FeedResponse>(callback) {
                    @Override
                    protected FeedResponse parseReply(JSONObject json) {
                        return parse(json);
                    }
                });
    }

    public static void loadStreamAlt(ResponseCallback<FeedResponse> callback, FeedQuery query,
                                     Map<String, Object> extra) {
        loadStream(callback, query, extra);
    }

    /**
     * Parses a reply with parseReply and reports it: onSuccess, or onError with the server message
     * (else the local text), the transport's code, or -2 when parsing fails.
     */
    public abstract static class ReplyCallback<R extends BaseResponse<?>> extends AbstractCallback<String> {
        /**
         * May be null, in which case every outcome is dropped.
         */
        private final ResponseCallback<R> callback;

        public ReplyCallback(ResponseCallback<R> callback) {
            this.callback = callback;
        }

        protected abstract R parseReply(JSONObject json);

        @Override
        public void onFailure(Request request, int code, String msg, Throwable t) {
            // Transport failures pass the transport's own code and message through, with no parsed
            // response.
            if (callback != null) {
                callback.onError(code, msg, null);
            }
        }

        @Override
        public void onSuccess(Request request, HttpResponse<String> response) {
            if (callback == null) {
                return;
            }
            R result;
            try {
                // Any throw here, whether the body is not JSON or parseReply itself fails, ends as
                // error -2 with its local text.
                result = parseReply(new JSONObject(response.body));
            } catch (Throwable e) {
                callback.onError(-2, ErrorMessages.getMessage(-2), null);
                return;
            }
            // The server's status decides success even after a transport success. On failure the
            // parsed response is handed over too, so the caller can read its other fields. An
            // empty server message is replaced by the local text for that code.
            if (result.isSuccess()) {
                callback.onSuccess(result);
            } else {
                String msg = result.getMessage();
                callback.onError(result.getCode(),
                        TextUtils.isEmpty(msg) ? ErrorMessages.getMessage(result.getCode()) : msg, result);
            }
        }
    }
}
