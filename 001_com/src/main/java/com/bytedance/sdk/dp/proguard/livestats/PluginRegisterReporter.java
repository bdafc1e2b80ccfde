/*
 * Builds the JSON parameters for the plugin register start and finish events: install state, SDK
 * version, and the version of whichever ad SDK SdkModeChecker selects. The registered flag and the
 * pendingEvents queue are shared by the three public methods. Until flushPending() runs, both
 * report methods append to the queue, and after it they send straight to EventReporter.
 */
package com.bytedance.sdk.dp.proguard.livestats;

import com.bykv.vk.openvk.TTVfSdk;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.report.EventReporter;
import com.bytedance.sdk.dp.proguard.liveconfig.SdkModeChecker;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports live plugin register start and finish events through EventReporter. Events raised before
 * flushPending() are held and sent later, in the order they were raised.
 */
public class PluginRegisterReporter {

    /**
     * Holds one deferred event's name and parameters until flushPending() sends it.
     */
    private static class PendingEvent {
        String name;
        JSONObject params;

        PendingEvent(String name, JSONObject params) {
            this.name = name;
            this.params = params;
        }
    }

    public static PluginRegisterReporter INSTANCE = new PluginRegisterReporter();
    // Events reported before flushPending() are queued here
    private List<PendingEvent> pendingEvents = new ArrayList<>();
    /**
     * Set by flushPending() and never cleared in this class, so the switch to direct sending
     * happens once.
     */
    private boolean registered = false;

    private PluginRegisterReporter() {}

    /**
     * The flag is set before the queue is drained, and the queue is cleared afterwards, so a
     * second call has nothing left to send.
     */
    public void flushPending() {
        registered = true;
        for (Object pending : pendingEvents) {
            PendingEvent pendingEvent = (PendingEvent) ZeusTransformUtils
                .preCheckCast(pending, PendingEvent.class, "com.byted.dpsdklivex");
            EventReporter.INSTANCE.report(pendingEvent.name, "", pendingEvent.params, null);
        }
        pendingEvents.clear();
    }

    public void reportRegisterStart(boolean isPreInstall, String sdkVersion) {
        JSONObject params = new JSONObject();
        // A JSONException only prints the trace; the event is still queued or sent with the fields
        // that were set before the failure.
        try {
            params.put("is_installed", isPreInstall ? 1 : 0);
            params.put("sdk_version", sdkVersion);

            // Reads the version from whichever ad SDK manager is in use, so that manager must
            // already be set up.
            if (SdkModeChecker.useVfSdk()) {
                params.put("pangle_version", TTVfSdk.getVfManager().getSDKVersion());
            } else {
                params.put("pangle_version", TTAdSdk.getAdManager().getSDKVersion());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!registered) {
            pendingEvents.add(new PendingEvent("live_plugin_register_start", params));
        } else {
            EventReporter.INSTANCE.report("live_plugin_register_start", "", params, null);
        }
    }

    public void reportRegisterFinish(boolean isPreInstall, String sdkVersion, int status,
        int errorCode, String version, long durationMills) {
        JSONObject params = new JSONObject();
        try {
            params.put("is_installed", isPreInstall ? 1 : 0);
            params.put("sdk_version", sdkVersion);
            // status is 1 for success and 0 for failure, as LiveService passes it, with error_code
            // -1 when no code was given.
            params.put("status", status);
            params.put("error_code", errorCode);
            params.put("plugin_version", version);
            // The cast to int wraps durations above Integer.MAX_VALUE milliseconds.
            params.put("duration", (int) durationMills);
            if (SdkModeChecker.useVfSdk()) {
                params.put("pangle_version", TTVfSdk.getVfManager().getSDKVersion());
            } else {
                params.put("pangle_version", TTAdSdk.getAdManager().getSDKVersion());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Same queue-or-send rule as reportRegisterStart(), so start and finish events keep their
        // relative order.
        if (!registered) {
            pendingEvents.add(new PendingEvent("live_plugin_register_finish", params));
        } else {
            EventReporter.INSTANCE.report("live_plugin_register_finish", "", params, null);
        }
    }
}
