/*
 * Loads the live plugin on demand through a single shared instance and tells callers when live
 * features are ready. init() checks the developer config, registers for network changes and calls
 * prepareLive(), which queues weak listener references and asks tryLoadPlugin() to register with
 * the ad manager. The ad manager answers through onPluginListener(). On success, initPlugin()
 * passes the class loader to LiveHolder, and its result sets available and is passed by onResult()
 * to every queued listener and entrance callback. The flags enabled, available, pluginLoading,
 * pluginLoaded and retryOnNetwork, together with tryCount, decide which branch each new request
 * takes.
 */
package com.bytedance.sdk.dp.proguard.liveservice;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.bytedance.pangle.Zeus;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.ad.AdManagerAdpater;
import com.bytedance.sdk.dp.ad.AdSdkAdapter;
import com.bytedance.sdk.dp.ad.IPluginListener;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.live.init.LiveHolder;
import com.bytedance.sdk.dp.live.init.LiveSdkPreparer;
import com.bytedance.sdk.dp.live.init.VersionChecker;
import com.bytedance.sdk.dp.live.vod.TTLiveHelper;
import com.bytedance.sdk.dp.proguard.as.ConfigManager;
import com.bytedance.sdk.dp.proguard.liveconfig.ConfigReader;
import com.bytedance.sdk.dp.proguard.livestate.LiveStateListener;
import com.bytedance.sdk.dp.proguard.livestats.LivePluginMonitor;
import com.bytedance.sdk.dp.proguard.livestats.PluginRegisterReporter;
import com.bytedance.sdk.dp.utils.AssertHelper;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extending NetworkCallback lets init() register this object itself for network availability, and
 * IPluginListener lets the ad manager deliver plugin load states to it.
 */
