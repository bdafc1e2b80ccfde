/*
 * Settings for IDPWidgetFactory#loadUniversalVideo, assigned field by field after obtain().
 * Position defaults to OTHER and article level to LEVEL_1.
 */
package com.bytedance.sdk.dp;

/**
 * Parameters of the universal video interface.
 */
public final class DPWidgetUniversalParams extends DPWidgetParam {

    public String mScene;
    public IDPDrawListener mListener;
    public IDPAdListener mAdListener;
    public DPComponentPosition mComponentPosition = DPComponentPosition.OTHER;
    public DPArticleLevel mArticleLevel = DPArticleLevel.LEVEL_1;
    public boolean mDisableLuckView;

    /**
     * Private, so instances come only from obtain().
     */
    private DPWidgetUniversalParams() {
    }

    public static DPWidgetUniversalParams obtain() {
        return new DPWidgetUniversalParams();
    }
}
