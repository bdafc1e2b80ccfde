/*
 * Collects the Android resource ids that the UI code reads, with one holder per resource type:
 * ids, layouts, strings, drawables, dimensions, colors, animations and styles. Lower-case holders
 * named id, layout, drawable and color follow R's own nested-class names. There is no logic and no
 * mutable state; each field is a static final int copied from one R field, so the table only
 * renames and regroups. Several resources can be reached under two names, either a camel-case
 * alias beside the full resource name or the same field in an upper-case and a lower-case holder.
 * Each such pair reads one R field and so holds one value. Renaming or deleting a resource stops
 * the build at every line here that reads it, so those lines must change together.
 */
package com.bytedance.sdk.dp.proguard.res;

import com.bytedance.sdk.dp.R;

/**
 * Resource ids read by the UI classes, one nested class per resource type (both naming styles the
 * code uses). Every value is the aapt-generated one from {@link R}; a field whose name differs from
 * the resource points at the resource named in the code's mapRes call.
 */
public final class ResourceIds {
    /**
     * View ids. Camel-case aliases such as adDescTv sit in alphabetical order among fields that
     * keep the R.id name. If R's fields are compile-time constants, javac copies these values into
     * callers. Otherwise the values are read when this nested class is first initialized, and the
     * fields cannot serve as switch case labels.
     */
    public static final class IdRes {
        /**
         * Alias of ttdp_draw_item_video_ad_desc_tv further down. Both read the same R field, so
         * comparing a view id against either one gives the same answer.
         */
        public static final int adDescTv = R.id.ttdp_draw_item_video_ad_desc_tv;
        /**
         * Reads the small_card1 id. That is a different resource from
         * ttdp_draw_item_video_ad_small_card_layout further down, so the two values differ.
         */
        public static final int adSmallCard1Layout = R.id.ttdp_draw_item_video_ad_small_card1_layout;
        /**
         * Alias of ttdp_draw_item_video_ad_source further down; it reads the same R field and
         * holds the same value.
         */
        public static final int adSource = R.id.ttdp_draw_item_video_ad_source;
        /**
         * Unlike adDescTv and adSource, this alias is the only field here for its resource. The
         * same holds for drawPlayFrame, enterLiveBtn, enterLiveTv, innerStroke, itemAuthor2Cover,
         * itemAuthor2Like, newsTabChannel, newsVpContent, outerStroke and the video* aliases at
         * the end.
         */
        public static final int drawMixItemLayout = R.id.ttdp_draw_mix_item_layout;
        public static final int drawPlayFrame = R.id.ttdp_draw_play_frame;
        public static final int enterLiveBtn = R.id.ttdp_draw_item_ad_enter_live_btn;
        public static final int enterLiveTv = R.id.ttdp_draw_item_ad_enter_live_tv;
        /**
         * One of the ids with no ttdp_ prefix, together with fl_comment, fl_submit_container,
         * iv_submit, ll_container, tv_cancel, tv_delete and view_cancel. R.id names form one
         * namespace for the whole app, so this int matches every layout that declares an id of
         * this name. A lookup therefore has to start from the right root view to find the intended
         * one.
         */
        public static final int et_input = R.id.et_input;
        public static final int fl_comment = R.id.fl_comment;
        public static final int fl_submit_container = R.id.fl_submit_container;
        public static final int innerStroke = R.id.ttdp_draw_item_ad_inner_stroke;
        public static final int itemAuthor2Cover = R.id.ttdp_item_author2_cover;
        public static final int itemAuthor2Like = R.id.ttdp_item_author2_like;
        public static final int iv_submit = R.id.iv_submit;
        public static final int ll_container = R.id.ll_container;
        public static final int newsTabChannel = R.id.ttdp_news_tab_channel;
        public static final int newsVpContent = R.id.ttdp_news_vp_content;
        public static final int outerStroke = R.id.ttdp_draw_item_ad_outer_stroke;
        /**
         * From here the ttdp_author2_ ids keep their full resource names. None of them has a
         * camel-case alias, so a rename in resources means a rename here and at each caller.
         */
        public static final int ttdp_author2_error = R.id.ttdp_author2_error;
        public static final int ttdp_author2_footer_status = R.id.ttdp_author2_footer_status;
        public static final int ttdp_author2_frame = R.id.ttdp_author2_frame;
        public static final int ttdp_author2_header_avatar = R.id.ttdp_author2_header_avatar;
        public static final int ttdp_author2_header_btn_follow = R.id.ttdp_author2_header_btn_follow;
        public static final int ttdp_author2_header_desc = R.id.ttdp_author2_header_desc;
        public static final int ttdp_author2_header_desc_more = R.id.ttdp_author2_header_desc_more;
        public static final int ttdp_author2_header_layout = R.id.ttdp_author2_header_layout;
        public static final int ttdp_author2_header_name = R.id.ttdp_author2_header_name;
        public static final int ttdp_author2_header_tip_fans = R.id.ttdp_author2_header_tip_fans;
        public static final int ttdp_author2_header_tip_follow = R.id.ttdp_author2_header_tip_follow;
        public static final int ttdp_author2_header_tip_like = R.id.ttdp_author2_header_tip_like;
        public static final int ttdp_author2_header_works = R.id.ttdp_author2_header_works;
        public static final int ttdp_author2_loading = R.id.ttdp_author2_loading;
        public static final int ttdp_author2_recycler = R.id.ttdp_author2_recycler;
        public static final int ttdp_author2_recycler_mix = R.id.ttdp_author2_recycler_mix;
        public static final int ttdp_author2_scroller_layout = R.id.ttdp_author2_scroller_layout;
        public static final int ttdp_author2_title_close = R.id.ttdp_author2_title_close;
        public static final int ttdp_author2_title_cover = R.id.ttdp_author2_title_cover;
        public static final int ttdp_author2_title_hover = R.id.ttdp_author2_title_hover;
        public static final int ttdp_author2_title_layout = R.id.ttdp_author2_title_layout;
        public static final int ttdp_author2_title_menu = R.id.ttdp_author2_title_menu;
        public static final int ttdp_back = R.id.ttdp_back;
        public static final int ttdp_back_image_layout = R.id.ttdp_back_image_layout;
        public static final int ttdp_back_in_title_bar = R.id.ttdp_back_in_title_bar;
        public static final int ttdp_banner = R.id.ttdp_banner;
        public static final int ttdp_banner_content_container = R.id.ttdp_banner_content_container;
        public static final int ttdp_banner_cover = R.id.ttdp_banner_cover;
        public static final int ttdp_banner_empty_view = R.id.ttdp_banner_empty_view;
        public static final int ttdp_banner_layout = R.id.ttdp_banner_layout;
        public static final int ttdp_banner_title = R.id.ttdp_banner_title;
        public static final int ttdp_banner_title_layout = R.id.ttdp_banner_title_layout;
        public static final int ttdp_banner_up_text = R.id.ttdp_banner_up_text;
        public static final int ttdp_browser_close = R.id.ttdp_browser_close;
        public static final int ttdp_browser_error_view = R.id.ttdp_browser_error_view;
        public static final int ttdp_browser_web = R.id.ttdp_browser_web;
        /**
         * Same R field as Res.IdRes.ttdp_container, so callers may read it from either holder.
         */
        public static final int ttdp_container = R.id.ttdp_container;
        public static final int ttdp_detail_text_status_error = R.id.ttdp_detail_text_status_error;
        public static final int ttdp_detail_text_status_loading = R.id.ttdp_detail_text_status_loading;
        /**
         * ttdp_detail_video_ad1 and ttdp_detail_video_ad2 are two separate resources. The digit is
         * part of each name, so their values differ.
         */
        public static final int ttdp_detail_video_ad1 = R.id.ttdp_detail_video_ad1;
        public static final int ttdp_detail_video_ad2 = R.id.ttdp_detail_video_ad2;
        public static final int ttdp_detail_video_ad_back = R.id.ttdp_detail_video_ad_back;
        public static final int ttdp_detail_video_ad_close_btn = R.id.ttdp_detail_video_ad_close_btn;
        public static final int ttdp_detail_video_ad_layout = R.id.ttdp_detail_video_ad_layout;
        public static final int ttdp_detail_video_ad_logo = R.id.ttdp_detail_video_ad_logo;
        public static final int ttdp_detail_video_ad_title = R.id.ttdp_detail_video_ad_title;
        public static final int ttdp_detail_video_avatar = R.id.ttdp_detail_video_avatar;
        public static final int ttdp_detail_video_close = R.id.ttdp_detail_video_close;
        public static final int ttdp_detail_video_container = R.id.ttdp_detail_video_container;
        public static final int ttdp_detail_video_layout = R.id.ttdp_detail_video_layout;
        public static final int ttdp_detail_video_look_more = R.id.ttdp_detail_video_look_more;
        public static final int ttdp_detail_video_more = R.id.ttdp_detail_video_more;
        public static final int ttdp_detail_video_name = R.id.ttdp_detail_video_name;
        public static final int ttdp_detail_video_player = R.id.ttdp_detail_video_player;
        public static final int ttdp_detail_video_ptime = R.id.ttdp_detail_video_ptime;
        public static final int ttdp_detail_video_related_view = R.id.ttdp_detail_video_related_view;
        public static final int ttdp_detail_video_scroller_layout = R.id.ttdp_detail_video_scroller_layout;
        public static final int ttdp_detail_video_title = R.id.ttdp_detail_video_title;
        public static final int ttdp_detail_video_web_comment = R.id.ttdp_detail_video_web_comment;
        public static final int ttdp_detail_video_web_comment_error = R.id.ttdp_detail_video_web_comment_error;
        public static final int ttdp_dislike_bottom_arrow = R.id.ttdp_dislike_bottom_arrow;
        public static final int ttdp_dislike_content_view = R.id.ttdp_dislike_content_view;
        public static final int ttdp_dislike_main_layout = R.id.ttdp_dislike_main_layout;
        public static final int ttdp_dislike_top_arrow = R.id.ttdp_dislike_top_arrow;
        public static final int ttdp_divider = R.id.ttdp_divider;
        /**
         * The ttdp_draw_comment_ ids keep their resource names. One of them,
         * ttdp_draw_comment_web, is also listed in the lower-case id holder.
         */
        public static final int ttdp_draw_comment_close = R.id.ttdp_draw_comment_close;
        public static final int ttdp_draw_comment_container = R.id.ttdp_draw_comment_container;
        public static final int ttdp_draw_comment_container_layout = R.id.ttdp_draw_comment_container_layout;
        public static final int ttdp_draw_comment_error_view = R.id.ttdp_draw_comment_error_view;
        public static final int ttdp_draw_comment_out = R.id.ttdp_draw_comment_out;
        public static final int ttdp_draw_comment_swipeback = R.id.ttdp_draw_comment_swipeback;
        public static final int ttdp_draw_comment_title = R.id.ttdp_draw_comment_title;
        /**
         * Also reachable as ResourceIds.id.ttdp_draw_comment_web. Both read one R field, so the
         * two are always equal.
         */
        public static final int ttdp_draw_comment_web = R.id.ttdp_draw_comment_web;
        public static final int ttdp_draw_item_ad_comm_layout = R.id.ttdp_draw_item_ad_comm_layout;
        public static final int ttdp_draw_item_ad_frame = R.id.ttdp_draw_item_ad_frame;
        public static final int ttdp_draw_item_ad_player = R.id.ttdp_draw_item_ad_player;
        public static final int ttdp_draw_item_video_ad_big_card_layout = R.id.ttdp_draw_item_video_ad_big_card_layout;
        public static final int ttdp_draw_item_video_ad_btn = R.id.ttdp_draw_item_video_ad_btn;
        public static final int ttdp_draw_item_video_ad_btn_layout = R.id.ttdp_draw_item_video_ad_btn_layout;
        public static final int ttdp_draw_item_video_ad_close = R.id.ttdp_draw_item_video_ad_close;
        public static final int ttdp_draw_item_video_ad_cover = R.id.ttdp_draw_item_video_ad_cover;
        public static final int ttdp_draw_item_video_ad_desc = R.id.ttdp_draw_item_video_ad_desc;
        /**
         * Target of the adDescTv alias above; IdRes.adDescTv ==
         * IdRes.ttdp_draw_item_video_ad_desc_tv always holds.
         */
        public static final int ttdp_draw_item_video_ad_desc_tv = R.id.ttdp_draw_item_video_ad_desc_tv;
        public static final int ttdp_draw_item_video_ad_icon = R.id.ttdp_draw_item_video_ad_icon;
        public static final int ttdp_draw_item_video_ad_logo = R.id.ttdp_draw_item_video_ad_logo;
        public static final int ttdp_draw_item_video_ad_over_layout = R.id.ttdp_draw_item_video_ad_over_layout;
        public static final int ttdp_draw_item_video_ad_play = R.id.ttdp_draw_item_video_ad_play;
        /**
         * Not the same resource as adSmallCard1Layout above, which reads the small_card1 id.
         */
        public static final int ttdp_draw_item_video_ad_small_card_layout = R.id.ttdp_draw_item_video_ad_small_card_layout;
        /**
         * Target of the adSource alias above; the two fields hold one value.
         */
        public static final int ttdp_draw_item_video_ad_source = R.id.ttdp_draw_item_video_ad_source;
        public static final int ttdp_draw_item_video_ad_source_layout = R.id.ttdp_draw_item_video_ad_source_layout;
        public static final int ttdp_draw_item_video_ad_title = R.id.ttdp_draw_item_video_ad_title;
        public static final int ttdp_draw_title_bar_close = R.id.ttdp_draw_title_bar_close;
        public static final int ttdp_draw_title_bar_enter_live_icon = R.id.ttdp_draw_title_bar_enter_live_icon;
        public static final int ttdp_draw_title_bar_loading = R.id.ttdp_draw_title_bar_loading;
        public static final int ttdp_draw_title_bar_search = R.id.ttdp_draw_title_bar_search;
        public static final int ttdp_draw_title_bar_tabs = R.id.ttdp_draw_title_bar_tabs;
        public static final int ttdp_draw_title_bar_tabs_layout = R.id.ttdp_draw_title_bar_tabs_layout;
        public static final int ttdp_draw_title_bar_top_layout = R.id.ttdp_draw_title_bar_top_layout;
        public static final int ttdp_draw_title_refresh_content = R.id.ttdp_draw_title_refresh_content;
        public static final int ttdp_draw_title_refresh_loading = R.id.ttdp_draw_title_refresh_loading;
        public static final int ttdp_fav_invalid_layout_bg = R.id.ttdp_fav_invalid_layout_bg;
        public static final int ttdp_fav_invalid_layout_cancel = R.id.ttdp_fav_invalid_layout_cancel;
        public static final int ttdp_fav_invalid_layout_yes = R.id.ttdp_fav_invalid_layout_yes;
        public static final int ttdp_grid_error_view = R.id.ttdp_grid_error_view;
        public static final int ttdp_grid_item_ad_frame = R.id.ttdp_grid_item_ad_frame;
        public static final int ttdp_grid_item_anchor_view = R.id.ttdp_grid_item_anchor_view;
        public static final int ttdp_grid_item_author = R.id.ttdp_grid_item_author;
        public static final int ttdp_grid_item_avatar = R.id.ttdp_grid_item_avatar;
        public static final int ttdp_grid_item_close = R.id.ttdp_grid_item_close;
        public static final int ttdp_grid_item_cover = R.id.ttdp_grid_item_cover;
        public static final int ttdp_grid_item_desc = R.id.ttdp_grid_item_desc;
        public static final int ttdp_grid_item_layout = R.id.ttdp_grid_item_layout;
        public static final int ttdp_grid_item_like = R.id.ttdp_grid_item_like;
        public static final int ttdp_grid_progress = R.id.ttdp_grid_progress;
        public static final int ttdp_grid_recycler_view = R.id.ttdp_grid_recycler_view;
        public static final int ttdp_grid_refresh = R.id.ttdp_grid_refresh;
        public static final int ttdp_header_layout = R.id.ttdp_header_layout;
        public static final int ttdp_icon = R.id.ttdp_icon;
        public static final int ttdp_id_dpplayer_view_host = R.id.ttdp_id_dpplayer_view_host;
        public static final int ttdp_item_radio_btn = R.id.ttdp_item_radio_btn;
        public static final int ttdp_loading_view = R.id.ttdp_loading_view;
        /**
         * The ttdp_news_ ids here are separate from those in Res.IdRes. Only ttdp_container is
         * shared between the two IdRes holders.
         */
        public static final int ttdp_news_big_image = R.id.ttdp_news_big_image;
        public static final int ttdp_news_bottom_divide_line = R.id.ttdp_news_bottom_divide_line;
        public static final int ttdp_news_bottom_layout = R.id.ttdp_news_bottom_layout;
        public static final int ttdp_news_comment_scroll_layout = R.id.ttdp_news_comment_scroll_layout;
        public static final int ttdp_news_detail_like_img = R.id.ttdp_news_detail_like_img;
        public static final int ttdp_news_detail_like_text = R.id.ttdp_news_detail_like_text;
        public static final int ttdp_news_full_ad_button_text = R.id.ttdp_news_full_ad_button_text;
        public static final int ttdp_news_item_ad_frame = R.id.ttdp_news_item_ad_frame;
        public static final int ttdp_news_item_ad_frame_mix = R.id.ttdp_news_item_ad_frame_mix;
        public static final int ttdp_news_related_item_ad_frame = R.id.ttdp_news_related_item_ad_frame;
        public static final int ttdp_pager_sliding_tab = R.id.ttdp_pager_sliding_tab;
        public static final int ttdp_push_cover = R.id.ttdp_push_cover;
        public static final int ttdp_push_layout = R.id.ttdp_push_layout;
        public static final int ttdp_push_title = R.id.ttdp_push_title;
        public static final int ttdp_push_watch_text = R.id.ttdp_push_watch_text;
        public static final int ttdp_report_link_guide_btn_known = R.id.ttdp_report_link_guide_btn_known;
        public static final int ttdp_scroll_layout = R.id.ttdp_scroll_layout;
        public static final int ttdp_scroller_layout = R.id.ttdp_scroller_layout;
        public static final int ttdp_text_chain_item_count = R.id.ttdp_text_chain_item_count;
        public static final int ttdp_text_chain_item_text = R.id.ttdp_text_chain_item_text;
        public static final int ttdp_tv_comment_count = R.id.ttdp_tv_comment_count;
        public static final int ttdp_user_avatar = R.id.ttdp_user_avatar;
        public static final int ttdp_user_follow_text = R.id.ttdp_user_follow_text;
        public static final int ttdp_user_home_page_title_bar = R.id.ttdp_user_home_page_title_bar;
        public static final int ttdp_user_home_page_view_pager = R.id.ttdp_user_home_page_view_pager;
        public static final int ttdp_user_name = R.id.ttdp_user_name;
        public static final int ttdp_video_card_dislike = R.id.ttdp_video_card_dislike;
        public static final int ttdp_video_card_rv = R.id.ttdp_video_card_rv;
        public static final int ttdp_video_card_title_layout = R.id.ttdp_video_card_title_layout;
        public static final int ttdp_video_card_title_tv = R.id.ttdp_video_card_title_tv;
        public static final int ttdp_video_continue_play = R.id.ttdp_video_continue_play;
        public static final int ttdp_video_single_card_content_container = R.id.ttdp_video_single_card_content_container;
        public static final int ttdp_video_single_card_empty_view = R.id.ttdp_video_single_card_empty_view;
        public static final int ttdp_video_single_card_iv = R.id.ttdp_video_single_card_iv;
        public static final int ttdp_video_single_card_news_cover = R.id.ttdp_video_single_card_news_cover;
        public static final int ttdp_video_single_card_news_duration = R.id.ttdp_video_single_card_news_duration;
        public static final int ttdp_video_single_card_news_other = R.id.ttdp_video_single_card_news_other;
        public static final int ttdp_video_single_card_news_play = R.id.ttdp_video_single_card_news_play;
        public static final int ttdp_video_single_card_news_title = R.id.ttdp_video_single_card_news_title;
        public static final int ttdp_video_single_card_play = R.id.ttdp_video_single_card_play;
        public static final int ttdp_video_single_card_tv = R.id.ttdp_video_single_card_tv;
        public static final int ttdp_video_single_card_tv_bg = R.id.ttdp_video_single_card_tv_bg;
        public static final int ttdp_view_flipper = R.id.ttdp_view_flipper;
        public static final int ttpd_author2_draw_mix_layout = R.id.ttpd_author2_draw_mix_layout;
        public static final int tv_cancel = R.id.tv_cancel;
        public static final int tv_delete = R.id.tv_delete;
        /**
         * videoCover, videoDuration, videoLikeCount and videoTitle read ttdp_video_cover,
         * ttdp_video_duration, ttdp_video_like_count and ttdp_video_title. No field here carries
         * those full names, so each alias is the only way in.
         */
        public static final int videoCover = R.id.ttdp_video_cover;
        public static final int videoDuration = R.id.ttdp_video_duration;
        public static final int videoLikeCount = R.id.ttdp_video_like_count;
        public static final int videoTitle = R.id.ttdp_video_title;
        public static final int view_cancel = R.id.view_cancel;
    }

