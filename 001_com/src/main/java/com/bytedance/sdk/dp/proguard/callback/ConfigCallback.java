package com.bytedance.sdk.dp.proguard.callback;

import org.json.JSONObject;

/**
 * Gets the domain config each time it is refreshed.
 */
public interface ConfigCallback {
    void onConfigUpdated(JSONObject config);
}
