/*
 * Fetches details for one content group by its id with an asynchronous, signed form-encoded POST.
 * loadGroupInfo builds the request from buildParams, and the response flows through parseResponse,
 * which fills the common fields and keeps the raw "data" object on the result. The listener gets a
 * single onSuccess or onError, guarded by the same delivered flag as the sibling APIs. The class
 * holds no state.
 */
package com.bytedance.sdk.dp.proguard.api;

import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.proguard.callback.AbstractCallback;
import com.bytedance.sdk.dp.proguard.net.HttpClient;
import com.bytedance.sdk.dp.proguard.api.ApiUrls;
import com.bytedance.sdk.dp.proguard.http.Request;
import com.bytedance.sdk.dp.proguard.http.HttpResponse;
import com.bytedance.sdk.dp.proguard.model.GroupInfoResponse;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.net.BaseResponse;
import com.bytedance.sdk.dp.proguard.callback.ErrorMessages;
import com.bytedance.sdk.dp.proguard.eventlog.PartnerUtils;
import com.bytedance.sdk.dp.proguard.request.RequestBuilder;
import com.bytedance.sdk.dp.proguard.login.TokenManager;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.Clock;
import com.bytedance.sdk.dp.utils.CryptoUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stateless static helpers; parseResponse is package-visible, so other code in this package can
 * parse a group-info body without sending a request.
 */
public class GroupInfoApi {

    public static void loadGroupInfo(String category, long groupId, ResponseCallback<GroupInfoResponse> listener) {
        // The listener is wrapped twice, here and in the anonymous callback's field, before any
        // method is called on it.
        ResponseCallback<GroupInfoResponse> wrappedListener = (ResponseCallback<GroupInfoResponse>) ZeusTransformUtils.wrapperContextForParams(listener, ResponseCallback.class, "com.byted.dpsdklivex");
        ((RequestBuilder) ZeusTransformUtils.preCheckCast(((RequestBuilder) ZeusTransformUtils.preCheckCast(((RequestBuilder) ZeusTransformUtils.preCheckCast(((RequestBuilder) ZeusTransformUtils.preCheckCast(HttpClient.post()
                .url(ApiUrls.groupInfoUrl()), RequestBuilder.class, "com.byted.dpsdklivex")).header("Content-Type", "application/x-www-form-urlencoded"), RequestBuilder.class, "com.byted.dpsdklivex"))
                .header("Salt", CryptoUtils.getSalt()), RequestBuilder.class, "com.byted.dpsdklivex"))
                .params(buildParams(category, groupId)), RequestBuilder.class, "com.byted.dpsdklivex"))
                .enqueue(new AbstractCallback<String>() {
                    // A null result here means both the success and error paths are skipped.
                    final ResponseCallback callback = (ResponseCallback) ZeusTransformUtils.wrapperContextForParams(wrappedListener, ResponseCallback.class, "com.byted.dpsdklivex");

                    @Override
                    public void onFailure(Request request, int code, String msg, Throwable throwable) {
                        // Transport errors are passed straight through with no response object.
                        if (callback != null) {
                            callback.onError(code, msg, null);
                        }
                    }

                    @Override
                    public void onSuccess(Request request, HttpResponse<String> response) {
                        boolean delivered = false;
                        try {
                            // Parse failures end in onError with code -2 and a null response. An
                            // exception from the listener itself does not add a second answer.
                            JSONObject json = JSON.build((String) ZeusTransformUtils.preCheckCast(response.body, String.class, "com.byted.dpsdklivex"));
                            GroupInfoResponse r = parseResponse(json);
                            // Success is judged by the fields parsed from the body, not by the
                            // HTTP layer, which already routed this call to onSuccess.
                            if (r.isSuccess()) {
                                if (callback != null) {
                                    delivered = true;
                                    callback.onSuccess(r);
                                }
                            } else {
                                int code = r.getCode();
                                String msg = r.getMessage();
                                // An empty server message is replaced with the local text for the
                                // returned code.
                                if (TextUtils.isEmpty(msg)) {
                                    msg = ErrorMessages.getMessage(code);
                                }
                                if (callback != null) {
                                    delivered = true;
                                    callback.onError(code, msg, r);
                                }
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
     * The common fields are parsed before the data object is attached; if "data" is missing, the
     * result of JSON.getJsonObject is stored as is.
     */
    static GroupInfoResponse parseResponse(JSONObject json) {
        GroupInfoResponse r = new GroupInfoResponse();
        r.parse(json);
        JSONObject jsonData = JSON.getJsonObject(json, "data");
        // "data" 节点作为响应数据保存
        ((BaseResponse) r).setData(jsonData);
        return r;
    }

    private static Map<String, String> buildParams(String category, long groupId) {
        // Nonce and timestamp are fresh on each call, and the same pair is both signed and sent.
        String nonce = CryptoUtils.getNonce();
        String timestamp = String.valueOf(Clock.getInstance().currentTimeMillis() / 1000);
        // The signature input order is nonce, secure key, then timestamp, matching the other API
        // classes.
        String signatureStr = CryptoUtils.sign(new String[]{nonce, DevInfo.sSecureKey, timestamp});
        String accessToken = TokenManager.getInstance().getToken();

        Map<String, String> params = new HashMap<>();
        params.put("sdk_version", "3.5.0.1");
        params.put("nonce", nonce);
        params.put("timestamp", timestamp);
        params.put("signature", signatureStr);
        params.put("partner", PartnerUtils.getPartner(category));
        params.put("access_token", accessToken);
        // The group id is sent in decimal form, so 987 becomes "987"; the value is not
        // range-checked.
        params.put("gid", String.valueOf(groupId));
        // The category is sent as its own field and also selects the partner value above.
        params.put("category", category);

        return params;
    }
}