    /**
     * Layout ids. The camel-case aliases drawMixDialogItem, drawPlayLayout, itemAuthor2Video,
     * itemAuthorBlockView and newsFragTabs are the only fields for their layouts. The other fields
     * keep the R.layout names. The lower-case layout holder below adds five more layouts that this
     * holder does not list.
     */
    public static final class LayoutRes {
        /**
         * Reads R.layout.ttdp_draw_mix_dialog_item_view; the shorter name exists only here.
         */
        public static final int drawMixDialogItem = R.layout.ttdp_draw_mix_dialog_item_view;
        public static final int drawPlayLayout = R.layout.ttdp_act_draw_play;
        public static final int itemAuthor2Video = R.layout.ttdp_item_author2_video;
        public static final int itemAuthorBlockView = R.layout.ttdp_item_author_block_view;
        public static final int newsFragTabs = R.layout.ttdp_news_frag_tabs;
        public static final int ttdp_act_author2 = R.layout.ttdp_act_author2;
        public static final int ttdp_act_browser = R.layout.ttdp_act_browser;
        public static final int ttdp_banner_view = R.layout.ttdp_banner_view;
        public static final int ttdp_comment_input_view = R.layout.ttdp_comment_input_view;
        public static final int ttdp_comment_view = R.layout.ttdp_comment_view;
        /**
         * This layout and the one on the next line are two distinct resources. The trailing 2 is
         * part of the name, so they have different R.layout values.
         */
        public static final int ttdp_delete_commemt_confirm_layout = R.layout.ttdp_delete_commemt_confirm_layout;
        public static final int ttdp_delete_commemt_confirm_layout2 = R.layout.ttdp_delete_commemt_confirm_layout2;
        public static final int ttdp_dislike_dialog_layout = R.layout.ttdp_dislike_dialog_layout;
        public static final int ttdp_fav_invalid_layout = R.layout.ttdp_fav_invalid_layout;
        public static final int ttdp_frag_author2 = R.layout.ttdp_frag_author2;
        public static final int ttdp_frag_detail_video = R.layout.ttdp_frag_detail_video;
        public static final int ttdp_frag_draw_comment = R.layout.ttdp_frag_draw_comment;
        public static final int ttdp_frag_grid = R.layout.ttdp_frag_grid;
        public static final int ttdp_frag_home_page = R.layout.ttdp_frag_home_page;
        public static final int ttdp_item_draw_video_ad_native = R.layout.ttdp_item_draw_video_ad_native;
        public static final int ttdp_item_focus = R.layout.ttdp_item_focus;
        public static final int ttdp_item_grid_ad = R.layout.ttdp_item_grid_ad;
        public static final int ttdp_item_grid_ad_card = R.layout.ttdp_item_grid_ad_card;
        public static final int ttdp_item_grid_video = R.layout.ttdp_item_grid_video;
        public static final int ttdp_item_grid_video_card = R.layout.ttdp_item_grid_video_card;
        public static final int ttdp_item_news_ad = R.layout.ttdp_item_news_ad;
        public static final int ttdp_item_news_ad_mix = R.layout.ttdp_item_news_ad_mix;
        public static final int ttdp_item_news_big_image = R.layout.ttdp_item_news_big_image;
        public static final int ttdp_item_news_related_ad = R.layout.ttdp_item_news_related_ad;
        public static final int ttdp_item_report_list = R.layout.ttdp_item_report_list;
        public static final int ttdp_news_banner_item = R.layout.ttdp_news_banner_item;
        public static final int ttdp_news_comment_icon_view = R.layout.ttdp_news_comment_icon_view;
        public static final int ttdp_news_detail_like_layout = R.layout.ttdp_news_detail_like_layout;
        public static final int ttdp_news_item_banner = R.layout.ttdp_news_item_banner;
        public static final int ttdp_news_status_view = R.layout.ttdp_news_status_view;
        public static final int ttdp_push_view = R.layout.ttdp_push_view;
        public static final int ttdp_report_dialog_link_guide = R.layout.ttdp_report_dialog_link_guide;
        public static final int ttdp_text_chain_item = R.layout.ttdp_text_chain_item;
        public static final int ttdp_text_chain_view = R.layout.ttdp_text_chain_view;
        public static final int ttdp_video_card_view = R.layout.ttdp_video_card_view;
        public static final int ttdp_video_single_card_news_view = R.layout.ttdp_video_single_card_news_view;
        public static final int ttdp_video_single_card_view = R.layout.ttdp_video_single_card_view;
        public static final int ttdp_view_draw_title_bar = R.layout.ttdp_view_draw_title_bar;
        public static final int ttdp_view_draw_title_refresh = R.layout.ttdp_view_draw_title_refresh;
    }

