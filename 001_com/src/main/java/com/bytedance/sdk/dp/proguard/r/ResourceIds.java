/*
 * Groups the aapt-generated resource values by resource type in nested holder classes, so callers
 * write names such as ResourceIds.IdRes.ttdp_view_pager. Every field is set from the R field of
 * the same name; nothing is computed here.
 */
package com.bytedance.sdk.dp.proguard.r;

import com.bytedance.sdk.dp.R;

/**
 * Resource ids, styleables and styleable indices read by DPBanner, DPCornerFrameLayout and
 * LiveCardWidget. Every value is the aapt-generated one from {@link R}.
 */
public final class ResourceIds {
    /**
     * Values of R.id, each naming a view declared in a layout.
     */
    public static final class IdRes {
        public static final int ttdp_indicator_layout = R.id.ttdp_indicator_layout;
        public static final int ttdp_live_card_refresh_layout = R.id.ttdp_live_card_refresh_layout;
        public static final int ttdp_live_card_rv = R.id.ttdp_live_card_rv;
        public static final int ttdp_live_error_toast_layout = R.id.ttdp_live_error_toast_layout;
        public static final int ttdp_live_error_toast_text = R.id.ttdp_live_error_toast_text;
        public static final int ttdp_live_error_view = R.id.ttdp_live_error_view;
        public static final int ttdp_live_loading_view = R.id.ttdp_live_loading_view;
        public static final int ttdp_view_pager = R.id.ttdp_view_pager;
    }

    /**
     * Layout resource ids, the kind LayoutInflater.inflate takes.
     */
    public static final class LayoutRes {
        public static final int ttdp_banner = R.layout.ttdp_banner;
        public static final int ttdp_frag_live_card = R.layout.ttdp_frag_live_card;
        public static final int ttdp_news_loadmore_view = R.layout.ttdp_news_loadmore_view;
    }

    /**
     * String resource ids; the text itself is resolved through Resources or Context.getString when
     * used.
     */
    public static final class StringRes {
        public static final int ttdp_dislike_toast = R.string.ttdp_dislike_toast;
        public static final int ttdp_news_error_toast_text = R.string.ttdp_news_error_toast_text;
        public static final int ttdp_news_no_update_toast_text = R.string.ttdp_news_no_update_toast_text;
        public static final int ttdp_news_update_toast_text_for_recommendation = R.string.ttdp_news_update_toast_text_for_recommendation;
    }

    public static final class DrawableRes {
        public static final int ttdp_banner_default_indicator = R.drawable.ttdp_banner_default_indicator;
        public static final int ttdp_banner_select_indicator = R.drawable.ttdp_banner_select_indicator;
    }

    /**
     * Dimension ids; Resources.getDimension or getDimensionPixelSize turns them into sizes for the
     * current screen density.
     */
    public static final class DimenRes {
        public static final int ttdp_news_error_toast_width = R.dimen.ttdp_news_error_toast_width;
        public static final int ttdp_news_no_update_toast_width = R.dimen.ttdp_news_no_update_toast_width;
        public static final int ttdp_news_toast_height = R.dimen.ttdp_news_toast_height;
        public static final int ttdp_news_update_toast_width = R.dimen.ttdp_news_update_toast_width;
    }

    public static final class ColorRes {
        public static final int ttdp_white_color = R.color.ttdp_white_color;
    }

    /**
     * DPBanner and DPCornerFrameLayout are the attribute arrays passed to obtainStyledAttributes.
     * Each int after them is an index into the resulting TypedArray, not a resource id, and
     * belongs only to the array with the same prefix.
     */
    public static final class StyleableRes {
        /**
         * Holds the same array object as R.styleable.DPBanner, not a copy.
         */
        public static final int[] DPBanner = R.styleable.DPBanner;
        public static final int DPBanner_ttdp_banner_auto_play = R.styleable.DPBanner_ttdp_banner_auto_play;
        public static final int DPBanner_ttdp_banner_scroll_interval = R.styleable.DPBanner_ttdp_banner_scroll_interval;
        public static final int DPBanner_ttdp_banner_scroll_time = R.styleable.DPBanner_ttdp_banner_scroll_time;
        public static final int[] DPCornerFrameLayout = R.styleable.DPCornerFrameLayout;
        public static final int DPCornerFrameLayout_ttdp_corner_frame_radius = R.styleable.DPCornerFrameLayout_ttdp_corner_frame_radius;
    }
}
