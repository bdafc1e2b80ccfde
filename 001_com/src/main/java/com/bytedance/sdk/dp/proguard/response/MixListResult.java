package com.bytedance.sdk.dp.proguard.response;

import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.net.BaseResponse;

import org.json.JSONObject;

import java.util.List;

/**
 * Page of a user's (or one mix's) videos: total, cursor, has_more, data:[item].
 */
public class MixListResult extends BaseResponse<List<VideoItem>> {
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
}