    /**
     * String ids. The int is only a key, and the text, including any placeholders, lives in the
     * string resources. A caller that formats one of these must pass arguments that match the
     * placeholders there.
     */
    public static final class StringRes {
        public static final int ttdp_author_loadmore_no = R.string.ttdp_author_loadmore_no;
        public static final int ttdp_author_loadmore_yes = R.string.ttdp_author_loadmore_yes;
        public static final int ttdp_author_works_count = R.string.ttdp_author_works_count;
        public static final int ttdp_back_tip = R.string.ttdp_back_tip;
        public static final int ttdp_block_author_failed = R.string.ttdp_block_author_failed;
        public static final int ttdp_block_author_success = R.string.ttdp_block_author_success;
        public static final int ttdp_comment_add_fail = R.string.ttdp_comment_add_fail;
        public static final int ttdp_comment_base_msg = R.string.ttdp_comment_base_msg;
        public static final int ttdp_comment_base_msg2 = R.string.ttdp_comment_base_msg2;
        public static final int ttdp_comment_delete_fail = R.string.ttdp_comment_delete_fail;
        public static final int ttdp_comment_delete_success = R.string.ttdp_comment_delete_success;
        public static final int ttdp_dislike_index_dislike_text = R.string.ttdp_dislike_index_dislike_text;
        public static final int ttdp_dislike_toast = R.string.ttdp_dislike_toast;
        public static final int ttdp_follow_failed_tips = R.string.ttdp_follow_failed_tips;
        public static final int ttdp_follow_when_author_blocked = R.string.ttdp_follow_when_author_blocked;
        public static final int ttdp_home_page_focus_text = R.string.ttdp_home_page_focus_text;
        public static final int ttdp_home_page_focused_text = R.string.ttdp_home_page_focused_text;
        public static final int ttdp_home_page_my_favorite_video_count = R.string.ttdp_home_page_my_favorite_video_count;
        public static final int ttdp_home_page_my_focus_count = R.string.ttdp_home_page_my_focus_count;
        public static final int ttdp_invalid_video_hint = R.string.ttdp_invalid_video_hint;
        /**
         * Same R field as Res.StringRes.ttdp_news_draw_video_text.
         */
        public static final int ttdp_news_draw_video_text = R.string.ttdp_news_draw_video_text;
        public static final int ttdp_news_favor_cancel_text = R.string.ttdp_news_favor_cancel_text;
        public static final int ttdp_news_favor_success_text = R.string.ttdp_news_favor_success_text;
        public static final int ttdp_news_favor_text = R.string.ttdp_news_favor_text;
        public static final int ttdp_news_has_favor_text = R.string.ttdp_news_has_favor_text;
        public static final int ttdp_news_has_like_text = R.string.ttdp_news_has_like_text;
        public static final int ttdp_news_like_text = R.string.ttdp_news_like_text;
        public static final int ttdp_news_share_text = R.string.ttdp_news_share_text;
        public static final int ttdp_no_more_video_hint2 = R.string.ttdp_no_more_video_hint2;
        public static final int ttdp_report_no_network_tip = R.string.ttdp_report_no_network_tip;
        public static final int ttdp_request_fail_tip = R.string.ttdp_request_fail_tip;
        public static final int ttdp_str_author_page_error = R.string.ttdp_str_author_page_error;
        public static final int ttdp_str_comment_count = R.string.ttdp_str_comment_count;
        public static final int ttdp_str_copy_success = R.string.ttdp_str_copy_success;
        public static final int ttdp_str_draw_comment_error = R.string.ttdp_str_draw_comment_error;
        public static final int ttdp_str_network_error = R.string.ttdp_str_network_error;
        public static final int ttdp_str_network_error_retry = R.string.ttdp_str_network_error_retry;
        public static final int ttdp_str_no_network_tip = R.string.ttdp_str_no_network_tip;
        public static final int ttdp_str_no_wifi_tip = R.string.ttdp_str_no_wifi_tip;
        public static final int ttdp_str_refresh_error_retry = R.string.ttdp_str_refresh_error_retry;
        public static final int ttdp_unblock_author_failed = R.string.ttdp_unblock_author_failed;
        public static final int ttdp_unblock_author_success = R.string.ttdp_unblock_author_success;
    }

