package com.bytedance.sdk.dp.live.init;

import com.bytedance.pangle.Zeus;
import com.bytedance.sdk.dp.proguard.features.LivePluginBlockList;
import com.bytedance.sdk.dp.utils.LG;

/**
 * Keeps live plugin versions on the settings' block list from running.
 */
public final class VersionChecker {

    static final String LIVE_PLUGIN = "com.byted.live";

    private VersionChecker() {
    }

    /**
     * Uninstalls the installed live plugin when its version is blocked, so the next load fetches
     * another one.
     */
    public static void checkVersion() {
        if (!Zeus.isPluginInstalled(LIVE_PLUGIN)) {
            return;
        }
        String version = String.valueOf(Zeus.getPlugin(LIVE_PLUGIN).getVersion());
        if (isBlocked(version)) {
            LG.d("VersionChecker", "live plugin " + version + " is blocked, uninstall it");
            Zeus.unInstallPlugin(LIVE_PLUGIN);
        }
    }

    static boolean isBlocked(String version) {
        return LivePluginBlockList.getInstance().isBlocked(version);
    }
}
