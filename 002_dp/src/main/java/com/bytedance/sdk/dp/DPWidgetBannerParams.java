/*
 * Holds the banner component's settings as public fields with no setters, so the host assigns each
 * one directly and then passes the object to IDPWidgetFactory#loadBanner. Unless overwritten, the
 * margins stay 12, both text colors stay opaque white, the text sizes stay 16 and 12, and the up
 * count is shown.
 */
package com.bytedance.sdk.dp;

import android.graphics.Typeface;

/**
 * Parameters of the banner component; {@code mRadius} holds 8 corner radii, {@code mTitleGravity}
 * 2 = title at the bottom.
 */
public final class DPWidgetBannerParams extends DPWidgetParam {

    public String mScene;
    public IDPDrawListener mListener;
    public IDPAdListener mAdListener;
    public DPComponentPosition mComponentPosition = DPComponentPosition.OTHER;
    public float[] mRadius;
    public int mTitleGravity;
    public int mTitleLeftMargin = 12;
    public int mTitleRightMargin = 12;
    public int mTitleTextColor = 0xFFFFFFFF;
    public int mUpTextColor = 0xFFFFFFFF;
    public int mWidth;
    public int mHeight;
    public float mTitleTextSize = 16;
    public float mUpTextSize = 12;
    public Typeface mTitleTypeface;
    public Typeface mUpTypeface;
    public boolean mShowUp = true;

    /**
     * Private, so instances come only from obtain().
     */
    private DPWidgetBannerParams() {
    }

    public static DPWidgetBannerParams obtain() {
        return new DPWidgetBannerParams();
    }
}
