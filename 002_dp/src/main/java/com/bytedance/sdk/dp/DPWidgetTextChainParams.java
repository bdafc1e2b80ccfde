/*
 * Appearance and timing of the text chain component, assigned field by field and passed to
 * IDPWidgetFactory#loadTextChain.
 */
package com.bytedance.sdk.dp;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Parameters of the text chain (scrolling headline) component. Durations in ms, sizes in dp/sp, colors ARGB.
 */
public final class DPWidgetTextChainParams extends DPWidgetParam {

    public String mScene;
    public IDPDrawListener mListener;
    public IDPAdListener mAdListener;
    public DPComponentPosition mComponentPosition = DPComponentPosition.OTHER;
    public DPArticleLevel mArticleLevel = DPArticleLevel.LEVEL_1;
    /**
     * With the defaults, the animation takes 500 ms and the show time is 2000 ms, four times as
     * long.
     */
    public long mAnimationDuration = 500;
    public long mShowDuration = 2000;
    public int mBackgroundColor = 0xFFFFFFFF;
    /**
     * The icon defaults to 16 by 16, while mIconDrawable stays null until assigned.
     */
    public int mIconWidth = 16;
    public int mIconHeight = 16;
    public int mTitleTextColor = 0xFF222222;
    public int mWatchTextColor = 0xFF999999;
    public Drawable mIconDrawable;
    public boolean mShowIcon = true;
    public boolean mShowWatch = true;
    public float mTitleTextSize = 14;
    public float mWatchTextSize = 12;
    public Typeface mTitleTypeface;
    public Typeface mWatchTypeface;

    /**
     * Private, so instances come only from obtain().
     */
    private DPWidgetTextChainParams() {
    }

    public static DPWidgetTextChainParams obtain() {
        return new DPWidgetTextChainParams();
    }
}
