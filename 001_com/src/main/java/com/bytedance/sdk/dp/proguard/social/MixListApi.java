/*
 * Requests paged lists from the user video list endpoint and parses the JSON replies. fetchMixList
 * asks for videos with platform_source 2, optionally narrowed by user and mix, and
 * fetchAuthorMixes asks for a user's mixes with platform_source 1. Both attach the signed
 * parameter set from buildCommonParams and enqueue asynchronously. On a reply they build a result
 * whose total, cursor, has_more and data array come from the top-level JSON. Video entries go to
 * NewsFeedParser.parseVideoItem, while mix entries are read field by field into AuthorMix, and
 * each reply ends in at most one onSuccess or onError.
 */
package com.bytedance.sdk.dp.proguard.social;

import android.os.SystemClock;
import android.text.TextUtils;

import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.proguard.api.ApiUrls;
import com.bytedance.sdk.dp.proguard.response.AuthorMixResult;
import com.bytedance.sdk.dp.proguard.response.MixListResult;
import com.bytedance.sdk.dp.proguard.model.AuthorMix;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.net.Analytics;
import com.bytedance.sdk.dp.proguard.net.HttpClient;
import com.bytedance.sdk.dp.proguard.callback.ErrorMessages;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.callback.AbstractCallback;
import com.bytedance.sdk.dp.proguard.http.HttpResponse;
import com.bytedance.sdk.dp.proguard.http.Request;
import com.bytedance.sdk.dp.proguard.request.RequestBuilder;
import com.bytedance.sdk.dp.proguard.eventlog.PartnerUtils;
import com.bytedance.sdk.dp.proguard.login.TokenManager;
import com.bytedance.sdk.dp.utils.CryptoUtils;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.Clock;
import com.bytedance.sdk.dp.utils.DeviceInfo;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads a user's videos, optionally limited to one mix, and a user's mixes.
 */
public class MixListApi {

    /**
     * cursor and count are sent as given; the reply's cursor is stored on the result by
     * parseMixList.
     */
    public static void fetchMixList(long mixId, int cursor, int count, long userId,
                                    ResponseCallback<MixListResult> callback) {
        String endpoint = ApiUrls.getUserVideoListUrl();
        RequestBuilder req = HttpClient.create().url(endpoint)
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Salt", CryptoUtils.randomToken())
                .addParams(buildCommonParams())
                .addParam("platform_source", String.valueOf(2))
                .addParam("cursor", String.valueOf(cursor))
                .addParam("count", String.valueOf(count));

        // A userId or mixId of zero or below leaves that parameter out of the request, e.g.
        // fetchMixList(0, 0, 20, 7, cb) sends user_id=7 and no mix_id.
        if (userId > 0) req.addParam("user_id", String.valueOf(userId));
        if (mixId > 0) req.addParam("mix_id", String.valueOf(mixId));

        req.enqueue(new AbstractCallback<String>() {
            @Override
            public void onFailure(Request request, int code, String desc, Throwable err) {
                // Transport failures forward the client's code and description with a null result.
                if (callback != null) callback.onError(code, desc, null);
            }

            @Override
            public void onSuccess(Request request, HttpResponse<String> response) {
                // A parse failure gives code -2 with a null result. An exception from the listener
                // itself does not add a second answer.
                boolean delivered = false;
                try {
                    JSONObject root = JSON.build(response.body);
                    MixListResult data = parseMixList(root);
                    // A false isSuccess still reaches onError, with the parsed data attached so
                    // the listener can inspect it.
                    if (data.isSuccess()) {
                        delivered = true;
                        if (callback != null) callback.onSuccess(data);
                    } else {
                        int code = data.getCode();
                        String desc = data.getMessage();
                        // An empty server message is replaced by the shared text looked up for
                        // that code.
                        if (TextUtils.isEmpty(desc)) desc = ErrorMessages.getMessage(code);
                        delivered = true;
                        if (callback != null) callback.onError(code, desc, data);
                    }
                } catch (Throwable ignored) {
                    if (callback != null && !delivered) {
                        callback.onError(-2, ErrorMessages.getMessage(-2), null);
                    }
                }
            }
        });
    }

    /**
     * Builds a new map per request with its own nonce and timestamp, signed together with
     * DevInfo.sSecureKey. Both fetch methods add their paging and filter params on top of it.
     */
    private static Map<String, String> buildCommonParams() {
        Map<String, String> common = new HashMap<>();
        DeviceInfo.getDeviceId();
        String nonce = CryptoUtils.shortUuid();
        // Integer division turns milliseconds into whole seconds, e.g. 12345678 becomes "12345".
        String timestamp = String.valueOf(Clock.getInstance().currentTimeMillis() / 1000);
        // Signs nonce, secure key and timestamp together
        String sign = CryptoUtils.signParams(new String[]{nonce, DevInfo.sSecureKey, timestamp});
        String token = TokenManager.getInstance().getToken();

        common.put("sdk_version", "3.5.0.1");
        common.put("signature", sign);
        common.put("timestamp", timestamp);
        common.put("nonce", nonce);
        // Unlike the digg request, the partner here is derived with a null token, while
        // access_token comes from TokenManager.
        common.put("partner", PartnerUtils.getPartner(null));
        common.put("access_token", token);

        String uiSize = String.format(Locale.getDefault(), "%d*%d",
                ScreenUtils.getScreenWidth(InnerManager.getContext()),
                ScreenUtils.getScreenHeight(InnerManager.getContext()));
        return common;
    }

