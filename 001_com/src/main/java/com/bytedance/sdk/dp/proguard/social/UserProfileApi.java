/*
 * Requests the current user's profile statistics and parses them into ProfileStats.
 * fetchUserProfile builds a form POST with a Salt header to the profile URL, using parameters from
 * buildUserProfileParams. It hands the request to enqueue with a UserProfileCallback, which later
 * calls parseUserProfile on the reply. The parameters carry a fresh nonce, a timestamp in seconds
 * and their signature, plus the partner, the access token and the SDK version.
 */
package com.bytedance.sdk.dp.proguard.social;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.proguard.response.ProfileStats;
import com.bytedance.sdk.dp.proguard.api.ApiUrls;
import com.bytedance.sdk.dp.proguard.eventlog.PartnerUtils;
import com.bytedance.sdk.dp.proguard.net.HttpClient;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.request.RequestBuilder;
import com.bytedance.sdk.dp.proguard.login.TokenManager;
import com.bytedance.sdk.dp.utils.Clock;
import com.bytedance.sdk.dp.utils.CryptoUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserProfileApi {

    /**
     * Each builder result passes through ZeusTransformUtils.preCheckCast before the next call. The
     * header, URL and parameter steps match those of FollowApi.fetchFollowList.
     */
    public static void fetchUserProfile(final ResponseCallback<ProfileStats> callback) {
        ResponseCallback createCallback = (ResponseCallback) ZeusTransformUtils.wrapperContextForParams(callback, ResponseCallback.class, "com.byted.dpsdklivex");
        RequestBuilder createRequestBuilder = HttpClient.post().header("Content-Type", "application/x-www-form-urlencoded");
        RequestBuilder requestBuilder = (RequestBuilder) ZeusTransformUtils.preCheckCast(createRequestBuilder, RequestBuilder.class, "com.byted.dpsdklivex");
        RequestBuilder createRequestBuilder2 = requestBuilder.header("Salt", CryptoUtils.getSalt());
        RequestBuilder requestBuilder2 = (RequestBuilder) ZeusTransformUtils.preCheckCast(createRequestBuilder2, RequestBuilder.class, "com.byted.dpsdklivex");
        RequestBuilder createRequestBuilder3 = (RequestBuilder) ZeusTransformUtils.preCheckCast(requestBuilder2.url(ApiUrls.userProfileUrl()), RequestBuilder.class, "com.byted.dpsdklivex");
        RequestBuilder createRequestBuilder4 = (RequestBuilder) ZeusTransformUtils.preCheckCast(createRequestBuilder3.params(buildUserProfileParams()), RequestBuilder.class, "com.byted.dpsdklivex");
        // UserProfileCallback handles the reply and passes the whole top-level JSON object to
        // parseUserProfile.
        createRequestBuilder4.enqueue(new UserProfileCallback(createCallback));
    }

    /**
     * The profile endpoint identifies the user by the access token alone, so both strings are
     * unused.
     */
    public static void fetchProfile(String userId, String channel, ResponseCallback<ProfileStats> callback) {
        fetchUserProfile(callback);
    }

    private static Map<String, String> buildUserProfileParams() {
        // No user id is added to the parameters. The access token is the only per-user value in
        // the request.
        Map<String, String> map = new HashMap<>();

        // A new nonce is drawn on each call, and the same value is both signed and sent.
        String nonce = CryptoUtils.createNonce();
        // Timestamp in seconds; the signature covers nonce, secure key and timestamp
        String timestamp = String.valueOf(Clock.getInstance().currentTimeMillis() / 1000);
        String signature = CryptoUtils.sign(new String[]{nonce, DevInfo.sSecureKey, timestamp});

        map.put("signature", signature);
        map.put("timestamp", timestamp);
        map.put("nonce", nonce);
        map.put("partner", PartnerUtils.getPartner(null));
        map.put("access_token", TokenManager.getInstance().getToken());
        map.put("sdk_version",
                "3.5.0.1");

        return map;
    }

    /**
     * With null input, it returns an empty ProfileStats with no raw JSON set. Otherwise it reads
     * five fields from the object's own top level. Through org.json's opt methods, a missing
     * string becomes "" and a missing number becomes 0.
     */
    static ProfileStats parseUserProfile(JSONObject data) {
        ProfileStats stats = new ProfileStats();
        if (data != null) {
            stats.setRawJson(data);
            stats.setAvatar(data.optString("avator"));
            stats.setBgPic(data.optString("bg_pic"));
            stats.setName(data.optString("name"));
            stats.setTotalDiggCount(data.optInt("total_digg_count"));
            stats.setTotalFollowingCount(data.optInt("total_following_count"));
        }

        return stats;

    }

}
