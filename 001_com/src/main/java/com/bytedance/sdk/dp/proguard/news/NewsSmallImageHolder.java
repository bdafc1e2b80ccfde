/*
 * Binds a small single-image news card. After the base binding, it takes the first entry of the
 * item's image list and rounds the image view with the radius from SettingsManager. It then loads
 * the picture at half of two dimension resources. Unlike the video holders, it never reads a cover
 * image.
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
import com.bytedance.sdk.dp.utils.InnerManager;

class NewsSmallImageHolder extends NewsItemBinder {

    public NewsSmallImageHolder(VideoItem data, boolean useMargin) {
        super(data, useMargin);
    }

    @Override
    public int getViewType() {
        return ZeusTransformUtils.mapRes(LayoutRes.ttdp_item_news_small_image, "layout", "ttdp_item_news_small_image");
    }

    @Override
    public void onBindView(ItemViewHolder holder) {
        super.onBindView(holder);
        if (data == null) {
            return;
        }
        VideoItem videoItem = (VideoItem) ZeusTransformUtils.preCheckCast(data, VideoItem.class, "com.byted.dpsdklivex");
        // This stays null when the list is null or empty. setImage below is still called with the
        // null URL.
        String imageUrl = null;
        if (videoItem.getImageList() != null && !videoItem.getImageList().isEmpty()) {
            imageUrl = ((NewsImage) ZeusTransformUtils.preCheckCast(videoItem.getImageList().get(0), NewsImage.class, "com.byted.dpsdklivex")).getUrl();
        }
        ((DPRoundImageView) ZeusTransformUtils.preCheckCast(holder.getView(ZeusTransformUtils.mapRes(IdRes.ttdp_news_small_image, "id", "ttdp_news_small_image")), DPRoundImageView.class, "com.byted.dpsdklivex")).setCornerRadius(SettingsManager.getInstance().getImageCornerRadius());
        // Width and height are each half a dimension resource, for example 220 px becomes 110. The
        // height reuses the three-image height dimension, so changing that resource also changes
        // this card's request size.
        holder.setImage(ZeusTransformUtils.mapRes(IdRes.ttdp_news_small_image, "id", "ttdp_news_small_image"), imageUrl,
                ZeusTransformUtils.getResources(InnerManager.getContext(), "com.byted.dpsdklivex").getDimensionPixelSize(ZeusTransformUtils.mapRes(DimenRes.ttdp_news_small_image_width, "dimen", "ttdp_news_small_image_width")) / 2,
                ZeusTransformUtils.getResources(InnerManager.getContext(), "com.byted.dpsdklivex").getDimensionPixelSize(ZeusTransformUtils.mapRes(DimenRes.ttdp_news_three_image_height, "dimen", "ttdp_news_three_image_height")) / 2);
    }
}
