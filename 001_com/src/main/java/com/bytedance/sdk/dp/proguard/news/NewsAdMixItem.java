/*
 * Shows an ad inside a video news cell. The ad is loaded on demand for the bound VideoItem and
 * cached in adData until the view is recycled. onBindView stores the holder and calls loadAd,
 * which either reuses the cached ad or asks AdManager to load one; on success it keeps the first
 * returned ad and calls showAd. Because the result arrives through a callback, showAd checks that
 * a holder is still bound and that the ad's video group id equals the bound item's before touching
 * any view. onViewRecycled clears the holder and destroys the cached ad, so the next bind loads
 * again.
 */
package com.bytedance.sdk.dp.proguard.news;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.adapter3.ItemViewHolder;
import com.bytedance.sdk.dp.proguard.ad.AdData;
import com.bytedance.sdk.dp.proguard.ad.AdLoader;
import com.bytedance.sdk.dp.proguard.ad.AdManager;
import com.bytedance.sdk.dp.proguard.ad.AdParamsBuilder;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.res.ResourceIds;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.util.List;

class NewsAdMixItem extends NewsItemBase<VideoItem> {
    /**
     * Cached ad for this item. It is null until a load succeeds, and null again after recycling.
     */
    private AdData adData;
    private boolean useMargin;
    /**
     * Holder from the last bind, null after recycling. showAd uses it to find the container and to
     * skip all work once the view is gone.
     */
    private ItemViewHolder viewHolder;

    public NewsAdMixItem(VideoItem data, boolean useMargin) {
        super(data);
        this.useMargin = useMargin;
    }

    @Override
    public int getViewType() {
        return ZeusTransformUtils.mapRes(ResourceIds.LayoutRes.ttdp_item_news_ad_mix,"layout","ttdp_item_news_ad_mix");
    }

    @Override
    public void onAttachView(View view) {
        if (useMargin) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp != null) {
                ((RecyclerView.LayoutParams) ZeusTransformUtils.preCheckCast(lp,RecyclerView.LayoutParams.class,"com.byted.dpsdklivex")).leftMargin = ScreenUtils.dpToPx(12f);
                ((RecyclerView.LayoutParams) ZeusTransformUtils.preCheckCast(lp,RecyclerView.LayoutParams.class,"com.byted.dpsdklivex")).rightMargin = ScreenUtils.dpToPx(12f);
                view.setLayoutParams(lp);
            }
        }
    }

    @Override
    public void onBindView(ItemViewHolder holder) {
        // Stored before the null-data check so that a later load callback sees the current holder
        // even when nothing is loaded on this bind.
        this.viewHolder = holder;
        if (data == null) {
            return;
        }
        if (useMargin) {
            holder.itemView.setBackgroundResource(ZeusTransformUtils.mapRes(ResourceIds.DrawableRes.ttdp_shape_card_bg,"drawable","ttdp_shape_meiyou_bg"));
        }
        loadAd((VideoItem) ZeusTransformUtils.preCheckCast(data,VideoItem.class,"com.byted.dpsdklivex"));
    }

    @Override
    public void onViewRecycled(ItemViewHolder holder) {
        super.onViewRecycled(holder);
        this.viewHolder = null;
        // The ad is destroyed before its reference is dropped, so its resources are released. The
        // next onBindView then starts a fresh load.
        if (adData != null) {
            adData.destroy();
            adData = null;
        }
    }

    private void loadAd(VideoItem item) {
        if (adData == null) {
            // The request carries the item's ad info and the item itself. adRequest comes from
            // NewsItemBase and is passed as it is.
            AdParamsBuilder builder = AdParamsBuilder.create().setAdInfo(item.getAdInfo()).setItem(item);
            AdManager.getInstance().loadAd(adRequest, builder, new AdLoader.AdLoadCallback() {
                @Override
                public void onAdLoaded(List<AdData> ads) {
                    List adDatas = (List) ZeusTransformUtils.wrapperContextForParams(ads,List.class,"com.byted.dpsdklivex");
                    // Only the first ad in the list is used. A null or empty list leaves adData
                    // null and the cell without an ad; a failed load is ignored too, so a later
                    // bind tries again.
                    if (adDatas != null && !adDatas.isEmpty()) {
                        adData = (AdData) ZeusTransformUtils.wrapperContextForParams((AdData) ZeusTransformUtils.preCheckCast(adDatas.get(0),AdData.class,"com.byted.dpsdklivex"),AdData.class,"com.byted.dpsdklivex");
                        showAd();
                    }
                }

                @Override
                public void onAdLoadFailed(int code, String msg) {
                }
            });
        } else {
            // A cached ad is shown at once without a new request, for example when the same item
            // is bound again before being recycled.
            showAd();
        }
    }

    private void showAd() {
        // only show the ad if it still belongs to the item bound to this view
        if (viewHolder != null && data != null && adData != null && adData.getVideoItem().getGroupId() == ((VideoItem) ZeusTransformUtils.preCheckCast(data,VideoItem.class,"com.byted.dpsdklivex")).getGroupId()) {
            FrameLayout adContainer = (FrameLayout)ZeusTransformUtils.preCheckCast(viewHolder.getView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_news_item_ad_frame_mix,"id","ttdp_news_item_ad_frame_mix")),FrameLayout.class,"com.byted.dpsdklivex");
            renderAd(viewHolder, adData);
            View adView = adData.getAdView();
            // Android throws when a view that already has a parent is added again. So an ad view
            // still attached elsewhere is left in place, and the container is not cleared.
            if (adView != null && adView.getParent() == null) {
                adContainer.removeAllViews();
                adContainer.addView(adView);
            }
        }
    }

    private void renderAd(ItemViewHolder holder, AdData adData) {
        // Same Activity binding as in the plain ad cell: a null ad, a null holder or a
        // non-Activity context means nothing is bound.
        AdData wrapperAdData = (AdData) ZeusTransformUtils.wrapperContextForParams(adData,AdData.class,"com.byted.dpsdklivex");
        if (wrapperAdData == null ) {
            return;
        }
        if (holder == null) {
            return;
        }
        Activity adAct = null;
        if (ZeusTransformUtils.instanceOf(ZeusTransformUtils.getContext(holder.itemView,"com.byted.dpsdklivex"),Activity.class)) {
            adAct = (Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.getContext(holder.itemView,"com.byted.dpsdklivex"),Activity.class,"com.byted.dpsdklivex");
        }
        if (adAct != null) {
            wrapperAdData.bindActivity(adAct, new AdData.AdActivityParams() {
                @Override
                public void onShow() {

                }

                @Override
                public void onClick() {

                }

                @Override
                public void onError(int code, String msg) {
                    // An ad error reaches the listener as onItemClick with a null view and this
                    // item's data.
                    if (listener != null) {
                        listener.onItemClick(null, data);
                    }
                }

                @Override
                public void onClose() {
                }
            });
        }
    }
}