    /**
     * Drawable ids, all under their R.drawable names except ttdp_shape_card_bg. ttdp_close is also
     * repeated in the lower-case drawable holder.
     */
    public static final class DrawableRes {
        public static final int ttdp_author_header_bg = R.drawable.ttdp_author_header_bg;
        /**
         * Also exposed as drawable.ttdp_close in the lower-case holder, and both read one R field.
         */
        public static final int ttdp_close = R.drawable.ttdp_close;
        public static final int ttdp_draw_item_video_ad_btn_bg = R.drawable.ttdp_draw_item_video_ad_btn_bg;
        public static final int ttdp_draw_item_video_ad_btn_bg_blue = R.drawable.ttdp_draw_item_video_ad_btn_bg_blue;
        /**
         * The emoji fields are five separate drawables. The numbers are part of the resource
         * names, so nothing in this table ties one emoji to another.
         */
        public static final int ttdp_emoji_106 = R.drawable.ttdp_emoji_106;
        public static final int ttdp_emoji_28 = R.drawable.ttdp_emoji_28;
        public static final int ttdp_emoji_52 = R.drawable.ttdp_emoji_52;
        public static final int ttdp_emoji_65 = R.drawable.ttdp_emoji_65;
        public static final int ttdp_emoji_96 = R.drawable.ttdp_emoji_96;
        public static final int ttdp_gird_divider = R.drawable.ttdp_gird_divider;
        public static final int ttdp_grid_item_bg = R.drawable.ttdp_grid_item_bg;
        public static final int ttdp_head = R.drawable.ttdp_head;
        public static final int ttdp_more_left = R.drawable.ttdp_more_left;
        public static final int ttdp_music_avatar_default = R.drawable.ttdp_music_avatar_default;
        public static final int ttdp_news_favor = R.drawable.ttdp_news_favor;
        public static final int ttdp_news_like = R.drawable.ttdp_news_like;
        public static final int ttdp_news_share = R.drawable.ttdp_news_share;
        public static final int ttdp_news_unfavor = R.drawable.ttdp_news_unfavor;
        public static final int ttdp_news_unlike = R.drawable.ttdp_news_unlike;
        public static final int ttdp_shape_author2_follow = R.drawable.ttdp_shape_author2_follow;
        public static final int ttdp_shape_author2_follow_yes = R.drawable.ttdp_shape_author2_follow_yes;
        /**
         * The name says card_bg, but the field reads R.drawable.ttdp_shape_meiyou_bg, the same
         * value as Res.DrawableRes.ttdp_shape_card_bg. No field here is named after
         * ttdp_shape_meiyou_bg itself.
         */
        public static final int ttdp_shape_card_bg = R.drawable.ttdp_shape_meiyou_bg;
        public static final int ttdp_shape_draw_error_btn_white_bg = R.drawable.ttdp_shape_draw_error_btn_white_bg;
    }

