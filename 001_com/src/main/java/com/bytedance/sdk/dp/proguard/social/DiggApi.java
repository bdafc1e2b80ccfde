/*
 * Posts a digg or undigg action for one group as a signed form request and turns the JSON reply
 * into a DiggResult for the caller. digg and undigg differ only in the action string they pass to
 * postAction. postAction adds the headers, builds the signed parameter map with buildDiggParams
 * and enqueues the request. Its callback parses the body with parseDiggResponse and gives the
 * listener at most one onSuccess or onError per response.
 */
package com.bytedance.sdk.dp.proguard.social;

import android.text.TextUtils;

import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.proguard.api.ApiUrls;
import com.bytedance.sdk.dp.proguard.response.DiggResult;
import com.bytedance.sdk.dp.proguard.net.HttpClient;
import com.bytedance.sdk.dp.proguard.callback.ErrorMessages;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.callback.AbstractCallback;
import com.bytedance.sdk.dp.proguard.http.HttpResponse;
import com.bytedance.sdk.dp.proguard.http.Request;
import com.bytedance.sdk.dp.proguard.eventlog.PartnerUtils;
import com.bytedance.sdk.dp.proguard.login.TokenManager;
import com.bytedance.sdk.dp.utils.Clock;
import com.bytedance.sdk.dp.utils.CryptoUtils;
import com.bytedance.sdk.dp.utils.JSON;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends digg and undigg actions for a group.
 */
public class DiggApi {

    /**
     * Differs from undigg only in sending the action value "digg".
     */
    public static void digg(String token, long id, ResponseCallback<DiggResult> callback) {
        postAction(token, "digg", id, callback);
    }

    public static void undigg(String token, long id, ResponseCallback<DiggResult> callback) {
        postAction(token, "undigg", id, callback);
    }

    /**
     * The request is asynchronous, so this returns before any callback runs. A null callback is
     * allowed because every delivery checks it first.
     */
    private static void postAction(String token, final String action, long id,
                                   final ResponseCallback<DiggResult> callback) {
        // A new Salt header value and a new signed parameter map are made on each call.
        HttpClient.create().url(ApiUrls.getItemActionUrl())
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Salt", CryptoUtils.randomToken())
                .addParams(buildDiggParams(token, action, id))
                .enqueue(new AbstractCallback<String>() {
                    @Override
                    public void onFailure(Request request, int code, String desc, Throwable err) {
                        // Transport failures pass the client's code and description through
                        // unchanged, with no parsed result.
                        if (callback != null) callback.onError(code, desc, null);
                    }

                    @Override
                    public void onSuccess(Request request, HttpResponse<String> response) {
                        // Parse failures end in onError with -2. An exception from the listener
                        // itself does not add a second answer.
                        boolean delivered = false;
                        try {
                            JSONObject root = JSON.build(response.body);
                            DiggResult result = parseDiggResponse(root);
                            // A reply whose isSuccess is false still goes to onError with the
                            // parsed result attached, so the listener can read its code, message
                            // and counts.
                            if (result.isSuccess()) {
                                delivered = true;
                                if (callback != null) callback.onSuccess(result);
                            } else {
                                int code = result.getCode();
                                String desc = result.getMessage();
                                // An empty server message falls back to the shared text looked up
                                // by the same code.
                                if (TextUtils.isEmpty(desc)) {
                                    desc = ErrorMessages.getMessage(code);
                                }
                                delivered = true;
                                if (callback != null) callback.onError(code, desc, result);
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
     * Copies the reply's ret, msg, req_id, action_exist, digg_count and bury_count fields into a
     * new DiggResult; isSuccess is then judged by DiggResult itself.
     */
    static DiggResult parseDiggResponse(JSONObject root) {
        DiggResult model = new DiggResult();
        model.setCode(JSON.getInt(root, "ret"));
        model.setMessage(JSON.getString(root, "msg"));
        model.setRequestId(JSON.getString(root, "req_id"));
        model.setActionExist(JSON.getString(root, "action_exist"));
        model.setDiggCount(JSON.getInt(root, "digg_count"));
        model.setBuryCount(JSON.getInt(root, "bury_count"));
        return model;
    }

    private static Map<String, String> buildDiggParams(String token, String action, long id) {
        Map<String, String> params = new HashMap<>();
        // The nonce and timestamp are computed once because the same values must go both into the
        // signature and into the params below.
        String nonce = CryptoUtils.shortUuid();
        // Integer division gives whole seconds, e.g. 12345678 ms becomes "12345".
        String ts = String.valueOf(Clock.getInstance().currentTimeMillis() / 1000);
        // Signs nonce, secure key and timestamp together
        String signature = CryptoUtils.signParams(new String[]{nonce, DevInfo.sSecureKey, ts});

        params.put("sdk_version", "3.5.0.1");
        params.put("nonce", nonce);
        params.put("timestamp", ts);
        params.put("signature", signature);
        params.put("partner", PartnerUtils.getPartner(token));
        params.put("access_token", TokenManager.getInstance().getToken());
        // The id is sent as decimal text, e.g. 42 becomes "42", next to the action chosen by digg
        // or undigg.
        params.put("group_id", String.valueOf(id));
        params.put("action", action);
        return params;
    }
}
