// Stand-in for the ad SDK's (outside code) manager: version, ad loading entry, plugin loading through Zeus.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Bundle;

import com.bytedance.pangle.Zeus;

public class TTAdManager {

    private static final int EVENT_LOADING = 1;
    private static final int EVENT_SUCCESS = 1000;
    private static final int EVENT_FAILED = 1001;

    private final Context context;

    TTAdManager(Context context) {
        this.context = context;
    }

    public String getSDKVersion() {
        return TTAdSdk.SDK_VERSION;
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    /**
     * Loads the plugin named by the listener and reports on the calling thread: loading, then success with the
     * plugin's class loader and the app's resources, or failure with a bundle holding int "code".
     */
    public void register(TTPluginListener listener) {
        String pkg = listener.packageName();
        listener.onPluginListener(EVENT_LOADING, null, null, null);
        int code = Zeus.loadPlugin(pkg);
        if (code == 0) {
            listener.onPluginListener(EVENT_SUCCESS, Zeus.getPlugin(pkg).mClassLoader, context.getResources(), null);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("code", code);
            listener.onPluginListener(EVENT_FAILED, null, null, bundle);
        }
    }
}
