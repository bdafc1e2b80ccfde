/*
 * Holds the in-app push card's look and timing as public fields, assigned one by one because there
 * are no setters, and passed to IDPWidgetFactory#loadInnerPush. The returned element's
 * showInnerPush pops the card up.
 */
package com.bytedance.sdk.dp;

import android.graphics.Typeface;

/**
 * Parameters of the in-app push card; radii hold 8 corner values, {@code mShowDuration} in ms.
 */
public final class DPWidgetInnerPushParams extends DPWidgetParam {

    public String mScene;
    public IDPDrawListener mListener;
    public IDPAdListener mAdListener;
    public DPComponentPosition mComponentPosition = DPComponentPosition.OTHER;
    public DPArticleLevel mArticleLevel = DPArticleLevel.LEVEL_1;
    public float[] mBackgroundRadius;
    public float[] mImageRadius;
    public int mBackgroundColor = 0xFFFFFFFF;
    public int mTitleTextColor = 0xFF222222;
    public int mWatchTextColor = 0xFF999999;
    public float mTitleTextSize = 16;
    public float mWatchTextSize = 12;
    public Typeface mTitleTypeface;
    public Typeface mWatchTypeface;
    public boolean mShowWatch = true;
    /**
     * 5000 ms keeps the card up for five seconds.
     */
    public long mShowDuration = 5000;

    /**
     * Private, so instances come only from obtain().
     */
    private DPWidgetInnerPushParams() {
    }

    public static DPWidgetInnerPushParams obtain() {
        return new DPWidgetInnerPushParams();
    }
}