    /**
     * Dimension ids, not sizes. The int only identifies the resource, and the pixel value comes
     * from resolving it against the current Resources, so it changes with screen density.
     */
    public static final class DimenRes {
        public static final int ttdp_author2_cover_height = R.dimen.ttdp_author2_cover_height;
        public static final int ttdp_dislike_dialog_max_width = R.dimen.ttdp_dislike_dialog_max_width;
        public static final int ttdp_dislike_dialog_radius = R.dimen.ttdp_dislike_dialog_radius;
        public static final int ttdp_dislike_list_item_horizontal_outside_padding = R.dimen.ttdp_dislike_list_item_horizontal_outside_padding;
        /**
         * Same R field as Res.DimenRes.ttdp_news_big_image_height.
         */
        public static final int ttdp_news_big_image_height = R.dimen.ttdp_news_big_image_height;
        public static final int ttdp_news_detail_favor_img_height = R.dimen.ttdp_news_detail_favor_img_height;
        public static final int ttdp_news_detail_favor_img_width = R.dimen.ttdp_news_detail_favor_img_width;
        public static final int ttdp_news_detail_like_img_height = R.dimen.ttdp_news_detail_like_img_height;
        public static final int ttdp_news_detail_like_layout_height = R.dimen.ttdp_news_detail_like_layout_height;
        public static final int ttdp_news_detail_share_img_height = R.dimen.ttdp_news_detail_share_img_height;
        public static final int ttdp_news_detail_share_img_width = R.dimen.ttdp_news_detail_share_img_width;
        public static final int ttdp_video_card_item_divider_width = R.dimen.ttdp_video_card_item_divider_width;
        public static final int ttdp_video_card_item_offset = R.dimen.ttdp_video_card_item_offset;
    }

