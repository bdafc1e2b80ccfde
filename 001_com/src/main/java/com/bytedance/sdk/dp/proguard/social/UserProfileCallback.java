/*
 * Handles the reply to a profile request made through UserProfileApi.fetchUserProfile. Transport
 * failures are forwarded through onFailure unchanged. onResponse parses the body with
 * UserProfileApi.parseUserProfile and records the parse time under "UserProfileRsp". It then calls
 * onSuccess, or calls onError with the code and a message.
 */
package com.bytedance.sdk.dp.proguard.social;

import android.os.SystemClock;
import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.response.ProfileStats;
import com.bytedance.sdk.dp.proguard.net.Analytics;
import com.bytedance.sdk.dp.proguard.callback.ErrorMessages;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.callback.AbstractCallback;
import com.bytedance.sdk.dp.proguard.http.HttpResponse;
import com.bytedance.sdk.dp.proguard.http.Request;
import com.bytedance.sdk.dp.utils.JSON;

import org.json.JSONObject;

final class UserProfileCallback extends AbstractCallback<String> {

    final ResponseCallback callback;

    UserProfileCallback(ResponseCallback callback) {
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
        // With no callback, the reply is neither parsed nor timed.
        if (callback != null) {
            boolean delivered = false;
            try {
                // Only the JSON building and parsing are timed. If either one throws, no duration
                // is recorded.
                long cur = SystemClock.elapsedRealtime();
                JSONObject top = JSON.build((String) ZeusTransformUtils.preCheckCast(response.body, String.class, "com.byted.dpsdklivex"));
                // The whole top-level object is passed on, so the profile fields are read from the
                // root of the reply.
                ProfileStats result = UserProfileApi.parseUserProfile(top);
                Analytics.recordDuration("UserProfileRsp", SystemClock.elapsedRealtime() - cur);
                if (result.isSuccess()) {
                    delivered = true;
                    callback.onSuccess(result);
                } else {
                    int code = result.getCode();
                    String msg = result.getMessage();
                    // If the server sent no message, the text ErrorMessages maps to the code is
                    // used instead.
                    if (TextUtils.isEmpty(msg)) {
                        msg = ErrorMessages.getMessage(code);
                    }
                    delivered = true;
                    callback.onError(code, msg, result);
                }
            } catch (Throwable e) {
                // A parse failure is reported once as code -2. The delivered flag keeps an
                // exception from the caller's own onSuccess or onError from producing a second
                // report.
                if (!delivered) {
                    callback.onError(-2, ErrorMessages.getMessage(-2), null);
                }
            }
        }
    }

}
