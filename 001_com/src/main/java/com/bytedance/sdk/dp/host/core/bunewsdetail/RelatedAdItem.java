/*
 * Renders the ad placeholder rows of the related list by claiming AdPlaceholderItem entries. On
 * each bind it takes the next ad for the host's slot from AdManager, starts it against the row's
 * Activity and places the ad's view in the row's frame. The slot comes from the host given to
 * setHost, so setHost must run before binding. If the ad reports an error, the host gets
 * onAdPositionReady with a null view and the row's position.
 */
package com.bytedance.sdk.dp.host.core.bunewsdetail;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.ad.AdData;
import com.bytedance.sdk.dp.proguard.ad.AdManager;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.ad.AdViewUtils;
import com.bytedance.sdk.dp.proguard.model.AdPlaceholderItem;
import com.bytedance.sdk.dp.proguard.res.ResourceIds;
import com.bytedance.sdk.dp.proguard.viewholder.ItemDelegate;
import com.bytedance.sdk.dp.proguard.viewholder.ItemViewHolder;

public class RelatedAdItem extends ItemDelegate {

    private AdSlot adSlot;

    private RelatedAdapter.RelatedHost host;

    /**
     * A null host clears host but keeps any adSlot taken from an earlier host.
     */
    public void setHost(RelatedAdapter.RelatedHost host) {
        RelatedAdapter.RelatedHost h = (RelatedAdapter.RelatedHost) ZeusTransformUtils.wrapperContextForParams(host, RelatedAdapter.RelatedHost.class, "com.byted.dpsdklivex");
        this.host = h;
        if (h == null) {
            return;
        }
        this.adSlot = h.getAdSlot();
    }

    @Override
    public Object getLayout() {
        return ZeusTransformUtils.mapRes(ResourceIds.LayoutRes.ttdp_item_news_related_ad, "layout", "ttdp_item_news_related_ad");
    }

    /**
     * Matching is by type only, so every placeholder row, however many there are, uses this
     * delegate.
     */
    @Override
    public boolean isForItem(Object item, int position) {
        return ZeusTransformUtils.instanceOf(item, AdPlaceholderItem.class);
    }

    @Override
    public void onBindItem(ItemViewHolder viewHolder, Object item, int position) {
        FrameLayout adContainer = (FrameLayout) ZeusTransformUtils.preCheckCast(viewHolder.getView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_news_related_item_ad_frame, "id", "ttdp_news_related_item_ad_frame")), FrameLayout.class, "com.byted.dpsdklivex");
        // Each bind asks for a new ad. With none, the container is emptied so a recycled row
        // does not keep showing an older ad.
        AdData ad = AdManager.getInstance().pollAd(adSlot);
        if (ad == null) {
            adContainer.removeAllViews();
            return;
        }
        bindAdView(viewHolder, ad, position);
        // When the ad has no view, the container keeps whatever it held before.
        View adView = ad.getAdView();
        if (adView != null) {
            adContainer.removeAllViews();
            adContainer.addView(adView);
            AdViewUtils.bindContainer(adContainer);
        }
    }

    /**
     * Ends without showing when the row's view has no Activity context. Otherwise showAd gets that
     * Activity and callbacks in which only onError does anything.
     */
    private void bindAdView(ItemViewHolder viewHolder, AdData ad, int position) {
        AdData adData = (AdData) ZeusTransformUtils.wrapperContextForParams(ad, AdData.class, "com.byted.dpsdklivex");
        if (adData == null) {
            return;
        }
        if (viewHolder == null) {
            return;
        }

        Activity activity = null;
        if (viewHolder.getItemView() != null && ZeusTransformUtils.instanceOf(ZeusTransformUtils.getContext(viewHolder.getItemView(), "com.byted.dpsdklivex"), Activity.class)) {
            activity = (Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.getContext(viewHolder.getItemView(), "com.byted.dpsdklivex"), Activity.class, "com.byted.dpsdklivex");
        }
        if (activity == null) {
            return;
        }
        adData.showAd(activity, new AdData.AdActivityParams() {
            @Override
            public void onShow() {

            }

            @Override
            public void onClick() {

            }

            @Override
            public void onClose() {

            }

            // position is the adapter position captured when the row was bound.
            @Override
            public void onError(int code, String msg) {
                if (host != null) {
                    host.onAdPositionReady(null, position);
                }
            }
        });
    }
}
