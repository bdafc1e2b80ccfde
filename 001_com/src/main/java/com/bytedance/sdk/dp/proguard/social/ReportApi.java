/*
 * Sends a content report to the feedback endpoint and delivers the JSON reply as an ApiResponse
 * through a caller-supplied callback. sendReport builds a form-encoded request with a random Salt
 * header and the signed field map from buildReportParams, then enqueues it. The enqueued handler
 * parses the body with parseReportResponse and routes it to onSuccess or onError. Transport
 * failures, non-success results and parse exceptions all end in onError, and a null callback turns
 * each outcome into a no-op.
 */
package com.bytedance.sdk.dp.proguard.social;

import android.os.Build;
import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.proguard.api.ApiUrls;
import com.bytedance.sdk.dp.proguard.model.ApiResponse;
import com.bytedance.sdk.dp.proguard.net.HttpClient;
import com.bytedance.sdk.dp.proguard.callback.ErrorMessages;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.callback.AbstractCallback;
import com.bytedance.sdk.dp.proguard.http.HttpResponse;
import com.bytedance.sdk.dp.proguard.http.Request;
import com.bytedance.sdk.dp.proguard.request.RequestBuilder;
import com.bytedance.sdk.dp.proguard.eventlog.PartnerUtils;
import com.bytedance.sdk.dp.proguard.login.TokenManager;
import com.bytedance.sdk.dp.utils.Clock;
import com.bytedance.sdk.dp.utils.CryptoUtils;
import com.bytedance.sdk.dp.utils.DeviceInfo;
import com.bytedance.sdk.dp.utils.JSON;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 举报相关 API 调用
 */
public class ReportApi {

    /**
     * Returns once the request is enqueued; the result reaches callback only through the handler
     * below.
     */
    public static void sendReport(String category, int reportType, long groupId, String reason, String evidenceUrls, String name, String phone, String mail, ResponseCallback<ApiResponse> callback) {
        // The callback and each builder step go through the same wrap and cast-check for the
        // "com.byted.dpsdklivex" context; a fresh Salt token is drawn on every call.
        final ResponseCallback<ApiResponse> responseCallback = (ResponseCallback) ZeusTransformUtils.wrapperContextForParams((Object) callback, (Class) ResponseCallback.class, "com.byted.dpsdklivex");
        ((RequestBuilder) ZeusTransformUtils.preCheckCast((Object) ((RequestBuilder) ZeusTransformUtils.preCheckCast((Object) ((RequestBuilder) ZeusTransformUtils.preCheckCast((Object) ((RequestBuilder) ZeusTransformUtils.preCheckCast((Object) HttpClient.getInstance().newRequest(ApiUrls.getFeedbackUrl()), (Class<?>) RequestBuilder.class, "com.byted.dpsdklivex")).header("Content-Type", "application/x-www-form-urlencoded"), (Class<?>) RequestBuilder.class, "com.byted.dpsdklivex")).header("Salt", CryptoUtils.randomToken()), (Class<?>) RequestBuilder.class, "com.byted.dpsdklivex")).params(buildReportParams(category, reportType, groupId, reason, evidenceUrls, name, phone, mail)), (Class<?>) RequestBuilder.class, "com.byted.dpsdklivex")).enqueue(new AbstractCallback<String>() {
            // The handler keeps its own wrapped copy, which may be null, so every use below is
            // guarded.
            private final ResponseCallback<ApiResponse> wrappedCallback = (ResponseCallback) ZeusTransformUtils.wrapperContextForParams((Object) responseCallback, (Class) ResponseCallback.class, "com.byted.dpsdklivex");

            @Override
            public void onFailure(Request request, int errCode, String errMsg, Throwable exception) {
                if (this.wrappedCallback != null) {
                    // Transport failures pass the client's own code and message through, with no
                    // parsed response.
                    this.wrappedCallback.onError(errCode, errMsg, null);
                }
            }

            @Override
            public void onResponse(Request request, HttpResponse<String> response) {
                try {
                    // A malformed body or any other throw here lands in the catch below.
                    ApiResponse apiResponse = ReportApi.parseReportResponse(JSON.build((String) ZeusTransformUtils.preCheckCast((Object) response.body, String.class, "com.byted.dpsdklivex")));
                    if (apiResponse.isSuccess()) {
                        if (this.wrappedCallback != null) {
                            this.wrappedCallback.onSuccess(apiResponse);
                            return;
                        }
                        return;
                    }
                    // On a non-success result, ret becomes the error code; an empty msg is
                    // replaced by the ErrorMessages text for that code, and the parsed response is
                    // still passed along.
                    int errCode = apiResponse.getRet();
                    String errMsg = apiResponse.getMsg();
                    if (TextUtils.isEmpty(errMsg)) {
                        errMsg = ErrorMessages.getErrorMessage(errCode);
                    }
                    if (this.wrappedCallback != null) {
                        this.wrappedCallback.onError(errCode, errMsg, apiResponse);
                    }
                } catch (Throwable e) {
                    // Reports -2 for any throw, including one from the callback's own onSuccess,
                    // in which case onError follows it.
                    if (this.wrappedCallback != null) {
                        this.wrappedCallback.onError(-2, ErrorMessages.getErrorMessage(-2), null);
                    }
                }
            }
        });
    }

    private static Map<String, String> buildReportParams(String category, int reportType, long groupId, String reason, String evidenceUrls, String name, String phone, String mail) {
        Map<String, String> params = new HashMap<>();
        // One short UUID is both signed and sent as "nonce", so the two values always match.
        String salt = CryptoUtils.shortUuid();
        // Whole seconds: 12345678 ms / 1000 gives "12345", and that same string is signed and
        // sent.
        String timestamp = String.valueOf(Clock.getInstance().currentTimeMillis() / 1000);
        // signParams gets only the nonce, DevInfo.sSecureKey and the timestamp, in that order.
        String signature = CryptoUtils.signParams(new String[]{salt, DevInfo.sSecureKey, timestamp});
        String accessToken = TokenManager.getInstance().getToken();

        params.put("source", "2208");
        params.put("report_type", String.valueOf(reportType));
        params.put("group_id", String.valueOf(groupId));
        params.put("content_type", "608");
        params.put("report_form", "");
        params.put("reason", reason);
        params.put("evidence_urls", evidenceUrls);
        params.put("name", name);
        params.put("phone", phone);
        params.put("mail", mail);
        params.put("app_name", "");
        params.put("ouid", "");
        // The partner is derived from category, which is also sent unchanged as "category".
        params.put("partner", PartnerUtils.resolvePartner(category));
        params.put("user_id", "");
        params.put("access_token", accessToken);
        params.put("platform_id", "1");
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("channel", "");
        params.put("install_id", DeviceInfo.getIid());
        params.put("timestamp", timestamp);
        params.put("signature", signature);
        params.put("nonce", salt);
        params.put("category", category);

        return params;
    }

    /**
     * Reads only ret, msg and req_id; the success test lives in ApiResponse.isSuccess.
     */
    static ApiResponse parseReportResponse(JSONObject json) {
        ApiResponse response = new ApiResponse();
        response.setRet(JSON.getInt(json, "ret"));
        response.setMsg(JSON.getString(json, "msg"));
        response.setReqId(JSON.getString(json, "req_id"));
        return response;
    }
}
