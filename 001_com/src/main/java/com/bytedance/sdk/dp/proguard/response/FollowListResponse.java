package com.bytedance.sdk.dp.proguard.response;

import com.bytedance.sdk.dp.proguard.model.UserInfo;
import com.bytedance.sdk.dp.proguard.net.PageResponse;

import org.json.JSONObject;

/**
 * Page of followed users: base fields + total, cursor, has_more, data:[user].
 */
public class FollowListResponse extends PageResponse<UserInfo> {

    public void setRawJson(JSONObject json) {
        parse(json);
    }
}
