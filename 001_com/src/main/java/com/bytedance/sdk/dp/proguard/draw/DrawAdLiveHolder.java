/*
 * Overlay for a live-room ad shown over a video item. show() looks up the small ad card and the
 * enter-live button under the root view, fills the card from the ad data, starts the two stroke
 * animations and makes both views visible. hide() sets both views to GONE. The view fields stay
 * null until show() has run, so hide() does nothing before that.
 */
package com.bytedance.sdk.dp.proguard.draw;

import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.ad.AdData;
import com.bytedance.sdk.dp.proguard.res.ResourceIds;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the root view and ad data given at construction; the card, button and label fields are set
 * later, by show().
 */
class DrawAdLiveHolder extends BaseVideoOverlay {
    private final View mRootView;
    private final AdData mAdInfo;

    private View mAdCardView;
    private TextView mEnterLiveTextView;
    private View mEnterLiveView;

    DrawAdLiveHolder(View root, AdData ad) {
        // The ad goes through the context-wrapping helper first, so mAdInfo holds whatever object
        // that helper returns.
        ad = (AdData) ZeusTransformUtils.wrapperContextForParams(ad, AdData.class, "com.byted.dpsdklivex");
        mRootView = root;
        mAdInfo = ad;
    }

    @Override
    public void show() {
        mAdCardView = mRootView.findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.adSmallCard1Layout, "id", "ttdp_draw_item_video_ad_small_card1_layout"));
        TextView adSpan = (TextView) ZeusTransformUtils.preCheckCast(mAdCardView.findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.adSource, "id", "ttdp_draw_item_video_ad_source")), TextView.class, "com.byted.dpsdklivex");
        // The author name gets a leading '@'; a name Foo becomes "@Foo".
        adSpan.setText(String.format("@%s", mAdInfo.getAuthorName()));

        TextView adDescTv = (TextView) ZeusTransformUtils.preCheckCast(mAdCardView.findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.adDescTv, "id", "ttdp_draw_item_video_ad_desc_tv")), TextView.class, "com.byted.dpsdklivex");
        // The description and icon go to the inherited buildTitle together with the card's
        // context, and its result becomes the description text.
        adDescTv.setText(buildTitle(ZeusTransformUtils.getContext(mAdCardView, "com.byted.dpsdklivex"), mAdInfo.getDescription(), mAdInfo.getIcon()));
        mAdCardView.setVisibility(View.VISIBLE);

        mEnterLiveView = mRootView.findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.enterLiveBtn, "id", "ttdp_draw_item_ad_enter_live_btn"));
        mEnterLiveTextView = (TextView) ZeusTransformUtils.preCheckCast(mEnterLiveView.findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.enterLiveTv, "id", "ttdp_draw_item_ad_enter_live_tv")), TextView.class, "com.byted.dpsdklivex");
        View innerStrokeView = mEnterLiveView.findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.innerStroke, "id", "ttdp_draw_item_ad_inner_stroke"));
        View outerStrokeView = mEnterLiveView.findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.outerStroke, "id", "ttdp_draw_item_ad_outer_stroke"));
        // The inner and outer strokes load separate animation resources, so each view runs its own
        // Animation instance; both restart on every show() call.
        Animation animationInner = AnimationUtils.loadAnimation(ZeusTransformUtils.getContext(mEnterLiveView, "com.byted.dpsdklivex"), ZeusTransformUtils.mapRes(ResourceIds.AnimRes.enterLiveInnerStroke, "anim", "ttdp_enter_live_btn_inner_stroke"));
        innerStrokeView.startAnimation(animationInner);
        Animation animationOuter = AnimationUtils.loadAnimation(ZeusTransformUtils.getContext(mEnterLiveView, "com.byted.dpsdklivex"), ZeusTransformUtils.mapRes(ResourceIds.AnimRes.enterLiveOuterStroke, "anim", "ttdp_enter_live_btn_outer_stroke"));
        outerStrokeView.startAnimation(animationOuter);
        // The colour is in ARGB form: black at alpha 0x10, which is 16 of 255, giving a faint tint
        // behind the button.
        mEnterLiveView.setBackgroundColor(Color.parseColor("#10000000"));
        mEnterLiveView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        // Only the card is checked, because show() sets the card and the button together.
        if (mAdCardView != null) {
            mAdCardView.setVisibility(View.GONE);
            mEnterLiveView.setVisibility(View.GONE);
        }
    }

    @Override
    public List<View> getHeaderViews() {
        // Returns a new list on each call, holding only the ad card.
        List<View> views = new ArrayList<>();
        views.add(mAdCardView);
        return views;
    }

    @Override
    public List<View> getFooterViews() {
        // The footer holds the card and only the enter-live label, not the whole button container.
        List<View> views = new ArrayList<>();
        views.add(mAdCardView);
        views.add(mEnterLiveTextView);
        return views;
    }

    /**
     * Left empty: nothing in this overlay depends on playback position.
     */
    @Override
    public void updateProgress(long position, long duration) {

    }
}
