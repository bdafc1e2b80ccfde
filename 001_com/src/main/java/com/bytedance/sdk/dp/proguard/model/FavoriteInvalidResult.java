/*
 * Adds the outcome of a favorites cleanup to the standard reply envelope. The counts and ids can
 * only be written here, through the setters and addFailGroupId.
 */
package com.bytedance.sdk.dp.proguard.model;

import com.bytedance.sdk.dp.proguard.net.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of removing invalid favorites: fail_count, clean_count, fail_group_ids.
 */
public class FavoriteInvalidResult extends BaseResponse<Object> {
    private int failCount;
    private int cleanCount;
    /**
     * Each addFailGroupId call adds one entry, and duplicates are kept.
     */
    private final List<Long> failGroupIds = new ArrayList<>();

    public void addFailGroupId(long groupId) {
        failGroupIds.add(groupId);
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    public void setCleanCount(int cleanCount) {
        this.cleanCount = cleanCount;
    }
}
