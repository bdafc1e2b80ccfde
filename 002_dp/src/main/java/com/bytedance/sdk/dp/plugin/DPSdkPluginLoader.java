/*
 * Loads the SDK implementation as a plugin and forwards initialization to it, tracking progress in
 * one LoadState machine on a shared singleton. initDp checks the config file ids, then, depending
 * on state, either starts a load, waits, re-runs initialization, or answers at once. A load
 * registers this object with the ad manager, whose plugin events arrive in onPluginListener and
 * are posted to the main thread. There the implementation class is fetched by reflection from the
 * plugin class loader and its initDp is called. When there is no network at start, this object
 * also listens for connectivity and triggers one extra fetch once a network appears. Results flow
 * back through notifyInitComplete, which fixes the state and drains the queued listeners.
 */
package com.bytedance.sdk.dp.plugin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.bytedance.pangle.Zeus;
import com.bytedance.pangle.plugin.Plugin;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.DPSdkConfig.InitListener;
import com.bytedance.sdk.dp.IDPSdk;
import com.bytedance.sdk.dp.ad.AdManagerAdpater;
import com.bytedance.sdk.dp.ad.AdSdkAdapter;
import com.bytedance.sdk.dp.ad.IPluginListener;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.utils.AssertHelper;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.NetworkUtils;
import com.bytedance.sdk.dp.utils.SdkContextHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 插件加载器，负责 SDK 插件加载和初始化
 */
public class DPSdkPluginLoader extends ConnectivityManager.NetworkCallback implements IDPSdk, IPluginListener {

    /**
     * The one instance used by DPSdk and passed to the ad manager, so plugin events and network
     * callbacks all change the same state.
     */
    @NonNull
    public static final DPSdkPluginLoader INSTANCE = new DPSdkPluginLoader();

    /**
     * Set only when a successful load event is handled; it stays null before that, or becomes null
     * if reflection fails, and in that case initSdkImpl reports failure.
     */
    @Nullable
    public static IDPSdk sdkImpl = null;

    /**
     * INIT becomes LOADING on start and INITIALIZING on a load event, then INITIALIZED or LOADED
     * through notifyInitComplete; a failed load event or a missing ad manager resets it to INIT so
     * a later initDp retries from scratch.
     */
    private LoadState state = LoadState.INIT;

    private Context appContext;
    private DPSdkConfig config;
    private String configName;
    /**
     * Listeners waiting for the next completion; each initDp call that carries a listener adds it
     * before the state switch, even when that call only waits.
     */
    private final List<InitListener> initListeners = new ArrayList<>();
    private ArrayList<InitListener> initListenerBuffer = new ArrayList<>();
    /**
     * Plugin event handling is posted through this handler so state changes, toasts and the
     * reflective load run on the main looper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * True while waiting for a network to retry the fetch; it also stops a second callback
     * registration if initDp starts a load again while still offline.
     */
    private boolean pendingPluginFetch = false;
    /**
     * Whether the plugin was already installed when registration began; passed to both reporter
     * events.
     */
    private boolean pluginInstalled;
    /**
     * elapsedRealtime at registration, used to report load duration; -1 until
     * registerWithAdManager has reached the ad manager.
     */
    private long startTime = -1;

