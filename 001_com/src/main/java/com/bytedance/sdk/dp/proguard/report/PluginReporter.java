package com.bytedance.sdk.dp.proguard.report;

import com.bytedance.sdk.dp.proguard.livestats.PluginRegisterReporter;

/**
 * Live plugin load reports under the names the live service uses; the events are built and
 * queued by {@link PluginRegisterReporter}.
 */
public final class PluginReporter {
    public static final PluginReporter instance = new PluginReporter();
    public static final PluginReporter INSTANCE = instance;

    private PluginReporter() {
    }

    public void reportLoadStart(boolean pluginInstalled, String sdkVersion) {
        PluginRegisterReporter.INSTANCE.reportRegisterStart(pluginInstalled, sdkVersion);
    }

    public void reportLoadResult(boolean pluginInstalled, String sdkVersion, int status, int errorCode,
                                 String pluginVersion, long durationMs) {
        PluginRegisterReporter.INSTANCE.reportRegisterFinish(pluginInstalled, sdkVersion, status, errorCode,
                pluginVersion, durationMs);
    }

    /**
     * Sends the events queued so far; later ones go out directly.
     */
    public void report() {
        PluginRegisterReporter.INSTANCE.flushPending();
    }
}
