/*
 * Holds paging and filter values for buildFollowListParams. The count and cursor have chained
 * setters and default to 0, and a count of 0 is sent as 1. The scene and orderField have no setter
 * in this class, so they stay null here.
 */
package com.bytedance.sdk.dp.proguard.social;

public class FollowListRequest {

    private int count;
    private int cursor;
    private String scene;
    private String orderField;

    public int getCount() {
        return count;
    }

    public FollowListRequest setCount(int count) {
        this.count = count;
        return this;
    }

    public int getCursor() {
        return cursor;
    }

    public FollowListRequest setCursor(int cursor) {
        this.cursor = cursor;
        return this;
    }

    public String getOrderField() {
        return orderField;
    }

    public String getScene() {
        return scene;
    }

}
