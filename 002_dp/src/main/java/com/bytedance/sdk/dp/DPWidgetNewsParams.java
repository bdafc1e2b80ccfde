/*
 * One settings object shared by the news tabs, single tab, push, native news, news detail and API
 * entry calls of IDPWidgetFactory. obtain() gives a fresh instance. The ad setters each store one
 * ad slot id and return the instance for chaining, and the other fields are assigned directly.
 */
package com.bytedance.sdk.dp;

import java.util.List;

/**
 * Parameters of the news widgets, news detail pages and native news data.
 */
public final class DPWidgetNewsParams extends DPWidgetParam {

    /**
     * Starts as an empty string rather than null, unlike the scene fields of the other parameter
     * classes.
     */
    public String mScene = "";
    public String mChannelCategory;
    public String mPushGroupId;
    public String mNewsListAdCodeId;
    public String mRelatedAdCodeId;
    public String mNewsFirstAdCodeId;
    public String mNewsSecondAdCodeId;
    public String mVideoFirstAdCodeId;
    public String mVideoSecondAdCodeId;
    public String mNewsDrawAdCodeId;
    public String mNewsDrawNativeAdCodeId;
    public String mNewsInterstitialAdCodeId;
    public IDPNewsListener mListener;
    public IDPAdListener mAdListener;
    public boolean mIsOutside;
    public boolean mVideoJumpDraw;
    public boolean mFromShare;
    public boolean mDisableLuckView;
    public float mReportTopPadding;
    public int mOffscreenPageLimit;
    public int mPadding;
    /**
     * List<?> accepts a list of any element type, but its elements can be read back only as
     * Object.
     */
    public List<?> mBannerDatas;
    public long mBannerFromGroupId;

    /**
     * Private; use obtain().
     */
    private DPWidgetNewsParams() {
    }

    public static DPWidgetNewsParams obtain() {
        return new DPWidgetNewsParams();
    }

    /**
     * Each ad setter below stores its id exactly as given with no check, so null or an empty
     * string is kept.
     */
    public DPWidgetNewsParams adNewsListCodeId(String codeId) {
        mNewsListAdCodeId = codeId;
        return this;
    }

    public DPWidgetNewsParams adRelatedCodeId(String codeId) {
        mRelatedAdCodeId = codeId;
        return this;
    }

    public DPWidgetNewsParams adNewsFirstCodeId(String codeId) {
        mNewsFirstAdCodeId = codeId;
        return this;
    }

    public DPWidgetNewsParams adNewsSecondCodeId(String codeId) {
        mNewsSecondAdCodeId = codeId;
        return this;
    }

    public DPWidgetNewsParams adVideoFirstCodeId(String codeId) {
        mVideoFirstAdCodeId = codeId;
        return this;
    }

    public DPWidgetNewsParams adVideoSecondCodeId(String codeId) {
        mVideoSecondAdCodeId = codeId;
        return this;
    }

    public DPWidgetNewsParams adNewsDrawCodeId(String codeId) {
        mNewsDrawAdCodeId = codeId;
        return this;
    }

    public DPWidgetNewsParams adNewsDrawNativeCodeId(String codeId) {
        mNewsDrawNativeAdCodeId = codeId;
        return this;
    }

    public DPWidgetNewsParams adNewsInterstitialAdCodeId(String codeId) {
        mNewsInterstitialAdCodeId = codeId;
        return this;
    }
}
