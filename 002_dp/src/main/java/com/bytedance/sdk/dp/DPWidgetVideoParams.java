package com.bytedance.sdk.dp;

/**
 * Parameters of the native video data and video detail entry; {@code mChannel} names the
 * component the data is for (e.g. "channel_inner_push", "channel_banner").
 */
public final class DPWidgetVideoParams extends DPWidgetParam {

    public String mChannel;
    public String mScene;
    public IDPDrawListener mListener;
    public IDPAdListener mAdListener;
    public DPComponentPosition mComponentPosition = DPComponentPosition.OTHER;
    public DPArticleLevel mArticleLevel = DPArticleLevel.LEVEL_1;

    private DPWidgetVideoParams() {
    }

    public static DPWidgetVideoParams obtain() {
        return new DPWidgetVideoParams();
    }
}
