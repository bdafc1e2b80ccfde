package com.bytedance.sdk.dp.proguard.response;

import com.bytedance.sdk.dp.proguard.model.AuthorMix;
import com.bytedance.sdk.dp.proguard.net.BaseResponse;

import org.json.JSONObject;

import java.util.List;

/**
 * Page of an author's mixes: total, cursor, has_more, data:[{mix_id, mix_name, total}].
 */
public class AuthorMixResult extends BaseResponse<List<AuthorMix>> {
    private JSONObject json;
    private int total;
    private int cursor;
    private boolean hasMore;

    public void setJson(JSONObject json) {
        this.json = json;
        parse(json);
    }

    public JSONObject getJson() {
        return json;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getOffset() {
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

    public List<AuthorMix> getItems() {
        return getData();
    }
}
