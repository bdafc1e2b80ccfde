/*
 * Binds a news cell with one large cover image, on top of the shared binding done by
 * NewsItemBinder. The cover is the item's first image, shown in a rounded image view whose corner
 * radius comes from SettingsManager. It is requested at half the screen width and half the
 * configured big-image height.
 */
package com.bytedance.sdk.dp.proguard.news;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.host.core.view.DPRoundImageView;
import com.bytedance.sdk.dp.proguard.adapter3.ItemViewHolder;
import com.bytedance.sdk.dp.proguard.model.NewsImage;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.plugin.SettingsManager;
import com.bytedance.sdk.dp.proguard.res.ResourceIds;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.ScreenUtils;

class NewsBigImageItem extends NewsItemBinder {

    public NewsBigImageItem(VideoItem data, boolean useMargin) {
        super(data, useMargin);
    }

    @Override
    public int getViewType() {
        return ZeusTransformUtils.mapRes(ResourceIds.LayoutRes.ttdp_item_news_big_image,"layout","ttdp_item_news_big_image");
    }

    @Override
    public void onBindView(ItemViewHolder holder) {
        super.onBindView(holder);
        // Checked after the super bind, so the shared part still runs when data is null; in that
        // case no image is set.
        if (data == null) {
            return;
        }
        VideoItem video = (VideoItem) ZeusTransformUtils.preCheckCast(data,VideoItem.class,"com.byted.dpsdklivex");
        // With a null or empty image list, coverUrl is null and is still passed to setImage.
        String coverUrl = video.getImageList() != null && !video.getImageList().isEmpty() ? ((NewsImage) ZeusTransformUtils.preCheckCast(video.getImageList().get(0),NewsImage.class,"com.byted.dpsdklivex")).getUrl() : null;
        DPRoundImageView img = (DPRoundImageView) ZeusTransformUtils.preCheckCast(holder.getView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_news_big_image,"id","ttdp_news_big_image")),DPRoundImageView.class,"com.byted.dpsdklivex");
        img.setCornerRadius(SettingsManager.getInstance().getImageCornerRadius());
        int screenWidth = ScreenUtils.getScreenWidth(InnerManager.getContext()) ;
        int imgHeight = ZeusTransformUtils.getResources(InnerManager.getContext(),"com.byted.dpsdklivex").getDimensionPixelSize(ZeusTransformUtils.mapRes(ResourceIds.DimenRes.ttdp_news_big_image_height,"dimen","ttdp_news_big_image_height"));
        // Both sizes are halved. For example, a 1080px wide screen and a 600px dimension give 540
        // by 300.
        holder.setImage(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_news_big_image,"id","ttdp_news_big_image"), coverUrl, screenWidth / 2, imgHeight / 2);
    }
}
