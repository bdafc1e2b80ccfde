package com.bytedance.sdk.dp.plugin;

/**
 * State of the SDK plugin shared between the host part and the plugin.
 */
public final class DPSdkPlugin {

    /**
     * elapsedRealtime when the host called init; the plugin reports the init cost from it.
     */
    public static long sStartInitTime;

    private DPSdkPlugin() {
    }
}
