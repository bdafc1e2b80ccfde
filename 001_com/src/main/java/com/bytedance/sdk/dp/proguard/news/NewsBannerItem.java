/*
 * Binds a carousel cell whose pages are news items from a BannerModel. Each bind installs an item
 * factory that inflates a page with a cover image and title, and a throttled click on it opens
 * either the draw video player or the article detail page. A page listener records the selected
 * page in the model and reports each page's exposure once. The model then feeds the banner's data
 * list and the last selected page is restored, so the carousel keeps its position when the cell is
 * rebound. BannerModel holds the shared state: items, selectedIndex and the exposed map keyed by
 * page index.
 */
package com.bytedance.sdk.dp.proguard.news;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.host.core.view.DPBanner;
import com.bytedance.sdk.dp.proguard.adapter3.ItemViewHolder;
import com.bytedance.sdk.dp.proguard.click.ThrottledClickListener;
import com.bytedance.sdk.dp.proguard.image.ImageLoader;
import com.bytedance.sdk.dp.proguard.model.NewsImage;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.exposure.BannerReporter;
import com.bytedance.sdk.dp.proguard.res.ResourceIds;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.ScreenUtils;

class NewsBannerItem extends NewsItemBase<BannerModel> {

    public NewsBannerItem(BannerModel data) {
        super(data);
    }

    @Override
    public int getViewType() {
        return ZeusTransformUtils.mapRes(ResourceIds.LayoutRes.ttdp_news_item_banner,"layout","ttdp_news_item_banner");
    }

