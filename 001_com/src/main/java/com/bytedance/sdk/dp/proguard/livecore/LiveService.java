/*
 * Keeps the live plugin's readiness for the whole process. initLive checks the developer's live
 * config, registers this object for network callbacks and starts a first load. Every load passes
 * through tryLoadPlugin, which checks for a load in flight, a network, a retry cap and the ad
 * manager, then registers with the ad manager. onPluginListener posts each result to the main
 * thread, and on success bindPluginListener hands the class loader to LiveHolder, whose init
 * result sets liveAvailable. Waiting listeners and entrance callbacks are held weakly and answered
 * through onLiveInitResult, and a load stopped for lack of network is retried when onAvailable
 * fires.
 */
package com.bytedance.sdk.dp.proguard.livecore;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.bytedance.pangle.Zeus;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.ILiveListener;
import com.bytedance.sdk.dp.ad.AdManagerAdpater;
import com.bytedance.sdk.dp.ad.AdSdkAdapter;
import com.bytedance.sdk.dp.ad.IPluginListener;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.live.vod.TTLiveHelper;
import com.bytedance.sdk.dp.proguard.as.ConfigManager;
import com.bytedance.sdk.dp.live.init.LiveHolder;
import com.bytedance.sdk.dp.proguard.plugin.PluginManager;
import com.bytedance.sdk.dp.proguard.report.PluginReporter;
import com.bytedance.sdk.dp.proguard.report.event.LiveReportEvents;
import com.bytedance.sdk.dp.proguard.liveconfig.ConfigReader;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton that listens for network changes, plugin load events and live init
 * results. The flags only move forward as load, then bind, then init, and a load or init
 * failure resets them.
 */
