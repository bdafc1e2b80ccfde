/*
 * Fetches a remote JSON config on a background thread and hands it to a callback, with every state
 * change routed through a main-looper Handler. refreshConfig posts message 1 (normal) or 2
 * (forced). On the main thread, doRefresh checks the refreshing flag, the network, the server list
 * and a three-minute throttle, then submits requestFromDomain to a single-thread executor.
 * requestFromDomain tries the servers in order and posts message 3 with the JSON or message 4 when
 * none succeeded. The handlers for 3 and 4 clear the refreshing flag, and a failure schedules at
 * most three delayed retries in a row.
 */
package com.bytedance.sdk.dp.proguard.tnc;

import android.location.Address;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.callback.ConfigCallback;
import com.bytedance.sdk.dp.proguard.util.TncLog;
import com.bytedance.sdk.dp.proguard.util.TncUtil;
import com.bytedance.sdk.dp.proguard.util.UrlBuilder;
import com.bytedance.sdk.dp.proguard.al.BaseHost;
import com.bytedance.sdk.dp.proguard.al.ParamResolver;
import com.bytedance.sdk.dp.proguard.tnc2.TncFetcher;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONObject;

public class ConfigRefreshManager {

    /**
     * Supplies the context, the server list (getPermissions), the location and the query parameter
     * values.
     */
    private BaseHost appInfo;
    private ParamResolver httpClient;
    private ParamResolver customHttpClient;
    private ExecutorService executor;
    /**
     * Codes: 1 is a throttled refresh, 2 a forced refresh, 3 a success carrying the JSONObject in
     * obj, 4 a round in which every server failed. Because all four run on the main looper,
     * refreshing, lastRefreshTime and failureCount are only read and written on that one thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    doRefresh(false);
                    break;
                case 2:
                    doRefresh(true);
                    break;
                case 3:
                    JSONObject result = (JSONObject) ZeusTransformUtils.preCheckCast(msg.obj, JSONObject.class, "com.byted.dpsdklivex");
                    handleRefreshSuccess(result);
                    break;
                case 4:
                    handleRefreshFailure();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Wall-clock millis of the last successful round; it starts at 0, so the first non-forced
     * refresh always passes the throttle.
     */
    private long lastRefreshTime;
    /**
     * True from submission until message 3 or 4 is handled, so a second round cannot overlap a
     * running one.
     */
    private boolean refreshing;
    private ConfigCallback configCallback;
    /**
     * Failed rounds since the last success; it caps the delayed retries at three.
     */
    private int failureCount = 0;

    public ConfigRefreshManager(BaseHost appInfo) {
        this.appInfo = appInfo;
        this.httpClient = new TncFetcher();
        this.refreshing = false;
    }

    /**
     * The callback is stored wrapped and the manager is returned for chaining.
     */
    public ConfigRefreshManager setConfigCallback(ConfigCallback configCallback) {
        this.configCallback = (ConfigCallback) ZeusTransformUtils.wrapperContextForParams(configCallback, ConfigCallback.class, "com.byted.dpsdklivex");
        return this;
    }

    public void refreshConfig(boolean force) {
        TncLog.log("TNCConfigRefreshManager", "refreshConfig", "start refreshConfig isFocus =", force);
        // Callable from any thread since it only posts to the handler; dropping queued 1/2
        // messages collapses repeated calls into one and also cancels a pending delayed retry.
        cancelPendingMessages();
        if (force) {
            handler.sendEmptyMessage(2);
        } else {
            handler.sendEmptyMessage(1);
        }
    }

    private void cancelPendingMessages() {
        handler.removeMessages(1);
        handler.removeMessages(2);
    }

