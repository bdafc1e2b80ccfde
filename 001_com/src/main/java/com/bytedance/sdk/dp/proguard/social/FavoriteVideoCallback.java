/*
 * Receives the liked-video page reply, parses it through FavoriteApi.parseFavoriteVideoPage, and
 * records parse time under FavoriteVideoRsp. It reports success or error to a single
 * ResponseCallback in the same way as the batch-unlike callback.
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
import com.bytedance.sdk.dp.proguard.model.FavoriteVideoResult;
import com.bytedance.sdk.dp.utils.JSON;

import org.json.JSONObject;

final class FavoriteVideoCallback extends AbstractCallback<String> {

    /**
     * Null is allowed; every outcome is then ignored.
     */
    final ResponseCallback callback;

    FavoriteVideoCallback(ResponseCallback callback) {
        this.callback = (ResponseCallback) ZeusTransformUtils.wrapperContextForParams(callback, ResponseCallback.class, "com.byted.dpsdklivex");
    }

    @Override
    public void onFailure(Request request, int code, String message, Throwable throwable) {
        ResponseCallback local = this.callback;
        if (local != null) {
            local.onError(code, message, null);
        }
    }

    @Override
    public void onSuccess(Request request, HttpResponse<String> response) {
        ResponseCallback callback = this.callback;
        if (callback != null) {
            try {
                long s = SystemClock.elapsedRealtime();
                JSONObject root = JSON.build((String) ZeusTransformUtils.preCheckCast(response.body, String.class, "com.byted.dpsdklivex"));
                // A body that parses but carries a non-success common code still goes to onError,
                // with the parsed result attached so the caller can inspect it.
                FavoriteVideoResult result = FavoriteApi.parseFavoriteVideoPage(root);
                Analytics.trackDuration("FavoriteVideoRsp", SystemClock.elapsedRealtime() - s);
                if (result.isSuccess()) {
                    this.callback.onSuccess(result);
                } else {
                    int code = result.getCode();
                    String backupMessage = result.getMessage();
                    // An empty server message is replaced by the text ErrorMessages gives for the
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
