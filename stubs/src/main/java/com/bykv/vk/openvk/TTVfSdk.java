// Stand-in for the ad SDK (outside code) under its renamed packaging; it shares the state of the openadsdk stand-in.
package com.bykv.vk.openvk;

import com.bytedance.sdk.openadsdk.TTAdSdk;

public final class TTVfSdk {

    private static final TTVfManager MANAGER = new TTVfManager();

    private TTVfSdk() {
    }

    /** Null until the ad SDK stand-in is initialised, like TTAdSdk.getAdManager(). */
    public static TTVfManager getVfManager() {
        return TTAdSdk.isInitSuccess() ? MANAGER : null;
    }
}
