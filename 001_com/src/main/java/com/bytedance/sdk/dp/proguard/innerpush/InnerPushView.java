/*
 * Builds the in-app push card. create inflates the layout with the SDK context, and bind stores
 * the item, params and category, makes a reporter and calls bindViews. bindViews styles the
 * background, cover, title and watch count from the params and leaves the view hidden. show makes
 * the card visible and hides it again after mShowDuration, and a click opens the draw player,
 * reports the click and hides the card at once. InnerPushNativeCard creates this view on demand
 * and calls show.
 */
package com.bytedance.sdk.dp.proguard.innerpush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetInnerPushParams;
import com.bytedance.sdk.dp.host.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.host.core.view.DPRoundImageView;
import com.bytedance.sdk.dp.proguard.as.ConfigManager;
import com.bytedance.sdk.dp.proguard.report.ActionReporter;
import com.bytedance.sdk.dp.proguard.exposure.VideoCardReporter;
import com.bytedance.sdk.dp.proguard.model.NewsImage;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.image.ImageLoader;
import com.bytedance.sdk.dp.proguard.res.ResourceIds;
import com.bytedance.sdk.dp.utils.CommonUtils;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.ScreenUtils;

class InnerPushView extends FrameLayout {

    private VideoItem feed;
    private DPWidgetInnerPushParams params;
    private String category;
    private ActionReporter tracker;

    public InnerPushView(Context context) {
        // The context is wrapped for the plugin before reaching FrameLayout, and the layout is
        // inflated at once so bindViews can find the child views.
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"));

        inflateView();
    }

    private void inflateView() {
        int push_view = ZeusTransformUtils.mapRes(ResourceIds.LayoutRes.ttdp_push_view, "layout", "ttdp_push_view");
        ZeusTransformUtils.inflate(InnerManager.getContext(), push_view, this, "com.byted.dpsdklivex");
    }

    public static InnerPushView create(DPWidgetInnerPushParams params, VideoItem feed, String category) {
        InnerPushView innerPushView = new InnerPushView(InnerManager.getContext());
        innerPushView.bind(feed, params, category);
        return innerPushView;
    }

    /**
     * Needs a non-null item, since bindViews reads its cover, title and watch count without
     * checking.
     */
    public void bind(VideoItem feed, DPWidgetInnerPushParams params, String category) {
        this.feed = feed;
        this.params = params;
        this.category = category;
        tracker = new ActionReporter(null, category, "inapp_push", null);

        bindViews();
    }

    private void bindViews() {
        RelativeLayout defaultLayout = (RelativeLayout) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_push_layout, "id", "ttdp_push_layout")), RelativeLayout.class, "com.byted.dpsdklivex");
        try {
            // The background is mutated before it is changed, so the radii and color affect this
            // view's drawable only and not others loaded from the same resource. Each
            // mBackgroundRadius value is converted from dp. If any step throws, the exception is
            // dropped and the resource background stays as it is.
            GradientDrawable backgroundDrawable = (GradientDrawable) ZeusTransformUtils.preCheckCast(defaultLayout.getBackground().mutate(), GradientDrawable.class, "com.byted.dpsdklivex");
            float[] backgroundRadius = new float[params.mBackgroundRadius.length];
            for (int i = 0; i < params.mBackgroundRadius.length; i++) {
                backgroundRadius[i] = ScreenUtils.dpToPx(params.mBackgroundRadius[i]);
            }
            backgroundDrawable.setCornerRadii(backgroundRadius);
            backgroundDrawable.setColor(params.mBackgroundColor);
        } catch (Exception e) {
        }

        DPRoundImageView coverView = (DPRoundImageView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_push_cover, "id", "ttdp_push_cover")), DPRoundImageView.class, "com.byted.dpsdklivex");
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
        ImageLoader.with(InnerManager.getContext()).load(coverUrl).tag("draw_video").config(Bitmap.Config.RGB_565).fit().centerCrop().into(coverView);
        try {
            // Indices 0, 2, 4 and 6 give the top-left, top-right, bottom-right and bottom-left
            // corners. The values are cast to int with no dp conversion, so 8.7 becomes 8. An
            // array too short, or null, throws, and the cover keeps its default corners.
            coverView.setCornerTopLeftRadius((int) params.mImageRadius[0]);
            coverView.setCornerTopRightRadius((int) params.mImageRadius[2]);
            coverView.setCornerBottomRightRadius((int) params.mImageRadius[4]);
            coverView.setCornerBottomLeftRadius((int) params.mImageRadius[6]);
        } catch (Exception e) {
        }

        TextView title = (TextView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_push_title, "id", "ttdp_push_title")), TextView.class, "com.byted.dpsdklivex");
        LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) ZeusTransformUtils.preCheckCast(title.getLayoutParams(), LinearLayout.LayoutParams.class, "com.byted.dpsdklivex");
        title.setLayoutParams(titleParams);
        title.setText(feed.getTitle());
        title.setTextSize(params.mTitleTextSize);
        title.setTextColor(params.mTitleTextColor);
        if (params.mTitleTypeface != null) {
            title.setTypeface(params.mTitleTypeface);
        }

        TextView watchText = (TextView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_push_watch_text, "id", "ttdp_push_watch_text")), TextView.class, "com.byted.dpsdklivex");
        // The watch count is formatted by CommonUtils.formatCount with the argument 2 and followed
        // by a fixed suffix.
        watchText.setText(CommonUtils.formatCount(feed.getWatchCount(), 2) + "人看过");
        watchText.setTextSize(params.mWatchTextSize);
        watchText.setTextColor(params.mWatchTextColor);
        if (params.mWatchTypeface != null) {
            watchText.setTypeface(params.mWatchTypeface);
        }
        // With mShowWatch false, the watch text is GONE and takes no space.
        watchText.setVisibility(params.mShowWatch ? View.VISIBLE : View.GONE);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click opens the draw player in mode 9 and records the card click. It then
                // sends a scene click through reportClose, clears any running animation and hides
                // the card straight away instead of waiting for the show timer.
                DPDrawPlayActivity.launchMode9(feed,
                        ConfigManager.getInstance().getSmallCardDrawCodeId(),
                        ConfigManager.getInstance().getSmallCardDrawNativeCodeId(),
                        params.mScene, params.mListener, params.mAdListener);
                VideoCardReporter.reportCardClick(
                        "video_inner_push",
                        params.mComponentPosition,
                        params.mScene,
                        feed,
                        null
                );
                reportClose();

                clearAnimation();
                setVisibility(View.GONE);
            }
        });

        // Binding leaves the card hidden; it appears only when show is called.
        setVisibility(GONE);
    }

    /**
     * Makes the card visible and posts a hide after mShowDuration milliseconds. Earlier posted
     * hides are not cancelled: calling show at 0 ms and again at 1000 ms with a 3000 ms duration
     * hides the card at 3000 ms.
     */
    public void show() {
        setVisibility(View.VISIBLE);

        postDelayed(new Runnable() {
            @Override
            public void run() {
                clearAnimation();
                setVisibility(View.GONE);
            }
        }, params.mShowDuration);
    }

    /**
     * Sends a click for the scene through the reporter; nothing else is recorded.
     */
    private void reportClose() {
        if (tracker != null) {
            tracker.reportClick(params.mScene);
        }
    }
}
