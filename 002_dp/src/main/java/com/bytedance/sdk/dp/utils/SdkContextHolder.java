package com.bytedance.sdk.dp.utils;

import android.content.Context;

/**
 * Host-side holder of the application context, set by the plugin loader at init.
 */
public final class SdkContextHolder {

    private static Context sContext;

    private SdkContextHolder() {
    }

    public static void setContext(Context context) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
    }

    public static Context getContext() {
        return sContext;
    }
}
