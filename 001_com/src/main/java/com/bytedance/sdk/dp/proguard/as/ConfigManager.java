package com.bytedance.sdk.dp.proguard.as;

import android.content.Context;

import com.bytedance.pangle.transform.ZeusTransformUtils;

/**
 * Holds the developer's config file (DynamicModel) read at init.
 */
public class ConfigManager {

    /**
     * Volatile so that double-checked locking cannot publish a half-built instance to another
     * thread.
     */
    private static volatile ConfigManager instance = null;

    private DynamicModel config;

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                // Second check under the lock keeps two threads that both saw null from creating
                // two instances.
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context, String appId) {
        ConfigLoader.load((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"), appId);
    }

    public void update() {
        ConfigLoader.update();
    }

    /**
     * Until this is called, getConfig() returns null and every getter from getInitSiteId() to q()
     * throws NullPointerException.
     */
    public void setConfig(DynamicModel config) {
        this.config = config;
    }

    public DynamicModel getConfig() {
        return config;
    }

    /**
     * Getters read config without a null check, so callers must set config first.
     */
    public String getInitSiteId() {
        return config.siteId;
    }

    public String d() {
        return config.n;
    }

    public String e() {
        return config.o;
    }

    public String f() {
        return config.p;
    }

    public String g() {
        return config.q;
    }

    public String h() {
        return config.r;
    }

    public String i() {
        return config.s;
    }

    public String j() {
        return config.t;
    }

    public String k() {
        return config.u;
    }

    public String l() {
        return config.y;
    }

    public String m() {
        return config.K;
    }

    public String getSmallCardDrawCodeId() {
        return config.D;
    }

    public String getSmallCardDrawNativeCodeId() {
        return config.E;
    }

    public String p() {
        return config.M;
    }

    public String q() {
        return config.N;
    }
}
