/*
 * Builds one video banner card. The static factory inflates the layout with the SDK context and
 * then binds a video item, a DPWidgetBannerParams and a category. bind stores these, creates an
 * ActionReporter and then runs bindViews, so it must run before any click or attach callback reads
 * params. With no item, the card shows an empty placeholder whose click opens the draw player with
 * no feed. Otherwise it shows the cover, title and like count, and a click anywhere on the card
 * opens the draw player on that item. Clicks go to the reporters and the listener, and attaching
 * to a window sends a show callback.
 */
package com.bytedance.sdk.dp.proguard.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetBannerParams;
import com.bytedance.sdk.dp.host.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.host.core.view.DPCornerFrameLayout;
import com.bytedance.sdk.dp.proguard.as.ConfigManager;
import com.bytedance.sdk.dp.proguard.report.ActionReporter;
import com.bytedance.sdk.dp.proguard.exposure.VideoCardReporter;
import com.bytedance.sdk.dp.proguard.model.NewsImage;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.image.ImageLoader;
import com.bytedance.sdk.dp.proguard.res.ResourceIds;
import com.bytedance.sdk.dp.utils.CommonUtils;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

class BannerView extends FrameLayout {

    private VideoItem feed;
    private DPWidgetBannerParams params;
    private String category;
    private ActionReporter tracker;

    public BannerView(Context context) {
        // The context is wrapped through ZeusTransformUtils with the plugin package name before it
        // reaches the FrameLayout constructor. The layout is inflated at once, so the child views
        // exist before bind looks them up.
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"));

        inflateView();
    }

    private void inflateView() {
        // The layout id is mapped through ZeusTransformUtils and then inflated with InnerManager's
        // context, with this view as the parent.
        int banner_view = ZeusTransformUtils.mapRes(ResourceIds.LayoutRes.ttdp_banner_view, "layout", "ttdp_banner_view");
        ZeusTransformUtils.inflate(InnerManager.getContext(), banner_view, this, "com.byted.dpsdklivex");
    }

    /**
     * Always builds with InnerManager's context rather than a caller's, and binds at once, so the
     * returned view is ready to add to a hierarchy.
     */
    public static BannerView create(DPWidgetBannerParams params, VideoItem feed, String category) {
        BannerView bannerView = new BannerView(InnerManager.getContext());
        bannerView.bind(feed, params, category);
        return bannerView;
    }

    /**
     * Public and can be called again. Each call replaces the stored item, params, category and
     * reporter, and reruns bindViews, which looks up the child views again and sets their click
     * listeners again.
     */
    public void bind(VideoItem feed, DPWidgetBannerParams params, String category) {
        this.feed = feed;
        this.params = params;
        this.category = category;
        // The reporter is tied to this category under the fixed label "banner". reportClick sends
        // its scene clicks through it.
        tracker = new ActionReporter(null, category, "banner", null);

        bindViews();
    }

