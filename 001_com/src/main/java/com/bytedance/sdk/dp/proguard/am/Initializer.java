package com.bytedance.sdk.dp.proguard.am;

import android.content.Context;

import com.bytedance.sdk.dp.DPSdkConfig;

/**
 * Init hook that receives the context, the API key and the SDK config together.
 */
public interface a {
    void a(Context context, String apiKey, DPSdkConfig sdkConfig);
}
