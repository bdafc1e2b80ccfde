/*
 * Loads one page of the recommended feed for a category with an asynchronous form-encoded POST.
 * loadFeed formats the URL with the two time bounds, then builds the request: buildParams supplies
 * the signed device, network and screen fields, and loadFeed adds device_id, format and a fixed
 * count of 10. The response body is parsed into a FeedResponse, and the listener gets exactly one
 * onSuccess or onError per request, unless it is null. Every value is read when the call is made;
 * the class keeps no state between requests.
 */
package com.bytedance.sdk.dp.proguard.api;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.proguard.callback.AbstractCallback;
import com.bytedance.sdk.dp.proguard.net.HttpClient;
import com.bytedance.sdk.dp.proguard.net.Analytics;
import com.bytedance.sdk.dp.proguard.api.ApiUrls;
import com.bytedance.sdk.dp.proguard.http.Request;
import com.bytedance.sdk.dp.proguard.http.HttpResponse;
import com.bytedance.sdk.dp.proguard.response.FeedResponse;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.callback.ErrorMessages;
import com.bytedance.sdk.dp.proguard.eventlog.PartnerUtils;
import com.bytedance.sdk.dp.proguard.request.RequestBuilder;
import com.bytedance.sdk.dp.proguard.login.TokenManager;
import com.bytedance.sdk.dp.proguard.social.NewsFeedParser;
import com.bytedance.sdk.dp.proguard.ao.Luckycat;
import com.bytedance.sdk.dp.utils.CommonUtils;
import com.bytedance.sdk.dp.utils.DeviceInfo;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.NetworkUtils;
import com.bytedance.sdk.dp.utils.ScreenUtils;
import com.bytedance.sdk.dp.utils.Clock;
import com.bytedance.sdk.dp.utils.CryptoUtils;
import com.bytedance.sdk.dp.utils.service.ServiceManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so concurrent loadFeed calls share nothing here beyond
 * what the called singletons hold.
 */
public class FeedApi {
    /**
     * 加载推荐列表
     *
     * @param category 分类
     * @param maxTime  填入请求地址的第一个时间参数
     * @param minTime  填入请求地址的第二个时间参数
     * @param rootGid  大于 0 时作为 root_gid 上报
     */
    public static void loadFeed(String category, long maxTime, long minTime, long rootGid, ResponseCallback<FeedResponse> listener) {
        // The caller's listener is passed through the plugin wrapper first, and the anonymous
        // callback below wraps it again; nothing else in this method touches the listener.
        ResponseCallback<FeedResponse> wrappedListener = (ResponseCallback<FeedResponse>) ZeusTransformUtils.wrapperContextForParams(listener, ResponseCallback.class, "com.byted.dpsdklivex");
        // maxTime fills the first format slot and minTime the second, in that order, using the
        // default locale.
        String url = String.format(ApiUrls.feedUrl(), maxTime, minTime);

        ((RequestBuilder) ZeusTransformUtils.preCheckCast(((RequestBuilder) ZeusTransformUtils.preCheckCast(((RequestBuilder) ZeusTransformUtils.preCheckCast(((RequestBuilder) ZeusTransformUtils.preCheckCast(((RequestBuilder) ZeusTransformUtils.preCheckCast(((RequestBuilder) ZeusTransformUtils.preCheckCast(((RequestBuilder) ZeusTransformUtils.preCheckCast(HttpClient.post()
                .url(url), RequestBuilder.class, "com.byted.dpsdklivex"))
                .header("Content-Type", "application/x-www-form-urlencoded"), RequestBuilder.class, "com.byted.dpsdklivex")).header("Salt", CryptoUtils.getSalt()), RequestBuilder.class, "com.byted.dpsdklivex")).params(buildParams(category, rootGid)), RequestBuilder.class, "com.byted.dpsdklivex")).param("device_id", DeviceInfo.getDeviceId()), RequestBuilder.class, "com.byted.dpsdklivex"))
                .param("format", "json"), RequestBuilder.class, "com.byted.dpsdklivex"))
                .param("count", "10"), RequestBuilder.class, "com.byted.dpsdklivex"))
                .enqueue(new AbstractCallback<String>() {
                    // Kept as a field so both callback methods use the same wrapped listener; each
                    // one checks it for null, so a null listener makes the request silently.
                    final ResponseCallback callback = (ResponseCallback) ZeusTransformUtils.wrapperContextForParams(wrappedListener, ResponseCallback.class, "com.byted.dpsdklivex");

                    @Override
                    public void onFailure(Request request, int code, String msg, Throwable throwable) {
                        // Network-level failures pass the transport's own code and message through
                        // unchanged, with no parsed response.
                        if (callback != null) {
                            callback.onError(code, msg, null);
                        }
                    }

                    @Override
                    public void onSuccess(Request request, HttpResponse<String> response) {
                        // Set just before the listener is called, so an exception thrown inside
                        // the listener cannot trigger the fallback onError below as a second
                        // answer.
                        boolean delivered = false;
                        try {
                            // Only the JSON build and the parse are timed; for example, a parse
                            // that starts at elapsed 5000 ms and ends at 5012 ms records 12 under
                            // "FeedRsp".
                            long s = SystemClock.elapsedRealtime();
                            FeedResponse r = NewsFeedParser.parse(JSON.build((String) ZeusTransformUtils.preCheckCast(response.body, String.class, "com.byted.dpsdklivex")));
                            Analytics.record("FeedRsp", SystemClock.elapsedRealtime() - s);
                            if (r.isSuccess()) {
                                if (callback != null) {
                                    delivered = true;
                                    callback.onSuccess(r);
                                }
                            } else {
                                // A server-side failure still carries the parsed response, so the
                                // listener can inspect it.
                                int code = r.getCode();
                                String msg = r.getMessage();
                                // An empty server message is replaced with the local text for that
                                // code, so onError never receives an empty message from this
                                // branch.
                                if (TextUtils.isEmpty(msg)) {
                                    msg = ErrorMessages.getMessage(code);
                                }
                                if (callback != null) {
                                    delivered = true;
                                    callback.onError(code, msg, r);
                                }
                            }
                        } catch (Throwable ignored) {
                            // Any throwable before delivery, such as a body that is not valid
                            // JSON, becomes error code -2 with a null response.
                            if (callback != null && !delivered) {
                                callback.onError(-2, ErrorMessages.getMessage(-2), null);
                            }
                        }
                    }
                });
    }

