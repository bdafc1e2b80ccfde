/*
 * Binds a video news card and loads its picture through ImageLoader directly instead of
 * holder.setImage, so the scale mode and background can follow SettingsManager. When useMargin is
 * set, onAttachView adds side margins and onBindView applies a card background. The title is
 * written only when the item has none. The source label joins a fixed label with the author's
 * shortened name. The picture is the cover, or else the first list image.
 */
package com.bytedance.sdk.dp.proguard.news;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.host.core.view.DPRoundImageView;
import com.bytedance.sdk.dp.proguard.adapter3.ItemViewHolder;
import com.bytedance.sdk.dp.proguard.image.ImageLoader;
import com.bytedance.sdk.dp.proguard.image.ImageRequest;
import com.bytedance.sdk.dp.proguard.model.NewsImage;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.res.Res.DrawableRes;
import com.bytedance.sdk.dp.proguard.res.Res.IdRes;
import com.bytedance.sdk.dp.proguard.res.Res.LayoutRes;
import com.bytedance.sdk.dp.proguard.res.Res.StringRes;
import com.bytedance.sdk.dp.proguard.plugin.SettingsManager;
import com.bytedance.sdk.dp.utils.CommonUtils;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.ScreenUtils;

class NewsVideoHolder extends NewsItemBinder {

    public NewsVideoHolder(VideoItem data, boolean useMargin) {
        super(data, useMargin);
    }

    @Override
    public int getViewType() {
        return ZeusTransformUtils.mapRes(LayoutRes.ttdp_item_news_video, "layout", "ttdp_item_news_video");
    }

    @Override
    public void onAttachView(View view) {
        // Margins are set on attach, not on bind, by editing the view's existing layout params.
        // The cast expects RecyclerView layout params, and null params leave the view unchanged.
        if (useMargin) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp != null) {
                ((RecyclerView.LayoutParams) ZeusTransformUtils.preCheckCast(lp, RecyclerView.LayoutParams.class, "com.byted.dpsdklivex")).leftMargin = ScreenUtils.dpToPx(12.0F);
                ((RecyclerView.LayoutParams) ZeusTransformUtils.preCheckCast(lp, RecyclerView.LayoutParams.class, "com.byted.dpsdklivex")).rightMargin = ScreenUtils.dpToPx(12.0F);
                // Setting the params again makes the view apply the new 12 dp left and right
                // margins in its next layout.
                view.setLayoutParams(lp);
            }
        }
    }

    @Override
    public void onBindView(ItemViewHolder holder) {
        super.onBindView(holder);
        if (data == null) {
            return;
        }
        // The card background is applied only in margin mode, matching the margins added in
        // onAttachView.
        if (useMargin) {
            holder.itemView.setBackgroundResource(ZeusTransformUtils.mapRes(DrawableRes.ttdp_shape_card_bg, "drawable", "ttdp_shape_meiyou_bg"));
        }
        VideoItem videoItem = (VideoItem) ZeusTransformUtils.preCheckCast(data, VideoItem.class, "com.byted.dpsdklivex");

        // Items without a title show a default caption
        if (TextUtils.isEmpty(videoItem.getTitle())) {
            holder.setText(ZeusTransformUtils.mapRes(IdRes.ttdp_news_title, "id", "ttdp_news_title"), InnerManager.getContext()
                    .getString(ZeusTransformUtils.mapRes(StringRes.ttdp_news_draw_video_text, "string", "ttdp_news_draw_video_text")));
        }
        StringBuilder videoSource = new StringBuilder();
        // The fixed label and two spaces are always added. With no user or an empty name, the
        // source text is just that label followed by the spaces.
        videoSource.append("小视频").append("  ");
        if (videoItem.getUserInfo() != null && !TextUtils.isEmpty(videoItem.getUserInfo().getName())) {
            // The author's name is shortened by CommonUtils.truncateWithEllipsis with a limit of
            // 12.
            videoSource.append(CommonUtils.truncateWithEllipsis(videoItem.getUserInfo().getName(), 12));
        }
        holder.setText(ZeusTransformUtils.mapRes(IdRes.ttdp_news_source, "id", "ttdp_news_source"), videoSource.toString());
        holder.setText(ZeusTransformUtils.mapRes(IdRes.ttdp_news_tv_video_duration, "id", "ttdp_news_tv_video_duration"), CommonUtils.formatDuration(videoItem.getVideoDuration()));

        // Prefer the cover image, else the first image of the list
        String imageUrl = null;
        if (videoItem.getVideoCover() != null) {
            imageUrl = videoItem.getVideoCover().getUrl();
        }
        if (imageUrl == null && videoItem.getImageList() != null && !videoItem.getImageList().isEmpty()) {
            imageUrl = ((NewsImage) ZeusTransformUtils.preCheckCast(videoItem.getImageList().get(0), NewsImage.class, "com.byted.dpsdklivex")).getUrl();
        }

        DPRoundImageView imageView = (DPRoundImageView) ZeusTransformUtils.preCheckCast(holder.getView(ZeusTransformUtils.mapRes(IdRes.ttdp_news_video_image, "id", "ttdp_news_video_image")), DPRoundImageView.class, "com.byted.dpsdklivex");
        imageView.setCornerRadius(SettingsManager.getInstance().getImageCornerRadius());
        // RGB_565 uses 2 bytes per pixel with no alpha, half the memory of ARGB_8888. The request
        // is only built here so the scale mode can be chosen below before loading starts.
        ImageRequest imageRequest = ImageLoader.with(InnerManager.getContext())
                .load(imageUrl)
                .tag("draw_video")
                .config(Bitmap.Config.RGB_565)
                .build();
        // The default crop mode fills the view and keeps the corner radius set above.
        if (!SettingsManager.getInstance().isCenterInsideImage()) {
            imageRequest.centerCrop();
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            imageRequest.centerInside();
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Center-inside can leave empty bands around the picture, so the corners are squared
            // and the bands take the configured background color. Color.parseColor throws
            // IllegalArgumentException for a string it cannot parse.
            imageView.setCornerRadius(0);
            imageView.setBackgroundColor(Color.parseColor(SettingsManager.getInstance().getImageBackgroundColor()));
        }
        // Loading starts only here, after the scale type, radius and background are settled. A
        // null imageUrl is still passed to the loader.
        imageRequest.into(imageView);
    }
}
