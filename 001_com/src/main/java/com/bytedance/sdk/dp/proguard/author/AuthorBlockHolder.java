/*
 * A list-adapter item that binds no data and shows a fixed block view. When the view is attached,
 * it sets the item's height to 300 density-independent pixels, using the display density read from
 * the plugin's resources.
 */
package com.bytedance.sdk.dp.proguard.author;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.adapter3.AdapterItem;
import com.bytedance.sdk.dp.proguard.adapter3.ItemViewHolder;
import com.bytedance.sdk.dp.proguard.res.ResourceIds;

public class AuthorBlockHolder extends AdapterItem<Object> {

    public AuthorBlockHolder(Object data) {
        super(data);
    }

    @Override
    public int getViewType() {
        return ZeusTransformUtils.mapRes(ResourceIds.LayoutRes.itemAuthorBlockView, "layout", "ttdp_item_author_block_view");
    }

    @Override
    public void onBindView(ItemViewHolder holder) {

    }

    @Override
    public void onAttachView(View itemView) {
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        // Items without layout params keep the height they were inflated with.
        if (lp != null) {
            Resources res = ZeusTransformUtils.getResources(ZeusTransformUtils.getContext(itemView, "com.byted.dpsdklivex"), "com.byted.dpsdklivex");
            float density = res.getDisplayMetrics().density;
            // The value is truncated to whole pixels, so a density of 2.75 gives 825.
            lp.height = (int) (300 * density);
            itemView.setLayoutParams(lp);
        }
    }
}