    @Override
    public void initDp(@NonNull Context context, @NonNull String configName, @NonNull DPSdkConfig config) {
        AssertHelper.throwNull(context, "context can not be null");
        AssertHelper.throwNull(configName, "configName can not be null");
        AssertHelper.throwNull(config, "DPSdkConfig can not be null");

        // set debug
        LG.DEBUG = config.isDebug();
        LG.d("DPSdkPlugin", "init: start");

        // context set
        SdkContextHolder.setContext(context);
        // 读取 id 和 key 之类的 config 信息
        DPSdkPluginHelper.initId(context, configName);
        // 插件相关信息
        DPSdkPluginHelper.initPluginInfo(context);
        // Both ids must have been read from the config file by initId; otherwise init throws
        // before any listener is queued or state changes.
        AssertHelper.throwFalse(!TextUtils.isEmpty(DPSdkPluginHelper.sInitAppId)
                && !TextUtils.isEmpty(DPSdkPluginHelper.sInitSiteId), "config file parse error");
        // 绑定初始化监听器
        InitListener listener = config.getInitListener();
        if (listener != null) {
            initListeners.add(listener);
        }
        LG.d("pacakgeName = " + packageName());
        switch (state) {
            case INIT:
                LG.d("DPSdkPlugin", "init: start loading plugin");
                // The caller's listener is already queued, so the config's listener is replaced
                // with one that routes completion through notifyInitComplete, updating state
                // before user listeners run.
                bindInitListener(config);
                DPSdkPlugin.sStartInitTime = SystemClock.elapsedRealtime();
                // 开始加载插件
                startPluginLoad(context, configName, config);
                break;
            // LOADING and INITIALIZING only wait; the listener queued above hears the result when
            // the running attempt completes.
            case LOADING:
                LG.d("DPSdkPlugin", "init: DPSdk plugin is loading, please wait");
                break;
            // Reached after a completion reported as failure: the plugin is present, so
            // initialization is retried without loading again.
            case LOADED:
                LG.d("DPSdkPlugin", "init: start initializing DPSdk");
                bindInitListener(config);
                initSdkImpl(context, configName, config);
                break;
            case INITIALIZING:
                LG.d("DPSdkPlugin", "init: DPSdk is initializing, please wait");
                break;
            // Already done, so the caller's listener is answered at once instead of waiting.
            case INITIALIZED:
                LG.d("DPSdkPlugin", "init: DPSdk has been initialized, no need to init");
                if (config.getInitListener() != null) {
                    config.getInitListener().onInitComplete(true);
                }
                break;
            default:
                break;
        }
    }

    private void bindInitListener(@NonNull DPSdkConfig config) {
        config.setInitListener(new InitListener() {
            @Override
            public void onInitComplete(boolean success) {
                notifyInitComplete(success);
            }
        });
    }

    private void startPluginLoad(@NonNull Context context, @NonNull String configName, @NonNull DPSdkConfig config) {
        // Context, name and config are kept because the load event handler initializes the
        // implementation later, on the main thread.
        state = LoadState.LOADING;
        appContext = context;
        this.configName = configName;
        this.config = config;

        // check network
        boolean isNetworkActive = NetworkUtils.isActive(context);
        // Register only on the first offline attempt; a repeat initDp while the flag is still set
        // would otherwise add this callback twice.
        boolean needNetworkCallback = !isNetworkActive && !pendingPluginFetch;
        if (!isNetworkActive) {
            pendingPluginFetch = true;
        }

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null && needNetworkCallback) {
            cm.registerNetworkCallback(new NetworkRequest.Builder().build(), this);
        }

