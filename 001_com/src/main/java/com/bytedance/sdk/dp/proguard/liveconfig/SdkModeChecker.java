package com.bytedance.sdk.dp.proguard.liveconfig;

/**
 * Tells which packaging of the ad SDK the host ships.
 */
public final class SdkModeChecker {

    private static Boolean vfSdk;

    private SdkModeChecker() {
    }

    /**
     * @return true when the renamed packaging (com.bykv.vk.openvk) is present
     */
    public static synchronized boolean useVfSdk() {
        if (vfSdk == null) {
            try {
                Class.forName("com.bykv.vk.openvk.TTVfSdk");
                vfSdk = true;
            } catch (Throwable e) {
                vfSdk = false;
            }
        }
        return vfSdk;
    }
}
