package com.bytedance.sdk.dp.proguard.bridge;

/**
 * Gets each call from the page with its name. Removal takes the same name and call.
 */
public interface JsBridge2 {
    void onCall(String name, BridgeCall call);

    void unregisterHandler(String name, BridgeCall handler);
}
