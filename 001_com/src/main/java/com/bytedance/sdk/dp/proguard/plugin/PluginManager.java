package com.bytedance.sdk.dp.proguard.plugin;

import android.app.Application;
import android.content.Context;

import com.bytedance.pangle.Zeus;
import com.bytedance.sdk.dp.utils.InnerManager;

/**
 * Sets up the plugin framework for this process: it gets the host application, which plugin code
 * reads back through {@code Zeus.getAppApplication()}. Done once; a call before the SDK context is
 * known tries again next time.
 */
public final class PluginManager {

    private static final PluginManager INSTANCE = new PluginManager();
    private static boolean inited;

    private PluginManager() {
    }

    public static PluginManager getInstance() {
        return INSTANCE;
    }

    public static synchronized void init() {
        if (inited) {
            return;
        }
        Context context = InnerManager.getContext();
        if (Zeus.getAppApplication() == null && context != null
                && context.getApplicationContext() instanceof Application) {
            Zeus.setAppApplication((Application) context.getApplicationContext());
        }
        inited = Zeus.getAppApplication() != null;
    }
}
