/*
 * Starts the plugin side of the SDK. init migrates old SharedPreferences data, checks the config
 * file and the optional luck config, copies the settings into DevInfo statics, and then sets up
 * the HTTP interceptor, image cache, settings provider, AppLog, OAID and the video, Luckycat and
 * live services taken from ServiceManager. The rest of startup waits on DidPoller. Its callback
 * stores the device id, starts TokenManager, sends the init events and registers activity
 * callbacks. The token callback then starts preview, settings and config requests and preloads,
 * and flushes plugin events saved in NativeKV. DevInfo must be filled before the interceptor,
 * AppLog and token headers read it.
 */
package com.bytedance.sdk.dp.sdk_init;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.pangle.Zeus;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.host.core.view.digg.DiggListenerRegistrar;
import com.bytedance.sdk.dp.plugin.DPSdkPlugin;
import com.bytedance.sdk.dp.plugin.DPSdkPluginHelper;
import com.bytedance.sdk.dp.plugin.DPSdkPluginReporter;
import com.bytedance.sdk.dp.proguard.ao.Luckycat;
import com.bytedance.sdk.dp.proguard.am.Initializer;
import com.bytedance.sdk.dp.proguard.an.LiveService;
import com.bytedance.sdk.dp.proguard.ap.PreviewController;
import com.bytedance.sdk.dp.proguard.aq.VideoController;
import com.bytedance.sdk.dp.proguard.as.ConfigManager;
import com.bytedance.sdk.dp.proguard.net.HttpClient;
import com.bytedance.sdk.dp.proguard.image.ImageCache;
import com.bytedance.sdk.dp.proguard.net.Interceptor;
import com.bytedance.sdk.dp.proguard.report.EventReporter;
import com.bytedance.sdk.dp.proguard.login.RequestParams;
import com.bytedance.sdk.dp.proguard.login.TokenCallback;
import com.bytedance.sdk.dp.proguard.login.TokenManager;
import com.bytedance.sdk.dp.proguard.oaid.OaidHelper;
import com.bytedance.sdk.dp.proguard.oaid.OaidTask;
import com.bytedance.sdk.dp.proguard.setting.SettingParams;
import com.bytedance.sdk.dp.proguard.setting.SettingPresenter;
import com.bytedance.sdk.dp.utils.ActivityLifecycleHelper;
import com.bytedance.sdk.dp.utils.AssertHelper;
import com.bytedance.sdk.dp.utils.CacheStore;
import com.bytedance.sdk.dp.utils.CryptoUtils;
import com.bytedance.sdk.dp.utils.DebugInfo;
import com.bytedance.sdk.dp.utils.DeviceInfo;
import com.bytedance.sdk.dp.utils.DidPoller;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.MessageTimer;
import com.bytedance.sdk.dp.utils.PrefStore;
import com.bytedance.sdk.dp.utils.service.ServiceManager;
import com.nativekv.NativeKV;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InitHelper implements Initializer {

    /**
     * Volatile so a thread that skips the lock in getInstance still sees a fully built instance.
     */
    private static volatile Initializer sInstance;

    /**
     * Handle of the pending background timer. It is set when an activity stops while the app is
     * not in the foreground, and read when an activity starts so that timer can be removed.
     */
    private static MessageTimer.TimerInfo sTimerInfo;
    /**
     * Double-checked locking: the first null check avoids the lock once the instance exists, and
     * the second, under the class lock, stops two threads that both saw null from each building
     * one.
     */
    public static Initializer getInstance() {
        if (sInstance == null) {
            synchronized (InitHelper.class) {
                if (sInstance == null) {
                    sInstance = new InitHelper();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void init(Context context, String configPath, DPSdkConfig dpSdkConfig) {
        // All the steps below use this wrapped context, not the raw argument.
        Context context1 = ((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"));
        LG.d(TAG, "plugin init start");
        // Runs before any CacheStore or PrefStore access so those stores already hold the migrated
        // SharedPreferences data. The context is set first: CacheStore finds the old file through
        // InnerManager.
        InnerManager.setContext(context1);
        migrateSpData(context1);
        Luckycat luckycat = ((Luckycat) ZeusTransformUtils.preCheckCast(ServiceManager.getInstance().getService(Luckycat.class), Luckycat.class, "com.byted.dpsdklivex"));
        boolean versionAllowed = luckycat.checkPluginVersion();
        // A failed version check asks Zeus to uninstall the plugin and only prints any exception
        // from that call. Initialization is not stopped here and carries on below.
        if (!versionAllowed) {
            LG.d(TAG, "plugin init failed, plugin version in block list");
            try {
                Zeus.unInstallPlugin(DPSdkPluginHelper.getPackageName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A null config is replaced by a default-built one, so every later dpSdkConfig getter has
        // an object to call.
        dpSdkConfig = dpSdkConfig == null ? new DPSdkConfig.Builder().build() : dpSdkConfig;
        LG.DEBUG = dpSdkConfig.isDebug();
        // An empty or null path fails at once. Otherwise the config is loaded, and each required
        // field is asserted in turn: config, site_id, partner, secure_key, app_id. The first one
        // missing throws with its own message.
        if (TextUtils.isEmpty(configPath)) {
            AssertHelper.throwNow("config file must not be null");
        } else {
            ConfigManager.getInstance().init(context1, configPath);
            AssertHelper.throwNull(ConfigManager.getInstance().getConfig(), "config file must not be null, please check your config file!");
            AssertHelper.throwEmpty(ConfigManager.getInstance().getConfig().siteId, "site_id must not be null, please check your config file!");
            AssertHelper.throwEmpty(ConfigManager.getInstance().getConfig().partner, "partner must not be null, please check your config file!");
            AssertHelper.throwEmpty(ConfigManager.getInstance().getConfig().secureKey, "secure_key must not be null, please check your config file!");
            String appId = ConfigManager.getInstance().getConfig().appId;
            AssertHelper.throwEmpty(appId, "app_id not must be null, please check your config file!");
            // app_id must parse as a long. For example, "12345" passes, while "12a45" or a value
            // outside the long range throws IllegalArgumentException with the id and a DebugInfo
            // dump.
            try {
                Long.parseLong(appId);
            } catch (NumberFormatException e) {
               throw new IllegalArgumentException(TAG + ": AppId parsing failed, AppId = " + appId + "\n" + DebugInfo.dump());
            }
            LG.d(TAG, "config file parser success: " + ConfigManager.getInstance().getConfig().toString());
        }
        // Runs before populateDevInfo, so it reads the luck config straight from dpSdkConfig
        // rather than from DevInfo.sLuckConfig.
        checkLuckConfig(dpSdkConfig);
        InnerManager.setContext(context1);
        // Must come before initDataCache, registerHostCallback and initAppLog, which read
        // DevInfo.sPartner, sImageCacheSize and sAppId.
        populateDevInfo(dpSdkConfig);
        initDataCache();
        registerHostCallback();
        initAppLog(context1, dpSdkConfig);
        OaidHelper.init();
        VideoController videoController = ((VideoController) ZeusTransformUtils.preCheckCast(ServiceManager.getInstance().getService(VideoController.class), VideoController.class, "com.byted.dpsdklivex"));
        videoController.initVideo();
        ((Luckycat) ZeusTransformUtils.preCheckCast(ServiceManager.getInstance().getService(Luckycat.class), Luckycat.class, "com.byted.dpsdklivex")).init(context1, dpSdkConfig);
        ((LiveService) ZeusTransformUtils.preCheckCast(ServiceManager.getInstance().getService(LiveService.class), LiveService.class, "com.byted.dpsdklivex")).init(dpSdkConfig.getLiveConfig(), context1);
        // Registered last. Token setup, the init events and the activity callbacks all wait until
        // DidPoller reports a result.
        registerTokenCallbacks();
    }
    /**
     * Adds a single interceptor built from the partner value to the shared HttpClient, and sizes
     * the image cache from the host config. Both values come from DevInfo, so populateDevInfo has
     * to run first.
     */
    private static void initDataCache() {
        List<Interceptor> interceptors = new ArrayList<>();
        interceptors.add(com.bytedance.sdk.dp.proguard.common.InterceptorFactory.create(DevInfo.sPartner));
        HttpClient.getInstance().addInterceptors(interceptors);
        ImageCache.setCacheSize(DevInfo.sImageCacheSize);
    }
    private static void registerHostCallback() {
        // The provider's methods are called each time SettingPresenter needs them, so they read
        // the preview state, vod version and partner at that moment, not at registration.
        SettingPresenter.getInstance().setParamsProvider(new SettingParams() {
            @Override
            public boolean isRedPacketEnabled() {
                PreviewController previewController = ((PreviewController) ZeusTransformUtils.preCheckCast(ServiceManager.getInstance().getService(PreviewController.class), PreviewController.class, "com.byted.dpsdklivex"));
                return previewController.isLoaded();
            }

            @Override
            public Map<String, String> getExtraParams() {
                Map<String, String> extraParams = new HashMap<>();
                extraParams.put("vod_version", ((Luckycat) ZeusTransformUtils.preCheckCast(ServiceManager.getInstance().getService(Luckycat.class), Luckycat.class, "com.byted.dpsdklivex")).getVodVersion());
                return extraParams;
            }

            @Override
            public String getPartner() {

                return DevInfo.sPartner;
            }
        });
        DiggListenerRegistrar.registerDiggListener();
    }

    private static void registerTokenCallbacks() {
        // Token request parameters. Every value is read when TokenManager asks for it, so a device
        // id set later by the DidPoller callback is picked up.
        final RequestParams params = new RequestParams() {
            @Override
            public Map<String, String> getHeaders() {
                // oaid, uuid and dev_log_aid are always sent. The three original/content keys are
                // added only when non-empty, so a null or "" sOldUUID leaves original_uuid out.
                Map<String, String> ext = new HashMap<>();
                ext.put("oaid", DeviceInfo.getOaid());
                ext.put("uuid", DeviceInfo.getDeviceId());
                ext.put("dev_log_aid", DevInfo.sAppId);
                if (!TextUtils.isEmpty(DevInfo.sOldPartner)) {
                    ext.put("original_partner", DevInfo.sOldPartner);
                }
                if (!TextUtils.isEmpty(DevInfo.sOldUUID)) {
                    ext.put("original_uuid", DevInfo.sOldUUID);
                }
                if (!TextUtils.isEmpty(DevInfo.sContentUUID)) {
                    ext.put("content_uuid", DevInfo.sContentUUID);
                }
                return ext;
            }

            @Override
            public String getDeviceId() {
                return DeviceInfo.getDeviceId();
            }

            @Override
            public String getPartner() {
                return DevInfo.sPartner;
            }
        };
        // Order of onResult: record the token result, start preview, request settings, update the
        // config, then preload. drawPreload runs only on success, while drawPreload2, the plugin
        // event flush and the live token refresh run on success and on failure alike.
        final TokenCallback callback = new TokenCallback() {
            @Override
            public void onResult(boolean success) {
                Luckycat luckycat = ((Luckycat) ZeusTransformUtils.preCheckCast(ServiceManager.getInstance().getService(Luckycat.class), Luckycat.class, "com.byted.dpsdklivex"));
                luckycat.setTokenResult(success);
                PreviewController previewController = ((PreviewController) ZeusTransformUtils.preCheckCast(ServiceManager.getInstance().getService(PreviewController.class), PreviewController.class, "com.byted.dpsdklivex"));
                previewController.startPreview();
                SettingPresenter.getInstance().requestSetting();
                ConfigManager.getInstance().update();
                if (success) {
                    Luckycat luckycat1 = ((Luckycat) ZeusTransformUtils.preCheckCast(ServiceManager.getInstance().getService(Luckycat.class), Luckycat.class, "com.byted.dpsdklivex"));
                    luckycat1.drawPreload();
                }
                Luckycat luckycat2 = ((Luckycat) ZeusTransformUtils.preCheckCast(ServiceManager.getInstance().getService(Luckycat.class), Luckycat.class, "com.byted.dpsdklivex"));
                luckycat2.drawPreload2();
                flushPluginEvents();
                ((LiveService) ZeusTransformUtils.preCheckCast(ServiceManager.getInstance().getService(LiveService.class), LiveService.class, "com.byted.dpsdklivex")).onTokenRefresh();
            }
        };
        DidPoller.getInstance().setCallback(new DidPoller.DidCallback() {
            // Both objects are wrapped once, when the DidPoller callback is created, and the same
            // wrapped instances are passed on each onResult.
            private final RequestParams requestParams = ((RequestParams) ZeusTransformUtils.wrapperContextForParams(params, RequestParams.class, "com.byted.dpsdklivex"));
            private final TokenCallback tokenCallback = ((TokenCallback) ZeusTransformUtils.wrapperContextForParams(callback, TokenCallback.class, "com.byted.dpsdklivex"));

            @Override
            public void onResult(boolean isSuccess) {
                // On failure the device id stays whatever DeviceInfo already holds. The OAID task,
                // token setup, init log, activity callbacks and cost event run in both cases.
                if (isSuccess) {
                    String appLogDid = AppLog.getDid();
                    DeviceInfo.setDeviceId(appLogDid);
                }
                OaidTask.run();
                // TokenManager gets the wrapped params and callback. Its result reaches the
                // TokenCallback above, which drives preview, settings and preloading.
                TokenManager.getInstance().init(this.requestParams, this.tokenCallback);
                sendInitLog();
                registerActivityCallbacks();
                sendInitCostEvent();
            }
        });
    }

    /**
     * Reaches the assertions only when all of these hold: preview params are ready, preview cannot
     * start yet, a luck config exists, and mEnableLuck is true. For example, isReady true with
     * canPreview false and mEnableLuck true checks all five fields, while canPreview true returns
     * before any check.
     */
    private static void checkLuckConfig(DPSdkConfig dpSdkConfig) {
        PreviewController previewController = ((PreviewController) ZeusTransformUtils.preCheckCast(ServiceManager.getInstance().getService(PreviewController.class), PreviewController.class, "com.byted.dpsdklivex"));
        boolean hasLuckParams = previewController.isReady();
        LG.d(TAG, "red params has: " + hasLuckParams);
        if (!hasLuckParams) {
            return;
        }
        PreviewController previewController1 = ((PreviewController) ZeusTransformUtils.preCheckCast(ServiceManager.getInstance().getService(PreviewController.class), PreviewController.class, "com.byted.dpsdklivex"));
        boolean hasLuckParamsEmpower = previewController1.canPreview();
        LG.d(TAG, "red params has empower: " + hasLuckParamsEmpower);
        if (hasLuckParamsEmpower) {
            return;
        }
        boolean hasLuckConfig = dpSdkConfig.getLuckConfig() != null;
        LG.d(TAG, "LuckConfig is null");
        if (!hasLuckConfig) {
            return;
        }
        if (dpSdkConfig.getLuckConfig() != null && !dpSdkConfig.getLuckConfig().mEnableLuck) {
            LG.d(TAG, "red params enable: false");
            return;
        }
        DPSdkConfig.LuckConfig luckConfig = dpSdkConfig.getLuckConfig();
        // Each null field throws through AssertHelper with that field's name in the message. The
        // checks run in order, so only the first missing field is reported.
        AssertHelper.throwNull(luckConfig, "LuckConfig not be null");
        AssertHelper.throwNull(luckConfig.mApplication, "LuckConfig.mApplication not be null");
        AssertHelper.throwNull(luckConfig.mAdCodeIdBox, "LuckConfig.mAdCodeIdBox not be null");
        AssertHelper.throwNull(luckConfig.mAdCodeIdMoney, "LuckConfig.mAdCodeIdMoney not be null");
        AssertHelper.throwNull(luckConfig.mAdCodeIdSignIn, "LuckConfig.mAdCodeIdSignIn not be null");
        AssertHelper.throwNull(luckConfig.mLoginCallback, "LuckConfig.mLoginCallback not be null");
    }

    /**
     * Skipped when the host says it starts AppLog itself. Otherwise AppLog is started under
     * DevInfo.sAppId with the InnerManager context and AB testing and auto start turned on.
     */
    private static void initAppLog(Context context, DPSdkConfig dpSdkConfig) {
        Context context1 = ((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"));
        if (!dpSdkConfig.isNeedInitAppLog()) {
            LG.d(TAG, "applog init by developer");
            return;
        }
        InitConfig config = new InitConfig(DevInfo.sAppId, "dpsdk");
        config.setUriConfig(0);
        config.setAbEnable(true);
        config.setAutoStart(true);
        AppLog.init(InnerManager.getContext(), config);
    }

    /**
     * Copies the partner, secure key and app id from the parsed config file, and every other
     * setting from the host's DPSdkConfig, into the static DevInfo fields read across the SDK.
     */
    private static void populateDevInfo(DPSdkConfig dpSdkConfig) {
        DevInfo.sPartner = ConfigManager.getInstance().getConfig().partner;
        DevInfo.sSecureKey = ConfigManager.getInstance().getConfig().secureKey;
        DevInfo.sAppId = ConfigManager.getInstance().getConfig().appId;
        DevInfo.sIsDebug = dpSdkConfig.isDebug();
        DevInfo.sInitListener = dpSdkConfig.getInitListener();
        DevInfo.sPrivacyController = dpSdkConfig.getPrivacyController();
        DevInfo.sImageCacheSize = dpSdkConfig.getImageCacheSize();
        DevInfo.sLiveConfig = dpSdkConfig.getLiveConfig();
        DevInfo.sToastController = dpSdkConfig.getToastController();
        DevInfo.sOldPartner = dpSdkConfig.getOldPartner();
        DevInfo.sOldUUID = dpSdkConfig.getOldUUID();
        DevInfo.sContentUUID = dpSdkConfig.getContentUUID();
        DevInfo.sDisableABTest = dpSdkConfig.isDisableABTest();
        DevInfo.sIsNewUser = dpSdkConfig.isNewUser();
        DevInfo.sAliveSeconds = dpSdkConfig.getAliveSeconds();
        DevInfo.sInterestType = dpSdkConfig.getInterestType();
        // Accepted values are 1 to 29 except 15 and 18. A value such as 0 or 15 is only logged as
        // an error and is still kept in DevInfo.sInterestType.
        if (DevInfo.sInterestType < 1 || DevInfo.sInterestType > 29 || DevInfo.sInterestType == 15 || DevInfo.sInterestType == 18) {
            LG.e(TAG, "interest type invalid, type value = " + DevInfo.sInterestType);
        }
        DevInfo.sLuckConfig = dpSdkConfig.getLuckConfig();
        // The secure key from the config file becomes the salt for CryptoUtils.
        CryptoUtils.setSalt(DevInfo.sSecureKey);
        LG.DEBUG = dpSdkConfig.isDebug();
    }
    /**
     * Sent once after the DidPoller result, and again by the background timer each time it fires.
     * A null InnerManager context gives an empty package_name.
     */
    static void sendInitLog() {
        Context context = InnerManager.getContext();
        String packageName = context != null ? context.getApplicationContext().getPackageName() : "";
        JSONObject params = new JSONObject();
        try {
            params.put("sdk_version", "3.5.0.1");
            params.put("category", "hotsoon_video_detail_draw");
            params.put("partner_type", "default");
            params.put("package_name", packageName);
        } catch (JSONException e) {
        }
        EventReporter.sInstance.report("open_dpsdk_init", null, params, null);
        LG.i(TAG, "sendInitLog, params = " + params);
    }
    /**
     * init_cost is the elapsed realtime since DPSdkPlugin.sStartInitTime. For example, a start of
     * 10000 and a current value of 12500 gives 2500.
     */
    static void sendInitCostEvent() {
        Context context = InnerManager.getContext();
        String packageName = context != null ? context.getApplicationContext().getPackageName() : "";
        JSONObject params = new JSONObject();
        try {
            params.put("sdk_version", "3.5.0.1");
            params.put("category", "hotsoon_video_detail_draw");
            params.put("partner_type", "default");
            params.put("package_name", packageName);
            params.put("init_result", "true");
            params.put("init_cost", SystemClock.elapsedRealtime() - DPSdkPlugin.sStartInitTime);
        } catch (JSONException e) {
        }
        EventReporter.sInstance.report("t_sdk_init", null, params, null);
        LG.i(TAG, "sendInitCostEvent, params = " + params);
        // The start time is reset to 0 after sending. Any later call would then report the full
        // elapsedRealtime as its cost.
        DPSdkPlugin.sStartInitTime = 0;
    }

    /**
     * Registers one lifecycle callback. When an activity stops and the app is no longer in the
     * foreground, it schedules a timer that resends the init log and clears the red point flag.
     * When an activity starts in the foreground, it removes that timer.
     */
    static void registerActivityCallbacks() {
        final ActivityLifecycleHelper activityLifecycleHelper = ActivityLifecycleHelper.getInstance();
        final MessageTimer timer = MessageTimer.getInstance();
        ActivityLifecycleHelper.DefaultActivityLifecycleCallback activityLifecycleCallback = new ActivityLifecycleHelper.DefaultActivityLifecycleCallback() {
            @Override
            public void onActivityStopped(Activity activity) {
                Activity activity1 = ((Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.byted.dpsdklivex"));
                LG.i(TAG, "activity -> " + activity1 + " onStopped, isForeground = " + activityLifecycleHelper.isForeground());
                if (!activityLifecycleHelper.isForeground()) {
                    // Each background stop stores a new timer handle in sTimerInfo, replacing the
                    // old one. Only the latest handle can be removed in onActivityStarted.
                    sTimerInfo = timer.addTimer(30 * 1000, false, new MessageTimer.TimerCallback() {
                        @Override
                        public void onTimer() {
                            InitHelper.sendInitLog();
                        }
                    });
                }
                if (activityLifecycleHelper.isForeground()) {
                    return;
                }
                // Reached only when the app is in the background. It resets the stored red point
                // flag to false.
                CacheStore.getInstance().putBoolean("dpRedPointKey", false);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Activity activity1 = ((Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.byted.dpsdklivex"));
                LG.i(TAG, "activity -> " + activity1 + " onStarted, isForeground = " + activityLifecycleHelper.isForeground());
                if (activityLifecycleHelper.isForeground()) {
                    // sTimerInfo is null until the first background stop, so a start before any
                    // stop has nothing to remove.
                    if (sTimerInfo != null) {
                        timer.removeTimer(sTimerInfo);
                    }
                }
            }
        };
        activityLifecycleHelper.registerCallback(activityLifecycleCallback);
    }


    /**
     * Ensures NativeKV has a root directory before opening the "dpsdk_plugin_reporter" store,
     * using the reporter's directory when it gives one. If the context is null, initialization is
     * skipped and mmkvWithID runs anyway. Then it sends the stored register start and finish
     * events.
     */
    private static void flushPluginEvents() {
        if (NativeKV.getRootDir() == null) {
            Context context = InnerManager.getContext();
            if (context != null) {
                if (DPSdkPluginReporter.getInstance().getNativeKVDir() != null) {
                    NativeKV.initialize(context, DPSdkPluginReporter.getInstance().getNativeKVDir());
                } else {
                    NativeKV.initialize(context);
                }
            }
        }
        NativeKV spKeyValueCache = NativeKV.mmkvWithID("dpsdk_plugin_reporter");
        sendStoredEvents(spKeyValueCache, "video_plugin_register_start");
        sendStoredEvents(spKeyValueCache, "video_plugin_register_finish");
    }

    /**
     * The stored value is a JSON array of JSON object strings, each reported under eventName. A
     * missing key gives an empty array and reports nothing. The finally block always clears the
     * key, so a parse error drops the rest of the array. For example, if the second of three
     * entries is malformed, the first is sent and the other two are lost.
     */
    private static void sendStoredEvents(NativeKV cache, String eventName) {
        try {
            String event = cache.getString(eventName, null);
            JSONArray eventArray = new JSONArray();
            if (event != null) {
                eventArray = new JSONArray(event);
            }

            for (int i = 0; i < eventArray.length(); i++) {
                String content = eventArray.optString(i);
                JSONObject params = new JSONObject(content);
                EventReporter.sInstance.report(eventName, null, params, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            cache.putString(eventName, null);
        }
    }

    /**
     * One-time import of the "dpsdk_guide" SharedPreferences into the guide store. It needs the
     * dataHadCopied flag unset and CacheStore.shouldCopySpData() true. The flag is written only
     * after a successful import, so a failed import is tried again on the next init.
     */
    private static void migrateSpData(Context context) {
        Context context1 = ((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"));
        if (context1 == null) {
            return;
        }
        Context applicationContext = context1.getApplicationContext();
        // NativeKV needs a root directory before CacheStore.getKV() can open its store. The
        // reporter's directory is used when it is set.
        if (NativeKV.getRootDir() == null) {
            if (DPSdkPluginReporter.getInstance().getNativeKVDir() != null) {
                NativeKV.initialize(applicationContext, DPSdkPluginReporter.getInstance().getNativeKVDir());
            } else {
                NativeKV.initialize(applicationContext);
            }
        }
        NativeKV kv = CacheStore.getInstance().getKV();
        boolean dataHadCopied = kv.getBoolean("dataHadCopied", false);
        boolean shouldCopy = CacheStore.shouldCopySpData();
        if (!dataHadCopied && shouldCopy) {
            try {
                long time = System.currentTimeMillis();
                CacheStore.getGuideStore().getKV().importFromSharedPreferences(applicationContext.getSharedPreferences("dpsdk_guide", Context.MODE_PRIVATE));
                long cost = System.currentTimeMillis() - time;
                Log.i(TAG, "sp copy cost : " + cost);
                // Both markers are set only after the import returns. A Throwable from the import
                // skips them and is only logged.
                CacheStore.markSpCopied();

                kv.putBoolean("dataHadCopied", true);
            } catch (Throwable e) {
                Log.e(TAG, "sp data copy failed :" + e.getMessage());
            }
        }
    }

    /**
     * Log tag shared by every log call here, including those inside the anonymous callbacks.
     */
    private static final String TAG = "InitHelperBase";

}
