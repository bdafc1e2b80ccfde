package com.bytedance.sdk.dp.proguard.core;

import android.content.Context;

import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.core.LuckInfo;
import com.bytedance.sdk.dp.utils.LG;

/**
 * Start of the media (Luckycat) side after the main init: a host that enabled the luck feature
 * hands over its luck callback, which makes the widgets offer luck.
 */
public class SdkInitHelper {

    private static final String TAG = "SdkInitHelper";

    public static void initSdk(Context context, DPSdkConfig config) {
        DPSdkConfig.LuckConfig luckConfig = config == null ? null : config.getLuckConfig();
        LuckInfo.sCallback = luckConfig != null && luckConfig.mEnableLuck ? luckConfig.mLoginCallback : null;
        LG.d(TAG, "media init, luck enabled: " + (LuckInfo.sCallback != null));
    }

    /**
     * The token result ends the plugin's init: the host's init listener hears it.
     */
    public static void setTokenResult(boolean success) {
        LG.d(TAG, "token result: " + success);
        if (DevInfo.sInitListener != null) {
            DevInfo.sInitListener.onInitComplete(success);
        }
    }
}
