/*
 * Requests the refresh tip, which is a count and a tip text with an optional request id, and
 * reports the parsed result to a ResponseCallback. fetchRefreshTip builds a form-encoded request
 * to the refresh-tip URL, with a random Salt header and the signed parameters from
 * buildCommonParams, then enqueues it. The reply body is parsed by parseRefreshTip. A response
 * whose isSuccess is true goes to onSuccess, any other goes to onError with its code and message,
 * and a transport failure goes to onError with the client's code and message. Each RequestBuilder
 * step passes through ZeusTransformUtils.preCheckCast before the next builder call.
 */
package com.bytedance.sdk.dp.proguard.social;

import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.proguard.api.ApiUrls;
import com.bytedance.sdk.dp.proguard.callback.ErrorMessages;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.http.HttpResponse;
import com.bytedance.sdk.dp.proguard.http.Request;
import com.bytedance.sdk.dp.proguard.model.RefreshTip;
import com.bytedance.sdk.dp.proguard.callback.AbstractCallback;
import com.bytedance.sdk.dp.proguard.model.RefreshTipResponse;
import com.bytedance.sdk.dp.proguard.net.HttpClient;
import com.bytedance.sdk.dp.proguard.eventlog.PartnerUtils;
import com.bytedance.sdk.dp.proguard.request.RequestBuilder;
import com.bytedance.sdk.dp.proguard.login.TokenManager;
import com.bytedance.sdk.dp.proguard.ao.Luckycat;
import com.bytedance.sdk.dp.utils.Clock;
import com.bytedance.sdk.dp.utils.CryptoUtils;
import com.bytedance.sdk.dp.utils.DeviceInfo;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.NetworkUtils;
import com.bytedance.sdk.dp.utils.service.ServiceManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RefreshTipRequest {
    public static void fetchRefreshTip(ResponseCallback<RefreshTipResponse> responseCallback) {
        // Wrapped here and again in the anonymous callback's field, so the listener that gets
        // results has been through wrapperContextForParams twice.
        final ResponseCallback<RefreshTipResponse> wrapped = (ResponseCallback) ZeusTransformUtils.wrapperContextForParams(responseCallback, ResponseCallback.class, "com.byted.dpsdklivex");
        ((RequestBuilder) ZeusTransformUtils.preCheckCast(
                ((RequestBuilder) ZeusTransformUtils.preCheckCast(
                        ((RequestBuilder) ZeusTransformUtils.preCheckCast(
                                ((RequestBuilder) ZeusTransformUtils.preCheckCast(
                                        HttpClient.create().url(ApiUrls.getRefreshTipUrl()),
                                        RequestBuilder.class, "com.byted.dpsdklivex"))
                                        .header("Content-Type", "application/x-www-form-urlencoded"),
                                RequestBuilder.class, "com.byted.dpsdklivex"))
                                .header("Salt", CryptoUtils.randomToken()),
                        RequestBuilder.class, "com.byted.dpsdklivex"))
                        .params(buildCommonParams()),
                RequestBuilder.class, "com.byted.dpsdklivex"))
                .enqueue(new AbstractCallback<String>() {
                    // This initializer runs once, when the anonymous callback is created. Both
                    // callbacks read this field, and a null field silently drops every result.
                    final ResponseCallback<RefreshTipResponse> responseCallback = (ResponseCallback) ZeusTransformUtils.wrapperContextForParams(wrapped, ResponseCallback.class, "com.byted.dpsdklivex");

                    @Override
                    public void onSuccess(Request response, HttpResponse<String> outputStream) {
                        // Set before, not after, each listener call, so a listener that throws
                        // already counts as answered when the catch checks this flag.
                        boolean delivered = false;
                        try {
                            // Parse failures and non-String bodies end in onError with -2. An
                            // exception from the listener itself does not add a second answer.
                            RefreshTipResponse responseParam = parseRefreshTip(JSON.build((String) ZeusTransformUtils.preCheckCast(outputStream.body, String.class, "com.byted.dpsdklivex")));
                            if (responseParam.isSuccess()) {
                                if (responseCallback != null) {
                                    delivered = true;
                                    responseCallback.onSuccess(responseParam);
                                }
                            } else {
                                int sCode = responseParam.getCode();
                                String sMessage = responseParam.getMessage();
                                // TextUtils.isEmpty treats null and a zero-length message alike;
                                // both fall back to ErrorMessages.getMessage for the same code,
                                // and the parsed response goes along as the third argument.
                                if (TextUtils.isEmpty(sMessage)) {
                                    sMessage = ErrorMessages.getMessage(sCode);
                                }
                                if (responseCallback != null) {
                                    delivered = true;
                                    responseCallback.onError(sCode, sMessage, responseParam);
                                }
                            }
                        } catch (Throwable th) {
                            if (responseCallback != null && !delivered) {
                                responseCallback.onError(-2, ErrorMessages.getMessage(-2), null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Request response, int errorCode, String statusMessage, Throwable throwable) {
                        // Transport failures pass the client's code and message through unchanged,
                        // with no parsed response; the throwable is not forwarded.
                        if (responseCallback != null) {
                            responseCallback.onError(errorCode, statusMessage, null);
                        }
                    }
                });
    }

    // Common query parameters, signed with a nonce and the current time in seconds.
    private static Map<String, String> buildCommonParams() {
        Map<String, String> params = new HashMap<>();
        String nonce = CryptoUtils.shortUuid();
        // Integer division truncates, e.g. 12345678 ms becomes 12345. The same string is both
        // signed and sent, so it must come from this one variable.
        String timestamp = String.valueOf(Clock.getInstance().now() / 1000L);
        // The signature covers nonce, DevInfo.sSecureKey and timestamp in that order, and the key
        // itself is not among the params sent. Changing nonce or timestamp after this line would
        // leave the signature computed over values other than those sent.
        String signature = CryptoUtils.signParams(new String[]{
                nonce, DevInfo.sSecureKey, timestamp
        });
        // The token is read fresh for each request; HashMap accepts a null token as the
        // access_token value.
        String accessToken = TokenManager.getInstance().getToken();
        params.put("partner", PartnerUtils.getPartner(null));
        params.put("access_token", accessToken);
        params.put("os_version", android.os.Build.VERSION.RELEASE);
        params.put("sdk_version", "3.5.0.1");
        params.put("vod_version", ((Luckycat) ZeusTransformUtils.preCheckCast(ServiceManager.getInstance().getService(Luckycat.class), Luckycat.class, "com.byted.dpsdklivex")).getVodVersion());
        // "type" carries DeviceInfo.getDpi for the app context, turned into text by string
        // concatenation; "ac" and "dt" below hold the network type string and the device model.
        params.put("type", "" + DeviceInfo.getDpi(InnerManager.getContext()));
        params.put("os", "Android");
        params.put("ac", NetworkUtils.getNetworkTypeString(InnerManager.getContext()));
        params.put("dt", DeviceInfo.getModel());
        params.put("os_api", "" + android.os.Build.VERSION.SDK_INT);
        params.put("signature", signature);
        params.put("timestamp", timestamp);
        params.put("nonce", nonce);
        return params;
    }

    /**
     * Static with package access, so a refresh-tip reply can be parsed here without sending a
     * request.
     */
    static RefreshTipResponse parseRefreshTip(JSONObject jsonObject) {
        RefreshTipResponse refreshTipResponse = new RefreshTipResponse();
        refreshTipResponse.parse(jsonObject);
        // data is always set to a non-null RefreshTip, even when there is no "data" object. In
        // that case count and tip keep the RefreshTip defaults.
        RefreshTip refreshTipInfo = new RefreshTip();
        refreshTipResponse.setData(refreshTipInfo);
        // Only the reply's "data" object is read. A req_id is copied only when non-empty, so an
        // empty one leaves whatever parse set.
        JSONObject mData = JSON.getJsonObject(jsonObject, "data");
        if (mData != null) {
            String reqId = JSON.getString(mData, "req_id");
            if (!TextUtils.isEmpty(reqId)) {
                refreshTipResponse.setReqId(reqId);
            }
            // Whenever data exists, count and tip are set from JSON.getInt and JSON.getString, so
            // a missing key stores what those helpers return for absence, replacing the RefreshTip
            // defaults.
            refreshTipInfo.setCount(JSON.getInt(mData, "count"));
            refreshTipInfo.setTip(JSON.getString(mData, "tip"));
        }
        return refreshTipResponse;
    }
}
