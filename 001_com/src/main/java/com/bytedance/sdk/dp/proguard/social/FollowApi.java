/*
 * Builds and sends the signed form POST requests for the follow list and for follow or unfollow
 * actions, and parses their JSON replies. Each public method builds a builder chain and hands it
 * to enqueue. It attaches a callback object from this package, and that callback later calls back
 * into parseFollowList or parseFollowResult. Both parameter builders draw a fresh nonce and a
 * timestamp in seconds on every call. They sign these together with DevInfo.sSecureKey and add the
 * partner, the access token from TokenManager and the SDK version. No state is kept between calls.
 */
package com.bytedance.sdk.dp.proguard.social;

import android.os.Build;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.proguard.response.FollowActionResponse;
import com.bytedance.sdk.dp.proguard.response.FollowListResponse;
import com.bytedance.sdk.dp.proguard.model.FollowUser;
import com.bytedance.sdk.dp.proguard.model.UserInfo;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.request.RequestBuilder;
import com.bytedance.sdk.dp.proguard.api.ApiUrls;
import com.bytedance.sdk.dp.proguard.eventlog.PartnerUtils;
import com.bytedance.sdk.dp.proguard.net.HttpClient;
import com.bytedance.sdk.dp.proguard.login.TokenManager;
import com.bytedance.sdk.dp.utils.CryptoUtils;
import com.bytedance.sdk.dp.utils.Clock;
import com.bytedance.sdk.dp.utils.DeviceInfo;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.MapUtils;
import com.bytedance.sdk.dp.utils.NetworkUtils;
import com.bytedance.sdk.dp.utils.service.ServiceManager;
import com.bytedance.sdk.dp.proguard.ao.Luckycat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FollowApi {

    /**
     * Sends a form-encoded POST with a Salt header to the follow list URL. The parameters come
     * from buildFollowListParams, and FollowListCallback handles the reply.
     */
    public static void fetchFollowList(FollowListRequest request, final ResponseCallback<FollowListResponse> callback) {
        // Every builder result below passes through ZeusTransformUtils.preCheckCast before the
        // next call. The chain itself only adds headers, the URL and the parameters.
        ResponseCallback createCallback = (ResponseCallback) ZeusTransformUtils.wrapperContextForParams(callback, ResponseCallback.class, "com.byted.dpsdklivex");
        RequestBuilder createRequestBuilder = HttpClient.post().header("Content-Type", "application/x-www-form-urlencoded");
        RequestBuilder requestBuilder = (RequestBuilder) ZeusTransformUtils.preCheckCast(createRequestBuilder, RequestBuilder.class, "com.byted.dpsdklivex");
        RequestBuilder createRequestBuilder2 = requestBuilder.header("Salt", CryptoUtils.getSalt());
        RequestBuilder requestBuilder2 = (RequestBuilder) ZeusTransformUtils.preCheckCast(createRequestBuilder2, RequestBuilder.class, "com.byted.dpsdklivex");
        RequestBuilder createRequestBuilder3 = (RequestBuilder) ZeusTransformUtils.preCheckCast(requestBuilder2.url(ApiUrls.followListUrl()), RequestBuilder.class, "com.byted.dpsdklivex");
        RequestBuilder createRequestBuilder4 = (RequestBuilder) ZeusTransformUtils.preCheckCast(createRequestBuilder3.params(buildFollowListParams(request)), RequestBuilder.class, "com.byted.dpsdklivex");
        createRequestBuilder4.enqueue(new FollowListCallback(createCallback));
    }

    /**
     * unfollow chooses unfollowUrl over followUrl and is also passed to buildFollowParams. The
     * headers match the list request.
     */
    public static void updateFollow(boolean unfollow, FollowParams params, final ResponseCallback<FollowActionResponse> callback) {
        ResponseCallback createCallback = (ResponseCallback) ZeusTransformUtils.wrapperContextForParams(callback, ResponseCallback.class, "com.byted.dpsdklivex");
        RequestBuilder createRequestBuilder = HttpClient.post();
        RequestBuilder requestBuilder = (RequestBuilder) ZeusTransformUtils.preCheckCast(createRequestBuilder.url(unfollow ? ApiUrls.unfollowUrl() : ApiUrls.followUrl()), RequestBuilder.class, "com.byted.dpsdklivex");
        RequestBuilder createRequestBuilder2 = requestBuilder.header("Content-Type", "application/x-www-form-urlencoded");
        RequestBuilder requestBuilder2 = (RequestBuilder) ZeusTransformUtils.preCheckCast(createRequestBuilder2, RequestBuilder.class, "com.byted.dpsdklivex");
        RequestBuilder createRequestBuilder3 = requestBuilder2.header("Salt", CryptoUtils.getSalt());
        RequestBuilder requestBuilder3 = (RequestBuilder) ZeusTransformUtils.preCheckCast(createRequestBuilder3, RequestBuilder.class, "com.byted.dpsdklivex");
        RequestBuilder createRequestBuilder4 = (RequestBuilder) ZeusTransformUtils.preCheckCast(requestBuilder3.params(buildFollowParams(unfollow, params)), RequestBuilder.class, "com.byted.dpsdklivex");
        // The reply is handled by FollowActionCallback, which turns it into a FollowActionResponse
        // through parseFollowResult.
        createRequestBuilder4.enqueue(new FollowActionCallback(createCallback));
    }

    /**
     * Adds device and network fields that the list request does not send: os_version, vod_version,
     * type, os, ac, dt and os_api.
     */
    private static Map<String, String> buildFollowParams(boolean unfollow, FollowParams params) {
        Map<String, String> map = new HashMap<>();

        String nonce = CryptoUtils.createNonce();
        // Timestamp in seconds; the signature covers nonce, secure key and timestamp
        String timestamp = String.valueOf(Clock.getInstance().currentTimeMillis() / 1000);
        // The nonce and timestamp are sent as plain fields further down, alongside this signature.
        // Because they are generated once here, the sent values are the ones that were signed.
        String signature = CryptoUtils.sign(new String[]{nonce, DevInfo.sSecureKey, timestamp});
        String accessToken = TokenManager.getInstance().getToken();

        map.put("partner", PartnerUtils.getPartner(null));
        map.put("access_token", accessToken);
        map.put("os_version", DeviceInfo.getOsVersion());
        map.put("sdk_version",
                "3.5.0.1");
        // Looks up the Luckycat service through ServiceManager and reads its vod version.
        Object service = ServiceManager.getInstance().getService(Luckycat.class);
        map.put("vod_version", ((Luckycat) ZeusTransformUtils.preCheckCast(service, Luckycat.class, "com.byted.dpsdklivex")).getVodVersion());
        // The device type number is turned into a string by concatenation, for example 1 becomes
        // "1".
        map.put("type", DeviceInfo.getDeviceType(InnerManager.getContext()) + "");
        map.put("os", "Android");
        map.put("ac", NetworkUtils.getNetworkTypeString(InnerManager.getContext()));
        map.put("dt", DeviceInfo.getDeviceModel());
        map.put("os_api", Build.VERSION.SDK_INT + "");
        map.put("signature", signature);
        map.put("timestamp", timestamp);
        map.put("nonce", nonce);
        // These three values are copied as they are. An unset userId or categoryName goes into the
        // HashMap as a null value, and an unset source is sent as "0".
        map.put("category_name", params.categoryName);
        map.put("user_id", params.userId);
        map.put("source", String.valueOf(params.source));
        // from_gid is sent only when it is positive. The default of 0, or any negative value,
        // leaves the key out.
        if (params.fromGid > 0) {
            map.put("from_gid", String.valueOf(params.fromGid));
        }

        return map;
    }

    /**
     * Builds a FollowActionResponse whose status is the top-level "code". Its data is a FollowUser
     * filled from the "data" object, and the nested "user_info" is parsed by NewsFeedParser.
     */
    static FollowActionResponse parseFollowResult(JSONObject top) {
        FollowActionResponse response = new FollowActionResponse();
        response.setRawJson(top);

        int code = JSON.getInt(top, "code");
        response.setStatus(code);

        FollowUser followUser = new FollowUser();
        response.setData(followUser);

        JSONObject data = JSON.getJsonObject(top, "data");
        // The FollowUser takes its status from the response's own top-level code, not from a field
        // inside "data".
        followUser.setStatus(response.getStatus());
        followUser.setUserId(JSON.getString(data, "user_id"));
        followUser.setCreated(JSON.getBoolean(data, "create"));
        followUser.setDescription(JSON.getString(data, "description"));
        followUser.setUserInfo(parseUser(JSON.getJsonObject(data, "user_info")));
        return response;
    }

    private static UserInfo parseUser(JSONObject object) {
        return NewsFeedParser.parseUserInfo(object);
    }

    /**
     * Paging fields come first. The signing and identity fields match those in buildFollowParams,
     * but without the device fields.
     */
    private static Map<String, String> buildFollowListParams(FollowListRequest request) {
        Map<String, String> params = new HashMap<>();

        // The count is clamped to at least 1. For example, 0 or -5 is sent as "1", while 20 is
        // sent as "20". The cursor is sent without change.
        params.put("count", String.valueOf(Math.max(1, request.getCount())));
        params.put("cursor", String.valueOf(request.getCursor()));
        // order_field and scene go through MapUtils.putIfNotEmpty rather than a plain put, unlike
        // the count and cursor.
        MapUtils.putIfNotEmpty("order_field", request.getOrderField(), params);
        MapUtils.putIfNotEmpty("scene", request.getScene(), params);

        String nonce = CryptoUtils.createNonce();
        String timestamp = String.valueOf(Clock.getInstance().currentTimeMillis() / 1000);
        params.put("signature", CryptoUtils.sign(new String[]{nonce, DevInfo.sSecureKey, timestamp}));
        params.put("timestamp", timestamp);
        params.put("nonce", nonce);
        params.put("partner", PartnerUtils.getPartner(null));
        params.put("access_token", TokenManager.getInstance().getToken());
        params.put("sdk_version",
                "3.5.0.1");

        return params;
    }

    /**
     * Reads total, cursor and has_more from the top level of the reply. The "data" array becomes
     * the user list.
     */
    static FollowListResponse parseFollowList(JSONObject top) {
        FollowListResponse response = new FollowListResponse();
        response.setRawJson(top);

        response.setTotal(JSON.getInt(top, "total"));
        response.setCursor(JSON.getInt(top, "cursor"));
        response.setHasMore(JSON.getBoolean(top, "has_more"));
        response.setData(parseUserList(JSON.getJsonArray(top, "data")));
        return response;
    }

    /**
     * A null array gives an empty list. Entries that are not JSON objects, and objects that
     * parseUser turns into null, are skipped. For example, [obj, 5, obj] yields at most two users.
     */
    private static List<UserInfo> parseUserList(JSONArray array) {
        List<UserInfo> list = new ArrayList<>();
        UserInfo user;
        if (array == null) return list;
        int N = array.length();
        for (int i = 0; i < N; i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            user = parseUser(obj);
            if (user != null) {
                list.add(user);
            }
        }

        return list;
    }

}
