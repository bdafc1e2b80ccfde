/*
 * Mirrors selected entries of the generated R class as int constants, grouped into nested classes
 * by the R type they copy: view ids, layouts, strings, drawables, colors and styles. Each constant
 * has the same name as the R entry it reads, so renaming or deleting a resource means changing the
 * matching line here too, and a name that no longer exists in R stops this class from compiling.
 * Callers reach a value as ResourceIds.IdRes.name and similar. The class holds no state and no
 * logic.
 */
package com.bytedance.sdk.dp.proguard.resource;

import com.bytedance.sdk.dp.R;

/**
 * Resource ids read by the views, layers and dialogs that import this holder. Every value is the
 * aapt-generated one from {@link R}.
 */
public final class ResourceIds {
    /**
     * Every value comes from R.id, so these ints identify views inside inflated layouts, not the
     * layouts themselves. Every group holds plain ints, so the compiler cannot tell a view id from
     * a layout id when one is passed where the other belongs.
     */
    public static final class IdRes {
        public static final int ttdp_author_follow_cancel1 = R.id.ttdp_author_follow_cancel1;
        public static final int ttdp_author_follow_cancel2 = R.id.ttdp_author_follow_cancel2;
        public static final int ttdp_author_follow_name = R.id.ttdp_author_follow_name;
        public static final int ttdp_author_follow_no = R.id.ttdp_author_follow_no;
        public static final int ttdp_draw_follow_tip1_btn = R.id.ttdp_draw_follow_tip1_btn;
        public static final int ttdp_draw_follow_tip1_btn_text = R.id.ttdp_draw_follow_tip1_btn_text;
        public static final int ttdp_draw_follow_tip1_tip = R.id.ttdp_draw_follow_tip1_tip;
        public static final int ttdp_draw_linebar_line_below = R.id.ttdp_draw_linebar_line_below;
        public static final int ttdp_draw_linebar_line_up = R.id.ttdp_draw_linebar_line_up;
        public static final int ttdp_draw_mix_title = R.id.ttdp_draw_mix_title;
        public static final int ttdp_finger = R.id.ttdp_finger;
        public static final int ttdp_gesture_effect = R.id.ttdp_gesture_effect;
        public static final int ttdp_id_guide_line = R.id.ttdp_id_guide_line;
        public static final int ttdp_id_guide_link_image_view = R.id.ttdp_id_guide_link_image_view;
        public static final int ttdp_layer_bottom_container = R.id.ttdp_layer_bottom_container;
        public static final int ttdp_layer_bottom_current = R.id.ttdp_layer_bottom_current;
        public static final int ttdp_layer_bottom_fullscreen = R.id.ttdp_layer_bottom_fullscreen;
        public static final int ttdp_layer_bottom_pg = R.id.ttdp_layer_bottom_pg;
        public static final int ttdp_layer_bottom_play_btn = R.id.ttdp_layer_bottom_play_btn;
        public static final int ttdp_layer_bottom_seekbar = R.id.ttdp_layer_bottom_seekbar;
        public static final int ttdp_layer_bottom_total = R.id.ttdp_layer_bottom_total;
        public static final int ttdp_layer_error_error = R.id.ttdp_layer_error_error;
        public static final int ttdp_layer_error_replay_btn = R.id.ttdp_layer_error_replay_btn;
        public static final int ttdp_layer_error_replay_layout = R.id.ttdp_layer_error_replay_layout;
        public static final int ttdp_layer_error_replay_tip = R.id.ttdp_layer_error_replay_tip;
        public static final int ttdp_layer_fullscreen_title_back = R.id.ttdp_layer_fullscreen_title_back;
        public static final int ttdp_layer_fullscreen_title_title = R.id.ttdp_layer_fullscreen_title_title;
        public static final int ttdp_title = R.id.ttdp_title;
        public static final int ttdp_video_continue_play = R.id.ttdp_video_continue_play;
    }

    /**
     * Values from R.layout: a constant here names a whole layout resource, whereas IdRes names
     * single views.
     */
    public static final class LayoutRes {
        public static final int ttdp_author_block_dialog_layout = R.layout.ttdp_author_block_dialog_layout;
        public static final int ttdp_author_mix_item_view = R.layout.ttdp_author_mix_item_view;
        public static final int ttdp_dlg_author_follow_layout = R.layout.ttdp_dlg_author_follow_layout;
        public static final int ttdp_icd_draw_item_ringtone_title = R.layout.ttdp_icd_draw_item_ringtone_title;
        public static final int ttdp_layer_bottom = R.layout.ttdp_layer_bottom;
        public static final int ttdp_layer_bottom_progress = R.layout.ttdp_layer_bottom_progress;
        public static final int ttdp_layer_error = R.layout.ttdp_layer_error;
        public static final int ttdp_layer_fullscreen_title = R.layout.ttdp_layer_fullscreen_title;
        public static final int ttdp_layout_like_guide_view = R.layout.ttdp_layout_like_guide_view;
        public static final int ttdp_view_draw_follow_tip1 = R.layout.ttdp_view_draw_follow_tip1;
        public static final int ttdp_view_draw_line_bar = R.layout.ttdp_view_draw_line_bar;
    }

    /**
     * Values from R.string. The lowercase nested class string further down also holds an R.string
     * value, so a string constant may live in either group, and a caller must import the group
     * that actually declares it.
     */
    public static final class StringRes {
        public static final int ttdp_block_author_dialog_hint = R.string.ttdp_block_author_dialog_hint;
        public static final int ttdp_block_author_dialog_hint1 = R.string.ttdp_block_author_dialog_hint1;
        public static final int ttdp_block_author_dialog_hint2 = R.string.ttdp_block_author_dialog_hint2;
        public static final int ttdp_block_author_dialog_hint3 = R.string.ttdp_block_author_dialog_hint3;
    }

    /**
     * Values from R.drawable, copied one to one. Each pair with related names is two separate
     * resources, and choosing between them is left to the caller.
     */
    public static final class DrawableRes {
        public static final int ttdp_grid_item_bg = R.drawable.ttdp_grid_item_bg;
        public static final int ttdp_news_video_pause = R.drawable.ttdp_news_video_pause;
        public static final int ttdp_news_video_play = R.drawable.ttdp_news_video_play;
        public static final int ttdp_video_fullscreen = R.drawable.ttdp_video_fullscreen;
        public static final int ttdp_video_fullscreen_no = R.drawable.ttdp_video_fullscreen_no;
    }

    /**
     * Value from R.color. The lowercase color class below reads from the same R type.
     */
    public static final class ColorRes {
        public static final int ttdp_transparent_color = R.color.ttdp_transparent_color;
    }

    /**
     * Values from R.style: ids of style resources, not of views or layouts.
     */
    public static final class StyleRes {
        public static final int ttdp_animation_share_style = R.style.ttdp_animation_share_style;
        public static final int ttdp_draw_share_dialog_style = R.style.ttdp_draw_share_dialog_style;
    }

    /**
     * Holds an R.string value, just as StringRes does. The two groups differ only in name, so
     * adding a string to one does not make it reachable through the other.
     */
    public static final class string {
        public static final int ttdp_news_draw_video_text = R.string.ttdp_news_draw_video_text;
    }

    /**
     * Holds an R.color value, the same R type that ColorRes uses.
     */
    public static final class color {
        public static final int ttdp_video_card_load_anim_color = R.color.ttdp_video_card_load_anim_color;
    }
}
