/*
 * Settings for IDPWidgetFactory loadVideoSingleCard and loadVideoSingleCard4News. The two inner-ad
 * setters chain, and the other fields are assigned directly.
 */
package com.bytedance.sdk.dp;

/**
 * Parameters of the single video card loaders.
 */
public final class DPWidgetVideoSingleCardParams extends DPWidgetParam {

    public String mScene;
    public String mVideoCardInnerAdCodeId;
    public String mVideoCardInnerNativeAdCodeId;
    public IDPDrawListener mListener;
    public IDPAdListener mAdListener;
    /**
     * All three hide flags default to false, so the play button, title and bottom info show unless
     * the host sets them.
     */
    public boolean mIsHidePlay;
    public boolean mIsHideTitle;
    public boolean mIsHideBottomInfo;
    public boolean mDisableLuckView;
    public float mReportTopPadding;
    public DPComponentPosition mComponentPosition = DPComponentPosition.OTHER;

    /**
     * Private, so instances come only from obtain().
     */
    private DPWidgetVideoSingleCardParams() {
    }

    public static DPWidgetVideoSingleCardParams obtain() {
        return new DPWidgetVideoSingleCardParams();
    }

    public DPWidgetVideoSingleCardParams adVideoCardInnerCodeId(String codeId) {
        mVideoCardInnerAdCodeId = codeId;
        return this;
    }

    public DPWidgetVideoSingleCardParams nativeAdVideoCardInnerCodeId(String codeId) {
        mVideoCardInnerNativeAdCodeId = codeId;
        return this;
    }
}
