/*
 * Posts and deletes comments over HTTP with signed form parameters, and reports each outcome
 * through a ResponseCallback. postComment and deleteComment each build a request with a form
 * content type, a Salt header, an endpoint from ApiUrls and parameters that start from
 * buildCommonParams, then enqueue it. The async response body is parsed by parseComment or
 * parseDeleteResult. The callback gets onSuccess when the parsed object reports success, onError
 * with the server code otherwise, or onError with -2 if parsing or the success path throws. Every
 * call signs afresh, so requests share no state.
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
import com.bytedance.sdk.dp.proguard.response.CommentIdData;
import com.bytedance.sdk.dp.proguard.response.CommentData;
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
 * 投递评论 API
 */
public class CommentApi {

    /**
     * 投递评论
     *
     * @param groupId  投递评论时的 group id
     * @param content  评论内容
     * @param callback 结果回调
     */
    public static void postComment(Long groupId, final String content,
                                   final ResponseCallback<CommentData> callback) {
        // The caller's callback is passed through wrapperContextForParams once, and only this
        // wrapped instance is used inside the async handlers, which check it for null before any
        // call. Each chained builder result is recast to RequestBuilder by preCheckCast before the
        // next call. The chain sets headers, URL and params, and enqueue sends the request
        // asynchronously.
        final ResponseCallback<CommentData> wrappedCallback = (ResponseCallback<CommentData>) ZeusTransformUtils.wrapperContextForParams(callback, ResponseCallback.class, "com.byted.dpsdklivex");
        ((RequestBuilder) ZeusTransformUtils.preCheckCast(((RequestBuilder) ZeusTransformUtils.preCheckCast(((RequestBuilder) ZeusTransformUtils.preCheckCast(((RequestBuilder) ZeusTransformUtils.preCheckCast(HttpClient.newRequest().addHeader("Content-Type",
                                "application/x-www-form-urlencoded"), RequestBuilder.class, "com.byted.dpsdklivex")).addHeader("Salt",
                        CryptoUtils.getSalt()), RequestBuilder.class, "com.byted.dpsdklivex")).url(
                ApiUrls.getPostCommentUrl()), RequestBuilder.class, "com.byted.dpsdklivex")).params(buildPostParams(groupId, content)), RequestBuilder.class, "com.byted.dpsdklivex")).enqueue(
                        new AbstractCallback<String>() {
                            @Override
                            public void onFailure(Request request, int code, String msg,
                                                  Throwable throwable) {
                                // Transport failures pass the transport's code and message
                                // straight through, with no parsed data.
                                ResponseCallback<CommentData> cb = wrappedCallback;
                                if (cb != null) {
                                    cb.onError(code, msg, null);
                                }
                            }

                            @Override
                            public void onSuccess(Request request,
                                                  HttpResponse<String> response) {
                                // When there is no callback the body is not parsed at all, since
                                // nobody would receive the result.
                                if (wrappedCallback != null) {

                                    // delivered records that a callback has already been invoked,
                                    // so an exception thrown from inside the caller's onSuccess or
                                    // onError is not followed by a second -2 error callback.
                                    boolean delivered = false;
                                    try {
                                        // The raw body string is turned into a JSON object and
                                        // then into CommentData; any exception here, such as a
                                        // malformed body, lands in the catch below.
                                        CommentData comment = parseComment(JSON.build((String) ZeusTransformUtils.preCheckCast(response.body, String.class, "com.byted.dpsdklivex")));
                                        if (comment.isSuccess()) {
                                            delivered = true;
                                            wrappedCallback.onSuccess(comment);
                                        } else {
                                            int code = comment.getCode();
                                            String msg = comment.getMessage();
                                            // A server error with an empty message falls back to
                                            // the text ErrorMessages holds for that code; the
                                            // parsed CommentData is still passed along so the
                                            // caller can inspect it.
                                            msg = TextUtils.isEmpty(msg) ? ErrorMessages.getMessage(code) : msg;
                                            delivered = true;
                                            wrappedCallback.onError(code, msg, comment);
                                        }
                                    } catch (Throwable e) {
                                        if (!delivered) {
                                            // -2 is the code for any parse or processing failure
                                            // on a received response, and its message also comes
                                            // from ErrorMessages.
                                            wrappedCallback.onError(-2, ErrorMessages.getMessage(-2), null);
                                        }
                                    }
                                }
                            }
                        });
    }

    /**
     * Passes straight through to postComment with the same arguments, so both entry points send
     * the identical request.
     */
    public static void addComment(Long groupId, String content, ResponseCallback<CommentData> callback) {
        postComment(groupId, content, callback);
    }

    /**
     * Adds the target group id and the comment text to the signed common fields; groupId must be
     * non-null because toString is called on it.
     */
    private static Map<String, String> buildPostParams(Long groupId, String comment) {
        Map<String, String> spinxMap = buildCommonParams();
        spinxMap.put("group_id", groupId.toString());
        spinxMap.put("text", comment);
        return spinxMap;
    }