public final class LiveService extends ConnectivityManager.NetworkCallback
    implements IPluginListener, LiveStateListener {
    /**
     * The constructor is private, so this is the one instance that adManager.register() and the
     * init listener refer back to.
     */
    public static final LiveService INSTANCE = new LiveService();
    /**
     * Starts as the SDK context and is replaced by the wrapped context in init();
     * checkLiveConfig() runs before that replacement, so it reads meta-data through this first
     * value.
     */
    private static Context appContext = InnerManager.getContext();

    /**
     * Set only from the plugin init result in initPlugin(); once true, prepareLive() and
     * addEntranceCallback() answer at once without loading.
     */
    private boolean available = false;
    /**
     * Cleared by init() when there is no live config or its aid is zero; after that prepareLive()
     * fails every request immediately.
     */
    private boolean enabled = true;

    /**
     * True while the plugin classes are delivered and init is running or has succeeded; a failed
     * init clears it again.
     */
    private boolean pluginLoaded = false;
    /**
     * True from the register call until onPluginListener() reports failure or initPlugin() starts,
     * so only one register call is outstanding.
     */
    private boolean pluginLoading = false;
    /**
     * Weak references keep a waiting caller that goes away from being held alive; onResult()
     * empties the list each time it answers.
     */
    private ArrayList<WeakReference<LiveStateListener>> pendingCallbacks = new ArrayList<>();
    private ArrayList<WeakReference<IDPWidgetFactory.ILiveEntranceCallback>> entranceCallbacks = new ArrayList<>();

    /**
     * Set when a load is skipped for lack of network; onAvailable() clears it and retries with the
     * last scene.
     */
    private boolean retryOnNetwork = false;
    private Handler mainHandler;

    /**
     * Tag of the most recent prepareLive() caller, sent with load reports and reused by the
     * network retry.
     */
    private String scene = "";
    private long loadStartTime;
    /**
     * Counts register attempts for the object's whole life and is never reset here, so after five
     * attempts no further load is tried.
     */
    private int tryCount;

    /**
     * Install state seen in init(), passed to both register reports.
     */
    private boolean pluginInstalled = false;

    public boolean isAvailable() {
        return available;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public final void init(Context context) {
        // The wrapped context is only kept once the config checks below pass.
        final Context appCtx = (Context) ZeusTransformUtils
            .wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");

        // A missing live config or a zero aid means live was not chosen; no network callback is
        // registered and no plugin load starts.
        if (DevInfo.sLiveConfig == null || DevInfo.sLiveConfig.aid == 0) {
            enabled = false;
            LG.d("LiveService", "developer did not choose live! What a pity...");
            return;
        }
        checkLiveConfig();
        VersionChecker.checkVersion();
        LiveSdkPreparer.INSTANCE.prepare();
        appContext = appCtx;
        // onAvailable() and onPluginListener() post to this handler, so it must exist before the
        // network callback is registered.
        mainHandler = new Handler(appContext.getMainLooper());
        NetworkRequest request = new NetworkRequest.Builder().build();
        ConnectivityManager connectivityManager = (ConnectivityManager) ZeusTransformUtils.preCheckCast(
            appContext.getSystemService(Context.CONNECTIVITY_SERVICE), ConnectivityManager.class,
                "com.byted.dpsdklivex");
        // Without a connectivity manager there is simply no automatic retry on reconnect.
        if (connectivityManager != null) {
            connectivityManager.registerNetworkCallback(request, this);
        }
        LG.d("LiveService", "init live");
        LiveHolder.INSTANCE.onReady();

        // The assignment stores the install state for later register reports while also choosing
        // which availability report to send.
        if (pluginInstalled = Zeus.isPluginInstalled(packageName())) {
            LG.d("LiveService", "zeus already installed plugin");
            LivePluginMonitor.INSTANCE.reportAvailability(true);
        } else {
            LivePluginMonitor.INSTANCE.reportAvailability(false);
        }

        // Loads eagerly with no listener; later requests are answered from available or join the
        // pending list.
        prepareLive(null, "init");
    }

    // Debug builds only: verifies the ZEUS_PLUGIN_LIVE manifest entry against LIVE_API_VERSION_CODE
    private void checkLiveConfig() {
        if (!DevInfo.sIsDebug) {
            return;
        }

        // AndroidX apps use a version offset of 5 in the checks below.
        boolean androidX = DevInfo.sLiveConfig.mIsAndroidX;

        String LIVE_API_VERSION_CODE = ConfigReader.getMetaData(appContext, "LIVE_API_VERSION_CODE");
        // Missing meta-data aborts debug init with an AssertionError.
        if (LIVE_API_VERSION_CODE == null) throw new AssertionError("LIVE_API_VERSION_CODE null");

        String ZEUS_PLUGIN_LIVE = ConfigReader.getMetaData(appContext, "ZEUS_PLUGIN_LIVE");

        if (ZEUS_PLUGIN_LIVE != null) {
            try {
                JSONObject jsonObject = new JSONObject(ZEUS_PLUGIN_LIVE);
                // Example: with LIVE_API_VERSION_CODE 100, an AndroidX app must declare
                // apiVersionCode and minPluginVersion 105 and maxPluginVersion 109; a non-AndroidX
                // app must declare 100, 100 and 104.
                if (Integer.parseInt(jsonObject.optString("apiVersionCode")) != (androidX ?
                    Integer.parseInt(LIVE_API_VERSION_CODE) + 5 :
                        Integer.parseInt(LIVE_API_VERSION_CODE))) {
                    AssertHelper.throwNow("AndroidManifest.xml ZEUS_PLUGIN_LIVE的apiVersionCode填写有误!");
                }
                if (Integer.parseInt(jsonObject.optString("minPluginVersion")) != (androidX ?
                    Integer.parseInt(LIVE_API_VERSION_CODE) + 5 :
                        Integer.parseInt(LIVE_API_VERSION_CODE))) {
                    AssertHelper.throwNow("AndroidManifest.xml ZEUS_PLUGIN_LIVE的minPluginVersion填写有误!");
                }
                if (Integer.parseInt(jsonObject.optString("maxPluginVersion")) != (androidX ?
                    Integer.parseInt(LIVE_API_VERSION_CODE) + 9 :
                        Integer.parseInt(LIVE_API_VERSION_CODE) + 4)) {
                    AssertHelper.throwNow("AndroidManifest.xml ZEUS_PLUGIN_LIVE的maxPluginVersion填写有误!");
                }

                // The declared package must match the fixed name that Zeus lookups use.
                if (!jsonObject.optString("packageName").equals(packageName())) {
                    AssertHelper.throwNow("AndroidManifest.xml ZEUS_PLUGIN_LIVE的packageName填写有误!");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);
        LG.d("LiveService", "on network available");
        // The retry is posted to the main handler, so it runs on the same thread as the plugin
        // callbacks that also change these flags.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (retryOnNetwork) {
                    LG.d("LiveService", "retry load plugin when network available");
                    // Cleared before retrying so that a second network callback does not start
                    // another load; tryLoadPlugin() sets it again if the network is still
                    // inactive.
                    retryOnNetwork = false;
                    prepareLive(null, scene);
                }
            }
        });
    }

    @Override
    public void onResult(boolean success) {
        // Each waiting listener is answered once; the list is emptied before calling them.
        // Collected ones are skipped.
        List<WeakReference<LiveStateListener>> listeners = new ArrayList<>(pendingCallbacks);
        pendingCallbacks.clear();
        for (Object callback : listeners) {
            WeakReference<LiveStateListener> weakRef = (WeakReference<LiveStateListener>) ZeusTransformUtils
                .preCheckCast(callback, WeakReference.class, "com.byted.dpsdklivex");
            if (weakRef.get() != null) {
                ((LiveStateListener) ZeusTransformUtils
                    .preCheckCast(weakRef.get(), LiveStateListener.class, "com.byted.dpsdklivex"))
                        .onResult(success);
            }
        }

        // Entrance callbacks are copied out of their weak references before the list is cleared,
        // so each one is answered at most once.
        List<IDPWidgetFactory.ILiveEntranceCallback> callbacks = new ArrayList<>();
        for (Object callback : entranceCallbacks) {
            WeakReference<IDPWidgetFactory.ILiveEntranceCallback> weakRef = (WeakReference<IDPWidgetFactory.ILiveEntranceCallback>) ZeusTransformUtils
                .preCheckCast(callback, WeakReference.class, "com.byted.dpsdklivex");
            if (weakRef.get() != null) {
                callbacks.add(weakRef.get());
            }
        }
        entranceCallbacks.clear();

        if (!callbacks.isEmpty()) {
            for (Object cb2 : callbacks) {
                IDPWidgetFactory.ILiveEntranceCallback callback = (IDPWidgetFactory.ILiveEntranceCallback) ZeusTransformUtils
                    .preCheckCast(cb2, IDPWidgetFactory.ILiveEntranceCallback.class,
                        "com.byted.dpsdklivex");

                if (success) {
                    // A fresh view is built from the SDK context for each callback; a null view is
                    // still reported as a failure.
                    View entrance = TTLiveHelper
                        .createLiveEntranceView(InnerManager.getContext());
                    if (entrance != null) {
                        callback.onEntranceViewCreated(entrance);
                    } else {
                        callback.onFailed();
                    }
                } else {
                    callback.onFailed();
                }
            }
        }
    }

    public final void addEntranceCallback(Context context,
        IDPWidgetFactory.ILiveEntranceCallback callback) {
        callback = (IDPWidgetFactory.ILiveEntranceCallback) ZeusTransformUtils
            .wrapperContextForParams(callback, IDPWidgetFactory.ILiveEntranceCallback.class,
                "com.byted.dpsdklivex");
        // When live is ready, the view is built from the caller's own context right away.
        if (available) {
            View entranceView = TTLiveHelper.createLiveEntranceView(context);
            if (entranceView != null) {
                callback.onEntranceViewCreated(entranceView);
            } else {
                callback.onFailed();
            }
        } else {
            // Otherwise the callback waits for onResult(), and a load starts with scene "entrance"
            // and no listener of its own.
            entranceCallbacks.add(new WeakReference<>(callback));
            prepareLive((LiveStateListener) ZeusTransformUtils
                .preCheckCast(null, LiveStateListener.class, "com.byted.dpsdklivex"), "entrance");
        }
    }

    public final void prepareLive(LiveStateListener callback, String from) {
        final LiveStateListener cb = (LiveStateListener) ZeusTransformUtils
            .wrapperContextForParams(callback, LiveStateListener.class, "com.byted.dpsdklivex");

        if (!enabled) {
            LG.e("LiveService", "developer did not choose live!");
            if (cb != null) {
                cb.onResult(false);
            }
            return;
        }

        // The scene is recorded even when the request is answered immediately below.
        scene = from;

        LG.d("LiveService", "prepare live sdk");
        if (available) {
            LG.d("LiveService", "live already available");
            if (cb != null) {
                cb.onResult(true);
            }
            return;
        }

        // The plugin classes are already in and init is running, so the listener only waits for
        // the init result.
        if (pluginLoaded) {
            LG.d("LiveService", "live plugin already loaded, wait for inited");
            if (cb != null) {
                pendingCallbacks.add(new WeakReference<>(cb));
            }
            return;
        }

        // The listener is queued before tryLoadPlugin() because that method may call
        // onResult(false) synchronously, and that call has to reach this listener.
        if (cb != null) {
            pendingCallbacks.add(new WeakReference<>(cb));
        }
        tryLoadPlugin();
    }

    private void tryLoadPlugin() {
        // A register call is already outstanding; the listener queued by prepareLive() is answered
        // by that call's result.
        if (pluginLoading) {
            LG.d("LiveService", "live plugin is loading...just wait");
            return;
        }
        // Without network, every waiting caller fails now and retryOnNetwork is set for
        // onAvailable(); no attempt is counted.
        if (!NetworkUtils.isActive(appContext)) {
            LG.d("LiveService", "no network, failed");
            onResult(false);

            LivePluginMonitor.INSTANCE.reportLoadFailure(scene, 1003, 0);
            retryOnNetwork = true;
            return;
        }
        // Attempts that reached register() count here, so after five of them every later request
        // fails at once with code 1002.
        if (tryCount >= 5) {
            LG.d("LiveService", "live plugin try count exceed 5, give up...");
            onResult(false);

            LivePluginMonitor.INSTANCE.reportLoadFailure(scene, 1002, 0);
            if (DevInfo.sIsDebug) {
                Toast.makeText(appContext, "重试次数过多，不加载插件", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        AdManagerAdpater adManager = AdSdkAdapter.getAdManager();
        // Waiting callers are failed before the exception, so none stays queued.
        if (adManager == null) {
            INSTANCE.onResult(false);
            throw new RuntimeException("LiveService TTAdSdk is not init, please check.");
        }
        // Incremented only on the path that really registers; a missing ad manager or missing
        // network uses up no attempt.
        tryCount++;
        pluginLoading = true;
        // Reset here in case an earlier init failed after delivering the classes.
        pluginLoaded = false;

        LG.d("LiveService", "live plugin try load, try count = " + tryCount);
        loadStartTime = System.currentTimeMillis();
        PluginRegisterReporter.INSTANCE.reportRegisterStart(pluginInstalled, "3.1.0.0");
        // The result arrives later through onPluginListener().
        adManager.register(INSTANCE);
    }

    @Override
    public void onPluginListener(int state, ClassLoader classLoader, Resources resources,
        Bundle arg) {
        // State 1000 counts only with a class loader; a 1000 without one matches no branch, and
        // nothing changes.
        if (state == 1000 && classLoader != null) {
            LG.d("LiveService", "plugin load success");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Measured from loadStartTime, which tryLoadPlugin() set just before
                    // register().
                    long duration = System.currentTimeMillis() - loadStartTime;
                    int pluginVersion = Zeus.getPlugin(packageName()).getVersion();
                    LivePluginMonitor.INSTANCE.reportLoadSuccess(scene, tryCount, duration,
                        String.valueOf(pluginVersion));

                    PluginRegisterReporter.INSTANCE.reportRegisterFinish(
                        pluginInstalled, "3.1.0.0", 1, 0, String.valueOf(pluginVersion), duration);

                    // The reports go out first; the plugin init result then decides availability.
                    INSTANCE.initPlugin(classLoader, String.valueOf(pluginVersion));
                }
            });
        } else if (state == 1001) {
            LG.e("LiveService", "plugin load failed");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Defaults to -1 when arg is null or holds no "code" entry.
                    int code = -1;
                    if (arg != null) {
                        code = arg.getInt("code", -1);
                    }
                    long duration = System.currentTimeMillis() - loadStartTime;
                    LivePluginMonitor.INSTANCE.reportLoadFailure(scene, 1001, duration);

                    PluginRegisterReporter.INSTANCE.reportRegisterFinish(
                        pluginInstalled, "3.1.0.0", 0, code, "", duration);

                    // Clearing both flags lets the next prepareLive() start another attempt, still
                    // limited by tryCount.
                    pluginLoading = false;
                    pluginLoaded = false;
                    LiveService.this.onResult(false);

                    if (DevInfo.sIsDebug) {
                        Toast.makeText(appContext, "直播插件加载失败", Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else if (state == 1) {
            // An intermediate loading state only logs.
            LG.d("LiveService", "plugin is loading...");
        }
    }

    private void initPlugin(ClassLoader classLoader, String pluginVersion) {
        // pluginLoaded is cleared again if initLive reports failure, so a later prepareLive()
        // starts a new load.
        pluginLoaded = true;
        pluginLoading = false;
        // The init result sets available and pluginLoaded together, so a failure lets a later
        // request reload, and then answers all waiting callers through onResult().
        LiveHolder.INSTANCE.initLive(appContext, new LiveStateListener() {
            @Override
            public void onResult(boolean success) {
                available = success;
                pluginLoaded = success;
                INSTANCE.onResult(success);
                if (DevInfo.sIsDebug) {
                    Toast.makeText(appContext, "直播插件已加载 版本号" + Zeus.getPlugin(packageName()).getVersion(), Toast.LENGTH_LONG).show();
                }
            }
        }, classLoader, pluginVersion);
    }

    /**
     * Returns an empty bundle when the meta-data is missing or is not valid JSON.
     */
    public Bundle config() {
        Bundle bundle = new Bundle();
        String ZEUS_PLUGIN_LIVE = ConfigReader.getMetaData(appContext, "ZEUS_PLUGIN_LIVE");
        if (ZEUS_PLUGIN_LIVE != null) {
            try {
                JSONObject jsonObject = new JSONObject(ZEUS_PLUGIN_LIVE);
                // Splits the version code into single digits joined by dots
                bundle.putString("sdk_version", TextUtils.join(".", jsonObject.optString("apiVersionCode").split("(?!^)")));
                bundle.putString("plugin_version", "0.0.0.0");
                bundle.putString("app_id", ConfigManager.getInstance().getInitSiteId());
                LG.d("LiveService", "bundle = " + bundle);
            } catch (JSONException e) {
            }
        }
        return bundle;
    }

    /**
     * Fixed name used for the Zeus install and version lookups and for the manifest package check.
     */
    public String packageName() {
        return "com.byted.live";
    }

    private LiveService() {
    }
}