public final class LiveService extends ConnectivityManager.NetworkCallback
        implements ILiveListener, IPluginListener {

    public static final LiveService INSTANCE = new LiveService();
    /**
     * Starts as InnerManager's context, so the network check, debug toasts and config() have a
     * context even before initLive replaces it with the wrapped one.
     */
    private static Context appContext = InnerManager.getContext();

    /**
     * liveAvailable turns true only through the host listener in bindPluginListener; liveEnabled
     * turns false only in initLive, and from then on loadPlugin fails every caller at once.
     */
    private boolean liveAvailable = false;
    private boolean liveEnabled = true;

    /**
     * pluginLoading stops a second register while one is in flight; pluginLoaded is set by a
     * success event and reset by a load failure or a failed init.
     */
    private boolean pluginLoaded = false;
    private boolean pluginLoading = false;
    /**
     * Weak references, so a waiting listener does not keep its owner alive; entries whose referent
     * is gone are skipped when results go out.
     */
    private ArrayList<WeakReference<ILiveListener>> initListeners = new ArrayList<>();
    private ArrayList<WeakReference<IDPWidgetFactory.ILiveEntranceCallback>> entranceCallbacks =
            new ArrayList<>();
    /**
     * Counts register calls; once it reaches 5, tryLoadPlugin fails every further load.
     */
    private int retryCount;
    // Plugin load results are posted here; it exists from the start, so a load begun before
    // initLive can post too.
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private long loadStartTime;
    /**
     * Set when a load stops for lack of network; onAvailable clears it and reloads with the latest
     * loadReason.
     */
    private boolean retryOnNetwork = false;
    /**
     * The reason given to the latest loadPlugin call past the enabled check, such as "init" or
     * "entrance"; it goes into the load success and failure reports.
     */
    private String loadReason = "";
    // 插件是否已经安装过
    private boolean pluginInstalled = false;

    private LiveService() {
    }

    /**
     * True only after LiveHolder has reported a successful init.
     */
    public boolean isLiveAvailable() {
        return liveAvailable;
    }

    public boolean isLiveEnabled() {
        return liveEnabled;
    }

    /**
     * Passed straight to LiveHolder; nothing in this class reads it.
     */
    public void setPluginAllowed(boolean pluginAllowed) {
        LiveHolder.INSTANCE.setPluginAllowed(pluginAllowed);
    }

    public final void initLive(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        // Without a general app id in the live config, the service disables itself permanently and
        // never registers for network callbacks.
        if (DevInfo.sLiveConfig == null || TextUtils.isEmpty(DevInfo.sLiveConfig.generalAppId)) {
            // 通过参数配置，开发者没选择直播功能，则直播不可用
            liveEnabled = false;
            LG.d("LiveService", "developer did not choose live! What a pity...");
            return;
        }

        PluginManager.init();
        appContext = context;
        // 网络变化的监听
        android.net.NetworkRequest request = new android.net.NetworkRequest.Builder().build();
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager)
                ZeusTransformUtils.preCheckCast(
                        context.getSystemService(Context.CONNECTIVITY_SERVICE),
                        android.net.ConnectivityManager.class,
                        "com.byted.dpsdklivex");
        // If no ConnectivityManager comes back, onAvailable never fires, so a load stopped for
        // lack of network is not retried.
        if (cm != null) {
            cm.registerNetworkCallback(request, this);
        }
        LG.d("LiveService", "init live");
        // The install state is sampled once here and reused in every later load-start and
        // load-result report.
        pluginInstalled = Zeus.isPluginInstalled("com.byted.live");
        if (pluginInstalled) {
            LG.d("LiveService", "zeus already installed plugin");
            LiveReportEvents.reportInstallState(true);
        } else {
            LiveReportEvents.reportInstallState(false);
        }
        // The first load has no listener, so its result reaches only queued entrance callbacks and
        // listeners added while it runs.
        loadPlugin((ILiveListener) null, "init");
    }

    @Override
    public void onAvailable(Network network) {
        // 网络可用了，如果之前加载因为网络失败，那么这里发起重试
        super.onAvailable(network);
        LG.d("LiveService", "on network available");
        // Posting to the main looper runs the retry check on the same thread as the posted plugin
        // results.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (retryOnNetwork) {
                    LG.d("LiveService", "retry load plugin when network available");
                    // Cleared before loading; if the network is still missing, tryLoadPlugin sets
                    // it again and waits for the next onAvailable.
                    retryOnNetwork = false;
                    loadPlugin((ILiveListener) null, loadReason);
                }
            }
        });
    }

    /**
     * 直播初始化结果回调
     */
    @Override
    public void onLiveInitResult(boolean success) {
        // Loops over a copy, so a listener that calls loadPlugin and adds itself during its
        // callback cannot disturb the iteration.
        for (Object liveInitListener : new ArrayList<>(initListeners)) {
            liveInitListener = ZeusTransformUtils.preCheckCast(liveInitListener, WeakReference.class, "com.byted.dpsdklivex");
            //noinspection unchecked
            WeakReference<ILiveListener> reference = (WeakReference<ILiveListener>)
                    liveInitListener;
            if (reference.get() != null) {
                ((ILiveListener) ZeusTransformUtils.preCheckCast(reference.get(), ILiveListener.class, "com.byted.dpsdklivex")).onLiveInitResult(success);
            }
        }

        // Entrance callbacks are one-shot: the live ones are copied out and the list is cleared
        // before any of them runs, so a callback that asks again is queued for a later result.
        List<IDPWidgetFactory.ILiveEntranceCallback> temp = new ArrayList<>();
        for (Object entranceCallback : entranceCallbacks) {
            entranceCallback = ZeusTransformUtils.preCheckCast(entranceCallback, WeakReference.class, "com.byted.dpsdklivex");
            //noinspection unchecked
            WeakReference<IDPWidgetFactory.ILiveEntranceCallback> reference =
                    (WeakReference<IDPWidgetFactory.ILiveEntranceCallback>) entranceCallback;
            if (reference.get() != null) {
                temp.add(reference.get());
            }
        }
        entranceCallbacks.clear();

        if (!temp.isEmpty()) {
            for (IDPWidgetFactory.ILiveEntranceCallback callback : temp) {
                callback = (IDPWidgetFactory.ILiveEntranceCallback) ZeusTransformUtils.preCheckCast(
                        callback,
                        IDPWidgetFactory.ILiveEntranceCallback.class,
                        "com.byted.dpsdklivex");
                if (success) {
                    // Each callback gets its own entrance view, built from InnerManager's context
                    // rather than the context given to requestEntranceView.
                    View entranceView = TTLiveHelper
                            .createLiveEntranceView(InnerManager.getContext());
                    if (entranceView != null) {
                        callback.onEntranceViewCreated(entranceView);
                    } else {
                        callback.onFailed();
                    }
                } else {
                    callback.onFailed();
                }
            }
        }
    }

    public final void requestEntranceView(
            Context context, IDPWidgetFactory.ILiveEntranceCallback callback) {
        callback = (IDPWidgetFactory.ILiveEntranceCallback) ZeusTransformUtils.wrapperContextForParams(callback, IDPWidgetFactory.ILiveEntranceCallback.class, "com.byted.dpsdklivex");
        // Once live is ready, the view is built at once from the caller's context, and a null view
        // means onFailed.
        if (liveAvailable) {
            View entranceView = TTLiveHelper.createLiveEntranceView(context);
            if (entranceView != null) {
                callback.onEntranceViewCreated(entranceView);
            } else {
                callback.onFailed();
            }
        } else {
            // Otherwise the callback is queued and a load is requested; if one is already running
            // or the plugin is loaded and awaiting init, the callback waits for that result.
            entranceCallbacks.add(new WeakReference<>(callback));
            loadPlugin((ILiveListener) ZeusTransformUtils.preCheckCast(
                    null,
                    ILiveListener.class,
                    "com.byted.dpsdklivex"),
                    "entrance");
        }
    }

    /**
     * Answers at once with false when live is disabled and with true when it is available;
     * otherwise it queues the listener and, unless the plugin is loaded and only init is pending,
     * tries a load. A null listener only triggers the load.
     */
    public final void loadPlugin(ILiveListener listener, String reason) {
        listener = (ILiveListener) ZeusTransformUtils.wrapperContextForParams(listener, ILiveListener.class, "com.byted.dpsdklivex");
        if (!liveEnabled) {
            LG.e("LiveService", "developer did not choose live!");
            if (listener != null) {
                listener.onLiveInitResult(false);
            }
            return;
        }

        loadReason = reason;
        LG.d("LiveService", "prepare live sdk");
        if (liveAvailable) {
            LG.d("LiveService", "live already available");
            if (listener != null) {
                listener.onLiveInitResult(true);
            }
            return;
        }

        if (pluginLoaded) {
            LG.d("LiveService", "live plugin already loaded, wait for inited");
            if (listener != null) {
                initListeners.add(new WeakReference<>(listener));
            }
            return;
        }

        if (listener != null) {
            initListeners.add(new WeakReference<>(listener));
        }
        tryLoadPlugin();
    }

    private void tryLoadPlugin() {
        if (pluginLoading) {
            LG.d("LiveService", "live plugin is loading...just wait");
            return;
        }
        // With no network, all waiting callers get false now and one retry is armed for
        // onAvailable; retryCount is not used up.
        if (!NetworkUtils.isActive(appContext)) {
            LG.d("LiveService", "no network, failed");
            // 无网络情况，直接返回失败
            onLiveInitResult(false);
            LiveReportEvents.reportLoadFailed(loadReason, 1003, 0);
            // 网络恢复时，重试一次
            retryOnNetwork = true;
            return;
        }
        // For example, after five register calls whose loads failed, retryCount is 5 and a sixth
        // call ends here, so every later caller gets false.
        if (retryCount >= 5) {
            LG.d("LiveService", "live plugin try count exceed 5, give up...");
            // 重试次数限制
            onLiveInitResult(false);
            LiveReportEvents.reportLoadFailed(loadReason, 1002, 0);
            if (DevInfo.sIsDebug) {
                Toast.makeText(appContext, "重试次数过多，不加载插件", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        AdManagerAdpater adManager = AdSdkAdapter.getAdManager();
        // Waiting callers are told false before the exception propagates to whoever called
        // loadPlugin or initLive.
        if (adManager == null) {
            INSTANCE.onLiveInitResult(false);
            throw new RuntimeException("LiveService TTAdSdk is not init, please check.");
        }

        // Counted and marked as loading before register, so a loadPlugin call in the meantime
        // waits instead of registering again; loadStartTime is the base for the reported
        // durations.
        ++retryCount;
        pluginLoading = true;
        pluginLoaded = false;
        LG.d("LiveService", "live plugin try load, try count = " + retryCount);
        loadStartTime = System.currentTimeMillis();
        PluginReporter.INSTANCE.reportLoadStart(pluginInstalled, "3.5.0.1");
        // The ad manager reports progress back through onPluginListener.
        adManager.register(INSTANCE);
    }

    @Override
    public void onPluginListener(final int event, final ClassLoader classLoader, final Resources resources, final Bundle bundle) {
        // A success event without a class loader matches none of the branches and is ignored.
        if (event == 1000 && classLoader != null) {
            // 插件加载成功
            LG.d("LiveService", "plugin load success");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Only the first success event binds the plugin; a repeat finds pluginLoaded
                    // already set.
                    if (pluginLoaded) {
                        return;
                    }
                    pluginLoaded = true;
                    long duration = System.currentTimeMillis() - loadStartTime;
                    int liveVersion = Zeus.getPlugin("com.byted.live").getVersion();
                    LiveReportEvents.reportLoadSuccess(loadReason, retryCount, duration,
                            String.valueOf(liveVersion));
                    PluginReporter.INSTANCE.reportLoadResult(pluginInstalled, "3.5.0.1", 1, 0, String.valueOf(liveVersion), duration);
                    INSTANCE.bindPluginListener(classLoader, String.valueOf(liveVersion));
                }
            });
        } else if (event == 1001) {
            // 插件加载失败
            LG.e("LiveService", "plugin load failed");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The failure code comes from the bundle's "code" entry and is -1 when the
                    // bundle or the entry is absent.
                    int code = -1;
                    if (bundle != null) {
                        code = bundle.getInt("code", -1);
                    }
                    long duration = System.currentTimeMillis() - loadStartTime;
                    LiveReportEvents.reportLoadFailed(loadReason, 1001, duration);
                    PluginReporter.INSTANCE.reportLoadResult(pluginInstalled, "3.5.0.1", 0, code, "", duration);
                    // Clearing both flags lets the next loadPlugin call register again, up to the
                    // retry cap.
                    pluginLoading = false;
                    pluginLoaded = false;
                    onLiveInitResult(false);
                    if (DevInfo.sIsDebug) {
                        Toast.makeText(appContext, "直播插件加载失败", Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else if (event == 1) {
            // 正在加载
            LG.d("LiveService", "plugin is loading...");
        }
    }

    private void bindPluginListener(
            final ClassLoader classLoader, final String version) {
        // Loading ends once the class loader is in hand; pluginLoaded stays true until the host
        // listener reports the init result.
        pluginLoading = false;
        ILiveListener host = new ILiveListener() {
            @Override
            public void onLiveInitResult(boolean success) {
                liveAvailable = success;
                // A failed init clears pluginLoaded, so the next loadPlugin goes through
                // tryLoadPlugin again instead of waiting.
                pluginLoaded = success;
                LiveService.INSTANCE.onLiveInitResult(success);
                if (DevInfo.sIsDebug) {
                    Toast.makeText(appContext,
                            "直播插件已加载 版本号" + Zeus.getPlugin("com.byted.live").getVersion(),
                            Toast.LENGTH_LONG).show();
                }
            }
        };
        LiveHolder.INSTANCE.initLive(appContext,
                host,
                classLoader,
                version
        );
    }

    /**
     * Returns an empty Bundle when the ZEUS_PLUGIN_LIVE meta-data entry is missing or is not valid
     * JSON; otherwise the Bundle holds sdk_version, a fixed plugin_version and the site id as
     * app_id.
     */
    public Bundle config() {
        Bundle config = new Bundle();
        String setting = ConfigReader.getMetaData(appContext, "ZEUS_PLUGIN_LIVE");
        if (setting != null) {
            try {
                JSONObject object = new JSONObject(setting);
                String api = object.optString("apiVersionCode");
                // 把版本号的每个字符用点号分隔
                String[] split = api.split("(?!^)");
                config.putString("sdk_version", TextUtils.join(".", split));
                config.putString("plugin_version", "0.0.0.0");
                config.putString("app_id", ConfigManager.getInstance().getInitSiteId());
                LG.d("LiveService", "bundle = " + config);
                return config;
            } catch (JSONException ignore) {
            }
        }
        return config;
    }

    /**
     * Same package name that initLive uses for the install check and the success path uses for the
     * version lookup.
     */
    public String packageName() {
        return "com.byted.live";
    }
}
