/*
 * Sends live plugin load, availability and init events to the SDK monitor, each as a named event
 * with string attributes and numeric metrics. Each method builds fresh maps and keeps no state
 * between calls, so the methods can be called in any order.
 */
package com.bytedance.sdk.dp.proguard.livestats;

import com.bytedance.framwork.core.apm.SDKMonitorUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class LivePluginMonitor {
    public static final LivePluginMonitor INSTANCE = new LivePluginMonitor();

    /**
     * Successful loads share the event name live_plugin_load with failures and are told apart by
     * status. For example, a 350 ms load on the second try sends duration 350.0 and try_count 2.0.
     */
    public final void reportLoadSuccess(String scene, int tryCount, long duration,
        String version) {
        Map<String, String> attr = new LinkedHashMap<>();
        attr.put("status", "1");
        attr.put("scene", scene);
        attr.put("version", version);
        Map<String, Double> metrics = new LinkedHashMap<>();
        metrics.put("duration", (double) duration);
        metrics.put("try_count", (double) tryCount);
        SDKMonitorUtils.getInstance("214182").monitorEvent("live_plugin_load", attr, metrics);
    }

    /**
     * LiveService passes 0 as the duration for failures found before any register call, such as
     * codes 1003 and 1002.
     */
    public final void reportLoadFailure(String scene, int code, long duration) {
        Map<String, String> attr = new LinkedHashMap<>();
        attr.put("status", "0");
        attr.put("scene", scene);
        attr.put("error_code", String.valueOf(code));
        Map<String, Double> metrics = new LinkedHashMap<>();
        metrics.put("duration", (double) duration);
        SDKMonitorUtils.getInstance("214182").monitorEvent("live_plugin_load", attr, metrics);
    }

    /**
     * Only a status attribute is sent, with an empty metrics map.
     */
    public final void reportAvailability(boolean success) {
        Map<String, String> attr = new LinkedHashMap<>();
        attr.put("status", success ? "0" : "1");
        SDKMonitorUtils.getInstance("214182").monitorEvent(
            "live_plugin_availability_init", attr, new HashMap<String, Double>());
    }

    public final void reportInitSuccess(String version) {
        Map<String, String> attr = new LinkedHashMap<>();
        attr.put("status", "0");
        // A null version is left out of the attributes rather than stored as null.
        if (version != null) {
            attr.put("version", version);
        }
        SDKMonitorUtils.getInstance("214182")
            .monitorEvent("live_init", attr, new HashMap<String, Double>());
    }

    public final void reportInitFailed(String version) {
        Map<String, String> attr = new LinkedHashMap<>();
        attr.put("status", "1");
        // As in reportInitSuccess(), a null version is left out.
        if (version != null) {
            attr.put("version", version);
        }
        SDKMonitorUtils.getInstance("214182")
            .monitorEvent("live_init", attr, new HashMap<String, Double>());
    }

    /**
     * Both values are stored as given, with no null check.
     */
    public final void reportCannotInit(String debugVersion, String signature) {
        Map<String, String> attr = new LinkedHashMap<>();
        attr.put("version", debugVersion);
        attr.put("reason", signature);
        SDKMonitorUtils.getInstance("214182")
            .monitorEvent("live_cannot_init", attr, new HashMap<String, Double>());
    }

    private LivePluginMonitor() {
    }
}
