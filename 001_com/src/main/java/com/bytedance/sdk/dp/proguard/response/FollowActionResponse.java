/*
 * Follow reply whose status field drives both the base code and the success check.
 */
package com.bytedance.sdk.dp.proguard.response;

import com.bytedance.sdk.dp.proguard.model.FollowUser;
import com.bytedance.sdk.dp.proguard.net.BaseResponse;

import org.json.JSONObject;

/**
 * Follow action reply: code (0 = ok), message, data.
 */
public class FollowActionResponse extends BaseResponse<FollowUser> {
    private int status;

    public void setRawJson(JSONObject json) {
        if (json != null) {
            // Uses "msg" when "message" is absent. isNull is true for a missing key and for JSON
            // null, and both cases set the message to null.
            String key = json.has("message") ? "message" : "msg";
            setMessage(json.isNull(key) ? null : json.optString(key));
        }
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
        setCode(status);
    }

    @Override
    public boolean isSuccess() {
        // Depends on status alone, so an instance on which setStatus was never called reports
        // success, because status starts at 0.
        return status == 0;
    }
}
