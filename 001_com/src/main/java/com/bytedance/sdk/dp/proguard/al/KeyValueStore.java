package com.bytedance.sdk.dp.proguard.al;

import android.content.Context;

import java.util.Map;

/**
 * Store type handed out by BaseHost.getStore(). It reads one value by key and store name, and writes a whole
 * map.
 */
public interface KeyValueStore {
    String read(Context context, String withKey, String storeName);

    void save(Context context, Map<String, ?> map);

    default String getString(Context context, String withKey, String storeName) {
        return read(context, withKey, storeName);
    }

    default void putValues(Context context, Map<String, ?> map) {
        save(context, map);
    }
}
