package com.bytedance.sdk.dp;

import android.content.Context;

/**
 * Entry contract of the SDK, implemented by the host-side plugin loader and by the plugin's
 * implementation.
 */
public interface IDPSdk {

    void initDp(Context context, String configName, DPSdkConfig config);

    boolean isInitSuccess();
}
