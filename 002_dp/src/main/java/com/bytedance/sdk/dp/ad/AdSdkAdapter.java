/*
 * Wraps the ad SDK's manager behind the SDK's own AdManagerAdpater and IPluginListener types, so
 * callers outside this class do not handle the ad SDK's listener type. getAdManager builds a fresh
 * wrapper on each call.
 */
package com.bytedance.sdk.dp.ad;

import android.content.res.Resources;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTPluginListener;

/**
 * Bridge to the ad SDK, which loads the SDK's plugins.
 */
public final class AdSdkAdapter {

    private AdSdkAdapter() {
    }

    /**
     * @return the ad SDK's plugin loader, or null while the ad SDK is not initialized
     */
    public static AdManagerAdpater getAdManager() {
        final TTAdManager adManager = TTAdSdk.getAdManager();
        // A null manager from the ad SDK is passed on as null, so callers must check before
        // registering.
        if (adManager == null) {
            return null;
        }
        return new AdManagerAdpater() {
            @Override
            public void register(final IPluginListener listener) {
                // Each register call wraps the listener in a new TTPluginListener that forwards
                // every event and query unchanged.
                adManager.register(new TTPluginListener() {
                    @Override
                    public void onPluginListener(int code, ClassLoader classLoader, Resources resources, Bundle extra) {
                        listener.onPluginListener(code, classLoader, resources, extra);
                    }

                    @Override
                    public String packageName() {
                        return listener.packageName();
                    }

                    @Override
                    public Bundle config() {
                        return listener.config();
                    }
                });
            }
        };
    }
}
