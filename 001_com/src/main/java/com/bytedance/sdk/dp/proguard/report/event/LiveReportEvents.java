/*
 * Static forwarders that pass each live plugin state to LivePluginMonitor.INSTANCE, with the
 * arguments unchanged.
 */
package com.bytedance.sdk.dp.proguard.report.event;

import com.bytedance.sdk.dp.proguard.livestats.LivePluginMonitor;

/**
 * Live plugin monitor events under the names the live service uses; sent by
 * {@link LivePluginMonitor}.
 */
public final class LiveReportEvents {

    /**
     * Private constructor; the class offers only static methods.
     */
    private LiveReportEvents() {
    }

    public static void reportInstallState(boolean installed) {
        LivePluginMonitor.INSTANCE.reportAvailability(installed);
    }

    public static void reportLoadFailed(String reason, int code, long durationMs) {
        LivePluginMonitor.INSTANCE.reportLoadFailure(reason, code, durationMs);
    }

    /**
     * Success carries a retry count and the plugin version; failure carries an error code instead.
     */
    public static void reportLoadSuccess(String reason, int retryCount, long durationMs, String pluginVersion) {
        LivePluginMonitor.INSTANCE.reportLoadSuccess(reason, retryCount, durationMs, pluginVersion);
    }
}
