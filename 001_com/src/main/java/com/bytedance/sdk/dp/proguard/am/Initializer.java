/*
 * Contract to start a component from context, API key and config.
 */
package com.bytedance.sdk.dp.proguard.am;

import android.content.Context;

import com.bytedance.sdk.dp.DPSdkConfig;

public interface Initializer {
    void init(Context context, String apiKey, DPSdkConfig sdkConfig);
}
