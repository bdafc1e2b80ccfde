package com.bytedance.sdk.dp.proguard.response;

import com.bytedance.sdk.dp.proguard.model.UserInfo;
import com.bytedance.sdk.dp.proguard.net.BaseResponse;

import org.json.JSONObject;

import java.util.List;

/**
 * Page of followed users: base fields + total, cursor, has_more, data:[user].
 */
public class FollowListResponse extends BaseResponse<List<UserInfo>> {
    private JSONObject rawJson;
    private int total;
    private int cursor;
    private boolean hasMore;

    public void setRawJson(JSONObject json) {
        rawJson = json;
        parse(json);
    }

    public JSONObject getRawJson() {
        return rawJson;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public List<UserInfo> getList() {
        return getData();
    }
}
