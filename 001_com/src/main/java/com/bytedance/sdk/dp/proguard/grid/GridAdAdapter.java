/*
 * Adapts the video grid's list to a multi-type RecyclerView adapter. It builds one of two delegate
 * pairs, each a video cell delegate plus an ad placeholder delegate, chosen by the grid's card
 * style. The constructor must set gridParams before calling setDelegates(createDelegates()),
 * because createDelegates reads mCardStyle and assigns the delegate fields that the constructor
 * then gives the click listener, RecyclerView, ad slot and author. updateData later pushes new
 * params, author and ad slot into whichever pair was built.
 */
package com.bytedance.sdk.dp.proguard.grid;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.adapter2.MultiTypeAdapter;
import com.bytedance.sdk.dp.proguard.viewholder.ItemDelegate;
import com.bytedance.sdk.dp.proguard.model.VideoItem;

import java.util.ArrayList;
import java.util.List;

class GridAdAdapter extends MultiTypeAdapter {

    private final DPWidgetGridParams gridParams;
    private GridVideoCloseDelegate cardItem;
    private GridAdItem adItem;
    private GridVideoCardDelegate cardHolder;
    private GridAdCardItem cardAdItem;

    public GridAdAdapter(Context context, GridItemClickListener listener, DPWidgetGridParams params, RecyclerView recycler, AdSlot adSource, String author) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        listener = (GridItemClickListener) ZeusTransformUtils.wrapperContextForParams(listener, GridItemClickListener.class, "com.byted.dpsdklivex");
        this.context = ZeusTransformUtils.wrapperContext(context,"com.byted.dpsdklivex");
        this.gridParams = params;
        // Order matters here: createDelegates reads gridParams.mCardStyle and fills the delegate
        // fields that the branches below test, so this call must follow the gridParams assignment.
        setDelegates(createDelegates());
        // Style 2 selects the card delegates and any other value selects the close-style video
        // delegate with the plain ad delegate; createDelegates creates only one pair, so the null
        // checks skip the other.
        if (params.mCardStyle == 2) {
            if (cardHolder != null) {
                cardHolder.setClickHandler(listener);
                cardHolder.setRecyclerView(recycler);
                cardHolder.setGridParams(params, author);
            }

            if (cardAdItem != null) {
                cardAdItem.setAdSource(adSource);
                cardAdItem.setRecyclerView(recycler);
                cardAdItem.setItemListener(listener);
            }
        } else {
            if (cardItem != null) {
                cardItem.setClickHandler(listener);
                cardItem.setRecyclerView(recycler);
                cardItem.setGridParams(params, author);
            }

            if (adItem != null) {
                adItem.setAdSource(adSource);
                adItem.setRecyclerView(recycler);
                adItem.setItemListener(listener);
            }
        }
    }

    public void updateData(DPWidgetGridParams params, String author, AdSlot adSlot) {
        // A null or empty author drops the whole update, including a new ad slot.
        if (TextUtils.isEmpty(author)) return;
        // The branch follows the style captured at construction, not params.mCardStyle passed
        // here, so a style change in the new params does not swap the delegates.
        if (this.gridParams.mCardStyle == 2) {
            if (cardHolder != null) {
                cardHolder.setGridParams(params, author);
            }

            // A null adSlot keeps the slot the delegate already holds.
            if (cardAdItem != null && adSlot != null) {
                cardAdItem.setAdSource(adSlot);
            }
        } else {
            if (cardItem != null) {
                cardItem.setGridParams(params, author);
            }

            if (adItem != null && adSlot != null) {
                adItem.setAdSource(adSlot);
            }
        }
    }

    @Override
    public List<ItemDelegate> createDelegates() {
        List<ItemDelegate> list = new ArrayList<>();
        // Each branch adds the video delegate before the ad delegate.
        if (gridParams.mCardStyle == 2) {
            cardHolder = new GridVideoCardDelegate();
            cardAdItem = new GridAdCardItem();
            list.add(cardHolder);
            list.add(cardAdItem);
        } else {
            cardItem = new GridVideoCloseDelegate();
            adItem = new GridAdItem();
            list.add(cardItem);
            list.add(adItem);
        }
        return list;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    /**
     * Besides real cell clicks, GridAdItem also calls this with a null view and a null item when
     * an ad reports an error.
     */
    public interface GridItemClickListener {

        void onItemClick(View itemView, int position, VideoItem item);
    }
}
