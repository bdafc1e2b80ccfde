/*
 * Binds a news card with three side-by-side images. After the base binding, it reads the first
 * three entries of the image list. Only the outer corners of the first and third views get the
 * configured radius, and all three views request the same size: a sixth of the screen width by
 * half the three-image height dimension. Each of the three views is always given a setImage call,
 * even when its URL is null.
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
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.util.List;

class NewsThreeImageHolder extends NewsItemBinder {

    public NewsThreeImageHolder(VideoItem data, boolean useMargin) {
        super(data, useMargin);
    }

    @Override
    public int getViewType() {
        return ZeusTransformUtils.mapRes(LayoutRes.ttdp_item_news_three_image, "layout", "ttdp_item_news_three_image");
    }

    @Override
    public void onBindView(ItemViewHolder holder) {
        super.onBindView(holder);
        if (data == null) {
            return;
        }
        VideoItem item = (VideoItem) ZeusTransformUtils.preCheckCast(data, VideoItem.class, "com.byted.dpsdklivex");
        String imageUrl1 = null;
        String imageUrl2 = null;
        String imageUrl3 = null;
        List<NewsImage> newsImages = item.getImageList();
        // At least three entries are required. With fewer, all three URLs stay null instead of
        // filling the ones available. Entries after the third are ignored.
        if (newsImages != null && item.getImageList().size() >= 3) {
            imageUrl1 = ((NewsImage) ZeusTransformUtils.preCheckCast(item.getImageList().get(0), NewsImage.class, "com.byted.dpsdklivex")).getUrl();
            imageUrl2 = ((NewsImage) ZeusTransformUtils.preCheckCast(item.getImageList().get(1), NewsImage.class, "com.byted.dpsdklivex")).getUrl();
            imageUrl3 = ((NewsImage) ZeusTransformUtils.preCheckCast(item.getImageList().get(2), NewsImage.class, "com.byted.dpsdklivex")).getUrl();
        }
        // Only the outer corners of the first and last image are rounded
        DPRoundImageView imageView1 = (DPRoundImageView) ZeusTransformUtils.preCheckCast(holder.getView(ZeusTransformUtils.mapRes(IdRes.ttdp_news_three_image1, "id", "ttdp_news_three_image1")), DPRoundImageView.class, "com.byted.dpsdklivex");
        imageView1.setCornerTopLeftRadius(SettingsManager.getInstance().getImageCornerRadius());
        imageView1.setCornerBottomLeftRadius(SettingsManager.getInstance().getImageCornerRadius());
        // The middle view gets no radius here, so its corners stay as the view itself defines
        // them.
        DPRoundImageView imageView3 = (DPRoundImageView) ZeusTransformUtils.preCheckCast(holder.getView(ZeusTransformUtils.mapRes(IdRes.ttdp_news_three_image3, "id", "ttdp_news_three_image3")), DPRoundImageView.class, "com.byted.dpsdklivex");
        imageView3.setCornerTopRightRadius(SettingsManager.getInstance().getImageCornerRadius());
        imageView3.setCornerBottomRightRadius(SettingsManager.getInstance().getImageCornerRadius());
        // A third of the screen width, then halved. A 1080 px screen gives 360, then 180; integer
        // division drops remainders at each step.
        int imageWidth = ScreenUtils.getScreenWidth(InnerManager.getContext()) / 3 / 2;
        // This is half the dimension resource, for example 240 px becomes 120, shared by all three
        // requests.
        int imageHeight = ZeusTransformUtils.getResources(InnerManager.getContext(), "com.byted.dpsdklivex").getDimensionPixelSize(ZeusTransformUtils.mapRes(DimenRes.ttdp_news_three_image_height, "dimen", "ttdp_news_three_image_height")) / 2;
        // All three loads use the same width and height. Each one runs even when its URL is null
        // because the list had fewer than three images.
        holder.setImage(ZeusTransformUtils.mapRes(IdRes.ttdp_news_three_image1, "id", "ttdp_news_three_image1"), imageUrl1, imageWidth, imageHeight);
        holder.setImage(ZeusTransformUtils.mapRes(IdRes.ttdp_news_three_image2, "id", "ttdp_news_three_image2"), imageUrl2, imageWidth, imageHeight);
        holder.setImage(ZeusTransformUtils.mapRes(IdRes.ttdp_news_three_image3, "id", "ttdp_news_three_image3"), imageUrl3, imageWidth, imageHeight);
    }
}
