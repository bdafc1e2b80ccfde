package com.bytedance.sdk.dp;

/**
 * Parameters of the live card widget; {@code mPadding} in dp.
 */
public final class DPWidgetLiveCardParams extends DPWidgetParam {

    public String mScene;
    public String mLiveCardCodeId;
    public IDPDrawListener mListener;
    public IDPAdListener mAdListener;
    public int mPadding;
    public boolean mShowRefreshAnim = true;

    private DPWidgetLiveCardParams() {
    }

    public static DPWidgetLiveCardParams obtain() {
        return new DPWidgetLiveCardParams();
    }
}
