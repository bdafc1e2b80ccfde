// Stand-in for the ad SDK's (outside code) entry point: init and the manager that loads plugins and ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.pangle.Zeus;

public final class TTAdSdk {

    /** Version the stand-in reports as the ad SDK version. */
    public static final String SDK_VERSION = "0.0.0-standin";

    private static volatile TTAdManager manager;

    private TTAdSdk() {
    }

    /** Succeeds (a manager exists) only with a config naming an app id. */
    public static synchronized void init(Context context, TTAdConfig adConfig) {
        if (context == null || adConfig == null || TextUtils.isEmpty(adConfig.getAppId())) {
            return;
        }
        Zeus.noteContext(context);
        if (manager == null) {
            Context app = context.getApplicationContext();
            manager = new TTAdManager(app != null ? app : context);
        }
    }

    public static boolean isInitSuccess() {
        return manager != null;
    }

    public static TTAdManager getAdManager() {
        return manager;
    }
}
