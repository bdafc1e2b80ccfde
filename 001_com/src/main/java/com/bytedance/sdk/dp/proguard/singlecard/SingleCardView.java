/*
 * Renders one video card, either in a news layout (cardType 1) or in a video layout (any other
 * type), and opens the full-screen player when tapped. setData stores type, item, params and
 * source and then rebuilds the card: chooseLayout clears the children and inflates the chosen
 * layout, and initReporter creates the click reporter once. A null item shows a clickable empty
 * placeholder. Otherwise the cover, title and other fields are bound, and a click listener on the
 * whole card opens the detail page, reports the click and notifies the caller's listener. Each
 * attach to a window also notifies that listener of a show, passing the item's group id.
 */
package com.bytedance.sdk.dp.proguard.singlecard;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetVideoSingleCardParams;
import com.bytedance.sdk.dp.host.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.host.core.view.DPRoundImageView;
import com.bytedance.sdk.dp.proguard.report.ActionReporter;
import com.bytedance.sdk.dp.proguard.exposure.VideoCardReporter;
import com.bytedance.sdk.dp.proguard.plugin.SettingsManager;
import com.bytedance.sdk.dp.proguard.model.NewsImage;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.image.ImageLoader;
import com.bytedance.sdk.dp.proguard.image.ImageRequest;
import com.bytedance.sdk.dp.proguard.res.ResourceIds;
import com.bytedance.sdk.dp.utils.CommonUtils;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 单列详情 View
 */
class SingleCardView extends FrameLayout {
    /**
     * Options from the caller; openDetail and reportClick read its fields directly, so a card
     * expects params to be set before it is clicked.
     */
    private DPWidgetVideoSingleCardParams params;
    private int cardType = 0;

    private VideoItem item;
    /**
     * Created once by initReporter and kept across later setData calls, so its area and source
     * stay those of the first bind.
     */
    private ActionReporter reporter;
    private String source;

