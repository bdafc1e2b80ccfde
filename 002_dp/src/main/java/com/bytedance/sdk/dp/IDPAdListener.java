package com.bytedance.sdk.dp;

import java.util.Map;

/**
 * Host callbacks for the ads shown inside the SDK's widgets. Every method does nothing by default.
 */
public abstract class IDPAdListener {

    public void onDPAdShow(Map<String, Object> params) {
    }

    public void onDPAdClicked(Map<String, Object> params) {
    }

    public void onDPAdPlayStart(Map<String, Object> params) {
    }

    public void onDPAdPlayPause(Map<String, Object> params) {
    }

    public void onDPAdPlayContinue(Map<String, Object> params) {
    }

    public void onDPAdPlayComplete(Map<String, Object> params) {
    }

    public void onDPAdFillFail(Map<String, Object> params) {
    }
}
