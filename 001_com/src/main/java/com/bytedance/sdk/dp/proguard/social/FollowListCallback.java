/*
 * Handles the reply to a follow list request made through FollowApi.fetchFollowList. Transport
 * failures are forwarded through onFailure as they are. onResponse parses the body with
 * FollowApi.parseFollowList and records the parse time with Analytics. It then calls onSuccess, or
 * calls onError with the response's code and message.
 */
package com.bytedance.sdk.dp.proguard.social;

import android.os.SystemClock;
import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.response.FollowListResponse;
import com.bytedance.sdk.dp.proguard.net.Analytics;
import com.bytedance.sdk.dp.proguard.callback.ErrorMessages;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.callback.AbstractCallback;
import com.bytedance.sdk.dp.proguard.http.HttpResponse;
import com.bytedance.sdk.dp.proguard.http.Request;
import com.bytedance.sdk.dp.utils.JSON;

import org.json.JSONObject;

final class FollowListCallback extends AbstractCallback<String> {

    final ResponseCallback callback;

    FollowListCallback(ResponseCallback callback) {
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
                // The timing covers only building the JSON and parsing it. If either step throws,
                // no duration is recorded under "FollowListRsp".
                long cur = SystemClock.elapsedRealtime();
                JSONObject top = JSON.build((String) ZeusTransformUtils.preCheckCast(response.body, String.class, "com.byted.dpsdklivex"));
                FollowListResponse result = FollowApi.parseFollowList(top);
                Analytics.recordDuration("FollowListRsp", SystemClock.elapsedRealtime() - cur);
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
                // A parse failure is reported as code -2. An exception thrown from the caller's
                // own onSuccess or onError is not answered with a second onError.
                if (!delivered) {
                    callback.onError(-2, ErrorMessages.getMessage(-2), null);
                }
            }
        }
    }

}
