/*
 * Extends the reply envelope with paging fields; the payload is the page's item list, which
 * getList returns. Nothing here parses total, cursor or has_more; they are filled through the
 * setters.
 */
package com.bytedance.sdk.dp.proguard.net;

import java.util.List;

/**
 * One page of a list reply: base fields + total, cursor, has_more, data:[item].
 */
public class PageResponse<T> extends BaseResponse<List<T>> {
    private int total;
    private int cursor;
    private boolean hasMore;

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

    public List<T> getList() {
        return getData();
    }
}
