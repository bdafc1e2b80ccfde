/*
 * Requests an access token from the server. It signs a login id with a nonce and a timestamp in
 * whole seconds, builds a form request whose query carries the signature and an optional partner,
 * and enqueues it. The login id and partner come from the RequestParams held by TokenManager when
 * they are set, and otherwise the local device id is used. A successful reply is parsed into a
 * TokenResponse, stamped with the login id and passed to onSuccess. A server error, a transport
 * failure or a parse error goes to onError. TokenManager.update calls this and stores the result.
 */
package com.bytedance.sdk.dp.proguard.login;

import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.net.ApiConfig;
import com.bytedance.sdk.dp.proguard.net.HttpClient;
import com.bytedance.sdk.dp.proguard.callback.ErrorMessages;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.model.TokenResponse;
import com.bytedance.sdk.dp.proguard.callback.AbstractCallback;
import com.bytedance.sdk.dp.proguard.http.HttpResponse;
import com.bytedance.sdk.dp.proguard.http.Request;
import com.bytedance.sdk.dp.proguard.request.RequestBuilder;
import com.bytedance.sdk.dp.utils.Clock;
import com.bytedance.sdk.dp.utils.CryptoUtils;
import com.bytedance.sdk.dp.utils.DeviceInfo;
import com.bytedance.sdk.dp.utils.JSON;

import org.json.JSONObject;

public class TokenApi {
    /**
     * Evaluated once when the class loads, so the base URL is read only at that moment.
     */
    public static final String TOKEN_URL = ApiConfig.getBaseUrl() + "/access_token/register/wap/v4/";

    /**
     * 获取token
     */
    public static void requestToken(ResponseCallback<TokenResponse> callback) {
        callback = (ResponseCallback<TokenResponse>) ZeusTransformUtils.wrapperContextForParams(callback, ResponseCallback.class, "com.byted.dpsdklivex");
        String loginKey;
        // The signed login id is the device id when no params are set, otherwise the params'
        // device id; it is also attached to a successful response.
        if (TokenManager.getInstance().getParams() == null) {
            loginKey = DeviceInfo.getDeviceId();
        } else {
            loginKey = TokenManager.getInstance().getParams().getDeviceId();
        }
        // This copy is declared final so the response handler can attach the same id that was
        // signed.
        final String loginId = loginKey;
        String nonce = CryptoUtils.shortUuid();
        // The timestamp is in whole seconds, so 12,345,678 ms becomes "12345". The same nonce and
        // timestamp that are signed are also sent in the query.
        String timestamp = String.valueOf(Clock.getInstance().currentTimeMillis() / 1000);
        String signature = CryptoUtils.signParams(nonce, CryptoUtils.salt, timestamp, loginId);
        // loginKey is reused here to hold the full URL, while loginId keeps the id. The partner
        // parameter is appended only when params are set.
        loginKey = TOKEN_URL + "?" + "nonce" + "=" + nonce + "&" + "timestamp" + "=" + timestamp + "&" + "signature" + "=" + signature + (TokenManager.getInstance().getParams() == null ? "" : "&" + "partner" + "=" + TokenManager.getInstance().getParams().getPartner());
        RequestBuilder builder = (RequestBuilder) ZeusTransformUtils.preCheckCast(HttpClient.newRequest()
                .url(loginKey), RequestBuilder.class, "com.byted.dpsdklivex");
        builder = (RequestBuilder) ZeusTransformUtils.preCheckCast(builder.addHeader("Content-Type", "application/x-www-form-urlencoded"), RequestBuilder.class, "com.byted.dpsdklivex");
        builder = (RequestBuilder) ZeusTransformUtils.preCheckCast(builder.addHeader("Salt", CryptoUtils.randomToken()), RequestBuilder.class, "com.byted.dpsdklivex");
        builder = (RequestBuilder) ZeusTransformUtils.preCheckCast(builder.addParam("sdk_version", "3.5.0.1"), RequestBuilder.class, "com.byted.dpsdklivex");
        if (TokenManager.getInstance().getParams() != null) {
            // Each entry of the params' header map is sent as a request parameter through
            // addParam, not as an HTTP header.
            for (Object key2 : TokenManager.getInstance().getParams().getHeaders().keySet()) {
                String key = (String) ZeusTransformUtils.preCheckCast(key2, String.class, "com.byted.dpsdklivex");
                builder.addParam(key, (String) ZeusTransformUtils.preCheckCast(TokenManager.getInstance().getParams().getHeaders().get(key), String.class, "com.byted.dpsdklivex"));
            }
        }
        final ResponseCallback<TokenResponse> finalCallback = (ResponseCallback<TokenResponse>) ZeusTransformUtils.wrapperContextForParams(callback, ResponseCallback.class, "com.byted.dpsdklivex");
        builder.enqueue(new AbstractCallback<String>() {

            @Override
            public void onSuccess(Request req, HttpResponse<String> resp) {
                boolean delivered = false;
                try {
                    TokenResponse response = parseTokenResponse(JSON.build((String) ZeusTransformUtils.preCheckCast(resp.body, String.class, "com.byted.dpsdklivex")));
                    if (response.isSuccess()) {
                        // The signed id is attached here so that TokenManager.saveToken stores it
                        // under "did", which init checks on the next run.
                        response.setDeviceId(loginId);
                        if (finalCallback != null) {
                            delivered = true;
                            finalCallback.onSuccess(response);
                        }
                    } else {
                        int code = response.getCode();
                        String message = response.getMessage();
                        // When the server message is empty, the local text for that code is used
                        // instead.
                        if (TextUtils.isEmpty(message)) {
                            message = ErrorMessages.getMessage(code);
                        }
                        if (finalCallback != null) {
                            delivered = true;
                            finalCallback.onError(code, message, response);
                        }
                    }
                } catch (Throwable ignored) {
                    // A parse error is reported as code -2 with no response. An exception from the
                    // listener itself does not add a second answer.
                    if (finalCallback != null && !delivered) {
                        finalCallback.onError(-2, ErrorMessages.getMessage(-2), null);
                    }
                }
            }

            @Override
            public void onFailure(Request req, int code, String message, Throwable tr) {
                // Transport failures pass the client's code and message through unchanged, with no
                // response object.
                if (finalCallback != null) {
                    finalCallback.onError(code, message, null);
                }
            }
        });
    }

    //json串转对象
    static TokenResponse parseTokenResponse(JSONObject json) {
        // Maps ret, msg and req_id onto the response, and the data object's access_token,
        // expires_in, user_id and user_type into a TokenInfo. It returns null only for a null
        // input.
        if (json == null) return null;
        TokenResponse response = new TokenResponse();
        response.setCode(JSON.getInt(json, "ret"));
        response.setMessage(JSON.getString(json, "msg"));
        response.setRequestId(JSON.getString(json, "req_id"));
        JSONObject jsonData = JSON.getJsonObject(json, "data");
        String token = JSON.getString(jsonData, "access_token");
        long expire = JSON.getLong(jsonData, "expires_in");
        String userId = JSON.getString(jsonData, "user_id");
        int userType = JSON.getInt(jsonData, "user_type");
        response.setData(new TokenInfo(token, expire, userId, userType));
        return response;
    }
}
