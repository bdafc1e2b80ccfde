package com.bytedance.sdk.dp.live.init;

import com.bytedance.sdk.dp.proguard.plugin.PluginManager;

/**
 * Gets the plugin framework ready before the live plugin is loaded.
 */
public final class LiveSdkPreparer {

    public static final LiveSdkPreparer INSTANCE = new LiveSdkPreparer();

    private LiveSdkPreparer() {
    }

    public void prepare() {
        PluginManager.init();
    }
}