    /**
     * Refresh app config internal.
     */
    private void doRefresh(boolean force) {
        if (this.refreshing) {
            TncLog.log("TNCConfigRefreshManager", "innerRefreshConfig", "config refreshing");
            return;
        }
        if (!TncUtil.isNetworkConnected(ZeusTransformUtils.getContext(this.appInfo, "com.byted.dpsdklivex"))) {
            TncLog.log("TNCConfigRefreshManager", "innerRefreshConfig", " network bad");
            return;
        }

        // A null or empty list returns before refreshing is set, so no message 4 is sent and no
        // retry is scheduled.
        String[] configServicesTmp = this.appInfo.getPermissions();
        if (configServicesTmp == null || configServicesTmp.length == 0) {
            TncLog.log("TNCConfigRefreshManager", "innerRefreshConfig", "configServices is empty");
            return;
        }

        // Example: last success at 1,000,000 ms and a call at 1,150,000 gives 150,000 <= 180,000,
        // so it is skipped. Failed rounds never update lastRefreshTime, so they do not throttle
        // retries.
        if (!force) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - this.lastRefreshTime <= 180000) {
                TncLog.log("TNCConfigRefreshManager", "innerRefreshConfig", "Less than 3 minutes since last update");
                return;
            }
        }
        this.refreshing = true;
        this.getExecutor().submit(new Runnable() {
            public void run() {
                // The task reads getPermissions again instead of reusing the checked array; a null
                // or empty result there goes straight to message 4.
                requestFromDomain(appInfo.getPermissions(), 0);
            }
        });
    }

    /**
     * Runs on the executor thread and recurses with index+1 until a server succeeds (message 3) or
     * the index passes the end (message 4). Example: ["", "a.com"] skips index 0; if a.com throws,
     * index 2 >= length 2 posts message 4.
     */
    private void requestFromDomain(String[] configServer, int configServerIndex) {
        if (configServer == null || configServer.length <= configServerIndex) {
            this.handler.sendEmptyMessage(4);
            TncLog.log("TNCConfigRefreshManager", "getDomainInternalNext", "configServers array out of bounds");
            return;
        }

        try {
            String host = configServer[configServerIndex];
            if (TextUtils.isEmpty(host)) {
                TncLog.log("TNCConfigRefreshManager", "getDomainInternalNext", "configServer is empty");
                this.requestFromDomain(configServer, configServerIndex + 1);
                return;
            }

            String refreshConfigUrl = this.buildRefreshUrl(host);
            if (TextUtils.isEmpty(refreshConfigUrl)) {
                TncLog.log("TNCConfigRefreshManager", "getDomainInternalNext", "url is empty");
                this.requestFromDomain(configServer, configServerIndex + 1);
                return;
            }
            // A custom client, when set, takes precedence over the default TncFetcher.
            ParamResolver httpClient = this.customHttpClient == null ? this.httpClient : this.customHttpClient;
            String str = httpClient.resolve(this.appInfo, refreshConfigUrl, null);
            // Malformed JSON or a missing "message" key throws here and falls into the catch,
            // which moves on to the next server just as a non-success reply does.
            JSONObject jsonObject = new JSONObject(str);
            if ("success".equals(jsonObject.getString("message"))) {
                Message msg = Message.obtain();
                msg.what = 3;
                msg.obj = jsonObject;
                this.handler.sendMessage(msg);
                return;
            }
            // Thrown so that a non-success reply shares the catch path that advances to the next
            // server.
            throw new Exception("response json is failure");
        } catch (Throwable throwable) {
            TncLog.log("TNCConfigRefreshManager", "getDomainInternalNext", "try app config exception:", throwable);
            this.requestFromDomain(configServer, configServerIndex + 1);
        }
    }

    private void handleRefreshSuccess(JSONObject result) {
        TncLog.log("TNCConfigRefreshManager", "innerRefreshConfigSuccess", "success");
        // The callback runs on the main thread before the timestamp and counters are updated.
        if (this.configCallback != null) {
            this.configCallback.onConfigUpdated(result);
        }
        this.lastRefreshTime = System.currentTimeMillis();
        this.failureCount = 0;
        this.refreshing = false;
    }

    private void handleRefreshFailure() {
        TncLog.log("TNCConfigRefreshManager", "innerRefreshConfigFailure", "failure");
        // Counts 0, 1 and 2 each schedule a retry, so the fourth consecutive failure only logs.
        // Further failures schedule nothing until a success resets the count.
        if (this.failureCount < 3) {
            ++this.failureCount;
            TncLog.log("TNCConfigRefreshManager", "innerRefreshConfigFailure", "schedule refresh again after 3 minutes");
            // The retry is a non-forced message 1, so it still goes through every guard in
            // doRefresh.
            this.handler.sendEmptyMessageDelayed(1, 180000L);
        } else {
            TncLog.log("TNCConfigRefreshManager", "innerRefreshConfigFailure", "retry refresh over times");
        }

        this.refreshing = false;
    }

    private ExecutorService getExecutor() {
        // Created lazily. Only doRefresh on the main thread reaches this, so one executor is made
        // and rounds run one at a time.
        if (this.executor == null) {
            this.executor = Executors.newSingleThreadExecutor(new RefreshThreadFactory());
        }

        return this.executor;
    }

    private String buildRefreshUrl(String configServer) {
        Address address = this.appInfo.findAddress(ZeusTransformUtils.getContext(this.appInfo, "com.byted.dpsdklivex"));
        // HostReplaceManager never rewrites URLs containing this path, so config requests always
        // go to the listed server itself. A server listed with its scheme (e.g. a local http one) keeps
        // it; a bare host is reached over https.
        UrlBuilder builder = new UrlBuilder((configServer.contains("://") ? configServer : "https://" + configServer) + "/get_domains/v4/");
        // Location is added only when both coordinates exist; the city is percent-encoded before
        // being added.
        if (address != null && address.hasLatitude() && address.hasLongitude()) {
            builder.add("latitude", address.getLatitude());
            builder.add("longitude", address.getLongitude());
            String city = address.getLocality();
            if (!TextUtils.isEmpty(city)) {
                builder.add("city", Uri.encode(city));
            }
        }

        try {
            // Before API 21 only CPU_ABI exists; any failure here simply leaves abi out of the
            // query.
            String abi = Build.VERSION.SDK_INT < 21 ? Build.CPU_ABI : Build.SUPPORTED_ABIS[0];
            builder.add("abi", abi);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        // isReady picks the parameter names: sdk_app_id/sdk_version when true, aid/version_code
        // otherwise.
        builder.add(this.appInfo.isReady() ? "sdk_app_id" : "aid", this.appInfo.getPluginName());
        builder.add(this.appInfo.isReady() ? "sdk_version" : "version_code", this.appInfo.getVersion());
        builder.add("device_platform", "android");
        builder.add("channel", this.appInfo.getSessionKey());
        builder.add("custom_info_1", this.appInfo.getRegion());
        builder.add("ad_tnc_version_code", 1);
        TncLog.log("TNCConfigRefreshManager", "buildUrl", "result url:", builder);
        return builder.toString();
    }

    static class RefreshThreadFactory implements ThreadFactory {
        private RefreshThreadFactory() {
        }

        /**
         * The priority is set inside run because setThreadPriority applies to the calling thread,
         * which is the new thread only once it is running.
         */
        public Thread newThread(Runnable r) {
            r = (Runnable) ZeusTransformUtils.wrapperContextForParams(r, Runnable.class, "com.byted.dpsdklivex");
            return new Thread((Runnable) ZeusTransformUtils.wrapperContextForParams(r, Runnable.class, "com.byted.dpsdklivex"), "AppConfigRefreshThread") {
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    super.run();
                }
            };
        }
    }
}