    /**
     * Color ids, not ARGB values. Passing one where a color int is expected still compiles because
     * both are plain int, but it paints with the id's bits instead of the color.
     */
    public static final class ColorRes {
        /**
         * The only camel-case field among the colors; it reads R.color.ttdp_news_tab_text_color.
         */
        public static final int newsTabTextColor = R.color.ttdp_news_tab_text_color;
        public static final int ttdp_comment_dialog_background = R.color.ttdp_comment_dialog_background;
        public static final int ttdp_draw_comment_error_btn_color = R.color.ttdp_draw_comment_error_btn_color;
        public static final int ttdp_favorite_invalid_clear = R.color.ttdp_favorite_invalid_clear;
        /**
         * ttdp_transparent_color, ttdp_white_80 and ttdp_white_color also appear in the lower-case
         * color holder. Each pair reads one R field.
         */
        public static final int ttdp_transparent_color = R.color.ttdp_transparent_color;
        public static final int ttdp_webview_error_text_color = R.color.ttdp_webview_error_text_color;
        public static final int ttdp_white_80 = R.color.ttdp_white_80;
        public static final int ttdp_white_color = R.color.ttdp_white_color;
        public static final int ttdp_white_e6 = R.color.ttdp_white_e6;
    }

    /**
     * Animation ids. noAnim, rightIn and rightOut read the same R fields as ttdp_anim_no_anim,
     * ttdp_anim_right_in and ttdp_anim_right_out, so each of those three animations has two names
     * with equal values.
     */
    public static final class AnimRes {
        /**
         * enterLiveInnerStroke and enterLiveOuterStroke are the only names here for their two
         * animations.
         */
        public static final int enterLiveInnerStroke = R.anim.ttdp_enter_live_btn_inner_stroke;
        public static final int enterLiveOuterStroke = R.anim.ttdp_enter_live_btn_outer_stroke;
        /**
         * Equal to ttdp_anim_no_anim below; AnimRes.noAnim == AnimRes.ttdp_anim_no_anim always
         * holds.
         */
        public static final int noAnim = R.anim.ttdp_anim_no_anim;
        public static final int rightIn = R.anim.ttdp_anim_right_in;
        public static final int rightOut = R.anim.ttdp_anim_right_out;
        /**
         * The comment-in and comment-out animations, and the text_chain pair further down, appear
         * only under their R.anim names.
         */
        public static final int ttdp_anim_comment_in = R.anim.ttdp_anim_comment_in;
        public static final int ttdp_anim_comment_out = R.anim.ttdp_anim_comment_out;
        public static final int ttdp_anim_no_anim = R.anim.ttdp_anim_no_anim;
        public static final int ttdp_anim_right_in = R.anim.ttdp_anim_right_in;
        public static final int ttdp_anim_right_out = R.anim.ttdp_anim_right_out;
        public static final int ttdp_text_chain_in = R.anim.ttdp_text_chain_in;
        public static final int ttdp_text_chain_out = R.anim.ttdp_text_chain_out;
    }

