/*
 * Shows a list of videos as a rotating text chain: one row per item with an optional icon, a title
 * and a formatted watch count, cycled by a ViewFlipper2 with in and out animations. The static
 * create builds the view and fills it through setData. setData rebuilds every row from the params
 * styling and installs one click handler for the whole view. A click opens the row currently
 * displayed, reports the card click and logs an action through the ActionReporter. Auto-flipping
 * starts at the end of setData if the view is already attached, or otherwise in
 * onAttachedToWindow.
 */
package com.bytedance.sdk.dp.host.core.bucomponent.textlink;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetTextChainParams;
import com.bytedance.sdk.dp.host.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.host.core.view.ViewFlipper2;
import com.bytedance.sdk.dp.proguard.as.ConfigManager;
import com.bytedance.sdk.dp.proguard.exposure.VideoCardReporter;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.report.ActionReporter;
import com.bytedance.sdk.dp.proguard.res.ResourceIds;
import com.bytedance.sdk.dp.utils.CommonUtils;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.util.List;

public class DPTextChainView extends FrameLayout {
    
    /**
     * Holds one child per item, added in list order, so the displayed child index is also an index
     * into items.
     */
    private ViewFlipper2 flipper;
    
    /**
     * Items backing the flipper rows; the click handler reads them by displayed index, so they
     * must stay in step with the flipper children.
     */
    private List<VideoItem> items;
    private DPWidgetTextChainParams params;
    private String category;
    /**
     * Rebuilt on each setData so click reports carry the latest category.
     */
    private ActionReporter tracker;
    
    
    public DPTextChainView(Context context) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"));
        initView();
    }
    
    /**
     * Factory used by TextChainWidget.getView; it builds on the SDK's inner context and fills the
     * view at once, so params must not be null because setData reads its durations and styling
     * directly.
     */
    public static DPTextChainView create(DPWidgetTextChainParams params, List<VideoItem> items, String category) {
        List items2 = (List) ZeusTransformUtils.wrapperContextForParams(items, List.class, "com.byted.dpsdklivex");
        DPTextChainView view = new DPTextChainView(InnerManager.getContext());
        view.setData(items2, params, category);
        return view;
    }
    
    /**
     * Inflates the container layout into this view and loads the in and out animations once;
     * setData later changes only their durations, so it relies on these animations being set here
     * in the constructor.
     */
    private void initView() {
        ZeusTransformUtils.inflate(InnerManager.getContext(),
                ZeusTransformUtils.mapRes(ResourceIds.LayoutRes.ttdp_text_chain_view, "layout", "ttdp_text_chain_view"),
                this, "com.byted.dpsdklivex");
        flipper = (ViewFlipper2) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_view_flipper,
                "id", "ttdp_view_flipper")), ViewFlipper2.class, "com.byted.dpsdklivex");
        flipper.setInAnimation(AnimationUtils.loadAnimation(ZeusTransformUtils.getContext(this, "com.byted.dpsdklivex"),
                ZeusTransformUtils.mapRes(ResourceIds.AnimRes.ttdp_text_chain_in, "anim", "ttdp_text_chain_in")));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(ZeusTransformUtils.getContext(this, "com.byted.dpsdklivex"),
                ZeusTransformUtils.mapRes(ResourceIds.AnimRes.ttdp_text_chain_out, "anim", "ttdp_text_chain_out")));
    }
    
    public void setData(List<VideoItem> items, DPWidgetTextChainParams params, String category) {
        this.items = (List) ZeusTransformUtils.wrapperContextForParams(items, List.class, "com.byted.dpsdklivex");
        this.params = params;
        this.category = category;
        tracker = new ActionReporter(null, category, "textlink", null);
        // Clearing first means a second setData replaces the rows instead of appending another
        // set.
        flipper.removeAllViews();
        flipper.getInAnimation().setDuration(this.params.mAnimationDuration);
        flipper.getOutAnimation().setDuration(this.params.mAnimationDuration);
        // Each flip waits for the animation plus the visible time: an animation of 500 ms and a
        // show time of 3000 ms give a 3500 ms interval, with the sum cast to int.
        flipper.setFlipInterval((int) (this.params.mAnimationDuration
                + this.params.mShowDuration));
        
        for (Object item2 : this.items) {
            VideoItem item = (VideoItem) ZeusTransformUtils.preCheckCast(item2, VideoItem.class, "com.byted.dpsdklivex");
            // Inflated with a null parent, so the row gets no layout params from the flipper until
            // addView.
            View chainView = ZeusTransformUtils.inflate(LayoutInflater.from(ZeusTransformUtils.getContext(this, "com.byted.dpsdklivex")),
                    ZeusTransformUtils.mapRes(ResourceIds.LayoutRes.ttdp_text_chain_item, "layout", "ttdp_text_chain_item"),
                    null, "com.byted.dpsdklivex");
            
            LinearLayout container = (LinearLayout) ZeusTransformUtils.preCheckCast(chainView.findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_container,
                    "id", "ttdp_container")), LinearLayout.class, "com.byted.dpsdklivex");
            container.setBackgroundColor(this.params.mBackgroundColor);
            
            
            ImageView icon = (ImageView) ZeusTransformUtils.preCheckCast(chainView.findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_icon,
                    "id", "ttdp_icon")), ImageView.class, "com.byted.dpsdklivex");
            // Without a custom drawable the layout's own icon background stays.
            if (this.params.mIconDrawable != null) {
                icon.setBackgroundDrawable(this.params.mIconDrawable);
            }
            LinearLayout.LayoutParams iconLp = (LinearLayout.LayoutParams) ZeusTransformUtils.preCheckCast(icon.getLayoutParams(),
                    LinearLayout.LayoutParams.class, "com.byted.dpsdklivex");
            // Width and height in params are dp values and are converted to pixels before being
            // applied.
            iconLp.width = ScreenUtils.dpToPx(this.params.mIconWidth);
            iconLp.height = ScreenUtils.dpToPx(this.params.mIconHeight);
            icon.setLayoutParams(iconLp);
            // GONE rather than INVISIBLE, so a hidden icon frees its space for the title.
            icon.setVisibility(this.params.mShowIcon ? VISIBLE : GONE);
            
            
            TextView title = (TextView) ZeusTransformUtils.preCheckCast(chainView.findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_text_chain_item_text,
                    "id", "ttdp_text_chain_item_text")), TextView.class, "com.byted.dpsdklivex");
            title.setText(item.getTitle());
            title.setTextSize(this.params.mTitleTextSize);
            title.setTextColor(this.params.mTitleTextColor);
            if (this.params.mTitleTypeface != null) {
                title.setTypeface(this.params.mTitleTypeface);
            }
            
            TextView watch = (TextView) ZeusTransformUtils.preCheckCast(chainView.findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_text_chain_item_count,
                    "id", "ttdp_text_chain_item_count")), TextView.class, "com.byted.dpsdklivex");
            
            // The count text is the number formatted by CommonUtils.formatCount with argument 2,
            // followed by a fixed suffix string.
            watch.setText(CommonUtils.formatCount(item.getWatchCount(), 2) + "观看");
            watch.setTextSize(this.params.mWatchTextSize);
            watch.setTextColor(this.params.mWatchTextColor);
            if (this.params.mWatchTypeface != null) {
                watch.setTypeface(this.params.mWatchTypeface);
            }
            watch.setVisibility(this.params.mShowWatch ? VISIBLE : GONE);
            
            flipper.addView(chainView);
        }
        // A single listener covers the whole view instead of one per row; it resolves the item at
        // click time from the flipper's displayed child, so a click during a transition opens
        // whichever child the flipper reports.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // opens the item currently shown by the flipper
                VideoItem item = (VideoItem) ZeusTransformUtils.preCheckCast(DPTextChainView.this.items.get(flipper.getDisplayedChild()),
                        VideoItem.class, "com.byted.dpsdklivex");
                // Same launch and report steps as TextChainNativeData.enterDetail, using the
                // small-card draw code ids from ConfigManager.
                DPDrawPlayActivity.launchMode6(item, ConfigManager.getInstance().getSmallCardDrawCodeId(),
                        ConfigManager.getInstance().getSmallCardDrawNativeCodeId(), DPTextChainView.this.params.mScene,
                        DPTextChainView.this.params.mListener, DPTextChainView.this.params.mAdListener);
                VideoCardReporter.reportCardClick("video_text_chain", DPTextChainView.this.params.mComponentPosition,
                        DPTextChainView.this.params.mScene, item, null);
                tracker.reportClick(DPTextChainView.this.params.mScene);
            }
        });
        // When setData runs after attachment, onAttachedToWindow has already fired, so flipping
        // must start here; otherwise it starts on attach.
        if (ViewCompat.isAttachedToWindow(this)) {
            flipper.startAutoFlip();
        }
    }
    
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Covers the case where setData ran before the view was attached, as it does in create.
        flipper.startAutoFlip();
    }
    
    
}
