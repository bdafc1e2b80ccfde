package com.bytedance.sdk.dp.ad;

import android.content.res.Resources;
import android.os.Bundle;

/**
 * Listener of a plugin that the ad SDK loads: event 1 loading, 1000 loaded (with the plugin's class
 * loader), 1001 failed (Bundle int "code").
 */
public interface IPluginListener {

    void onPluginListener(int eventCode, ClassLoader classLoader, Resources resources, Bundle bundle);

    String packageName();

    Bundle config();
}