        registerWithAdManager();
    }

    /**
     * 将监听器注册到广告SDK，等待插件就绪
     */
    private void registerWithAdManager() {
        // Recorded before registering, so both reporter events can tell a fresh fetch from an
        // existing install.
        pluginInstalled = Zeus.isPluginInstalled(packageName());
        if (pluginInstalled) {
            LG.d("DPSdkPlugin", packageName() + " plugin has already installed");
        } else {
            LG.d("DPSdkPlugin", packageName() + " plugin has not installed yet");
        }
        AdManagerAdpater adManager = AdSdkAdapter.getAdManager();
        if (adManager != null) {
            DPSdkPluginReporter.getInstance().logEventRegisterStart(pluginInstalled, "3.2.0.1");
            startTime = SystemClock.elapsedRealtime();
            adManager.register(INSTANCE);
        } else {
            // Without the ad manager no plugin can arrive; state returns to INIT before throwing
            // so a later initDp can start over.
            state = LoadState.INIT;
            throw new RuntimeException("TTAdSdk has not been initialized, please initialize DPSdk after that");
        }
    }

    @Override
    public void onPluginListener(int eventCode, @Nullable ClassLoader classLoader, Resources resources, final Bundle bundle) {
        // Event 1000 with a class loader is handled as a successful load, 1001 as a failure and 1
        // is only logged; any other code is ignored.
        if (eventCode == 1000 && classLoader != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Plugin plugin = Zeus.getPlugin(packageName());
                    // If the plugin cannot be looked up the handler returns, leaving state LOADING
                    // and the listeners waiting.
                    if (plugin == null) {
                        return;
                    }

                    int version = plugin.getVersion();
                    // 插件加载完成，进行 SDK 初始化（反射任务）
                    DPSdkPluginReporter.getInstance().logEventRegisterFinish(pluginInstalled, "3.2.0.1", 1, 0, String.valueOf(version), SystemClock.elapsedRealtime() - startTime);
                    LG.d("DPSdkPlugin", "DPSdk plugin load success, plugin version = " + version);
                    // Set before the implementation is loaded, so an initDp made meanwhile only
                    // waits.
                    state = LoadState.INITIALIZING;

                    if (config.isDebug()) {
                        Toast.makeText(appContext, "小视频插件加载成功，插件版本号为" + version, Toast.LENGTH_LONG).show();
                    }
                    // sdkImpl is null here if reflection failed, and initSdkImpl then reports
                    // failure.
                    sdkImpl = loadSdkImpl();
                    initSdkImpl(appContext, configName, config);
                }
            });
        } else if (eventCode == 1001) {
            LG.e("DPSdkPlugin", "plugin fetch and load failed");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The bundle's code, defaulting to -1, is only reported and is not passed to
                    // listeners.
                    int code = -1;
                    if (bundle != null) {
                        code = bundle.getInt("code", -1);
                    }
                    notifyInitComplete(false);
                    // notifyInitComplete set LOADED, which is overwritten to INIT here because no
                    // plugin is available, so the next initDp starts a full load.
                    state = LoadState.INIT;
                    if (DevInfo.sIsDebug) {
                        Toast.makeText(appContext, "小视频插件加载失败", Toast.LENGTH_LONG).show();
                    }
                    DPSdkPluginReporter.getInstance().logEventRegisterFinish(pluginInstalled, "3.2.0.1", 0, code, "", SystemClock.elapsedRealtime() - startTime);
                }
            });
        } else if (eventCode == 1) {
            LG.d("DPSdkPlugin", "plugin is loading...");
        }
    }

    /**
     * 加载 SDK 实现，使用的时反射调用，插件加载完成后调用
     *
     * @return SDK 实现
     */
    private IDPSdk loadSdkImpl() {
        IDPSdk sdkImpl = null;
        try {
            Plugin plugin = Zeus.getPlugin(packageName());
            // The implementation is looked up by a fixed class name in the plugin's class loader,
            // and its static getInstance is invoked with a null receiver.
            Class<?> aClass = plugin.mClassLoader.loadClass("com.bytedance.sdk.dp.sdk_init.DPSdkImpl");
            sdkImpl = (IDPSdk) aClass.getDeclaredMethod("getInstance").invoke(null);
        } catch (Exception e) {
            LG.d("DPSdkPlugin", "DPSdkImpl class load failed");
            // Any exception, including a null plugin, ends in a failure notification and a null
            // return.
            notifyInitComplete(false);
            e.printStackTrace();
        }
        return sdkImpl;
    }

    /**
     * SDK 实现初始化，调用 DPSdkImpl 完成初始化操作
     *
     * @param context    application context
     * @param configName SDK 配置文件名
     * @param config     SDK 配置
     */
    private void initSdkImpl(Context context, String configName, DPSdkConfig config) {
        if (sdkImpl == null) {
            LG.d("DPSdkPlugin", "DPSdk impl is null ");
            notifyInitComplete(false);
            return;
        }

        // An implementation that already reports success is not initialized twice; listeners are
        // told of success directly.
        if (!sdkImpl.isInitSuccess()) {
            // The result reaches listeners only when the implementation calls the listener set on
            // config, which for loads started here routes to notifyInitComplete.
            sdkImpl.initDp(context, configName, config);
        } else {
            notifyInitComplete(true);
        }
    }

    @Override
    public void onAvailable(@NonNull Network network) {
        super.onAvailable(network);
        LG.d("DPSdkPlugin", "network available");
        // Only the first network after an offline start acts; clearing the flag and unregistering
        // keep this from repeating.
        if (pendingPluginFetch) {
            pendingPluginFetch = false;
            // appContext is always set in startPluginLoad before this callback is registered, so
            // it is not null here.
            ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                cm.unregisterNetworkCallback(this);
            }
            LG.d("DPSdkPlugin", "need trigger plugin fetching");
            AdManagerAdpater adManager = AdSdkAdapter.getAdManager();
            if (adManager != null) {
                // This registration only prompts the ad manager to fetch the package again; its
                // own events are ignored. The flag is cleared above, so this happens once per
                // offline start.
                adManager.register(new IPluginListener() {
                    @Override
                    public void onPluginListener(int eventCode, @Nullable ClassLoader classLoader, Resources resources, Bundle bundle) {
                    }

                    @Override
                    public String packageName() {
                        return INSTANCE.packageName();
                    }

                    @Override
                    public Bundle config() {
                        return buildConfigBundle();
                    }
                });
            }
        }
    }

    /**
     * 通知初始化完成
     *
     * @param success 初始化是否成功
     */
    public void notifyInitComplete(boolean success) {
        // Failure maps to LOADED rather than INIT so the next initDp retries initialization
        // without fetching the plugin; paths that need a reload set INIT afterwards.
        if (success) {
            state = LoadState.INITIALIZED;
        } else {
            state = LoadState.LOADED;
        }
        // Listeners are removed before being notified, so each one hears of one completion only.
        List<InitListener> listeners = new ArrayList<>(initListeners);
        initListeners.clear();
        // Iterating the copy lets a callback call initDp and queue new listeners without
        // disturbing this loop; those wait for a later completion.
        Iterator<InitListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            InitListener initListener = iterator.next();
            if (initListener != null) {
                initListener.onInitComplete(success);
            }
        }
    }

    @Override
    public boolean isInitSuccess() {
        // Reflects only this loader's state and does not query the implementation.
        return state == LoadState.INITIALIZED;
    }

    @Override
    public String packageName() {
        return DPSdkPluginHelper.sPackageName;
    }

    @Override
    public Bundle config() {
        return buildConfigBundle();
    }

    /**
     * Bundle handed to the ad manager as plugin config; it stays empty if the meta-data is absent
     * or is not valid JSON.
     */
    private static Bundle buildConfigBundle() {
        Bundle bundle = new Bundle();
        String json = getMetaDataString(SdkContextHolder.getContext(), DPSdkPluginHelper.sMetaDataName);
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                String sdkVersion = jsonObject.optString("apiVersionCode");
                bundle.putString("sdk_version", TextUtils.join(".", sdkVersion.split("(?!^)")));
                bundle.putString("plugin_version", "3.2.0.1");
                bundle.putString("app_id", DPSdkPluginHelper.sInitSiteId);
                LG.d("DPSdkPlugin", "bundle = " + bundle);
            } catch (JSONException e) {
                // ignore
            }
        }
        return bundle;
    }

    /**
     * Cached after the first successful lookup; a failed lookup leaves it null, so the next call
     * tries again.
     */
    private static ApplicationInfo applicationInfo;

    /**
     * Returns the manifest meta-data value under name as a string, or null when the context, the
     * application info, its meta-data or the key is missing.
     */
    public static String getMetaDataString(Context context, String name) {
        if (context == null) {
            return null;
        }

        if (applicationInfo == null) {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            try {
                applicationInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        if (applicationInfo != null && applicationInfo.metaData != null) {
            Object value = applicationInfo.metaData.get(name);
            return value != null ? value.toString() : null;
        }

        return null;
    }

    public enum LoadState {
        /**
         * 当前状态为初始化，可进行插件加载和初始化SDK
         */
        INIT,
        /**
         * 插件正在下载和拉起
         */
        LOADING,
        /**
         * 插件下载和拉起等待初始化
         */
        LOADED,
        /**
         * 已经开始调用 DPSdk 的具体实现类 DPSdkImpl 进行初始化，但还未成功（未收到回调）
         */
        INITIALIZING,
        /**
         * DPSdk 的具体实现类 DPSdkImpl 初始化成功会回调的状态
         */
        INITIALIZED
    }

    /**
     * Static access to the package name that DPSdkPluginHelper read during initialization.
     */
    public static String getPluginPackageName() {
        return INSTANCE.packageName();
    }
}
