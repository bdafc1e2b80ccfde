/*
 * Holds one mix of an author, filled through its setters. getTitle returns the mix name and
 * getCount returns the total, so the getters are named differently from the setters.
 */
package com.bytedance.sdk.dp.proguard.model;

/**
 * One mix (collection) of an author: mix_id, mix_name, total.
 */
public class AuthorMix {
    private long mixId;
    private String mixName;
    private int total;

    public long getMixId() {
        return mixId;
    }

    public void setMixId(long mixId) {
        this.mixId = mixId;
    }

    public String getTitle() {
        return mixName;
    }

    public void setMixName(String mixName) {
        this.mixName = mixName;
    }

    public int getCount() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
