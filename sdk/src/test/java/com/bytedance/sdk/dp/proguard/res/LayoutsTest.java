package com.bytedance.sdk.dp.proguard.res;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * Every layout the code inflates, read through the holder constant its code uses, inflates and holds
 * each id its code looks up (through the same holder), as the view class the code casts to.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    private static final Map<String, Class<?>> HOLDERS = new HashMap<>();

    static {
        HOLDERS.put("R", com.bytedance.sdk.dp.R.class);
        HOLDERS.put("res.R", com.bytedance.sdk.dp.proguard.res.R.class);
        HOLDERS.put("resource.R", com.bytedance.sdk.dp.proguard.resource.R.class);
        HOLDERS.put("res.Res", Res.class);
        HOLDERS.put("res.ResourceIds", ResourceIds.class);
        HOLDERS.put("resource.ResourceIds", com.bytedance.sdk.dp.proguard.resource.ResourceIds.class);
        HOLDERS.put("r.ResourceIds", com.bytedance.sdk.dp.proguard.r.ResourceIds.class);
        HOLDERS.put("resources.ResourceIds", com.bytedance.sdk.dp.proguard.resources.ResourceIds.class);
    }

    /** The ids NewsItemBinder binds in every news item. */
    private static final String NEWS = "res.R/ttdp_news_item_view_layout res.R/ttdp_news_title:TextView "
            + "res.R/ttdp_news_stick:TextView res.R/ttdp_news_source:TextView res.R/ttdp_news_comment_count:TextView "
            + "res.R/ttdp_news_comment_text:TextView res.R/ttdp_news_item_dislike";

    /** holder, layout field, then id fields as [holder/]field[:ViewClass] (View when none; "root" = the layout's root). */
    private static final String[] LAYOUTS = {
            "res.ResourceIds ttdp_act_author2 ttdp_author2_frame:FrameLayout",
            "res.ResourceIds ttdp_act_browser ttdp_browser_close ttdp_browser_error_view:DPErrorView ttdp_browser_web:DPWebView",
            "res.ResourceIds drawPlayLayout drawPlayFrame:FrameLayout",
            "resource.ResourceIds ttdp_author_block_dialog_layout ttdp_author_follow_cancel1 ttdp_author_follow_cancel2 ttdp_author_follow_no:TextView ttdp_author_follow_name:TextView",
            "resource.ResourceIds ttdp_author_mix_item_view ttdp_draw_mix_title:TextView",
            "r.ResourceIds ttdp_banner ttdp_view_pager:ViewPager ttdp_indicator_layout:LinearLayout",
            "res.ResourceIds ttdp_banner_view ttdp_banner_layout:DPCornerFrameLayout ttdp_banner_empty_view:FrameLayout ttdp_banner_content_container:RelativeLayout ttdp_banner_cover:ImageView ttdp_banner_title_layout:LinearLayout ttdp_banner_title:TextView ttdp_banner_up_text:TextView",
            "res.ResourceIds ttdp_comment_input_view et_input:EditText iv_submit:ImageView fl_submit_container:FrameLayout ll_container",
            "R ttdp_comment_view root:FrameLayout",
            "res.ResourceIds ttdp_delete_commemt_confirm_layout view_cancel tv_cancel:TextView tv_delete:TextView",
            "res.ResourceIds ttdp_delete_commemt_confirm_layout2 tv_cancel:TextView tv_delete:TextView",
            "res.R ttdp_dialog_report ttdp_report_options:ReportOptionList ttdp_report_desc:EditText ttdp_report_submit",
            "res.R ttdp_dislike_dialog_index_layout root:ViewGroup ttdp_dislike_no_dislike_item ttdp_dislike_no_dislike_text:TextView ttdp_dislike_no_dislike_description:TextView",
            "res.ResourceIds ttdp_dislike_dialog_layout root:DPDislikeDialogLinear ttdp_dislike_content_view:DPNewDPDislikeRelativeLayout ttdp_dislike_top_arrow:ImageView ttdp_dislike_main_layout:DPPageFlipper ttdp_dislike_bottom_arrow:ImageView",
            "resource.ResourceIds ttdp_dlg_author_follow_layout ttdp_author_follow_cancel1 ttdp_author_follow_cancel2 ttdp_author_follow_no:TextView ttdp_author_follow_name:TextView",
            "res.ResourceIds ttdp_draw_follow_succ_layout",
            "res.R ttdp_draw_mix_dialog_footer_item_view",
            "res.ResourceIds drawMixDialogItem videoTitle:TextView videoDuration:TextView videoLikeCount:TextView videoCover:DPRoundImageView drawMixItemLayout",
            "res.R ttdp_draw_mix_dialog_layout ttdp_dialog_layout ttdp_content_layout:DPInterceptLinearLayout ttdp_view_cancel1 ttdp_close ttdp_draw_mix_dialog_title:TextView ttdp_refresh_layout:DPRefreshLayout ttdp_recycler_view:RecyclerView",
            "res.R ttdp_draw_share_layout ttdp_tv_share_dialog_title:TextView ttdp_share_layout_cancel1 ttdp_share_layout_cancel2:TextView ttdp_recycler_view:RecyclerView",
            "res.ResourceIds ttdp_fav_invalid_layout ttdp_fav_invalid_layout_bg ttdp_fav_invalid_layout_cancel:TextView ttdp_fav_invalid_layout_yes:TextView",
            "res.ResourceIds ttdp_frag_author2 ttdp_author2_title_layout:RelativeLayout ttdp_author2_title_close:ImageView ttdp_author2_title_menu:ImageView ttdp_author2_title_hover:DPAuthorHoverView ttdp_author2_title_cover:ImageView ttdp_author2_recycler:RecyclerView ttpd_author2_draw_mix_layout:DPOverScrollLayout ttdp_author2_recycler_mix:RecyclerView ttdp_author2_loading:DPDmtLoadingLayout ttdp_author2_error:DPAuthorErrorView ttdp_author2_header_layout:LinearLayout ttdp_author2_header_avatar:ImageView ttdp_author2_header_name:TextView ttdp_author2_header_desc:TextView ttdp_author2_header_desc_more:TextView ttdp_author2_header_btn_follow:TextView ttdp_author2_header_works:TextView ttdp_author2_header_tip_like:DPAuthorTipView ttdp_author2_header_tip_fans:DPAuthorTipView ttdp_author2_header_tip_follow:DPAuthorTipView ttdp_author2_scroller_layout:DPScrollerLayout ttdp_author2_footer_status:TextView ttdp_divider",
            "res.R ttdp_frag_basic_recycler_view ttdp_favorite_video_recycler_view:RecyclerView ttdp_loading_layout:DPDmtLoadingLayout ttdp_network_error_hint:FrameLayout",
            "R ttdp_frag_detail_text ttdp_detail_text_close ttdp_detail_text_scroller_layout:DPScrollerLayout ttdp_detail_text_status:DPNewsStatusView ttdp_detail_text_web_comment_error:DPNewsStatusView ttdp_detail_text_title:TextView ttdp_detail_text_source:TextView ttdp_detail_text_web_news:DPWebView ttdp_detail_text_web_comment:DPWebView ttdp_detail_text_ad1:FrameLayout ttdp_detail_text_ad2:FrameLayout ttdp_detail_text_related_view:DPNewsRelatedView ttdp_news_bottom_layout:LinearLayout ttdp_news_bottom_divide_line ttdp_news_comment_scroll_layout:FrameLayout ttdp_search_title:TextView ttdp_search_recycler_view:RecyclerView ttdp_detail_text_container:FrameLayout",
            "res.ResourceIds ttdp_frag_detail_video ttdp_detail_video_container:FrameLayout ttdp_detail_video_close:ImageView ttdp_detail_video_more:ImageView ttdp_detail_video_scroller_layout:DPScrollerLayout ttdp_detail_video_web_comment_error:DPNewsStatusView ttdp_detail_video_layout:DPDetailVideoLayout ttdp_detail_video_player:DPPlayerView ttdp_detail_video_title:TextView ttdp_detail_video_web_comment:DPWebView ttdp_detail_video_avatar:DPCircleImage ttdp_detail_video_name:TextView ttdp_detail_video_ptime:TextView ttdp_detail_video_ad1:FrameLayout ttdp_detail_video_ad2:FrameLayout ttdp_detail_video_ad_back:ImageView ttdp_detail_video_ad_logo:ImageView ttdp_detail_video_ad_title:TextView ttdp_detail_video_ad_close_btn:TextView ttdp_news_full_ad_button_text:TextView ttdp_detail_video_ad_layout:FrameLayout ttdp_detail_video_related_view:DPNewsRelatedView ttdp_detail_video_look_more:TextView ttdp_news_bottom_layout:LinearLayout ttdp_news_bottom_divide_line ttdp_news_comment_scroll_layout:FrameLayout",
            "res.ResourceIds ttdp_frag_draw_box ttdp_draw_box_top_layout:LinearLayout ttdp_draw_box_close:ImageView ttdp_draw_box_enter_live_icon:ImageView ttdp_draw_box_search:ImageView ttdp_draw_box_tabs:NewsPagerSlidingTab ttdp_draw_box_pager:NewsViewPager ttdp_draw_box_tabs_layout:RelativeLayout",
            "res.ResourceIds ttdp_frag_draw_comment ttdp_draw_comment_container:DPDrawDragView ttdp_draw_comment_swipeback:DPSwipeBackLayout ttdp_draw_comment_web:DPWebView ttdp_loading_view:DPDmtLoadingLayout ttdp_draw_comment_error_view:DPErrorView ttdp_draw_comment_title:TextView ttdp_draw_comment_close:ImageView fl_comment:FrameLayout ttdp_draw_comment_out ttdp_draw_comment_container_layout:FrameLayout",
            "res.R ttdp_frag_draw_comment2 ttdp_draw_comment_container:DPDrawDragView ttdp_draw_comment_swipeback:DPSwipeBackLayout ttdp_draw_comment_web:DPWebView ttdp_draw_comment_error_view:DPErrorView ttdp_draw_comment_title:TextView ttdp_draw_comment_close:ImageView ttdp_draw_comment_line ttdp_draw_comment_out",
            "res.ResourceIds ttdp_frag_grid ttdp_grid_refresh:DPRefreshLayout ttdp_grid_progress:ProgressBar ttdp_grid_error_view:DPErrorView ttdp_grid_recycler_view:RecyclerView",
            "res.ResourceIds ttdp_frag_home_page ttdp_user_home_page_title_bar:FrameLayout ttdp_back_image_layout:FrameLayout ttdp_header_layout ttdp_scroller_layout:DPTabPinnedLayout ttdp_back:ImageView ttdp_back_in_title_bar:ImageView ttdp_pager_sliding_tab:NewsPagerSlidingTab ttdp_user_home_page_view_pager:NewsViewPager",
            "r.ResourceIds ttdp_frag_live_card ttdp_live_error_toast_layout:RelativeLayout ttdp_live_error_toast_text:Button ttdp_live_card_refresh_layout:DPRefreshLayout ttdp_live_card_rv:LiveCardRecyclerView ttdp_live_error_view:DPNewsErrorView ttdp_live_loading_view:DPLoadingView",
            "resource.ResourceIds ttdp_icd_draw_item_ringtone_title ttdp_title:TextView",
            "res.ResourceIds itemAuthor2Video itemAuthor2Like:TextView itemAuthor2Cover:ImageView",
            "res.ResourceIds itemAuthorBlockView",
            "res.R ttdp_item_draw_video ttdp_draw_video_player:DPPlayerView ttdp_draw_video_cover:ImageView ttdp_draw_video_pause:ImageView ttdp_draw_video_like_layout:DPLikeAnimLayout ttdp_draw_video_avatar:ImageView ttdp_draw_video_follow:TextView ttdp_draw_video_like:ImageView ttdp_draw_video_like_count:TextView ttdp_draw_video_comment:TextView ttdp_draw_video_music:DPMusicLayout ttdp_draw_video_mix:TextView ttdp_draw_video_name:TextView ttdp_draw_video_title:TextView ttdp_draw_video_music_name:DPMarqueeView ttdp_draw_video_line:DPDrawLineBar ttdp_draw_video_share ttdp_draw_video_bottom ttdp_draw_video_actions",
            "resources.ResourceIds ttdp_item_draw_video_ad ttdp_draw_item_ad_frame:FrameLayout ttdp_draw_item_ad_comm_layout:DPDrawAdCommLayout",
            "res.ResourceIds ttdp_item_draw_video_ad_native ttdp_draw_item_video_ad_play:ImageView ttdp_draw_item_video_ad_cover:ImageView ttdp_draw_item_ad_player:DPPlayerView ttdp_draw_item_ad_frame:FrameLayout ttdp_draw_item_ad_comm_layout:DPDrawAdCommLayout ttdp_draw_item_video_ad_small_card_layout:ViewGroup ttdp_draw_item_video_ad_big_card_layout:ViewGroup ttdp_draw_item_video_ad_over_layout:FrameLayout ttdp_draw_item_video_ad_btn:Button ttdp_draw_item_video_ad_btn_layout:RelativeLayout ttdp_draw_item_video_ad_source_layout:LinearLayout ttdp_draw_item_video_ad_icon:ImageView ttdp_draw_item_video_ad_title:TextView ttdp_draw_item_video_ad_desc:TextView ttdp_draw_item_video_ad_source:TextView ttdp_draw_item_video_ad_desc_tv:TextView ttdp_draw_item_video_ad_logo:ImageView ttdp_draw_item_video_ad_close:ImageView adSmallCard1Layout enterLiveBtn enterLiveTv:TextView innerStroke outerStroke",
            "res.R ttdp_item_draw_video_live ttdp_draw_item_live_frame:FrameLayout",
            "resource.R ttdp_item_favaorite_video ttdp_grid_item_cover:ImageView ttdp_like_count:TextView",
            "res.ResourceIds ttdp_item_focus ttdp_user_avatar:DPCircleImage ttdp_user_name:TextView ttdp_user_follow_text:TextView",
            "res.ResourceIds ttdp_item_grid_ad ttdp_grid_item_ad_frame:FrameLayout",
            "res.ResourceIds ttdp_item_grid_ad_card ttdp_grid_item_ad_frame:FrameLayout",
            "res.ResourceIds ttdp_item_grid_video ttdp_grid_item_like:TextView ttdp_grid_item_cover:ImageView ttdp_grid_item_desc:TextView ttdp_grid_item_author:TextView ttdp_grid_item_avatar:ImageView ttdp_grid_item_close ttdp_grid_item_layout",
            "res.ResourceIds ttdp_item_grid_video_card ttdp_grid_item_like:TextView ttdp_grid_item_cover:ImageView ttdp_grid_item_desc:TextView ttdp_grid_item_author:TextView ttdp_grid_item_avatar:ImageView ttdp_grid_item_layout ttdp_grid_item_anchor_view",
            "R ttdp_item_live_card ttdp_live_card_item_frame:FrameLayout",
            "R ttdp_item_live_card_ad ttdp_live_card_ad_frame:FrameLayout",
            "R ttdp_item_live_card_header ttdp_live_card_header_frame:FrameLayout",
            "res.ResourceIds ttdp_item_news_ad ttdp_news_item_ad_frame:FrameLayout",
            "res.ResourceIds ttdp_item_news_ad_mix ttdp_news_item_ad_frame_mix:FrameLayout",
            "res.ResourceIds ttdp_item_news_big_image ttdp_news_big_image:DPRoundImageView " + NEWS,
            "res.Res ttdp_item_news_no_image " + NEWS,
            "res.ResourceIds ttdp_item_news_related_ad ttdp_news_related_item_ad_frame:FrameLayout",
            "res.R ttdp_item_news_related_image ttdp_news_title:TextView ttdp_news_source:TextView ttdp_news_comment_count:TextView ttdp_news_small_image:ImageView",
            "res.R ttdp_item_news_related_video ttdp_news_title:TextView ttdp_news_source:TextView ttdp_news_tv_video_duration:TextView ttdp_news_comment_count:TextView ttdp_news_video_image:ImageView",
            "res.Res ttdp_item_news_small_image ttdp_news_small_image:DPRoundImageView " + NEWS,
            "res.Res ttdp_item_news_small_video ttdp_news_tv_video_duration:TextView ttdp_news_video_image:DPRoundImageView " + NEWS,
            "res.Res ttdp_item_news_three_image ttdp_news_three_image1:DPRoundImageView ttdp_news_three_image3:DPRoundImageView ttdp_news_three_image2:ImageView " + NEWS,
            "res.Res ttdp_item_news_video ttdp_news_tv_video_duration:TextView ttdp_news_video_image:DPRoundImageView " + NEWS,
            "res.ResourceIds ttdp_item_report_list ttdp_item_radio_btn:RadioButton",
            "res.R ttdp_item_search_word ttdp_search_word:TextView",
            "res.R ttdp_item_share_dialog ttdp_iv_icon ttdp_tv_title:TextView ttdp_ll_channel",
            "resource.ResourceIds ttdp_layer_bottom ttdp_layer_bottom_play_btn:ImageView ttdp_layer_bottom_fullscreen:ImageView ttdp_layer_bottom_container:LinearLayout ttdp_layer_bottom_total:TextView ttdp_layer_bottom_current:TextView ttdp_layer_bottom_seekbar:DPSeekBar",
            "resource.ResourceIds ttdp_layer_bottom_progress ttdp_layer_bottom_pg:ProgressBar",
            "resource.ResourceIds ttdp_layer_error ttdp_layer_error_error:DPErrorView ttdp_layer_error_replay_layout ttdp_layer_error_replay_tip:TextView ttdp_layer_error_replay_btn:ImageView",
            "resource.ResourceIds ttdp_layer_fullscreen_title ttdp_layer_fullscreen_title_back:ImageView ttdp_layer_fullscreen_title_title:TextView",
            "res.ResourceIds ttdp_layout_dmt_loading ttdp_dmt_loading_double_loading_view",
            "resource.ResourceIds ttdp_layout_like_guide_view ttdp_gesture_effect:ImageView ttdp_finger:ImageView",
            "res.ResourceIds ttdp_news_banner_item ttdp_banner_cover:ImageView ttdp_banner_title:TextView",
            "res.ResourceIds ttdp_news_comment_icon_view ttdp_tv_comment_count:TextView",
            "res.ResourceIds ttdp_news_detail_like_layout ttdp_news_detail_like_text:TextView ttdp_news_detail_like_img:ImageView ttdp_divider",
            "res.ResourceIds ttdp_news_error_view ttdp_news_error_tv:TextView ttdp_news_error_iv:ImageView ttdp_news_error_layout:LinearLayout",
            "res.ResourceIds newsFragTabs newsTabChannel:NewsPagerSlidingTab newsVpContent:NewsViewPager",
            "res.ResourceIds ttdp_news_item_banner ttdp_banner:DPBanner",
            "res.Res ttdp_news_item_stick_view ttdp_container:MaxHeightFrameLayout",
            "r.ResourceIds ttdp_news_loadmore_view root:DPNewsLoadMoreView",
            "res.ResourceIds ttdp_news_refresh_view2 ttdp_news_refresh_frame:DPNewsFrameView ttdp_news_refresh_view",
            "res.ResourceIds ttdp_news_status_view ttdp_detail_text_status_loading:DPLoadingView ttdp_detail_text_status_error:DPNewsErrorView",
            "res.ResourceIds ttdp_push_view ttdp_push_layout:RelativeLayout ttdp_push_cover:DPRoundImageView ttdp_push_title:TextView ttdp_push_watch_text:TextView",
            "res.ResourceIds ttdp_report_dialog_link_guide ttdp_report_link_guide_btn_known:TextView",
            "res.ResourceIds ttdp_text_chain_item ttdp_container:LinearLayout ttdp_icon:ImageView ttdp_text_chain_item_text:TextView ttdp_text_chain_item_count:TextView",
            "res.ResourceIds ttdp_text_chain_view ttdp_view_flipper:ViewFlipper2",
            "res.ResourceIds ttdp_video_card_view ttdp_scroll_layout:DPOverScrollLayout ttdp_video_card_rv:DPHorizontalRecyclerView ttdp_video_card_title_tv:TextView ttdp_video_card_dislike:ImageView ttdp_video_card_title_layout:RelativeLayout",
            "res.ResourceIds ttdp_video_single_card_news_view ttdp_video_single_card_empty_view:FrameLayout ttdp_video_single_card_content_container:LinearLayout ttdp_video_single_card_news_cover:DPRoundImageView ttdp_video_single_card_news_play:ImageView ttdp_video_single_card_news_title:TextView ttdp_video_single_card_news_duration:TextView ttdp_video_single_card_news_other:TextView",
            "res.ResourceIds ttdp_video_single_card_view ttdp_video_single_card_empty_view:FrameLayout ttdp_video_single_card_content_container:FrameLayout ttdp_video_single_card_iv:ImageView ttdp_video_single_card_tv:TextView ttdp_video_single_card_tv_bg:RelativeLayout ttdp_video_single_card_play:ImageView",
            "resource.ResourceIds ttdp_view_draw_follow_tip1 ttdp_draw_follow_tip1_tip:TextView ttdp_draw_follow_tip1_btn_text:TextView ttdp_draw_follow_tip1_btn",
            "resource.ResourceIds ttdp_view_draw_line_bar ttdp_draw_linebar_line_up ttdp_draw_linebar_line_below",
            "res.ResourceIds ttdp_view_draw_title_bar ttdp_draw_title_bar_tabs_layout:RelativeLayout ttdp_draw_title_bar_tabs:NewsPagerSlidingTab ttdp_draw_title_bar_loading:DPDoubleColorBallAnimationView ttdp_draw_title_bar_top_layout:LinearLayout ttdp_draw_title_bar_close:ImageView ttdp_draw_title_bar_enter_live_icon:ImageView ttdp_draw_title_bar_search:ImageView",
            "res.ResourceIds ttdp_view_draw_title_refresh ttdp_draw_title_refresh_content:TextView ttdp_draw_title_refresh_loading:DPDoubleColorBallAnimationView",
            "res.R ttdp_view_music_layout ttdp_view_music_layout_box:FrameLayout ttdp_view_music_layout_icon:ImageView ttdp_view_music_layout_note:DPPeriscopeLayout"
    };

    @Test
    public void everyLayoutInflatesWithTheViewsItsCodeLooksUp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> faults = new ArrayList<>();
        for (String row : LAYOUTS) {
            String[] tokens = row.split(" ");
            FrameLayout parent = new FrameLayout(activity);
            try {
                LayoutInflater.from(activity).inflate(field(tokens[0], tokens[1], "LayoutRes", "layout"), parent, true);
            } catch (Exception e) {
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                faults.add(tokens[1] + ": " + cause);
                continue;
            }
            for (int i = 2; i < tokens.length; i++) {
                String[] token = tokens[i].split("[/:]");
                String holder = tokens[i].contains("/") ? token[0] : tokens[0];
                String name = token[tokens[i].contains("/") ? 1 : 0];
                String type = tokens[i].contains(":") ? token[token.length - 1] : "View";
                View view = name.equals("root") ? parent.getChildAt(0)
                        : parent.findViewById(field(holder, name, "IdRes", "id"));
                if (!isA(view == null ? null : view.getClass(), type)) {
                    faults.add(tokens[1] + ": " + name + " is " + (view == null ? "missing" : view.getClass().getName()) + ", not " + type);
                }
            }
        }
        assertEquals(String.join("\n", faults), 0, faults.size());
    }

    /** The holder's constant, in whichever of its nested classes (e.g. LayoutRes or layout) the code reads. */
    private static int field(String holder, String name, String... nested) throws Exception {
        for (Class<?> c : HOLDERS.get(holder).getDeclaredClasses()) {
            if (c.getSimpleName().equals(nested[0]) || c.getSimpleName().equals(nested[1])) {
                try {
                    return c.getField(name).getInt(null);
                } catch (NoSuchFieldException e) {
                    // the other nested class
                }
            }
        }
        throw new NoSuchFieldException(holder + " " + name);
    }

    private static boolean isA(Class<?> c, String simpleName) {
        for (; c != null; c = c.getSuperclass()) {
            if (c.getSimpleName().equals(simpleName)) {
                return true;
            }
        }
        return false;
    }
}
