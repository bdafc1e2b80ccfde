package com.bytedance.sdk.dp;

import android.app.Application;

/**
 * Host configuration passed to {@link DPSdk#init}. Built with {@link Builder}.
 */
public final class DPSdkConfig {

    private boolean mDebug;
    private InitListener mInitListener;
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

    private DPSdkConfig(Builder builder) {
        mDebug = builder.mDebug;
        mInitListener = builder.mInitListener;
        mNeedInitAppLog = builder.mNeedInitAppLog;
        mPrivacyController = builder.mPrivacyController;
        mImageCacheSize = builder.mImageCacheSize;
        mLiveConfig = builder.mLiveConfig;
        mToastController = builder.mToastController;
        mOldPartner = builder.mOldPartner;
        mOldUUID = builder.mOldUUID;
        mContentUUID = builder.mContentUUID;
        mDisableABTest = builder.mDisableABTest;
        mNewUser = builder.mNewUser;
        mAliveSeconds = builder.mAliveSeconds;
        mInterestType = builder.mInterestType;
        mLuckConfig = builder.mLuckConfig;
    }

    public boolean isDebug() {
        return mDebug;
    }

    public InitListener getInitListener() {
        return mInitListener;
    }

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

    public static final class Builder {
        private boolean mDebug;
        private InitListener mInitListener;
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

        public Builder debug(boolean debug) {
            mDebug = debug;
            return this;
        }

        public Builder initListener(InitListener listener) {
            mInitListener = listener;
            return this;
        }

        /**
         * @param need false when the host starts AppLog itself
         */
        public Builder needInitAppLog(boolean need) {
            mNeedInitAppLog = need;
            return this;
        }

        public Builder privacyController(IDPPrivacyController controller) {
            mPrivacyController = controller;
            return this;
        }

        public Builder imageCacheSize(int size) {
            mImageCacheSize = size;
            return this;
        }

        public Builder liveConfig(LiveConfig config) {
            mLiveConfig = config;
            return this;
        }

        public Builder toastController(IDPToastController controller) {
            mToastController = controller;
            return this;
        }

        public Builder oldPartner(String oldPartner) {
            mOldPartner = oldPartner;
            return this;
        }

        public Builder oldUUID(String oldUUID) {
            mOldUUID = oldUUID;
            return this;
        }

        public Builder contentUUID(String contentUUID) {
            mContentUUID = contentUUID;
            return this;
        }

        public Builder disableABTest(boolean disable) {
            mDisableABTest = disable;
            return this;
        }

        public Builder newUser(boolean newUser) {
            mNewUser = newUser;
            return this;
        }

        public Builder aliveSeconds(int seconds) {
            mAliveSeconds = seconds;
            return this;
        }

        public Builder interestType(int type) {
            mInterestType = type;
            return this;
        }

        public Builder luckConfig(LuckConfig config) {
            mLuckConfig = config;
            return this;
        }

        public DPSdkConfig build() {
            return new DPSdkConfig(this);
        }
    }

    public interface InitListener {
        void onInitComplete(boolean success);
    }

    /**
     * Live settings: the live app ids and whether the host uses AndroidX.
     */
    public static class LiveConfig {
        public String generalAppId;
        public long aid;
        public boolean mIsAndroidX;
    }

    /**
     * Settings of the "luck" (red packet) feature; the fields are required when it is enabled.
     */
    public static class LuckConfig {
        public boolean mEnableLuck;
        public Application mApplication;
        public String mAdCodeIdBox;
        public String mAdCodeIdMoney;
        public String mAdCodeIdSignIn;
        public Object mLoginCallback;
    }
}
