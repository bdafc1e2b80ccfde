package com.bytedance.sdk.dp.proguard.model;

import com.bytedance.sdk.dp.proguard.net.BaseResponse;

import java.util.List;

/**
 * Page of liked videos: total, cursor, has_more, data:[item].
 */
public class FavoriteVideoResult extends BaseResponse<List<VideoItem>> {
    private int total;
    private int cursor;
    private boolean hasMore;

    public void setItems(List<VideoItem> items) {
        setData(items);
    }

    public List<VideoItem> getList() {
        return getData();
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
