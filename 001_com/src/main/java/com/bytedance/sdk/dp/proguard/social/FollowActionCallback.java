/*
 * Turns the reply to a follow or unfollow request into a FollowActionResponse and reports it to
 * the caller's ResponseCallback. FollowApi.updateFollow creates this callback and hands it to
 * enqueue. Transport failures pass straight through onFailure with their own code and message.
 * onResponse parses the body with FollowApi.parseFollowResult and then calls onSuccess or onError.
 */
package com.bytedance.sdk.dp.proguard.social;

import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.response.FollowActionResponse;
import com.bytedance.sdk.dp.proguard.callback.ErrorMessages;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.callback.AbstractCallback;
import com.bytedance.sdk.dp.proguard.http.HttpResponse;
import com.bytedance.sdk.dp.proguard.http.Request;
import com.bytedance.sdk.dp.utils.JSON;

import org.json.JSONObject;

final class FollowActionCallback extends AbstractCallback<String> {

    final ResponseCallback callback;

    FollowActionCallback(ResponseCallback callback) {
        super();
        this.callback = (ResponseCallback) ZeusTransformUtils.wrapperContextForParams(callback, ResponseCallback.class, "com.byted.dpsdklivex");
    }

    @Override
    public void onFailure(Request request, int error, String e, Throwable throwable) {
        if (callback != null) {
            callback.onError(error, e, null);
        }
    }

    @Override
    public void onResponse(Request request, HttpResponse<String> response) {
        // Records whether the caller has already been notified, so an exception thrown inside
        // callback.onSuccess or onError does not lead to a second onError with code -2.
        boolean delivered = false;
        try {
            JSONObject top = JSON.build((String) ZeusTransformUtils.preCheckCast(response.body, String.class, "com.byted.dpsdklivex"));
            FollowActionResponse result = FollowApi.parseFollowResult(top);
            if (result.isSuccess()) {
                if (callback != null) {
                    delivered = true;
                    callback.onSuccess(result);
                }
            } else {
                int code = result.getStatus();
                String msg = result.getMessage();
                // If the server sent no message, the text ErrorMessages maps to the status code is
                // used instead.
                if (TextUtils.isEmpty(msg)) {
                    msg = ErrorMessages.getMessage(code);
                }
                if (callback != null) {
                    delivered = true;
                    callback.onError(code, msg, result);
                }
            }
        } catch (Throwable e) {
            // Any failure while reading or parsing the body is reported once as code -2 with its
            // mapped message and a null result.
            if (callback != null && !delivered) {
                callback.onError(-2, ErrorMessages.getMessage(-2), null);
            }
        }
    }

}
