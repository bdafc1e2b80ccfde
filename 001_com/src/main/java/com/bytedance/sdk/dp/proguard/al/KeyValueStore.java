package com.bytedance.sdk.dp.proguard.al;

import android.content.Context;

import java.util.Map;

/**
 * Store type handed out by a.i(). It reads one value by key and store name, and writes a whole
 * map.
 */
public interface c {
    String a(Context context, String withKey, String storeName);

    void a(Context context, Map<String, ?> map);
}
