package com.bytedance.sdk.dp;

import android.app.Activity;

/**
 * Parameters of the video card loaders; {@code mCardHeight} (dp) is used when above 0.
 */
public final class DPWidgetVideoCardParams extends DPWidgetParam {

    public String mScene;
    public String mVideoCardAdCodeId;
    public String mVideoCardInnerAdCodeId;
    public String mVideoCardInnerNativeAdCodeId;
    public int mCardHeight;
    public IDPDrawListener mListener;
    public IDPAdListener mAdListener;
    public boolean mIsHideTitle;
    public boolean mDisableLuckView;
    public float mReportTopPadding;
    public DPComponentPosition mComponentPosition = DPComponentPosition.OTHER;
    /**
     * Needed, with {@link #mDislikeListener}, to show the dislike menu.
     */
    public Activity mActivity;
    public DislikeListener mDislikeListener;

    private DPWidgetVideoCardParams() {
    }

    public static DPWidgetVideoCardParams obtain() {
        return new DPWidgetVideoCardParams();
    }

    public DPWidgetVideoCardParams adVideoCardCodeId(String codeId) {
        mVideoCardAdCodeId = codeId;
        return this;
    }

    public DPWidgetVideoCardParams adVideoCardInnerCodeId(String codeId) {
        mVideoCardInnerAdCodeId = codeId;
        return this;
    }

    public DPWidgetVideoCardParams nativeAdVideoCardInnerCodeId(String codeId) {
        mVideoCardInnerNativeAdCodeId = codeId;
        return this;
    }

    /**
     * Told which dislike reason the user picked on a card item.
     */
    public interface DislikeListener {
        void onSelected(String reason);
    }
}
