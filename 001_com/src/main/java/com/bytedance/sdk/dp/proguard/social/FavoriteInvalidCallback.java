/*
 * Turns the batch-unlike HTTP reply into a FavoriteInvalidResult and reports it to a single
 * ResponseCallback. Transport failures pass straight through with their code and message. A
 * received body is parsed for the clean and fail counts and the failed group ids, and the parse is
 * timed for analytics. The result is then delivered either as success or as an error that carries
 * it.
 */
package com.bytedance.sdk.dp.proguard.social;

import android.os.SystemClock;
import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.net.Analytics;
import com.bytedance.sdk.dp.proguard.callback.ErrorMessages;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.callback.AbstractCallback;
import com.bytedance.sdk.dp.proguard.http.HttpResponse;
import com.bytedance.sdk.dp.proguard.http.Request;
import com.bytedance.sdk.dp.proguard.model.FavoriteInvalidResult;
import com.bytedance.sdk.dp.utils.JSON;

import org.json.JSONArray;
import org.json.JSONObject;

final class FavoriteInvalidCallback extends AbstractCallback<String> {

    /**
     * May be null, in which case both outcomes are dropped silently.
     */
    final ResponseCallback callback;

    FavoriteInvalidCallback(ResponseCallback callback) {
        this.callback = (ResponseCallback) ZeusTransformUtils.wrapperContextForParams(callback, ResponseCallback.class, "com.byted.dpsdklivex");
    }

    @Override
    public void onFailure(Request request, int code, String message, Throwable throwable) {
        ResponseCallback local = this.callback;
        if (local != null) {
            // No result exists on a transport failure, so null is passed in its place.
            local.onError(code, message, null);
        }
    }

    @Override
    public void onSuccess(Request request, HttpResponse<String> response) {
        ResponseCallback callback = this.callback;
        if (callback != null) {
            try {
                // Timing starts after the body has arrived, so the recorded duration covers only
                // parsing and building the result, not the network call.
                long s = SystemClock.elapsedRealtime();
                JSONObject root = JSON.build((String) ZeusTransformUtils.preCheckCast(response.body, String.class, "com.byted.dpsdklivex"));
                FavoriteInvalidResult result = new FavoriteInvalidResult();
                result.parseCommon(root);
                result.setFailCount(JSON.getInt(root, "fail_count"));
                result.setCleanCount(JSON.getInt(root, "clean_count"));
                JSONArray fails = JSON.getJsonArray(root, "fail_group_ids");
                if (fails != null && fails.length() > 0) {
                    // Each id arrives as a string; "12" becomes 12, while an entry that is not a
                    // valid long is skipped alone without failing the whole parse.
                    for (int i = 0; i < fails.length(); i++) {
                        try {
                            long id = Long.valueOf(fails.getString(i));
                            result.addFailGroupId(id);
                        } catch (Throwable igr) {
                        }
                    }
                }
                Analytics.trackDuration("FavoriteInvalidRsp", SystemClock.elapsedRealtime() - s);
                if (result.isSuccess()) {
                    this.callback.onSuccess(result);
                } else {
                    int code = result.getCode();
                    String backupMessage = result.getMessage();
                    // An empty server message falls back to the text ErrorMessages gives for that
                    // code.
                    String message = TextUtils.isEmpty(backupMessage) ? ErrorMessages.messageFor(code) : backupMessage;
                    this.callback.onError(code, message, result);
                }
            } catch (Throwable th) {
                this.callback.onError(-2, ErrorMessages.messageFor(-2), null);
            }
        }
    }
}
