/*
 * Renders a list cell for an ad placeholder. At bind time the ad is fetched from AdManager using
 * the shared adRequest slot, and its view is put into a FrameLayout from the cell layout. When
 * withMargin is set, the cell is inset horizontally on attach and gets a card background on bind.
 * renderAd hooks the ad to the hosting Activity so that an ad error reaches the item listener as
 * an item click carrying this item's data. Nothing is loaded here, so a null result from getAd
 * leaves the cell empty.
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
import com.bytedance.sdk.dp.proguard.ad.AdManager;
import com.bytedance.sdk.dp.proguard.model.AdPlaceholderItem;
import com.bytedance.sdk.dp.proguard.res.ResourceIds;
import com.bytedance.sdk.dp.utils.ScreenUtils;

class NewsAdItem extends NewsItemBase<AdPlaceholderItem> {
    /**
     * Set once in the constructor, it controls both the side margins in onAttachView and whether
     * onBindView sets or clears the background.
     */
    protected boolean withMargin = false;

    public NewsAdItem(AdPlaceholderItem data, boolean withMargin) {
        super(data);
        this.withMargin = withMargin;
    }


    @Override
    public int getViewType() {
        return ZeusTransformUtils.mapRes(ResourceIds.LayoutRes.ttdp_item_news_ad,"layout","ttdp_item_news_ad");
    }

    @Override
    public void onAttachView(View view) {
        if (withMargin) {
            // The params can be null before the view has a parent, and then no margin is applied.
            // Otherwise both sides get 12dp and the params are set back so the change is laid out.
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
        FrameLayout adContainer = (FrameLayout)ZeusTransformUtils.preCheckCast(holder.getView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_news_item_ad_frame,"id","ttdp_news_item_ad_frame")),FrameLayout.class,"com.byted.dpsdklivex");
        // With no ad ready, the container is emptied and the bind stops here without the card background.
        AdData adData = AdManager.getInstance().getAd(adRequest);
        if (adData == null) {
            adContainer.removeAllViews();
            if (withMargin) {
                // Resource 0 removes the background, so a recycled cell that once showed an ad
                // does not keep the card shape.
                holder.itemView.setBackgroundResource(0);
            }
            return;
        }
        if (withMargin) {
            holder.itemView.setBackgroundResource(ZeusTransformUtils.mapRes(ResourceIds.DrawableRes.ttdp_shape_card_bg,"drawable","ttdp_shape_meiyou_bg"));
        }
        // The ad is bound to the Activity before its view is inserted into the container.
        renderAd(holder, adData);
        View adView = adData.getAdView();
        if (adView != null) {
            // Old content is removed first so the container holds only the current ad view. A null
            // ad view leaves whatever was there before.
            adContainer.removeAllViews();
            adContainer.addView(adView);
        }
    }

    private void renderAd(ItemViewHolder holder, AdData adData) {
        // Returns early when the wrapped ad or the holder is null. When the view's context is not
        // an Activity, nothing is bound.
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
                    // The listener may be unset. On an ad error it receives a null view and this
                    // item's data through onItemClick.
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