    /**
     * Style ids under the same names R.style uses. Renaming a style in resources breaks the
     * matching line here at compile time.
     */
    public static final class StyleRes {
        public static final int Dialog_NoTitle = R.style.Dialog_NoTitle;
        public static final int ttdp_dislike_dialog_style = R.style.ttdp_dislike_dialog_style;
        public static final int ttdp_fav_invalid_dialog_style = R.style.ttdp_fav_invalid_dialog_style;
    }

    /**
     * Lower-case holder named like R's own nested class, holding ids that IdRes does not list. The
     * one exception is ttdp_draw_comment_web, which both holders carry.
     */
    public static final class id {
        public static final int ttdp_dmt_loading_double_loading_view = R.id.ttdp_dmt_loading_double_loading_view;
        public static final int ttdp_draw_box_close = R.id.ttdp_draw_box_close;
        public static final int ttdp_draw_box_enter_live_icon = R.id.ttdp_draw_box_enter_live_icon;
        public static final int ttdp_draw_box_pager = R.id.ttdp_draw_box_pager;
        public static final int ttdp_draw_box_search = R.id.ttdp_draw_box_search;
        public static final int ttdp_draw_box_tabs = R.id.ttdp_draw_box_tabs;
        public static final int ttdp_draw_box_tabs_layout = R.id.ttdp_draw_box_tabs_layout;
        public static final int ttdp_draw_box_top_layout = R.id.ttdp_draw_box_top_layout;
        /**
         * Duplicate of IdRes.ttdp_draw_comment_web; it reads the same R field.
         */
        public static final int ttdp_draw_comment_web = R.id.ttdp_draw_comment_web;
        public static final int ttdp_news_error_iv = R.id.ttdp_news_error_iv;
        public static final int ttdp_news_error_layout = R.id.ttdp_news_error_layout;
        public static final int ttdp_news_error_tv = R.id.ttdp_news_error_tv;
        public static final int ttdp_news_refresh_frame = R.id.ttdp_news_refresh_frame;
        /**
         * A view id. The layout ttdp_news_refresh_view2 in the layout holder is a different
         * resource type, so its int differs from this one even though the names are close.
         */
        public static final int ttdp_news_refresh_view = R.id.ttdp_news_refresh_view;
    }

