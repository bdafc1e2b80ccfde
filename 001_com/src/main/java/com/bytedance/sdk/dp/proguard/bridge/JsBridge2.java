package com.bytedance.sdk.dp.proguard.bridge;

/**
 * Handlers are keyed by name. Removal takes the same name and handler.
 */
public interface JsBridge2 {
    void registerHandler(String name, BridgeHandler handler);

    void unregisterHandler(String name, BridgeHandler handler);
}
