package com.bytedance.sdk.dp.proguard.livecard;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetLiveCardParams;
import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.host.core.bulivecard.LiveCardItemBinder;
import com.bytedance.sdk.dp.proguard.ad.AdData;
import com.bytedance.sdk.dp.proguard.ad.AdManager;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.adapter3.AdapterItem;
import com.bytedance.sdk.dp.proguard.adapter3.ItemViewHolder;
import com.bytedance.sdk.dp.proguard.device.LruMapCache;
import com.bytedance.sdk.dp.proguard.model.VideoItem;

/**
 * Ad row of the live card feed. The item takes one ad of the widget's slot and keeps it in the
 * shared cache, so a rebind shows the same ad; without one the binder gets a null view and drops
 * the row.
 */
public class LiveCardAdItem extends AdapterItem<VideoItem> {

    private final DPWidgetLiveCardParams params;
    private final AdSlot adSlot;
    private final LruMapCache<LiveCardAdItem, AdData> adCache;
    private final LiveCardItemBinder itemBinder;

    public LiveCardAdItem(VideoItem data, DPWidgetLiveCardParams params,
                          AdSlot adSlot, LruMapCache<LiveCardAdItem, AdData> adCache, LiveCardItemBinder itemBinder) {
        super(data);
        this.params = params;
        this.adSlot = adSlot;
        this.adCache = adCache;
        this.itemBinder = itemBinder;
    }

    @Override
    public int getViewType() {
        return ZeusTransformUtils.mapRes(R.layout.ttdp_item_live_card_ad, "layout", "ttdp_item_live_card_ad");
    }

    @Override
    public void onBindView(ItemViewHolder holder) {
        AdData ad = adCache.get(this);
        if (ad == null && adSlot != null) {
            ad = AdManager.getInstance().getAd(adSlot);
            if (ad != null) {
                adCache.put(this, ad);
            }
        }
        View adView = ad == null ? null : ad.getAdView();
        if (adView == null) {
            itemBinder.onBindItem(null, this, data);
            return;
        }
        FrameLayout frame = holder.getView(ZeusTransformUtils.mapRes(R.id.ttdp_live_card_ad_frame, "id",
                "ttdp_live_card_ad_frame"));
        // The same side padding the slot's width leaves out.
        int padding = params == null ? 0 : params.mPadding;
        frame.setPadding(padding, 0, padding, 0);
        frame.removeAllViews();
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        frame.addView(adView);
        itemBinder.onBindItem(holder.itemView, this, data);
    }
}
