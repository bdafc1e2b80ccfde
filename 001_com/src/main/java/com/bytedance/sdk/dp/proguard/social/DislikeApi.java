/*
 * Sends a dislike report for an item and hands the parsed outcome to a ResponseCallback.
 * dislikeComment builds a request with the dislike URL, a JSON content type and a Salt header,
 * attaches the signed fields from buildDislikeParams and enqueues it. parseDislikeResult turns the
 * response body into a DislikeResult, whose success flag picks between onSuccess and onError. An
 * exception on that path becomes onError with -2.
 */
package com.bytedance.sdk.dp.proguard.social;

import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.callback.ErrorMessages;
import com.bytedance.sdk.dp.proguard.callback.AbstractCallback;
import com.bytedance.sdk.dp.proguard.http.Request;
import com.bytedance.sdk.dp.proguard.http.HttpResponse;
import com.bytedance.sdk.dp.proguard.model.DislikeResult;
import com.bytedance.sdk.dp.proguard.net.HttpClient;
import com.bytedance.sdk.dp.proguard.eventlog.PartnerUtils;
import com.bytedance.sdk.dp.proguard.request.RequestBuilder;
import com.bytedance.sdk.dp.proguard.login.TokenManager;
import com.bytedance.sdk.dp.proguard.api.ApiUrls;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.CryptoUtils;
import com.bytedance.sdk.dp.utils.Clock;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 负反馈 API
 */
public class DislikeApi {

    /**
     * 负反馈
     *
     * @param dislikeId 负反馈分类（category），也用于获取 partner
     * @param id        上报的 id
     * @param itemId    item_id
     * @param callback  结果回调
     */
    public static void dislikeComment(String dislikeId, long id, long itemId,
                                      final ResponseCallback<DislikeResult> callback) {
        // The callback is wrapped once and only the wrapped instance is used below. The URL is set
        // first, then headers and params, and each builder result is recast by preCheckCast before
        // the next call.
        final ResponseCallback<DislikeResult> wrappedCallback = (ResponseCallback<DislikeResult>) ZeusTransformUtils.wrapperContextForParams(callback, ResponseCallback.class, "com.byted.dpsdklivex");
        ((RequestBuilder) ZeusTransformUtils.preCheckCast(((RequestBuilder) ZeusTransformUtils.preCheckCast(((RequestBuilder) ZeusTransformUtils.preCheckCast(((RequestBuilder) ZeusTransformUtils.preCheckCast(HttpClient.newRequest().url(ApiUrls.getDislikeUrl()), RequestBuilder.class, "com.byted.dpsdklivex")).addHeader("Content-Type",
                "application/json"), RequestBuilder.class, "com.byted.dpsdklivex")).addHeader("Salt",
                CryptoUtils.getSalt()), RequestBuilder.class, "com.byted.dpsdklivex")).params(buildDislikeParams(dislikeId, id, itemId)), RequestBuilder.class, "com.byted.dpsdklivex")).enqueue(
                new AbstractCallback<String>() {
                    @Override
                    public void onFailure(Request request, int code, String msg,
                                          Throwable throwable) {
                        ResponseCallback<DislikeResult> cb = wrappedCallback;
                        if (cb != null) {
                            cb.onError(code, msg, null);
                        }
                    }

                    @Override
                    public void onSuccess(Request request,
                                          HttpResponse<String> response) {
                        // Unlike the comment flows, the body is parsed even when there is no
                        // callback. delivered is set only when a callback was actually invoked, so
                        // an exception from the caller's handler does not trigger a second -2
                        // report.
                        boolean delivered = false;
                        try {
                            DislikeResult comment = parseDislikeResult(JSON.build((String) ZeusTransformUtils.preCheckCast(response.body, String.class, "com.byted.dpsdklivex")));
                            if (comment.isSuccess()) {
                                ResponseCallback<DislikeResult> cb = wrappedCallback;
                                if (cb != null) {
                                    delivered = true;
                                    cb.onSuccess(comment);
                                }
                            } else {
                                int code = comment.getCode();
                                String msg = comment.getMessage();
                                // An empty server message is replaced by the text ErrorMessages
                                // has for that code, and the parsed result still goes to onError.
                                msg = TextUtils.isEmpty(msg) ? ErrorMessages.getMessage(code) : msg;
                                ResponseCallback<DislikeResult> cb = wrappedCallback;
                                if (cb != null) {
                                    delivered = true;
                                    cb.onError(code, msg, comment);
                                }
                            }
                        } catch (Throwable e) {
                            ResponseCallback<DislikeResult> cb = wrappedCallback;
                            // A failure before any callback ran, such as a malformed body, is
                            // reported as -2 with no result object.
                            if (cb != null && !delivered) {
                                cb.onError(-2, ErrorMessages.getMessage(-2), null);
                            }
                        }
                    }
                });
    }

    /**
     * Reads the envelope fields directly through the JSON helper rather than through parseBase:
     * "ret" becomes the code, "msg" the message and "req_id" the request id. No "data" object is
     * read.
     */
    static DislikeResult parseDislikeResult(JSONObject json) {
        DislikeResult result = new DislikeResult();
        result.setCode(JSON.getInt(json, "ret"));
        result.setMessage(JSON.getString(json, "msg"));
        result.setRequestId(JSON.getString(json, "req_id"));
        return result;
    }

    /**
     * The signature is computed over the nonce, the secure key and the timestamp in that order,
     * with the timestamp in whole seconds from dividing the clock value by 1000. Unlike the
     * comment and block requests, partner is looked up with dislikeId, and the same value is also
     * sent as category.
     */
    private static Map<String, String> buildDislikeParams(String dislikeId, long id, long itemId) {
        String nonce = CryptoUtils.createNonce();
        String timestamp = String.valueOf(Clock.getInstance().getCurrentTime() / 1000);
        String spSignature = CryptoUtils.sign(new String[]{nonce, DevInfo.sSecureKey, timestamp});
        Map<String, String> spinxMap = new HashMap<>();
        spinxMap.put("signature", spSignature);
        spinxMap.put("timestamp", timestamp);
        spinxMap.put("nonce", nonce);
        spinxMap.put("partner", PartnerUtils.getPartner(dislikeId));
        spinxMap.put("access_token", TokenManager.getInstance().getToken());
        spinxMap.put("sdk_version", "3.5.0.1");
        // action is fixed to "dislike" and type to "1"; id and item_id are sent as decimal
        // strings, e.g. an itemId of 42 becomes "42".
        spinxMap.put("action", "dislike");
        spinxMap.put("category", dislikeId);
        spinxMap.put("type", "1");
        spinxMap.put("id", String.valueOf(id));
        spinxMap.put("item_id", String.valueOf(itemId));

        return spinxMap;
    }

}
