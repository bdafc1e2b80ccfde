package com.bytedance.sdk.dp.live.init;

import android.content.Context;

import com.bytedance.android.livesdkapi.LiveSdk;
import com.bytedance.pangle.Zeus;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.ILiveListener;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.proguard.livestats.LivePluginMonitor;
import com.bytedance.sdk.dp.utils.LG;

/**
 * Brings up the live SDK of the loaded live plugin and tells the host listener the result. Holds the
 * personal-recommendation ("plugin allowed") switch, which the SDK gets at init and on each change.
 */
public final class LiveHolder {

    public static final LiveHolder INSTANCE = new LiveHolder();

    private volatile boolean pluginAllowed = true;
    private volatile boolean inited;

    private LiveHolder() {
    }

    public void setPluginAllowed(boolean allowed) {
        pluginAllowed = allowed;
        if (inited) {
            LiveSdk.setPersonalRecommend(allowed);
        }
    }

    /**
     * The host side of live is set up again: an SDK brought up earlier in this process gets the
     * current switch.
     */
    public void onReady() {
        if (inited) {
            LiveSdk.setPersonalRecommend(pluginAllowed);
        }
    }

    /**
     * A blocked version is uninstalled and fails, as does a plugin without the live SDK; otherwise
     * the SDK is initialised with the developer's live app id.
     */
    public void initLive(Context context, final ILiveListener hostListener, ClassLoader classLoader,
                         final String version) {
        if (VersionChecker.isBlocked(version)) {
            LG.d("LiveHolder", "live plugin " + version + " is blocked");
            LivePluginMonitor.INSTANCE.reportCannotInit(version, "block_list");
            Zeus.unInstallPlugin(VersionChecker.LIVE_PLUGIN);
            hostListener.onLiveInitResult(false);
            return;
        }
        try {
            classLoader.loadClass(LiveSdk.class.getName());
        } catch (ClassNotFoundException e) {
            LG.e("LiveHolder", "live sdk not found in plugin " + version);
            LivePluginMonitor.INSTANCE.reportCannotInit(version, "no_live_sdk");
            hostListener.onLiveInitResult(false);
            return;
        }
        DPSdkConfig.LiveConfig config = DevInfo.sLiveConfig;
        LiveSdk.init(context, config == null ? null : config.generalAppId, pluginAllowed,
                new LiveSdk.InitCallback() {
                    @Override
                    public void onInitResult(boolean success) {
                        inited = success;
                        if (success) {
                            LiveSdk.setPersonalRecommend(pluginAllowed);
                            LivePluginMonitor.INSTANCE.reportInitSuccess(version);
                        } else {
                            LivePluginMonitor.INSTANCE.reportInitFailed(version);
                        }
                        hostListener.onLiveInitResult(success);
                    }
                });
    }
}
