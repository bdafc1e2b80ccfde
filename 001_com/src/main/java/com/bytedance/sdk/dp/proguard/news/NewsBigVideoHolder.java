/*
 * Binds a large video news card. After the base onBindView runs, it writes the duration label and
 * loads one picture into the video image view, using the item's cover first. The requested size is
 * half the screen width by half the big-image height dimension. It returns the same layout as
 * NewsVideoHolder, so both classes produce the same view type in the adapter.
 */
package com.bytedance.sdk.dp.proguard.news;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.host.core.view.DPRoundImageView;
import com.bytedance.sdk.dp.proguard.adapter3.ItemViewHolder;
import com.bytedance.sdk.dp.proguard.model.NewsImage;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.res.Res.DimenRes;
import com.bytedance.sdk.dp.proguard.res.Res.IdRes;
import com.bytedance.sdk.dp.proguard.res.Res.LayoutRes;
import com.bytedance.sdk.dp.proguard.plugin.SettingsManager;
import com.bytedance.sdk.dp.utils.CommonUtils;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.ScreenUtils;

class NewsBigVideoHolder extends NewsItemBinder {

    public NewsBigVideoHolder(VideoItem data, boolean useMargin) {
        super(data, useMargin);
    }

    @Override
    public int getViewType() {
        return ZeusTransformUtils.mapRes(LayoutRes.ttdp_item_news_video, "layout", "ttdp_item_news_video");
    }

    @Override
    public void onBindView(ItemViewHolder holder) {
        super.onBindView(holder);
        // With no item, it stops after the base binding, so no duration or image is set.
        if (data == null) {
            return;
        }
        VideoItem videoItem = (VideoItem) ZeusTransformUtils.preCheckCast(data, VideoItem.class, "com.byted.dpsdklivex");
        holder.setText(ZeusTransformUtils.mapRes(IdRes.ttdp_news_tv_video_duration, "id", "ttdp_news_tv_video_duration"), CommonUtils.formatDuration(videoItem.getVideoDuration()));

        // Prefer the cover image, else the first image of the list
        String imageUrl = null;
        if (videoItem.getVideoCover() != null) {
            imageUrl = videoItem.getVideoCover().getUrl();
        }
        // This fallback is also reached when a cover exists but its URL is null. With no usable
        // cover and a null or empty list, imageUrl stays null and is still passed to setImage.
        if (imageUrl == null && videoItem.getImageList() != null && !videoItem.getImageList().isEmpty()) {
            imageUrl = ((NewsImage) ZeusTransformUtils.preCheckCast(videoItem.getImageList().get(0), NewsImage.class, "com.byted.dpsdklivex")).getUrl();
        }
        ((DPRoundImageView) ZeusTransformUtils.preCheckCast(holder.getView(ZeusTransformUtils.mapRes(IdRes.ttdp_news_video_image, "id", "ttdp_news_video_image")), DPRoundImageView.class, "com.byted.dpsdklivex")).setCornerRadius(SettingsManager.getInstance().getImageCornerRadius());
        // For example, a 1080 px wide screen gives a requested width of 540. The height is half
        // the dimension resource, and integer division drops any remainder.
        holder.setImage(ZeusTransformUtils.mapRes(IdRes.ttdp_news_video_image, "id", "ttdp_news_video_image"), imageUrl,
                ScreenUtils.getScreenWidth(InnerManager.getContext()) / 2,
                ZeusTransformUtils.getResources(InnerManager.getContext(), "com.byted.dpsdklivex").getDimensionPixelSize(ZeusTransformUtils.mapRes(DimenRes.ttdp_news_big_image_height, "dimen", "ttdp_news_big_image_height")) / 2);
    }
}
