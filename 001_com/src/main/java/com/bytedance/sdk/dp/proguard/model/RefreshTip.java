package com.bytedance.sdk.dp.proguard.model;

/**
 * Refresh tip: number of new items and the tip text.
 */
public class RefreshTip {
    private int count;
    private String tip;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getContent() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
