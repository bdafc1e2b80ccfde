package com.bytedance.sdk.dp.proguard.ad;

import org.json.JSONObject;

/**
 * An API call record waiting in MonitorEventBuffer. type is "api_error" or "api_all"; fields are
 * package-private and read directly when the event is reported.
 */
public class ApiEvent {
    String type;
    long duration;
    long sendTime;
    String url;
    String ip;
    String traceCode;
    int status;
    JSONObject extJson;
}
