/*
 * Rewrites the identity fields of an event payload with a given user id and user type, keeping the
 * previous user_id under sdk_user_id.
 */
package com.bytedance.sdk.dp.proguard.userid;

import android.text.TextUtils;

import com.bytedance.sdk.dp.proguard.report.JsonProcessor;
import com.bytedance.sdk.dp.utils.JSON;

import java.util.Locale;

import org.json.JSONObject;

public class UserIdProcessor implements JsonProcessor {
    private final String userId;
    private int userType = -1;

    private UserIdProcessor(String userId, int userType) {
        this.userId = userId;
        this.userType = userType;
    }

    public static UserIdProcessor of(String userId, int userType) {
        return new UserIdProcessor(userId, userType);
    }

    @Override
    public JSONObject process(JSONObject json) {
        // A null payload is returned as null.
        if (json == null) {
            return json;
        }
        // Acts only when userId is non-empty and userType is zero or more; otherwise the payload
        // comes back unchanged. Example: type 2 and id "abc" give user_unique_id "2_abc".
        if (!TextUtils.isEmpty(userId) && userType >= 0) {
            // Read before user_id is overwritten, so the old value can be copied to sdk_user_id.
            String oldUserId = JSON.getString(json, "user_id");
            JSON.getInt(json, "user_type");
            JSON.getString(json, "user_unique_id");
            String userUniqueId = String.format(Locale.getDefault(), "%s_%s", userType, userId);
            JSON.putObject(json, "user_id", userId);
            JSON.putInt(json, "user_type", userType);
            JSON.putObject(json, "user_unique_id", userUniqueId);

            // 旧字段赋值到新字段
            JSON.putObject(json, "sdk_user_id", oldUserId);
        }
        return json;
    }
}
