/*
 * Decides whether the SDK plugin needs updating after PluginManager is initialized: true when no
 * plugin is loaded under the SDK package name, or when its version, as a decimal string, is not in
 * the list from SettingsManager.
 */
package com.bytedance.sdk.dp.proguard.plugin;

import com.bytedance.pangle.Zeus;
import com.bytedance.pangle.plugin.Plugin;
import com.bytedance.sdk.dp.plugin.DPSdkPluginHelper;

public class PluginVersionChecker {
    public static boolean needsUpdate(){
        PluginManager.getInstance().init();
        Plugin plugin = Zeus.getPlugin(DPSdkPluginHelper.getPackageName());
        if (plugin == null){
            return true;
        }
        int currentVersion = plugin.getVersion();
        return !SettingsManager.getInstance().getPluginVersions().contains(String.valueOf(currentVersion));
    }
}