    private void bindViews() {
        DPCornerFrameLayout bannerLayout = (DPCornerFrameLayout) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_banner_layout, "id", "ttdp_banner_layout")), DPCornerFrameLayout.class, "com.byted.dpsdklivex");
        FrameLayout emptyView = (FrameLayout) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_banner_empty_view, "id", "ttdp_banner_empty_view")), FrameLayout.class, "com.byted.dpsdklivex");
        RelativeLayout contentLayout = (RelativeLayout) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_banner_content_container, "id", "ttdp_banner_content_container")), RelativeLayout.class, "com.byted.dpsdklivex");
        // Each entry of params.mRadius is converted from dp to pixels in the same order. If
        // mRadius is null or a call throws, the stack trace is printed, the layout keeps its
        // default corners and binding carries on.
        try {
            float[] radius = new float[params.mRadius.length];
            for (int i = 0; i < params.mRadius.length; i++) {
                radius[i] = ScreenUtils.dpToPx(params.mRadius[i]);
            }
            bannerLayout.setRadius(radius);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no item, only the placeholder is shown and given a click handler. The method then
        // returns before the cover, title or card-wide click are set up.
        if (feed == null) {
            emptyView.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            emptyView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the draw player with a null item, the small-card code ids from
                    // ConfigManager and the scene and listeners from params. The reports that
                    // follow also carry no item.
                    DPDrawPlayActivity.launchMode8(null,
                            ConfigManager.getInstance().getSmallCardDrawCodeId(),
                            ConfigManager.getInstance().getSmallCardDrawNativeCodeId(),
                            params.mScene, params.mListener, params.mAdListener);
                    reportClick();
                    VideoCardReporter.reportCardClick(
                            "video_banner",
                            params.mComponentPosition,
                            params.mScene,
                            null,
                            null
                    );
                }
            });

            return;
        } else {
            // Visibility is set both ways because a rebind can move the view between the empty
            // state and the content state.
            emptyView.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }

        ImageView coverView = (ImageView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_banner_cover, "id", "ttdp_banner_cover")), ImageView.class, "com.byted.dpsdklivex");
        String coverUrl = null;
        if (feed.getCoverImage() != null) {
            coverUrl = feed.getCoverImage().getUrl();
        }
        // fall back to the first image when there is no cover
        if (coverUrl == null) {
            // A null or empty image list leaves coverUrl null, and that null is passed to the
            // loader unchanged.
            if (feed.getImageList() != null && !feed.getImageList().isEmpty()) {
                coverUrl = ((NewsImage) ZeusTransformUtils.preCheckCast(feed.getImageList().get(0), NewsImage.class, "com.byted.dpsdklivex")).getUrl();
            }
        }
        // The image is decoded as RGB_565 under the tag "draw_video", fitted to the view and
        // center-cropped.
        ImageLoader.with(InnerManager.getContext()).load(coverUrl).tag("draw_video").config(Bitmap.Config.RGB_565).fit().centerCrop().into(coverView);

        LinearLayout titleContainer = (LinearLayout) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_banner_title_layout, "id", "ttdp_banner_title_layout")), LinearLayout.class, "com.byted.dpsdklivex");
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) ZeusTransformUtils.preCheckCast(titleContainer.getLayoutParams(), RelativeLayout.LayoutParams.class, "com.byted.dpsdklivex");
        // The title background is a gradient from the first color to the second. It starts at the
        // card edge where the title is pinned and fades inward.
        int[] colors = {0b10110011_00000000_00000000_00000000, 0x00000000};
        // When mTitleGravity is 2, the title block is pinned to the card bottom; any other value
        // pins it to the top. The opposite alignment is cleared with 0 first, because
        // RelativeLayout keeps rules from an earlier bind.
        if (params.mTitleGravity == 2) {
            titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            titleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
            drawable.setGradientType(GradientDrawable.RECTANGLE);
            titleContainer.setBackgroundDrawable(drawable);
        } else {
            titleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            drawable.setGradientType(GradientDrawable.RECTANGLE);
            titleContainer.setBackgroundDrawable(drawable);
        }
        TextView title = (TextView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_banner_title, "id", "ttdp_banner_title")), TextView.class, "com.byted.dpsdklivex");
        LinearLayout.LayoutParams titleTextParams = (LinearLayout.LayoutParams) ZeusTransformUtils.preCheckCast(title.getLayoutParams(), LinearLayout.LayoutParams.class, "com.byted.dpsdklivex");
        // Only the left margin is configurable, taken from mTitleLeftMargin in dp; the other
        // margins are 0.
        titleTextParams.setMargins(ScreenUtils.dpToPx(params.mTitleLeftMargin), 0, 0, 0);
        title.setLayoutParams(titleTextParams);
        title.setText(feed.getTitle());
        // setTextSize with a single float reads mTitleTextSize as sp.
        title.setTextSize(params.mTitleTextSize);
        title.setTextColor(params.mTitleTextColor);
        if (params.mTitleTypeface != null) {
            title.setTypeface(params.mTitleTypeface);
        }

        TextView upText = (TextView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_banner_up_text, "id", "ttdp_banner_up_text")), TextView.class, "com.byted.dpsdklivex");
        LinearLayout.LayoutParams upTextParams = (LinearLayout.LayoutParams) ZeusTransformUtils.preCheckCast(upText.getLayoutParams(), LinearLayout.LayoutParams.class, "com.byted.dpsdklivex");
        // The like text has a fixed 16 dp gap on its left and mTitleRightMargin dp on its right.
        upTextParams.setMargins(ScreenUtils.dpToPx(16.0F), 0, ScreenUtils.dpToPx(params.mTitleRightMargin), 0);
        upText.setLayoutParams(upTextParams);
        // The like count is formatted by CommonUtils.formatCount with the argument 2 and followed
        // by a fixed suffix.
        upText.setText(CommonUtils.formatCount(feed.getLikeCount(), 2) + "人点赞");
        upText.setTextSize(params.mUpTextSize);
        upText.setTextColor(params.mUpTextColor);
        if (params.mUpTypeface != null) {
            upText.setTypeface(params.mUpTypeface);
        }
        // With mShowUp false, the like text is GONE and takes no space in the title row.
        upText.setVisibility(params.mShowUp ? View.VISIBLE : View.GONE);

        // A click opens the draw player on this item. The card report is sent before reportClick
        // here, the reverse of the placeholder's order.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DPDrawPlayActivity.launchMode8(feed,
                        ConfigManager.getInstance().getSmallCardDrawCodeId(),
                        ConfigManager.getInstance().getSmallCardDrawNativeCodeId(),
                        params.mScene, params.mListener, params.mAdListener);
                VideoCardReporter.reportCardClick(
                        "video_banner",
                        params.mComponentPosition,
                        params.mScene,
                        feed,
                        null
                );
                reportClick();
            }
        });
    }

    /**
     * Sends a click for the scene through the ActionReporter. Then, only when a listener and an
     * item both exist, it passes the item's group id to onDPClick in a new map. A placeholder
     * click has no item, so the listener is not called for it.
     */
    private void reportClick() {
        if (tracker != null) {
            tracker.reportClick(params.mScene);
        }
        if (params != null && params.mListener != null && feed != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("group_id", feed.getGroupId());
            params.mListener.onDPClick(map);
        }
    }

    /**
     * Each attach with a listener and an item calls onDPClientShow with the group id, so detaching
     * and attaching again reports the show again.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        LG.d("onAttachedToWindow");

        if (params != null && params.mListener != null && feed != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("group_id", feed.getGroupId());
            params.mListener.onDPClientShow(map);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LG.d("onDetachedFromWindow");
    }

}
