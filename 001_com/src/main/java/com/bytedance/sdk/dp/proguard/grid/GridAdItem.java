/*
 * Handles ad placeholder entries in the grid list. It claims AdPlaceholderItem objects, inflates
 * an ad cell sized like the close-style video cells, and on bind fetches the AdData for its slot
 * from AdManager. The ad's view is centred in the cell's frame, and the ad is shown through the
 * hosting Activity. The owner must call setRecyclerView before any layout is inflated, because
 * getLayout uses the RecyclerView for both its context and its width. An ad error is passed back
 * to the item listener with the placeholder's current position.
 */
package com.bytedance.sdk.dp.proguard.grid;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.ad.AdData;
import com.bytedance.sdk.dp.proguard.ad.AdManager;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.adapter2.MultiTypeAdapter;
import com.bytedance.sdk.dp.proguard.viewholder.ItemDelegate;
import com.bytedance.sdk.dp.proguard.viewholder.ItemViewHolder;
import com.bytedance.sdk.dp.proguard.model.AdPlaceholderItem;
import com.bytedance.sdk.dp.proguard.res.ResourceIds;

class GridAdItem extends ItemDelegate {

    private GridAdAdapter.GridItemClickListener itemListener;
    private AdSlot adSource;
    /**
     * Protected so that GridAdCardItem can inflate and size against the same RecyclerView.
     */
    protected RecyclerView recyclerView;

    public void setItemListener(GridAdAdapter.GridItemClickListener listener) {
        listener = (GridAdAdapter.GridItemClickListener) ZeusTransformUtils.wrapperContextForParams(listener, GridAdAdapter.GridItemClickListener.class, "com.byted.dpsdklivex");
        this.itemListener = listener;
    }

    public void setAdSource(AdSlot adSource) {
        this.adSource = adSource;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public Object getLayout() {
        View root = ZeusTransformUtils.inflate(LayoutInflater.from(ZeusTransformUtils.getContext(recyclerView,"com.byted.dpsdklivex")), ZeusTransformUtils.mapRes(ResourceIds.LayoutRes.ttdp_item_grid_ad, "layout", "ttdp_item_grid_ad"), recyclerView, false, "com.byted.dpsdklivex");
        ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
        if (layoutParams != null) {
            // With a width of 0 (not yet laid out), the sizes from the layout file stand.
            int wrapWidth = recyclerView.getWidth();
            if (wrapWidth > 0) {
                // Width and height come from the video delegate's calculation, so ad cells line up
                // with the video cells in the grid.
                layoutParams.width = GridVideoCloseDelegate.computeCardWidth(wrapWidth);
                layoutParams.height = GridVideoCloseDelegate.computeCardHeight(wrapWidth);
            }
            root.setLayoutParams(layoutParams);
        }
        return root;
    }

    @Override
    public boolean isForItem(Object item, int position) {
        // The match is by type alone; position plays no part.
        return ZeusTransformUtils.instanceOf(item, AdPlaceholderItem.class);
    }

    @Override
    public void onBindItem(ItemViewHolder holder, Object object, final int position) {
        FrameLayout frameLayout = (FrameLayout) ZeusTransformUtils.preCheckCast(holder.getView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_grid_item_ad_frame, "id", "ttdp_grid_item_ad_frame")), FrameLayout.class, "com.byted.dpsdklivex");
        // The ad is looked up again on every bind, so a holder that is rebound picks up whatever
        // AdData the slot has at that moment.
        AdData adData = AdManager.getInstance().getAdData(adSource);
        // With no ad data for the slot, the frame is emptied so a recycled holder shows no older ad.
        if (adData == null) {
            frameLayout.removeAllViews();
            return;
        }
        // The show call is made before the ad view is attached to the frame.
        loadAd(holder, adData, object);
        View adView = adData.getView();
        // When the ad has no view, the frame keeps whatever it already held.
        if (adView != null) {
            frameLayout.removeAllViews();
            FrameLayout.LayoutParams params;
            // -2 is WRAP_CONTENT in both directions; otherwise the ad view's own width and height
            // are copied into FrameLayout params.
            if (adView.getLayoutParams() == null) {
                params = new FrameLayout.LayoutParams(-2, -2);
            } else {
                params = new FrameLayout.LayoutParams(adView.getLayoutParams());
            }
            // Centring keeps a wrap-sized ad in the middle of the fixed-size cell.
            params.gravity = Gravity.CENTER;
            frameLayout.addView(adView, params);
        }
    }

    private void loadAd(ItemViewHolder holder, AdData data, final Object item) {
        data = (AdData) ZeusTransformUtils.wrapperContextForParams(data, AdData.class, "com.byted.dpsdklivex");

        if (data == null || holder == null) {
            return;
        }
        Activity activity = null;
        // The Activity is taken from the item view's context first, then from the RecyclerView's
        // context; if neither is an Activity, showInActivity is not called at all.
        if (holder.getItemView() != null && ZeusTransformUtils.instanceOf(ZeusTransformUtils.getContext(holder.getItemView(),"com.byted.dpsdklivex"), Activity.class)) {
            activity = (Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.getContext(holder.getItemView(),"com.byted.dpsdklivex"), Activity.class, "com.byted.dpsdklivex");
        }
        if (activity == null && recyclerView != null && ZeusTransformUtils.getContext(recyclerView,"com.byted.dpsdklivex") != null && ZeusTransformUtils.instanceOf(ZeusTransformUtils.getContext(recyclerView,"com.byted.dpsdklivex"), Activity.class)) {
            activity = (Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.getContext(recyclerView,"com.byted.dpsdklivex"), Activity.class, "com.byted.dpsdklivex");
        }
        if (activity != null) {
            data.showInActivity(activity, new AdData.AdActivityParams() {
                @Override
                public void onShow() {

                }

                @Override
                public void onClick() {
                }

                @Override
                public void onError(int code, String msg) {
                    // The placeholder is searched in the adapter's current items when the error
                    // arrives, so the position reflects inserts or removals since bind. A
                    // placeholder no longer in the list gives -1 and no call is made. The cast
                    // requires the RecyclerView's adapter to be a MultiTypeAdapter.
                    int position = ((MultiTypeAdapter) recyclerView.getAdapter()).getItems().indexOf(item);
                    if (itemListener != null && position >= 0) {
                        // An ad error reaches the listener as a click with a null view and a null
                        // item, at the ad's position when the error comes.
                        itemListener.onItemClick(null, position, null);
                    }
                }

                @Override
                public void onClose() {

                }
            });
        }
    }
}
