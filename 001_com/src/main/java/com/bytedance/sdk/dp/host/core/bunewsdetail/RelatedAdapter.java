/*
 * A multi-type list adapter for the related section, built from the three delegates made in
 * createDelegates, that can cut the visible list short. When a start index is set, getItemCount
 * stops just past the VideoItem whose running count reaches that index, and hasMoreItems tells
 * whether rows are hidden. setHost hands one host to all three delegates.
 */
package com.bytedance.sdk.dp.host.core.bunewsdetail;

import android.content.Context;
import android.view.View;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.adapter2.MultiTypeAdapter;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.viewholder.ItemDelegate;

import java.util.ArrayList;
import java.util.List;

class RelatedAdapter extends MultiTypeAdapter {

    private int adStartIndex = -1;

    private RelatedAdItem adItemDelegate;
    private RelatedNewsImageBinder contentItemDelegate;
    private RelatedNewsVideoBinder tailItemDelegate;

    /**
     * Callback surface for the delegates: the ad slot, news data, and group and item ids, plus a
     * refresh request and onAdPositionReady. The ad delegate calls onAdPositionReady with a null
     * view when an ad fails.
     */
    public interface RelatedHost {
        AdSlot getAdSlot();

        NewsDetailParams getNewsData();

        void onAdPositionReady(View view, int position);

        void onRefresh();

        long getGroupId();

        long getItemId();
    }

    public RelatedAdapter(Context context) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"));
    }

    @Override
    public List<ItemDelegate> createDelegates() {
        adItemDelegate = new RelatedAdItem();
        contentItemDelegate = new RelatedNewsImageBinder();
        tailItemDelegate = new RelatedNewsVideoBinder();

        List<ItemDelegate> delegates = new ArrayList<>();
        delegates.add(adItemDelegate);
        delegates.add(contentItemDelegate);
        delegates.add(tailItemDelegate);
        return delegates;
    }

    @Override
    public int getItemCount() {
        // Example: adStartIndex 2 over [video, ad, video, video] gives a cut of 3, so three rows
        // show. A cut of -1, or one at or past the end, leaves the full count.
        int count = super.getItemCount();
        int adIndex = findAdInsertIndex();
        if (adIndex > 0 && adIndex < count) {
            return adIndex;
        }
        return count;
    }

    /**
     * Returns the index just past the VideoItem that brings the running count to adStartIndex. It
     * returns -1 when no start index is set or too few VideoItems exist; a start index of 0
     * returns 1.
     */
    private int findAdInsertIndex() {
        if (adStartIndex > -1) {
            List<Object> items = getItems();
            int c = 0;
            for (int i = 0; i < items.size(); i++) {
                if (ZeusTransformUtils.instanceOf(items.get(i), VideoItem.class)) {
                    c++;
                }
                if (c >= adStartIndex) {
                    return i + 1;
                }
            }
        }
        return -1;
    }

    public void setAdStartIndex(int position) {
        adStartIndex = position;
        // Uses a full refresh because the cut can change the row count.
        notifyDataSetChanged();
    }

    /**
     * With no cut (-1) this is true for any list, even an empty one.
     */
    public boolean hasMoreItems() {
        int adIndex = findAdInsertIndex();
        return getItems().size() > adIndex;
    }

    /**
     * Delegates that createDelegates has not yet built are skipped, so this call must follow
     * delegate creation to take effect.
     */
    public void setHost(RelatedHost host) {
        RelatedHost h = (RelatedHost) ZeusTransformUtils.wrapperContextForParams(host, RelatedHost.class, "com.byted.dpsdklivex");
        if (adItemDelegate != null) {
            adItemDelegate.setHost(h);
        }
        if (contentItemDelegate != null) {
            contentItemDelegate.setParams(h);
        }
        if (tailItemDelegate != null) {
            tailItemDelegate.setParams(h);
        }
    }
}