    @Override
    public void onBindView(ItemViewHolder holder) {
        final DPBanner banner = (DPBanner)ZeusTransformUtils.preCheckCast(holder.getView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_banner,"id","ttdp_banner")),DPBanner.class,"com.byted.dpsdklivex");
        // The factory is replaced on every bind. Its type argument is not used, so every page gets
        // the same layout.
        banner.setItemFactory(new DPBanner.ItemFactory() {
            @Override
            public View createView(ViewGroup parent, int type, DPBanner.Item itemData) {
                DPBanner.Item wrapperData = (DPBanner.Item) ZeusTransformUtils.wrapperContextForParams(itemData,DPBanner.Item.class,"com.byted.dpsdklivex");
                View itemView = ZeusTransformUtils.inflate(LayoutInflater.from(ZeusTransformUtils.getContext(parent,"com.byted.dpsdklivex")),ZeusTransformUtils.mapRes(ResourceIds.LayoutRes.ttdp_news_banner_item,"layout","ttdp_news_banner_item"),parent,false,"com.byted.dpsdklivex");
                // Pages that are not a NewsItemWrapper, or that wrap a null item, are still
                // returned inflated, but without image, title or click handler.
                if (ZeusTransformUtils.instanceOf(wrapperData,NewsItemWrapper.class)) {
                    final VideoItem video = ((NewsItemWrapper) ZeusTransformUtils.preCheckCast(wrapperData,NewsItemWrapper.class,"com.byted.dpsdklivex")).getItem();
                    if (video != null) {
                        // The first image in the list is the cover. With no images the url is null
                        // and is handed to the loader as it is.
                        String coverUrl = video.getImageList() != null && !video.getImageList().isEmpty() ? ((NewsImage) ZeusTransformUtils.preCheckCast(video.getImageList().get(0),NewsImage.class,"com.byted.dpsdklivex")).getUrl() : null;
                        // Loads through the app context from InnerManager in RGB_565, fitted and
                        // center cropped into the cover view.
                        ImageLoader.with(InnerManager.getContext()).load(coverUrl)
                                .tag("draw_video").config(Bitmap.Config.RGB_565)
                                .fit().centerCrop().into((ImageView) ZeusTransformUtils.preCheckCast(itemView.findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_banner_cover,"id","ttdp_banner_cover")),ImageView.class,"com.byted.dpsdklivex"));
                        TextView title = (TextView) ZeusTransformUtils.preCheckCast(itemView.findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_banner_title,"id","ttdp_banner_title")),TextView.class,"com.byted.dpsdklivex");
                        // Worked example for the margin below: with 5 real pages the title's right
                        // margin grows by 5 * 8 + 40 = 80dp on top of the margin the layout
                        // already has.
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ZeusTransformUtils.preCheckCast(title.getLayoutParams(),LinearLayout.LayoutParams.class,"com.byted.dpsdklivex");
                        // leave room on the right for the page indicator
                        lp.setMargins(lp.leftMargin,lp.topMargin,lp.rightMargin + ScreenUtils.dpToPx(banner.getRealCount() * 8 + 40),lp.bottomMargin);
                        title.setText(video.getTitle());
                        itemView.setOnClickListener(new ThrottledClickListener() {
                            @Override
                            public void onThrottledClick(View v) {
                                // isDrawVideo picks the target page. The draw video player gets
                                // only newsParams, while the detail page also gets channelName;
                                // both are read from the item when the click happens.
                                if (video.isDrawVideo()) {
                                    openDrawVideo(newsParams, video);
                                } else {
                                    openNewsDetail(channelName, newsParams, video);
                                }
                            }
                        });
                    }
                }
                return itemView;
            }
        });
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // The index is stored on every selection, even when nothing is reported, so a later
            // bind can restore it.
            @Override
            public void onPageSelected(int index) {
                ((BannerModel) ZeusTransformUtils.preCheckCast(data, BannerModel.class,"com.byted.dpsdklivex")).selectedIndex = index;
                // Reporting needs a listener that says the list is visible and an index inside
                // items. For example, with 3 items an index of 3 or -1 is still stored as
                // selectedIndex but reports nothing.
                if (listener != null && listener.isVisible() && index < ((BannerModel) ZeusTransformUtils.preCheckCast(data,BannerModel.class,"com.byted.dpsdklivex")).items.size() && index >= 0) {
                    DPBanner.Item item = (DPBanner.Item) ZeusTransformUtils.preCheckCast(((BannerModel) ZeusTransformUtils.preCheckCast(data,BannerModel.class,"com.byted.dpsdklivex")).items.get(index),DPBanner.Item.class,"com.byted.dpsdklivex");
                    if (ZeusTransformUtils.instanceOf(item,NewsItemWrapper.class)) {
                        VideoItem video = ((NewsItemWrapper) ZeusTransformUtils.preCheckCast(item,NewsItemWrapper.class,"com.byted.dpsdklivex")).getItem();
                        // report each banner page only once
                        if (video != null && (((BannerModel) ZeusTransformUtils.preCheckCast(data,BannerModel.class,"com.byted.dpsdklivex")).exposed.get(index) == null || !((Boolean) ZeusTransformUtils.preCheckCast(((BannerModel) ZeusTransformUtils.preCheckCast(data,BannerModel.class,"com.byted.dpsdklivex")).exposed.get(index),Boolean.class,"com.byted.dpsdklivex")))) {
                            // The report carries the channel, the scene, the ad slot's extra, the
                            // banner's source group id and the page's group id. Afterwards the
                            // index is marked true in exposed, so the same page is not reported
                            // again for this model.
                            BannerReporter.reportBannerShow(channelName, newsParams.mScene, adRequest.getExtra(),newsParams.mBannerFromGroupId, video.getGroupId());
                            ((BannerModel) ZeusTransformUtils.preCheckCast(data,BannerModel.class,"com.byted.dpsdklivex")).exposed.put(index, true);
                        }
                    }
                }
            }

            @Override
            public void onPageScrolled(int index, float v, int i2) {

            }

            @Override
            public void onPageScrollStateChanged(int index) {

            }
        });
        banner.setDataList(((BannerModel) ZeusTransformUtils.preCheckCast(data,BannerModel.class,"com.byted.dpsdklivex")).items);
        // The saved page is restored only after the list is set, and only when it is at least 0
        // and below getRealCount. An index left over from a longer list is ignored.
        if (((BannerModel) ZeusTransformUtils.preCheckCast(data,BannerModel.class,"com.byted.dpsdklivex")).selectedIndex >= 0 && ((BannerModel) ZeusTransformUtils.preCheckCast(data,BannerModel.class,"com.byted.dpsdklivex")).selectedIndex < banner.getRealCount()) {
            banner.setCurrentItem(((BannerModel) ZeusTransformUtils.preCheckCast(data,BannerModel.class,"com.byted.dpsdklivex")).selectedIndex);
        }
    }
}
