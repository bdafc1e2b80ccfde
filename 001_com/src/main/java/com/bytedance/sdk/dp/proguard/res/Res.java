/*
 * Gathers the Android resource ids that the news list code reads into nested holders by resource
 * type: ids, layouts, strings, drawables and dimensions. Each field copies one field of the
 * generated R class, so it holds whatever value the resource build assigned. Some fields read the
 * same R field as a field in ResourceIds, so both holders give the same int for that resource.
 */
package com.bytedance.sdk.dp.proguard.res;

import com.bytedance.sdk.dp.R;

/**
 * Resource ids read by the news list holders. Every value is the aapt-generated one from {@link R};
 * a field whose name differs from the resource points at the resource named in the code's mapRes call.
 */
public final class Res {
    public static final class IdRes {
        /**
         * Reads the same R field as ResourceIds.IdRes.ttdp_container, so an id found through
         * either holder compares equal.
         */
        public static final int ttdp_container = R.id.ttdp_container;
        public static final int ttdp_news_small_image = R.id.ttdp_news_small_image;
        public static final int ttdp_news_source = R.id.ttdp_news_source;
        public static final int ttdp_news_three_image1 = R.id.ttdp_news_three_image1;
        public static final int ttdp_news_three_image2 = R.id.ttdp_news_three_image2;
        public static final int ttdp_news_three_image3 = R.id.ttdp_news_three_image3;
        public static final int ttdp_news_title = R.id.ttdp_news_title;
        public static final int ttdp_news_tv_video_duration = R.id.ttdp_news_tv_video_duration;
        public static final int ttdp_news_video_image = R.id.ttdp_news_video_image;
    }

    public static final class LayoutRes {
        public static final int ttdp_item_news_no_image = R.layout.ttdp_item_news_no_image;
        public static final int ttdp_item_news_small_image = R.layout.ttdp_item_news_small_image;
        public static final int ttdp_item_news_small_video = R.layout.ttdp_item_news_small_video;
        public static final int ttdp_item_news_three_image = R.layout.ttdp_item_news_three_image;
        public static final int ttdp_item_news_video = R.layout.ttdp_item_news_video;
        public static final int ttdp_news_item_stick_view = R.layout.ttdp_news_item_stick_view;
    }

    public static final class StringRes {
        public static final int ttdp_news_draw_video_text = R.string.ttdp_news_draw_video_text;
    }

    public static final class DrawableRes {
        /**
         * The field name and the resource name differ: this gives the drawable
         * ttdp_shape_meiyou_bg, the same int as ResourceIds.DrawableRes.ttdp_shape_card_bg.
         */
        public static final int ttdp_shape_card_bg = R.drawable.ttdp_shape_meiyou_bg;
    }

    public static final class DimenRes {
        /**
         * Same R field as ResourceIds.DimenRes.ttdp_news_big_image_height, so the two holders stay
         * in step.
         */
        public static final int ttdp_news_big_image_height = R.dimen.ttdp_news_big_image_height;
        public static final int ttdp_news_small_image_width = R.dimen.ttdp_news_small_image_width;
        public static final int ttdp_news_three_image_height = R.dimen.ttdp_news_three_image_height;
    }
}