    /**
     * Returns a new map on every call, so the nonce and timestamp change for each request and the
     * signature is never reused.
     */
    private static Map<String, String> buildParams(String category, long rootGid) {
        Map<String, String> map = new HashMap<>();
        String uuid = DeviceInfo.getDeviceId();
        String nonce = CryptoUtils.getNonce();
        // The timestamp comes from the Clock singleton, not the raw system clock, and is in whole
        // seconds; for example, 1234567 ms becomes "1234".
        String timestamp = String.valueOf(Clock.getInstance().currentTimeMillis() / 1000);
        // The signature covers the nonce, the secure key and the timestamp in that order. The
        // nonce and timestamp are also sent as plain parameters; the key is not.
        String signatureStr = CryptoUtils.sign(new String[]{nonce, DevInfo.sSecureKey, timestamp});
        String accessToken = TokenManager.getInstance().getToken();
        map.put("sdk_version", "3.5.0.1");
        map.put("vod_version",
                ((Luckycat) ZeusTransformUtils.preCheckCast(ServiceManager.getInstance()
                        .getService(Luckycat.class), Luckycat.class, "com.byted.dpsdklivex")).getVodVersion());
        map.put("signature", signatureStr);
        map.put("timestamp", timestamp);
        map.put("nonce", nonce);
        map.put("partner", PartnerUtils.getPartner(category));
        map.put("access_token", accessToken);
        map.put("dt", DeviceInfo.getModel());
        map.put("os_api", Build.VERSION.SDK_INT + "");
        map.put("ac", NetworkUtils.getNetworkTypeString(InnerManager.getContext()));
        // uuid carries the same device id that loadFeed adds again as device_id.
        map.put("uuid", uuid);
        map.put("openudid", DeviceInfo.getOpenUdid());
        map.put("imsi", DeviceInfo.getImsi());
        map.put("type", DeviceInfo.getDeviceType(InnerManager.getContext()) + "");
        map.put("os", "Android");
        map.put("os_version", DeviceInfo.getOsVersion());
        map.put("device_brand", DeviceInfo.getBrand());
        map.put("clientVersion", CommonUtils.getVersionName());
        // Locale.US keeps the digits ASCII, giving a value such as "1080*2340" with width first.
        map.put("resolution", String.format(Locale.US, "%d*%d",
                ScreenUtils.getScreenWidth(InnerManager.getContext()),
                ScreenUtils.getScreenHeight(InnerManager.getContext())));
        map.put("category", category);
        // A rootGid of 0 or below leaves root_gid out entirely; 12345 is sent as "12345".
        if (rootGid > 0) {
            map.put("root_gid", String.valueOf(rootGid));
        }
        return map;
    }
}
