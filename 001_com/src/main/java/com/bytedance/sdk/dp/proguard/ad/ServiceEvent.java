package com.bytedance.sdk.dp.proguard.ad;

import org.json.JSONObject;

/**
 * A service metric waiting in MonitorEventBuffer. Fields are package-private and read directly when
 * the event is reported.
 */
public class ServiceEvent {
    String serviceName;
    int status;
    JSONObject duration;
    JSONObject category;
    JSONObject metric;
    JSONObject extraLog;
    JSONObject filter;
}
