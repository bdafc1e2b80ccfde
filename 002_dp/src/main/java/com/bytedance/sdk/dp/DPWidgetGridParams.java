/*
 * Settings shared by the grid and double-feed widgets, passed to IDPWidgetFactory createGrid or
 * createDoubleFeed. Each setter writes one field and returns the same instance for chaining; the
 * remaining fields are assigned directly.
 */
package com.bytedance.sdk.dp;

/**
 * Parameters of the grid and double-feed widgets; {@code mCardStyle} 1 = grid, 2 = double feed.
 */
public final class DPWidgetGridParams extends DPWidgetParam {

    public String mScene;
    public String mGridAdCodeId;
    public String mDrawAdCodeId;
    public String mDrawNativeAdCodeId;
    /**
     * The default 1 gives the grid; cardStyle(2) switches to the double feed.
     */
    public int mCardStyle = 1;
    public IDPDrawListener mListener;
    public IDPAdListener mAdListener;
    public float mReportTopPadding;
    public boolean mDisableLuckView;
    /**
     * Refresh stays on unless the host assigns false; no setter exists for it.
     */
    public boolean mEnableRefresh = true;

    private DPWidgetGridParams() {
    }

    public static DPWidgetGridParams obtain() {
        return new DPWidgetGridParams();
    }

    public DPWidgetGridParams cardStyle(int cardStyle) {
        mCardStyle = cardStyle;
        return this;
    }

    public DPWidgetGridParams adGridCodeId(String codeId) {
        mGridAdCodeId = codeId;
        return this;
    }

    public DPWidgetGridParams adDrawCodeId(String codeId) {
        mDrawAdCodeId = codeId;
        return this;
    }

    public DPWidgetGridParams nativeAdDrawCodeId(String codeId) {
        mDrawNativeAdCodeId = codeId;
        return this;
    }
}
