/*
 * Extends the base reply, whose data is the list of video items, with the raw body text, a
 * has-more flag and a total count. getItems and getFeedList both return that same data list.
 */
package com.bytedance.sdk.dp.proguard.response;

import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.net.BaseResponse;

import java.util.List;

/**
 * Feed stream reply: base fields + has_more, total_count, data:[item]; keeps the whole body.
 */
public class FeedResponse extends BaseResponse<List<VideoItem>> {
    /**
     * Stored exactly as passed to setRawJson. Nothing in this class parses it into the item list.
     */
    private String rawJson;
    private boolean hasMore;
    private int totalCount;

    public List<VideoItem> getItems() {
        return getData();
    }

    public List<VideoItem> getFeedList() {
        return getData();
    }

    public String getRawJson() {
        return rawJson;
    }

    public void setRawJson(String rawJson) {
        this.rawJson = rawJson;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
