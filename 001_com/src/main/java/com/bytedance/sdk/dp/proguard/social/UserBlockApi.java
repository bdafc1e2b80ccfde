/*
 * Blocks or unblocks a user with one request shape and reports the parsed result to a
 * ResponseCallback. requestBlockUser picks the block or unblock URL from doBlock, adds a form
 * content type and a Salt header, attaches the signed fields from buildBlockParams and enqueues
 * the request. parseBlockResult reads the envelope and the data object into a BlockUserResult,
 * whose success flag chooses onSuccess or onError. Exceptions on that path become onError with -2.
 */
package com.bytedance.sdk.dp.proguard.social;

import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.callback.ErrorMessages;
import com.bytedance.sdk.dp.proguard.callback.AbstractCallback;
import com.bytedance.sdk.dp.proguard.entity.BlockUserData;
import com.bytedance.sdk.dp.proguard.http.Request;
import com.bytedance.sdk.dp.proguard.http.HttpResponse;
import com.bytedance.sdk.dp.proguard.model.BlockUserResult;
import com.bytedance.sdk.dp.proguard.net.HttpClient;
import com.bytedance.sdk.dp.proguard.eventlog.PartnerUtils;
import com.bytedance.sdk.dp.proguard.request.RequestBuilder;
import com.bytedance.sdk.dp.proguard.login.TokenManager;
import com.bytedance.sdk.dp.proguard.api.ApiUrls;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.CryptoUtils;
import com.bytedance.sdk.dp.utils.Clock;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 拉黑和取消拉黑 API
 */
public class UserBlockApi {

    /**
     * 拉黑或取消拉黑用户
     *
     * @param userId   拉黑用户 id
     * @param doBlock  是否拉黑
     * @param callback 结果回调
     */
    public static void requestBlockUser(String userId, final boolean doBlock, final ResponseCallback<BlockUserResult> callback) {
        // The callback is wrapped once, and the async handlers use only the wrapped instance,
        // checking it for null before each call. The builder chain recasts each result with
        // preCheckCast, as in the other request flows.
        final ResponseCallback<BlockUserResult> wrappedCallback = (ResponseCallback<BlockUserResult>) ZeusTransformUtils.wrapperContextForParams(callback, ResponseCallback.class, "com.byted.dpsdklivex");
        ((RequestBuilder) ZeusTransformUtils.preCheckCast(((RequestBuilder) ZeusTransformUtils.preCheckCast(((RequestBuilder) ZeusTransformUtils.preCheckCast(((RequestBuilder) ZeusTransformUtils.preCheckCast(HttpClient.newRequest()
                .url(doBlock ? ApiUrls.getBlockUserUrl() : ApiUrls.getUnblockUserUrl()), RequestBuilder.class, "com.byted.dpsdklivex")).addHeader("Content-Type", "application/x-www-form-urlencoded"), RequestBuilder.class, "com.byted.dpsdklivex")).addHeader("Salt", CryptoUtils.getSalt()), RequestBuilder.class, "com.byted.dpsdklivex")).params(buildBlockParams(userId)), RequestBuilder.class, "com.byted.dpsdklivex")).enqueue(
                new AbstractCallback<String>() {
                    @Override
                    public void onFailure(Request request, int code, String msg, Throwable throwable) {
                        // Transport failures forward the code and message unchanged, with no
                        // result object.
                        ResponseCallback<BlockUserResult> cb = wrappedCallback;
                        if (cb != null) {
                            cb.onError(code, msg, null);
                        }
                    }

                    @Override
                    public void onSuccess(Request request, HttpResponse<String> response) {
                        // Parsing runs even with no callback. delivered records that a handler was
                        // invoked, so an exception thrown from that handler is not followed by a
                        // -2 error.
                        boolean delivered = false;
                        try {
                            BlockUserResult blockUserBean = parseBlockResult(JSON.build((String) ZeusTransformUtils.preCheckCast(response.body, String.class, "com.byted.dpsdklivex")));
                            if (blockUserBean.isSuccess()) {
                                ResponseCallback<BlockUserResult> cb = wrappedCallback;
                                if (cb != null) {
                                    delivered = true;
                                    cb.onSuccess(blockUserBean);
                                }
                            } else {
                                int code = blockUserBean.getCode();
                                String msg = blockUserBean.getMessage();
                                // An empty server message falls back to the ErrorMessages text for
                                // the same code, and the parsed result still goes to onError.
                                msg = TextUtils.isEmpty(msg) ? ErrorMessages.getMessage(code) : msg;
                                ResponseCallback<BlockUserResult> cb = wrappedCallback;
                                if (cb != null) {
                                    delivered = true;
                                    cb.onError(code, msg, blockUserBean);
                                }
                            }
                        } catch (Throwable e) {
                            ResponseCallback<BlockUserResult> cb = wrappedCallback;
                            if (cb != null && !delivered) {
                                // -2 covers a body that cannot be parsed into a result, and
                                // carries no result object.
                                cb.onError(-2, ErrorMessages.getMessage(-2), null);
                            }
                        }
                    }
                });
    }

    /**
     * The parameters are identical for block and unblock; only the URL differs. The signature
     * covers the nonce, the secure key and a seconds timestamp in that order. partner is looked up
     * with null, and the target user goes under "user_id".
     */
    private static HashMap<String, String> buildBlockParams(String uid) {
        HashMap<String, String> spinxMap = new HashMap<>();
        String nonce = CryptoUtils.createNonce();
        String timestamp = String.valueOf(Clock.getInstance().getCurrentTime() / 1000);
        String spSignature = CryptoUtils.sign(new String[]{nonce, DevInfo.sSecureKey, timestamp});
        spinxMap.put("signature", spSignature);
        spinxMap.put("timestamp", timestamp);
        spinxMap.put("nonce", nonce);
        spinxMap.put("user_id", uid);
        spinxMap.put("sdk_version", "3.5.0.1");
        spinxMap.put("partner", PartnerUtils.getPartner(null));
        spinxMap.put("access_token", TokenManager.getInstance().getToken());
        return spinxMap;
    }

    /**
     * The result always gets a BlockUserData, even when the response has no "data" object; in that
     * case its fields keep their defaults. Present fields use opt getters, so a missing boolean
     * reads false and a missing string reads as empty. There is no null check on jsonObject, so a
     * null input throws here, no later than optJSONObject, and the caller's catch turns that into
     * a -2 error.
     */
    static BlockUserResult parseBlockResult(JSONObject jsonObject) {
        BlockUserResult result = new BlockUserResult();
        result.parseBase(jsonObject);
        JSONObject dataJsonObject = jsonObject.optJSONObject("data");
        BlockUserData data = new BlockUserData();
        if (dataJsonObject != null) {
            data.create = dataJsonObject.optBoolean("create");
            data.description = dataJsonObject.optString("description");
            data.block = dataJsonObject.optBoolean("block");
            data.userId = dataJsonObject.optString("user_id");
        }
        result.setData(data);
        return result;
    }
}
