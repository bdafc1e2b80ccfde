/*
 * Holds one buffered log entry (a name, JSON parameters and a timestamp) that MonitorEventBuffer
 * later passes to SDKMonitor.monitorCommonLogInternal.
 */
package com.bytedance.sdk.dp.proguard.ad;

import org.json.JSONObject;

public class CommonLogEvent {
    String name;
    JSONObject params;
    long timestamp;

    public CommonLogEvent(String name, JSONObject params, long timestamp) {
        this.name = name;
        this.params = params;
        this.timestamp = timestamp;
    }
}
