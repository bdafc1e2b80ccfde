/*
 * Process-wide singleton holding the parsed DynamicModel. init passes a wrapped context and the
 * app id to ConfigLoader.load, and update calls ConfigLoader.update. The model itself arrives only
 * through setConfig. Each code-id getter reads one field of that model directly, with no null
 * check or default value.
 */
package com.bytedance.sdk.dp.proguard.as;

import android.content.Context;

import com.bytedance.pangle.transform.ZeusTransformUtils;

/**
 * Holds the developer's config file (DynamicModel) read at init.
 */
public class ConfigManager {

    /**
     * Being volatile lets the double-checked lock in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile ConfigManager instance = null;

    /**
     * setConfig replaces it wholesale, so the getters always read the latest model passed in.
     */
    private DynamicModel config;

    private ConfigManager() {
    }

    /**
     * The first check skips locking once the instance exists. The second check inside the lock
     * stops two threads that both saw null from building two instances.
     */
    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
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
     * Until this is called, getConfig() returns null and every getter from getInitSiteId() to
     * getLivePreviewDrawNativeAdCodeId() throws NullPointerException.
     */
    public void setConfig(DynamicModel config) {
        this.config = config;
    }

    public DynamicModel getConfig() {
        return config;
    }

    /**
     * The field is returned as stored, so a model without a site id yields null rather than an
     * empty string.
     */
    public String getInitSiteId() {
        return config.siteId;
    }

    public String getFeedNewsOuterListCodeId() {
        return config.feedNewsOuterListCodeId;
    }

    public String getFeedNewsOuterFirstCodeId() {
        return config.feedNewsOuterFirstCodeId;
    }

    public String getFeedNewsOuterSecondCodeId() {
        return config.feedNewsOuterSecondCodeId;
    }

    public String getFeedOuterVideoSecondCodeId() {
        return config.feedOuterVideoSecondCodeId;
    }

    public String getFeedOuterRelatedCodeId() {
        return config.feedOuterRelatedCodeId;
    }

    public String getFeedNewsOuterDrawCodeId() {
        return config.feedNewsOuterDrawCodeId;
    }

    public String getFeedNewsOuterDrawNativeCodeId() {
        return config.feedNewsOuterDrawNativeCodeId;
    }

    public String getFeedNewsOuterInterstitialCodeId() {
        return config.feedNewsOuterInterstitialCodeId;
    }

    public String getSmallDrawNoteCodeId() {
        return config.smallDrawNoteCodeId;
    }

    public String getDrawBannerCodeId() {
        return config.drawBannerCodeId;
    }

    public String getSmallCardDrawCodeId() {
        return config.smallCardDrawCodeId;
    }

    public String getSmallCardDrawNativeCodeId() {
        return config.smallCardDrawNativeCodeId;
    }

    public String getLivePreviewDrawAdCodeId() {
        return config.livePreviewDrawAdCodeId;
    }

    public String getLivePreviewDrawNativeAdCodeId() {
        return config.livePreviewDrawNativeAdCodeId;
    }
}
