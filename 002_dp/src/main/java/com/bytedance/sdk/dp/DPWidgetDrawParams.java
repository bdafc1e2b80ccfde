/*
 * Settings for the draw feed, passed to IDPWidgetFactory#createDraw and built fluently. obtain()
 * returns a fresh instance, and each setter writes one or two fields and returns that same object,
 * so calls chain in any order and a later call overwrites an earlier one. Fields without a setter,
 * such as the custom category, channel type, title margins and role, are assigned directly.
 */
package com.bytedance.sdk.dp;

import android.view.View;

/**
 * Parameters of the draw (full-screen vertical video) feed. Margins below 0 mean "unset"; sizes in
 * dp.
 */
public final class DPWidgetDrawParams extends DPWidgetParam {

    public String mAdCodeId;
    public String mNativeAdCodeId;
    public String mScene;
    public String mCustomCategory;
    public IDPDrawListener mListener;
    public IDPAdListener mAdListener;
    public View.OnClickListener mCloseListener;
    public boolean mIsHideClose;
    public boolean mIsHideFollow;
    /**
     * Defaults to true, so the guide shows unless showGuide(false) is called.
     */
    public boolean mIsShowGuide = true;
    public boolean mDisableLuckView;
    public int mAdOffset;
    public int mBottomOffset;
    public int mProgressBarStyle;
    public int mDrawChannelType;
    /**
     * The -1 defaults keep all three title margins unset until the host assigns them.
     */
    public int mTitleTopMargin = -1;
    public int mTitleLeftMargin = -1;
    public int mTitleRightMargin = -1;
    public float mReportTopPadding;
    public DPRole mRole = DPRole.NONE;

    /**
     * Private, so instances come only from obtain(), each a new object carrying the defaults
     * above.
     */
    private DPWidgetDrawParams() {
    }

    public static DPWidgetDrawParams obtain() {
        return new DPWidgetDrawParams();
    }

    public DPWidgetDrawParams adCodeId(String adCodeId) {
        mAdCodeId = adCodeId;
        return this;
    }

    public DPWidgetDrawParams nativeAdCodeId(String nativeAdCodeId) {
        mNativeAdCodeId = nativeAdCodeId;
        return this;
    }

    /**
     * Stores the flag and the listener together, so a call that keeps the close button visible
     * still replaces any listener set before, with null if null is passed.
     */
    public DPWidgetDrawParams hideClose(boolean hide, View.OnClickListener closeListener) {
        mIsHideClose = hide;
        mCloseListener = closeListener;
        return this;
    }

    public DPWidgetDrawParams listener(IDPDrawListener listener) {
        mListener = listener;
        return this;
    }

    public DPWidgetDrawParams adListener(IDPAdListener adListener) {
        mAdListener = adListener;
        return this;
    }

    public DPWidgetDrawParams scene(String scene) {
        mScene = scene;
        return this;
    }

    public DPWidgetDrawParams hideFollow(boolean hide) {
        mIsHideFollow = hide;
        return this;
    }

    public DPWidgetDrawParams setDisableLuckView(boolean disable) {
        mDisableLuckView = disable;
        return this;
    }

    public DPWidgetDrawParams reportTopPadding(float padding) {
        mReportTopPadding = padding;
        return this;
    }

    public DPWidgetDrawParams adOffset(int offset) {
        mAdOffset = offset;
        return this;
    }

    public DPWidgetDrawParams bottomOffset(int offset) {
        mBottomOffset = offset;
        return this;
    }

    public DPWidgetDrawParams progressBarStyle(int style) {
        mProgressBarStyle = style;
        return this;
    }

    public DPWidgetDrawParams showGuide(boolean show) {
        mIsShowGuide = show;
        return this;
    }
}