    /**
     * Builds the fields every comment request carries. The signature covers the nonce, the
     * developer secure key and the timestamp in that order, so the nonce and timestamp sent must
     * be the same values that were signed; a fresh nonce and time are taken on each call. partner
     * is looked up with null, access_token comes from TokenManager and sdk_version is a fixed
     * string.
     */
    private static HashMap<String, String> buildCommonParams() {
        HashMap<String, String> spinxMap = new HashMap();
        String nonce = CryptoUtils.createNonce();
        // The clock value is divided by 1000 with integer truncation, e.g. 1700000000999 becomes
        // "1700000000".
        String timestamp = String.valueOf(Clock.getInstance().getCurrentTime() / 1000);
        String spSignature = CryptoUtils.sign(new String[]{nonce, DevInfo.sSecureKey, timestamp});
        spinxMap.put("signature", spSignature);
        spinxMap.put("timestamp", timestamp);
        spinxMap.put("nonce", nonce);
        spinxMap.put("partner", PartnerUtils.getPartner(null));
        spinxMap.put("access_token", TokenManager.getInstance().getToken());
        spinxMap.put("sdk_version", "3.5.0.1");
        return spinxMap;
    }

    /**
     * Always returns a CommentData; for null JSON nothing is set on it. parseBase reads the common
     * envelope, and the "data" fields use opt getters, so a missing comment_id_str or comment_text
     * becomes an empty string and a missing create_time becomes 0.
     */
    static CommentData parseComment(JSONObject json) {
        CommentData comment = new CommentData();
        if (json != null) {
            comment.parseBase(json);
            JSONObject dataObject = JSON.getJsonObject(json, "data");
            if (dataObject != null) {
                comment.setCommentId(dataObject.optString("comment_id_str"));
                comment.setCommentText(dataObject.optString("comment_text"));
                comment.setCreateTime(dataObject.optLong("create_time"));
            }
        }
        return comment;
    }

    /**
     * 删除评论
     *
     * @param commentId 要删除的评论 id
     * @param callback  结果回调
     */
    public static void deleteComment(String commentId, final ResponseCallback<CommentIdData> callback) {
        // The delete flow mirrors postComment step for step, including the callback wrapping, and
        // differs only in URL, parameters and result parser.
        final ResponseCallback<CommentIdData> wrappedCallback = (ResponseCallback<CommentIdData>) ZeusTransformUtils.wrapperContextForParams(callback, ResponseCallback.class, "com.byted.dpsdklivex");
        ((RequestBuilder) ZeusTransformUtils.preCheckCast(((RequestBuilder) ZeusTransformUtils.preCheckCast(((RequestBuilder) ZeusTransformUtils.preCheckCast(((RequestBuilder) ZeusTransformUtils.preCheckCast(HttpClient.newRequest().addHeader("Content-Type",
                "application/x-www-form-urlencoded"), RequestBuilder.class, "com.byted.dpsdklivex")).addHeader("Salt",
                CryptoUtils.getSalt()), RequestBuilder.class, "com.byted.dpsdklivex")).url(
                ApiUrls.getDeleteCommentUrl()), RequestBuilder.class, "com.byted.dpsdklivex")).params(buildDeleteParams(
                commentId)), RequestBuilder.class, "com.byted.dpsdklivex")).enqueue(
                        new AbstractCallback<String>() {
                            @Override
                            public void onFailure(Request request, int code, String msg,
                                                  Throwable throwable) {
                                ResponseCallback<CommentIdData> cb = wrappedCallback;
                                if (cb != null) {
                                    cb.onError(code, msg, null);
                                }
                            }

                            @Override
                            public void onSuccess(Request request,
                                                  HttpResponse<String> response) {
                                if (wrappedCallback != null) {
                                    boolean delivered = false;
                                    try {
                                        // Parsed with parseDeleteResult into CommentIdData; the
                                        // success path, the empty-message fallback and the -2
                                        // handling below follow the same rules as in postComment.
                                        CommentIdData comment = parseDeleteResult(JSON.build((String) ZeusTransformUtils.preCheckCast(response.body, String.class, "com.byted.dpsdklivex")));
                                        if (comment.isSuccess()) {
                                            delivered = true;
                                            wrappedCallback.onSuccess(comment);
                                        } else {
                                            int code = comment.getCode();
                                            String msg = comment.getMessage();
                                            msg = TextUtils.isEmpty(msg) ? ErrorMessages.getMessage(code) : msg;
                                            delivered = true;
                                            wrappedCallback.onError(code, msg, comment);
                                        }
                                    } catch (Throwable e) {
                                        if (!delivered) {
                                            wrappedCallback.onError(-2, ErrorMessages.getMessage(-2), null);
                                        }
                                    }

                                }
                            }
                        });
    }

    /**
     * The comment to delete is sent under the key "id", alongside the signed common fields.
     */
    private static Map<String, String> buildDeleteParams(String commentId) {
        Map<String, String> spinxMap = buildCommonParams();
        spinxMap.put("id", commentId);
        return spinxMap;
    }

    /**
     * The server's numeric comment_id is turned into a string; when "data" exists but lacks
     * comment_id, optLong yields 0 and the id becomes "0". With null JSON or no data object, the
     * id is left unset.
     */
    static CommentIdData parseDeleteResult(JSONObject json) {
        CommentIdData deleteComment = new CommentIdData();
        if (json != null) {
            deleteComment.parseBase(json);
            JSONObject dataObject = JSON.getJsonObject(json, "data");
            if (dataObject != null) {
                deleteComment.setCommentId(Long.toString(dataObject.optLong("comment_id")));
            }
        }
        return deleteComment;
    }
}
