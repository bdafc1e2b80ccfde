/*
 * Keeps the action flag, digg count and bury count of a digg or undigg reply as set through its
 * setters. Of the three, only the digg count can be read back, through getDiggCount.
 */
package com.bytedance.sdk.dp.proguard.response;

import com.bytedance.sdk.dp.proguard.net.BaseResponse;

/**
 * Reply of a digg/undigg action: action_exist, digg_count, bury_count.
 */
public class DiggResult extends BaseResponse<Object> {
    private String actionExist;
    private int diggCount;
    private int buryCount;

    public void setActionExist(String actionExist) {
        this.actionExist = actionExist;
    }

    public int getDiggCount() {
        return diggCount;
    }

    public void setDiggCount(int diggCount) {
        this.diggCount = diggCount;
    }

    public void setBuryCount(int buryCount) {
        this.buryCount = buryCount;
    }
}
