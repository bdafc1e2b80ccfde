/*
 * Holds the host's SDK settings. Instances come only from Builder, whose setters write straight
 * into one shared instance and return the builder for chaining. Unset fields keep Java defaults
 * (false, 0 or null), except needInitAppLog, which starts true. After building, only the init
 * listener can change, through setInitListener.
 */
package com.bytedance.sdk.dp;

import android.app.Application;

/**
 * Host configuration passed to {@link DPSdk#init}. Built with {@link Builder}.
 */
public final class DPSdkConfig {

    private boolean mDebug;
    private InitListener mInitListener;
    /**
     * Starts true, so AppLog initialisation stays on unless the builder is told
     * needInitAppLog(false).
     */
    private boolean mNeedInitAppLog = true;
    private IDPPrivacyController mPrivacyController;
    private int mImageCacheSize;
    private LiveConfig mLiveConfig;
    private IDPToastController mToastController;
    private String mOldPartner;
    private String mOldUUID;
    private String mContentUUID;
    private boolean mDisableABTest;
    private boolean mNewUser;
    private int mAliveSeconds;
    private int mInterestType;
    private LuckConfig mLuckConfig;

    /**
     * Private, so a config can only be made through Builder.
     */
    private DPSdkConfig() {
    }

    public boolean isDebug() {
        return mDebug;
    }

    public InitListener getInitListener() {
        return mInitListener;
    }

    /**
     * The only setter on a built config; it replaces any listener given through the builder.
     */
    public void setInitListener(InitListener listener) {
        mInitListener = listener;
    }

    public boolean isNeedInitAppLog() {
        return mNeedInitAppLog;
    }

    public IDPPrivacyController getPrivacyController() {
        return mPrivacyController;
    }

    public int getImageCacheSize() {
        return mImageCacheSize;
    }

    public LiveConfig getLiveConfig() {
        return mLiveConfig;
    }

    public IDPToastController getToastController() {
        return mToastController;
    }

    public String getOldPartner() {
        return mOldPartner;
    }

    public String getOldUUID() {
        return mOldUUID;
    }

    public String getContentUUID() {
        return mContentUUID;
    }

    public boolean isDisableABTest() {
        return mDisableABTest;
    }

    public boolean isNewUser() {
        return mNewUser;
    }

    public int getAliveSeconds() {
        return mAliveSeconds;
    }

    public int getInterestType() {
        return mInterestType;
    }

    public LuckConfig getLuckConfig() {
        return mLuckConfig;
    }

    /**
     * One config object is created along with the builder, and each setter changes it in place
     * rather than keeping its own values.
     */
    public static final class Builder {
        /**
         * Set once and handed out by build; the builder keeps its reference afterwards.
         */
        private final DPSdkConfig config = new DPSdkConfig();

        public Builder debug(boolean debug) {
            config.mDebug = debug;
            return this;
        }

        public Builder initListener(InitListener listener) {
            config.mInitListener = listener;
            return this;
        }

        /**
         * @param need false when the host starts AppLog itself
         */
        public Builder needInitAppLog(boolean need) {
            config.mNeedInitAppLog = need;
            return this;
        }

        public Builder privacyController(IDPPrivacyController controller) {
            config.mPrivacyController = controller;
            return this;
        }

        public Builder imageCacheSize(int size) {
            config.mImageCacheSize = size;
            return this;
        }

        public Builder liveConfig(LiveConfig live) {
            config.mLiveConfig = live;
            return this;
        }

        public Builder toastController(IDPToastController controller) {
            config.mToastController = controller;
            return this;
        }

        public Builder oldPartner(String oldPartner) {
            config.mOldPartner = oldPartner;
            return this;
        }

        public Builder oldUUID(String oldUUID) {
            config.mOldUUID = oldUUID;
            return this;
        }

        public Builder contentUUID(String contentUUID) {
            config.mContentUUID = contentUUID;
            return this;
        }

        public Builder disableABTest(boolean disable) {
            config.mDisableABTest = disable;
            return this;
        }

        public Builder newUser(boolean newUser) {
            config.mNewUser = newUser;
            return this;
        }

        public Builder aliveSeconds(int seconds) {
            config.mAliveSeconds = seconds;
            return this;
        }

        public Builder interestType(int type) {
            config.mInterestType = type;
            return this;
        }

        public Builder luckConfig(LuckConfig luck) {
            config.mLuckConfig = luck;
            return this;
        }

        /**
         * Returns the same object each time, not a copy, so setter calls made after build also
         * change configs already returned.
         */
        public DPSdkConfig build() {
            return config;
        }
    }

    /**
     * A single callback whose flag tells the host whether initialisation succeeded.
     */
    public interface InitListener {
        void onInitComplete(boolean success);
    }

    /**
     * Live settings: the live app ids and whether the host uses AndroidX.
     */
    public static class LiveConfig {
        /**
         * Plain public fields with no checks. The host fills them in and passes the object through
         * Builder.liveConfig.
         */
        public String generalAppId;
        public long aid;
        public boolean mIsAndroidX;
    }

    /**
     * Settings of the "luck" (red packet) feature; the fields are required when it is enabled.
     */
    public static class LuckConfig {
        /**
         * Public fields that the host fills in directly; the config is passed in through
         * Builder.luckConfig.
         */
        public boolean mEnableLuck;
        public Application mApplication;
        public String mAdCodeIdBox;
        public String mAdCodeIdMoney;
        public String mAdCodeIdSignIn;
        public Object mLoginCallback;
    }
}
