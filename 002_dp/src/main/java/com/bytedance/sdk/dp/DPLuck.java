package com.bytedance.sdk.dp;

/**
 * Scenes of the "luck" (red packet) view.
 */
public final class DPLuck {

    public static final String SCENE_GRID = "grid";
    public static final String SCENE_NEWS_FEED_TABS = "news_feed_tabs";

    private DPLuck() {
    }
}
