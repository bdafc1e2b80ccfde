/*
 * Sends a dislike report for one feed item as an asynchronous form-encoded POST to the dislike
 * endpoint. buildParams assembles the item fields, the optional filter words and the signing
 * fields, and the response body is parsed into a plain BaseResponse with no typed payload. The
 * result reaches the listener once, through onSuccess or onError, following the same
 * delivered-flag pattern as the other API callbacks. The class holds no state.
 */
package com.bytedance.sdk.dp.proguard.api;

import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.proguard.callback.AbstractCallback;
import com.bytedance.sdk.dp.proguard.net.HttpClient;
import com.bytedance.sdk.dp.proguard.api.ApiUrls;
import com.bytedance.sdk.dp.proguard.dislike.DislikeFilter;
import com.bytedance.sdk.dp.proguard.http.Request;
import com.bytedance.sdk.dp.proguard.http.HttpResponse;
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
 * Static-only holder; each dislike call is independent and builds its own parameters.
 */
public class FeedbackDislikeApi {
    /**
     * 反馈信息
     *
     * @param tag      Feed tag
     * @param label    选择的标签
     * @param groupId  视频组 id
     * @param feedback 过滤词，可为 null
     * @param listener 结果回调
     */
    public static void dislike(String tag, String label, String groupId, DislikeFilter feedback,
                               ResponseCallback<BaseResponse<Object>> listener) {
        // Wrapped here and again in the anonymous callback; a null listener still sends the
        // request but nobody hears the outcome.
        ResponseCallback<BaseResponse<Object>> wrappedListener = (ResponseCallback<BaseResponse<Object>>) ZeusTransformUtils.wrapperContextForParams(listener, ResponseCallback.class, "com.byted.dpsdklivex");
        ((RequestBuilder) ZeusTransformUtils.preCheckCast(((RequestBuilder) ZeusTransformUtils.preCheckCast(((RequestBuilder) ZeusTransformUtils.preCheckCast(((RequestBuilder) ZeusTransformUtils.preCheckCast(HttpClient.post()
                .url(ApiUrls.dislikeUrl()), RequestBuilder.class, "com.byted.dpsdklivex")).header("Content-Type", "application/x-www-form-urlencoded"), RequestBuilder.class, "com.byted.dpsdklivex"))
                .header("Salt", CryptoUtils.getSalt()), RequestBuilder.class, "com.byted.dpsdklivex"))
                .params(buildParams(tag, label, groupId, feedback)), RequestBuilder.class, "com.byted.dpsdklivex"))
                .enqueue(new AbstractCallback<String>() {
                    // Shared by both overrides, each of which checks for null before calling it.
                    final ResponseCallback callback = (ResponseCallback) ZeusTransformUtils.wrapperContextForParams(wrappedListener, ResponseCallback.class, "com.byted.dpsdklivex");

                    @Override
                    public void onSuccess(Request request, HttpResponse<String> response) {
                        // Becomes true only right before the listener is called, so the catch
                        // block cannot answer a second time after the listener itself throws.
                        boolean delivered = false;
                        try {
                            JSONObject json = JSON.build((String) ZeusTransformUtils.preCheckCast(response.body, String.class, "com.byted.dpsdklivex"));

                            // Only the common code and message fields are parsed here; the generic
                            // type is Object because no typed data is extracted.
                            BaseResponse<Object> r = new BaseResponse<>();
                            r.parse(json);
                            if (r.isSuccess()) {
                                if (callback != null) {
                                    delivered = true;
                                    callback.onSuccess(r);
                                }
                            } else {
                                int code = r.getCode();
                                String msg = r.getMessage();
                                // Falls back to the local message for the server's code when the
                                // body gives none.
                                if (TextUtils.isEmpty(msg)) {
                                    msg = ErrorMessages.getMessage(code);
                                }
                                if (callback != null) {
                                    delivered = true;
                                    callback.onError(code, msg, r);
                                }
                            }
                        } catch (Throwable ignored) {
                            // Malformed JSON, or any other throwable before delivery, is reported
                            // as code -2 with a null response.
                            if (callback != null && !delivered) {
                                callback.onError(-2, ErrorMessages.getMessage(-2), null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Request request, int code, String msg, Throwable throwable) {
                        // Transport failures keep their own code and message.
                        if (callback != null) {
                            callback.onError(code, msg, null);
                        }
                    }
                });
    }

    /**
     * Item fields go in first and the signing fields after them, so any signing field that shares
     * a key replaces the earlier value.
     */
    private static Map<String, String> buildParams(String tag, String label, String groupId, DislikeFilter feedback) {
        Map<String, String> params = new HashMap<>();

        params.put("action", "dislike");
        params.put("category", tag);
        // The action and type values are constants; only the category, item id, filter words and
        // signing fields vary between calls.
        params.put("type", "1");
        // 本地时间戳，随后被服务端校准时间覆盖
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("item_id", groupId);
        // A null feedback omits filter_words completely instead of sending an empty value.
        if (feedback != null) {
            params.put("filter_words", feedback.getFilterWords());
        }

        String nonce = CryptoUtils.getNonce();
        // Seconds from the Clock singleton; this value goes into both the signature and the
        // timestamp field.
        String timestamp = String.valueOf(Clock.getInstance().currentTimeMillis() / 1000);
        String signature = CryptoUtils.sign(new String[]{nonce, DevInfo.sSecureKey, timestamp});
        params.put("sdk_version", "3.5.0.1");
        params.put("nonce", nonce);
        // This replaces the local timestamp put earlier, so the sent timestamp always matches the
        // one used in the signature.
        params.put("timestamp", timestamp);
        params.put("signature", signature);
        // Unlike the feed request, the partner lookup gets an empty category, so it does not
        // depend on the tag argument.
        params.put("partner", PartnerUtils.getPartner(""));
        params.put("access_token", TokenManager.getInstance().getToken());

        return params;
    }
}