    /**
     * Holds five layouts, none of which appears in LayoutRes, so each of them can be read only
     * through this holder.
     */
    public static final class layout {
        public static final int ttdp_draw_follow_succ_layout = R.layout.ttdp_draw_follow_succ_layout;
        public static final int ttdp_frag_draw_box = R.layout.ttdp_frag_draw_box;
        public static final int ttdp_layout_dmt_loading = R.layout.ttdp_layout_dmt_loading;
        public static final int ttdp_news_error_view = R.layout.ttdp_news_error_view;
        /**
         * The 2 is part of the resource name. There is no field here for a layout named without
         * it.
         */
        public static final int ttdp_news_refresh_view2 = R.layout.ttdp_news_refresh_view2;
    }

    /**
     * Holds only ttdp_close, the same R field as DrawableRes.ttdp_close.
     */
    public static final class drawable {
        public static final int ttdp_close = R.drawable.ttdp_close;
    }

    /**
     * All three fields repeat ColorRes fields of the same name and read the same R fields, so
     * either holder gives the same int.
     */
    public static final class color {
        public static final int ttdp_transparent_color = R.color.ttdp_transparent_color;
        public static final int ttdp_white_80 = R.color.ttdp_white_80;
        public static final int ttdp_white_color = R.color.ttdp_white_color;
    }
}