    /**
     * The whole root object is kept on the result via setJson alongside the typed fields read from
     * it.
     */
    static MixListResult parseMixList(JSONObject root) {
        MixListResult result = new MixListResult();
        result.setJson(root);
        result.setTotal(JSON.getInt(root, "total"));
        result.setCursor(JSON.getInt(root, "cursor"));
        result.setHasMore(JSON.getBoolean(root, "has_more"));
        // If getJsonArray gives null, parseMixItems returns an empty list, so setData receives a
        // list rather than null.
        result.setData(parseMixItems(JSON.getJsonArray(root, "data")));
        return result;
    }

    private static List<VideoItem> parseMixItems(JSONArray json) {
        List<VideoItem> items = new ArrayList<>();
        if (json == null) return items;

        // Entries that are not JSON objects are skipped because optJSONObject returns null for
        // them, so the list can be shorter than the array; e.g. [{...}, 5, {...}] gives two items.
        for (int i = 0, size = json.length(); i < size; i++) {
            JSONObject obj = json.optJSONObject(i);
            if (obj != null) {
                items.add(NewsFeedParser.parseVideoItem(obj));
            }
        }
        return items;
    }

    /**
     * Unlike fetchMixList, userId is a string added without a range check, and no mix filter is
     * sent.
     */
    public static void fetchAuthorMixes(String userId, int cursor, int count,
                                        ResponseCallback<AuthorMixResult> callback) {
        String endpoint = ApiUrls.getUserVideoListUrl();
        HttpClient.create().url(endpoint)
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Salt", CryptoUtils.randomToken())
                .addParams(buildCommonParams())
                .addParam("platform_source", String.valueOf(1))
                .addParam("cursor", String.valueOf(cursor))
                .addParam("count", String.valueOf(count))
                .addParam("user_id", userId)
                .enqueue(new AbstractCallback<String>() {
                    @Override
                    public void onFailure(Request request, int code, String desc, Throwable err) {
                        if (callback != null) callback.onError(code, desc, null);
                    }

                    @Override
                    public void onSuccess(Request request, HttpResponse<String> response) {
                        boolean delivered = false;
                        try {
                            // Only JSON building and parsing are timed, and the duration is
                            // reported as "AuthorMixRsp" before the listener runs, so listener
                            // time is not included.
                            long t0 = SystemClock.elapsedRealtime();
                            JSONObject root = JSON.build(response.body);
                            AuthorMixResult data = parseAuthorMixList(root);
                            long elapsed = SystemClock.elapsedRealtime() - t0;
                            Analytics.reportDuration("AuthorMixRsp", elapsed);

                            // As in fetchMixList, delivered is set before the listener call so a
                            // listener exception does not cause a second answer.
                            if (data.isSuccess()) {
                                delivered = true;
                                if (callback != null) callback.onSuccess(data);
                            } else {
                                int code = data.getCode();
                                String desc = data.getMessage();
                                if (TextUtils.isEmpty(desc)) desc = ErrorMessages.getMessage(code);
                                delivered = true;
                                if (callback != null) callback.onError(code, desc, data);
                            }
                        } catch (Throwable ignored) {
                            if (callback != null && !delivered) {
                                callback.onError(-2, ErrorMessages.getMessage(-2), null);
                            }
                        }
                    }
                });
    }

    /**
     * Same layout as parseMixList, but the data array holds mixes rather than videos.
     */
    static AuthorMixResult parseAuthorMixList(JSONObject root) {
        AuthorMixResult result = new AuthorMixResult();
        result.setJson(root);
        result.setTotal(JSON.getInt(root, "total"));
        result.setCursor(JSON.getInt(root, "cursor"));
        result.setHasMore(JSON.getBoolean(root, "has_more"));
        result.setData(parseAuthorMixItems(JSON.getJsonArray(root, "data")));
        return result;
    }

    private static List<AuthorMix> parseAuthorMixItems(JSONArray json) {
        List<AuthorMix> items = new ArrayList<>();
        if (json == null) return items;

        // Non-object entries are skipped as in parseMixItems, so items keep the order of the
        // object entries only.
        for (int i = 0, size = json.length(); i < size; i++) {
            JSONObject obj = json.optJSONObject(i);
            if (obj != null) {
                AuthorMix mix = new AuthorMix();
                // -1 is passed as the fallback for mix_id and total, while mix_name uses the
                // default of JSON.getString.
                mix.setMixId(JSON.getLong(obj, "mix_id", -1));
                mix.setMixName(JSON.getString(obj, "mix_name"));
                mix.setTotal(JSON.getInt(obj, "total", -1));
                items.add(mix);
            }
        }
        return items;
    }
}
