/*
 * Inflates each layout listed in LAYOUTS into a fresh FrameLayout in a Robolectric activity. For
 * each listed id, it checks that the id is found there and that the view's class, or one of its
 * superclasses, has the listed simple name. Constants are read by reflection: a short holder key
 * picks a class from HOLDERS, and field() searches that class's nested classes for the layout or
 * id constant. Faults are collected in one list instead of failing at the first, so one run
 * reports every broken layout, one per line in the assertion message.
 */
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
 * Each layout the code inflates that no job test reaches, read through the holder constant its code
 * uses, inflates and holds each id its code looks up (through the same holder), as the view class the
 * code casts to.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    /**
     * Maps the keys used at the start of each LAYOUTS row and in holder/ id prefixes to the class
     * that holds the constants.
     */
    private static final Map<String, Class<?>> HOLDERS = new HashMap<>();

    static {
        HOLDERS.put("R", com.bytedance.sdk.dp.R.class);
        HOLDERS.put("res.R", com.bytedance.sdk.dp.proguard.res.R.class);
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

    /** holder, layout field, then id fields as [holder/]field[:ViewClass] (View when none). */
    private static final String[] LAYOUTS = {
            "r.ResourceIds ttdp_banner ttdp_view_pager:ViewPager ttdp_indicator_layout:LinearLayout",
            "res.ResourceIds ttdp_delete_commemt_confirm_layout2 tv_cancel:TextView tv_delete:TextView",
            "res.ResourceIds ttdp_draw_follow_succ_layout",
            "resource.ResourceIds ttdp_icd_draw_item_ringtone_title ttdp_title:TextView",
            "resources.ResourceIds ttdp_item_draw_video_ad ttdp_draw_item_ad_frame:FrameLayout ttdp_draw_item_ad_comm_layout:DPDrawAdCommLayout",
            "res.ResourceIds ttdp_item_draw_video_ad_native ttdp_draw_item_video_ad_play:ImageView ttdp_draw_item_video_ad_cover:ImageView ttdp_draw_item_ad_player:DPPlayerView ttdp_draw_item_ad_frame:FrameLayout ttdp_draw_item_ad_comm_layout:DPDrawAdCommLayout ttdp_draw_item_video_ad_small_card_layout:ViewGroup ttdp_draw_item_video_ad_big_card_layout:ViewGroup ttdp_draw_item_video_ad_over_layout:FrameLayout ttdp_draw_item_video_ad_btn:Button ttdp_draw_item_video_ad_btn_layout:RelativeLayout ttdp_draw_item_video_ad_source_layout:LinearLayout ttdp_draw_item_video_ad_icon:ImageView ttdp_draw_item_video_ad_title:TextView ttdp_draw_item_video_ad_desc:TextView ttdp_draw_item_video_ad_source:TextView ttdp_draw_item_video_ad_desc_tv:TextView ttdp_draw_item_video_ad_logo:ImageView ttdp_draw_item_video_ad_close:ImageView adSmallCard1Layout enterLiveBtn enterLiveTv:TextView innerStroke outerStroke",
            "res.R ttdp_item_draw_video_live ttdp_draw_item_live_frame:FrameLayout",
            "res.ResourceIds ttdp_item_grid_ad_card ttdp_grid_item_ad_frame:FrameLayout",
            "R ttdp_item_live_card_ad ttdp_live_card_ad_frame:FrameLayout",
            "res.ResourceIds ttdp_item_news_ad ttdp_news_item_ad_frame:FrameLayout",
            "res.ResourceIds ttdp_item_news_ad_mix ttdp_news_item_ad_frame_mix:FrameLayout",
            "res.ResourceIds ttdp_item_news_big_image ttdp_news_big_image:DPRoundImageView " + NEWS,
            "res.ResourceIds ttdp_item_news_related_ad ttdp_news_related_item_ad_frame:FrameLayout",
            "res.Res ttdp_item_news_video ttdp_news_tv_video_duration:TextView ttdp_news_video_image:DPRoundImageView " + NEWS,
            "res.ResourceIds ttdp_news_banner_item ttdp_banner_cover:ImageView ttdp_banner_title:TextView",
            "res.ResourceIds ttdp_news_item_banner ttdp_banner:DPBanner",
            "res.Res ttdp_news_item_stick_view ttdp_container:MaxHeightFrameLayout",
            "resource.ResourceIds ttdp_view_draw_follow_tip1 ttdp_draw_follow_tip1_tip:TextView ttdp_draw_follow_tip1_btn_text:TextView ttdp_draw_follow_tip1_btn",
            "res.ResourceIds ttdp_view_draw_title_bar ttdp_draw_title_bar_tabs_layout:RelativeLayout ttdp_draw_title_bar_tabs:NewsPagerSlidingTab ttdp_draw_title_bar_loading:DPDoubleColorBallAnimationView ttdp_draw_title_bar_top_layout:LinearLayout ttdp_draw_title_bar_close:ImageView ttdp_draw_title_bar_enter_live_icon:ImageView ttdp_draw_title_bar_search:ImageView"
    };

    @Test
    public void everyLayoutInflatesWithTheViewsItsCodeLooksUp() throws Exception {
        // setup() takes the activity through create, start and resume, so it can serve as the
        // inflation context and theme.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> faults = new ArrayList<>();
        for (String row : LAYOUTS) {
            String[] tokens = row.split(" ");
            // A new parent for each row keeps one layout's ids from being found in another
            // layout's views.
            FrameLayout parent = new FrameLayout(activity);
            try {
                // attachToRoot true puts the inflated views under parent, so parent.findViewById
                // searches them. A missing layout constant throws here and is reported as a fault,
                // like any inflation error.
                LayoutInflater.from(activity).inflate(field(tokens[0], tokens[1], "LayoutRes", "layout"), parent, true);
            } catch (Exception e) {
                // Inflation errors often wrap the real cause, so the innermost throwable is the
                // one reported.
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                faults.add(tokens[1] + ": " + cause);
                // The ids can't be checked without the views, so the rest of the row is skipped.
                continue;
            }
            // Tokens 0 and 1 are the holder and the layout; ids start at 2.
            for (int i = 2; i < tokens.length; i++) {
                // "res.R/ttdp_news_title:TextView" splits into [res.R, ttdp_news_title, TextView],
                // "tv_cancel:TextView" into [tv_cancel, TextView], and "adSmallCard1Layout" into
                // one element.
                String[] token = tokens[i].split("[/:]");
                // A holder/ prefix overrides the row's holder for this id only, as the NEWS ids
                // do.
                String holder = tokens[i].contains("/") ? token[0] : tokens[0];
                String name = token[tokens[i].contains("/") ? 1 : 0];
                // With no ":" the type is View, which every view matches through the superclass
                // walk in isA.
                String type = tokens[i].contains(":") ? token[token.length - 1] : "View";
                // Unlike the layout lookup, this call is outside any try, so an id constant
                // missing from its holder ends the test with NoSuchFieldException.
                View view = parent.findViewById(field(holder, name, "IdRes", "id"));
                // A missing view passes a null class to isA, which returns false, so it is
                // reported as "missing".
                if (!isA(view == null ? null : view.getClass(), type)) {
                    faults.add(tokens[1] + ": " + name + " is " + (view == null ? "missing" : view.getClass().getName()) + ", not " + type);
                }
            }
        }
        // The message lists every fault; the test passes only when there are none.
        assertEquals(String.join("\n", faults), 0, faults.size());
    }

    /** The holder's constant, in whichever of its nested classes (e.g. LayoutRes or layout) the code reads. */
    private static int field(String holder, String name, String... nested) throws Exception {
        // Any nested class whose simple name matches either given name is searched. The first one
        // with the field wins.
        for (Class<?> c : HOLDERS.get(holder).getDeclaredClasses()) {
            if (c.getSimpleName().equals(nested[0]) || c.getSimpleName().equals(nested[1])) {
                try {
                    // getInt(null) reads a static int constant.
                    return c.getField(name).getInt(null);
                } catch (NoSuchFieldException e) {
                    // the other nested class
                }
            }
        }
        // Reached only when no matching nested class declares the name as a public field.
        throw new NoSuchFieldException(holder + " " + name);
    }

    /**
     * Compares simple names up the superclass chain, so a subclass of ViewPager matches
     * "ViewPager" whatever its package. Interfaces are not checked, and a null class gives false.
     */
    private static boolean isA(Class<?> c, String simpleName) {
        for (; c != null; c = c.getSuperclass()) {
            if (c.getSimpleName().equals(simpleName)) {
                return true;
            }
        }
        return false;
    }
}
