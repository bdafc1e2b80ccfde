/*
 * Process-wide singleton that keeps one TncManager per plugin name and routes URL filtering and
 * request results to it. init validates the host, picks MainProcessTncManager or
 * SubProcessTncManager depending on whether the host's context is the main process, initializes
 * it, and stores it under the host's plugin name. filterUrl, onError and onResponse look the
 * manager up by id and swallow every Throwable, so an empty or unknown id yields the unchanged URL
 * or a silent no-op. Every public method that touches the map is synchronized on the singleton.
 */
package com.bytedance.sdk.adtnc;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.adtnc.sdk.bean.TNCRequest;
import com.bytedance.sdk.adtnc.sdk.bean.TNCResponse;
import com.bytedance.sdk.dp.proguard.api.TncManager;
import com.bytedance.sdk.dp.proguard.al.BaseHost;
import com.bytedance.sdk.dp.proguard.impl.MainProcessTncManager;
import com.bytedance.sdk.dp.proguard.impl.SubProcessTncManager;
import com.bytedance.sdk.dp.proguard.util.TncConfig;
import com.bytedance.sdk.dp.proguard.util.TncLog;
import com.bytedance.sdk.dp.proguard.util.TncUtil;

import java.util.HashMap;
import java.util.Map;

public class AdTNCSdk {
    private static volatile AdTNCSdk sInstance;
    /**
     * Keyed by plugin name; a plain HashMap is enough because every access runs inside a
     * synchronized method of this singleton.
     */
    private Map<String, TncManager> managers = new HashMap<>();

    private AdTNCSdk() {
    }

    /**
     * Throws IllegalArgumentException for an empty id or an id with no registered manager; each
     * caller catches it and falls back.
     */
    private TncManager getManager(String id) {
        checkId(id);
        checkInitialized(id);
        return (TncManager) ZeusTransformUtils.preCheckCast(managers.get(id), TncManager.class, "com.byted.dpsdklivex");
    }

    private void checkContext(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        if (context == null) {
            throw new IllegalArgumentException("context must not null");
        }
    }

    private void checkDepend(BaseHost baseHost) {
        if (baseHost == null) {
            throw new IllegalArgumentException("depend must not null");
        }
        // The context comes from the host through the transform utilities and is checked before
        // the plugin name.
        checkContext(ZeusTransformUtils.getContext(baseHost, "com.byted.dpsdklivex"));
        checkId(baseHost.getPluginName());
    }

    private void checkId(String id) {
        if (TextUtils.isEmpty(id)) {
            throw new IllegalArgumentException("id must not null");
        }
    }

    private void checkInitialized(String id) {
        if (this.managers.get(id) == null) {
            throw new IllegalArgumentException("The manager instance to ID is not initialized");
        }
    }

    /**
     * Double-checked locking; the volatile field makes sure another thread sees a fully built
     * instance.
     */
    public static AdTNCSdk getInstance() {
        if (sInstance == null) {
            synchronized (AdTNCSdk.class) {
                if (sInstance == null) {
                    sInstance = new AdTNCSdk();
                }
            }
        }
        return sInstance;
    }

    public synchronized String filterUrl(String id, String url) {
        TncLog.log("AdTNCSdk", "filterUrl", id, "start filterUrl");
        try {
            return getManager(id).filterUrl(url);
        } catch (Throwable th) {
            // Any failure, including an unknown id, returns the input URL unchanged, so the result
            // is always usable as a URL.
            return url;
        }
    }

    public int getSdkVersionCode() {
        return 1;
    }

    public String getSdkVersionName() {
        return "1.0.0";
    }

    public synchronized AdTNCSdk init(BaseHost baseHost) {
        checkDepend(baseHost);
        // A second init with the same plugin name keeps the first manager and does not touch the
        // debug flag.
        if (this.managers.containsKey(baseHost.getPluginName())) {
            return this;
        }
        TncManager manager;
        if (TncUtil.isMainProcess(ZeusTransformUtils.getContext(baseHost, "com.byted.dpsdklivex"))) {
            manager = new MainProcessTncManager();
        } else {
            manager = new SubProcessTncManager();
        }
        manager.init(baseHost);
        // One static flag for all plugins, so the latest init of a new plugin name decides it.
        TncConfig.debugEnabled = baseHost.isDebug();
        // Stored only after manager.init returns; if that throws, the exception propagates,
        // nothing is registered, and a later init can try again.
        this.managers.put(baseHost.getPluginName(), manager);
        TncLog.log("AdTNCSdk", "init", baseHost.getPluginName(), "init success");
        return this;
    }

    public synchronized void onError(String id, TNCRequest request, Throwable th) {
        TncLog.log("AdTNCSdk", "onError", id, "onError start");
        try {
            getManager(id).onError(request, th);
        } catch (Throwable ignored) {
        }
    }

    public synchronized void onResponse(String id, TNCRequest request, TNCResponse response) {
        TncLog.log("AdTNCSdk", "onResponse", id, "onResponse start");
        try {
            getManager(id).onResponse(request, response);
        } catch (Throwable th) {
        }
    }
}
