package com.bytedance.sdk.dp.proguard.report;

import org.json.JSONObject;

/**
 * Rewrites an event's parameters before it is sent; may return a replacement object.
 */
public interface JsonProcessor {
    JSONObject process(JSONObject json);
}