    public SingleCardView(Context context) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"));
    }

    /**
     * The layout is rebuilt on every call, but the reporter only on the first; click handlers read
     * reporter when clicked, not when bound.
     */
    private void updateContent() {
        chooseLayout();
        initReporter();
    }

    public static SingleCardView create(DPWidgetVideoSingleCardParams params, VideoItem item, int cardType, String source) {
        // Built on the context from InnerManager.getContext() rather than a caller context, and
        // bound right away so the returned view already has content.
        SingleCardView view = new SingleCardView(InnerManager.getContext());
        view.setData(cardType, item, params, source);
        return view;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        LG.d("onAttachedToWindow");
        // Runs on every attach, so a card that is detached and attached again reports a show each
        // time; nothing is sent when params, its listener or the item is null.
        if (this.params != null && this.params.mListener != null && item != null) {
            final Map<String, Object> map = new HashMap<>();
            map.put("group_id", item.getGroupId());
            this.params.mListener.onDPClientShow(map);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LG.d("onDetachedFromWindow");
    }

    private void chooseLayout() {
        // Only 1 selects the news layout; 0 and every other value use the video layout.
        if (cardType == 1) {
            bindNewsLayout();
        } else {
            bindVideoLayout();
        }
    }

    private void initReporter() {
        if (reporter == null) {
            String area;
            // Type 1 is tagged inflow_single_card and every other type pop_single_card.
            if (cardType == 1) {
                area = "inflow_single_card";
            } else {
                area = cardType == 0 ? "pop_single_card" : "pop_single_card";
            }

            reporter = new ActionReporter(null, source, area, null);
        }
    }

    private void bindNewsLayout() {
        // Clearing first keeps repeated setData calls from stacking one inflated layout on top of
        // another.
        this.removeAllViews();
        // Inflated with this view as parent; the lookups below search this view's children.
        ZeusTransformUtils.inflate(
                InnerManager.getContext(),
                ZeusTransformUtils.mapRes(ResourceIds.LayoutRes.ttdp_video_single_card_news_view, "layout", "ttdp_video_single_card_news_view"),
                this, "com.byted.dpsdklivex");

        FrameLayout emptyView = (FrameLayout) ZeusTransformUtils.preCheckCast(
                findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_video_single_card_empty_view, "id", "ttdp_video_single_card_empty_view")),
                FrameLayout.class,
                "com.byted.dpsdklivex");
        LinearLayout contentView = (LinearLayout) ZeusTransformUtils.preCheckCast(
                findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_video_single_card_content_container, "id", "ttdp_video_single_card_content_container")),
                LinearLayout.class,
                "com.byted.dpsdklivex");

        // With no item, only the placeholder is shown, and tapping it still opens the detail page
        // with a null item and records the card click, but onDPClick is not called.
        if (item == null) {
            emptyView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
            emptyView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDetail();
                }
            });
        } else {
            emptyView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);

            DPRoundImageView cover = (DPRoundImageView) ZeusTransformUtils.preCheckCast(
                    findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_video_single_card_news_cover, "id", "ttdp_video_single_card_news_cover")),
                    DPRoundImageView.class,
                    "com.byted.dpsdklivex");
            ImageView playView = (ImageView) ZeusTransformUtils.preCheckCast(
                    findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_video_single_card_news_play, "id", "ttdp_video_single_card_news_play")),
                    ImageView.class,
                    "com.byted.dpsdklivex");
            TextView titleView = (TextView) ZeusTransformUtils.preCheckCast(
                    findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_video_single_card_news_title, "id", "ttdp_video_single_card_news_title")),
                    TextView.class,
                    "com.byted.dpsdklivex");
            TextView durationView = (TextView) ZeusTransformUtils.preCheckCast(
                    findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_video_single_card_news_duration, "id", "ttdp_video_single_card_news_duration")),
                    TextView.class,
                    "com.byted.dpsdklivex");
            TextView otherView = (TextView) ZeusTransformUtils.preCheckCast(
                    findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_video_single_card_news_other, "id", "ttdp_video_single_card_news_other")),
                    TextView.class,
                    "com.byted.dpsdklivex");

            if (item == null) {
                return;
            }
            // The cover URL comes from the cover image, or else from the first entry of the image
            // list; if both are absent, coverUrl stays null and is still passed to the loader.
            String coverUrl = null;
            if (item.getCoverImage() != null) {
                coverUrl = item.getCoverImage().getUrl();
            }
            if (coverUrl == null && item.getImageList() != null && !item.getImageList().isEmpty()) {
                NewsImage newsImage = (NewsImage) ZeusTransformUtils.preCheckCast(
                        item.getImageList().get(0),
                        NewsImage.class,
                        "com.byted.dpsdklivex");
                coverUrl = newsImage.getUrl();
            }
            ImageRequest cover1 = ImageLoader.with(InnerManager.getContext())
                    .load(coverUrl)
                    .tag("draw_video")
                    .config(Bitmap.Config.RGB_565)
                    .build();
            // A settings flag picks the scaling: false gives center-crop and true gives
            // center-inside, applied to both the request and the ImageView so they match.
            if (!SettingsManager.getInstance().isCoverCenterInside()) {
                cover1.centerCrop();
                cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                cover1.centerInside();
                cover.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
            cover1.into(cover);
            // The corner radius also comes from settings and is applied after the load request has
            // been issued.
            cover.setCornerRadius(SettingsManager.getInstance().getCoverCornerRadius());
            // Each hide flag is checked separately and applies only when params is non-null; the
            // title text is still set when the title is hidden.
            if (params != null && params.mIsHidePlay) {
                playView.setVisibility(View.GONE);
            }
            if (params != null && params.mIsHideTitle) {
                titleView.setVisibility(View.GONE);
            }
            titleView.setText(item.getTitle());
            durationView.setText(CommonUtils.formatDuration(item.getVideoDuration()));
            otherView.setText(getNewsInfoText());
            if (params != null && params.mIsHideBottomInfo) {
                otherView.setVisibility(View.GONE);
            }
            // The whole card is the click target; the handler opens the player first, then
            // reports, then passes the group id to the caller's listener.
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    openDetail();
                    if (reporter != null) {
                        reporter.reportClick(params.mScene);
                    }
                    if (params != null && params.mListener != null) {
                        final Map<String, Object> map = new HashMap<>();
                        map.put("group_id", item.getGroupId());
                        params.mListener.onDPClick(map);
                    }
                }
            });
        }
    }

    /**
     * Builds a space-separated line: a fixed label, then the author name if present, then the
     * comment count with its label. For example, no author and 5 comments gives the label, a
     * space, "5", the comment label and a trailing space.
     */
    private String getNewsInfoText() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        StringBuilder builder = new StringBuilder();
        builder.append("小视频").append(" ");
        // The author is skipped when user info is missing or its name is empty, so no extra space
        // is added.
        if (item.getUserInfo() != null && !TextUtils.isEmpty(item.getUserInfo().getName())) {
            builder.append(item.getUserInfo().getName()).append(" ");
        }
        builder.append(item.getCommentCount()).append("评论").append(" ");

        return builder.toString();
    }

    /**
     * Follows the same flow as bindNewsLayout with a different layout: the content container is a
     * FrameLayout, the cover always uses center-crop with no corner radius from settings, and
     * there is no duration or info line.
     */
    private void bindVideoLayout() {
        this.removeAllViews();
        ZeusTransformUtils.inflate(
                InnerManager.getContext(),
                ZeusTransformUtils.mapRes(ResourceIds.LayoutRes.ttdp_video_single_card_view, "layout", "ttdp_video_single_card_view"),
                this, "com.byted.dpsdklivex");

        FrameLayout emptyView = (FrameLayout) ZeusTransformUtils.preCheckCast(
                findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_video_single_card_empty_view, "id", "ttdp_video_single_card_empty_view")),
                FrameLayout.class,
                "com.byted.dpsdklivex");
        FrameLayout contentView = (FrameLayout) ZeusTransformUtils.preCheckCast(
                findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_video_single_card_content_container, "id", "ttdp_video_single_card_content_container")),
                FrameLayout.class,
                "com.byted.dpsdklivex");

        if (item == null) {
            emptyView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
            emptyView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDetail();
                }
            });
        } else {
            emptyView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);

            ImageView itemIv = (ImageView) ZeusTransformUtils.preCheckCast(
                    findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_video_single_card_iv, "id", "ttdp_video_single_card_iv")),
                    ImageView.class,
                    "com.byted.dpsdklivex");
            TextView itemTv = (TextView) ZeusTransformUtils.preCheckCast(
                    findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_video_single_card_tv, "id", "ttdp_video_single_card_tv")),
                    TextView.class,
                    "com.byted.dpsdklivex");
            RelativeLayout itemTvBg = (RelativeLayout) ZeusTransformUtils.preCheckCast(
                    findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_video_single_card_tv_bg, "id", "ttdp_video_single_card_tv_bg")),
                    RelativeLayout.class,
                    "com.byted.dpsdklivex");
            ImageView itemPlay = (ImageView) ZeusTransformUtils.preCheckCast(
                    findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_video_single_card_play, "id", "ttdp_video_single_card_play")),
                    ImageView.class,
                    "com.byted.dpsdklivex");

            if (item == null) {
                return;
            }
            String coverUrl = null;
            if (item.getCoverImage() != null) {
                coverUrl = item.getCoverImage().getUrl();
            }
            if (coverUrl == null && item.getImageList() != null && !item.getImageList().isEmpty()) {
                NewsImage newsImage = (NewsImage) ZeusTransformUtils.preCheckCast(
                        item.getImageList().get(0),
                        NewsImage.class,
                        "com.byted.dpsdklivex");
                coverUrl = newsImage.getUrl();
            }
            ImageLoader.with(InnerManager.getContext())
                    .load(coverUrl)
                    .tag("draw_video")
                    .config(Bitmap.Config.RGB_565)
                    .build().centerCrop()
                    .into(itemIv);
            if (params != null && params.mIsHidePlay) {
                itemPlay.setVisibility(View.GONE);
            }
            // Hiding the title also hides its background container.
            if (params != null && params.mIsHideTitle) {
                itemTv.setVisibility(View.GONE);
                itemTvBg.setVisibility(View.GONE);
            }
            itemTv.setText(item.getTitle());
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    openDetail();
                    if (reporter != null) {
                        reporter.reportClick(params.mScene);
                    }
                    if (params != null && params.mListener != null) {
                        final Map<String, Object> map = new HashMap<>();
                        map.put("group_id", item.getGroupId());
                        params.mListener.onDPClick(map);
                    }
                }
            });
        }
    }

    private void openDetail() {
        // Type 0 opens the player with launchMode10 and every other type with launchMode4; both
        // take the same ad ids, scene, listeners and display options from params.
        if (cardType == 0) {
            DPDrawPlayActivity.launchMode10(item,
                    params.mVideoCardInnerAdCodeId,
                    params.mVideoCardInnerNativeAdCodeId,
                    params.mScene,
                    params.mListener,
                    params.mAdListener,
                    params.mReportTopPadding,
                    params.mDisableLuckView);
        } else {
            DPDrawPlayActivity.launchMode4(item,
                    params.mVideoCardInnerAdCodeId,
                    params.mVideoCardInnerNativeAdCodeId,
                    params.mScene,
                    params.mListener,
                    params.mAdListener,
                    params.mReportTopPadding,
                    params.mDisableLuckView);
        }
        // Every path into openDetail, the empty placeholder included, records a card click through
        // VideoCardReporter; the ActionReporter click is sent on its own by the content click
        // handlers.
        reportClick();
    }

    private void reportClick() {
        // The type naming matches SingleCardItem.reportShow: 0 is video_pop and every other value
        // video_single_card.
        String type = cardType == 0 ? "video_pop" : "video_single_card";
        VideoCardReporter.reportCardClick(
                type,
                params.mComponentPosition,
                params.mScene,
                item,
                null);
    }

    /**
     * Public entry for re-binding; each call replaces all four values and rebuilds the layout from
     * scratch, so the views from the previous bind are dropped.
     */
    public void setData(int cardType, VideoItem item, DPWidgetVideoSingleCardParams params, String source) {
        this.cardType = cardType;
        this.item = item;
        this.params = params;
        this.source = source;
        updateContent();
    }
}
