// Stand-in for the live SDK's (outside code) metrics parameters of a live preview.
package com.bytedance.android.livesdkapi.roomplayer;

public class LiveMetricsParams {

    private final EnterFromMerge enterFromMerge;
    private final EnterMethod enterMethod;

    public LiveMetricsParams(EnterFromMerge enterFromMerge, EnterMethod enterMethod) {
        this.enterFromMerge = enterFromMerge;
        this.enterMethod = enterMethod;
    }

    public EnterFromMerge getEnterFromMerge() {
        return enterFromMerge;
    }

    public EnterMethod getEnterMethod() {
        return enterMethod;
    }
}
