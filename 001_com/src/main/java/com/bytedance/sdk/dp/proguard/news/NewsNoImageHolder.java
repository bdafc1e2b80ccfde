/*
 * Text-only news card. It selects the no-image layout as its view type and adds nothing to the
 * binding that NewsItemBinder.onBindView already performs.
 */
package com.bytedance.sdk.dp.proguard.news;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.adapter3.ItemViewHolder;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.res.Res.LayoutRes;

class NewsNoImageHolder extends NewsItemBinder {

    public NewsNoImageHolder(VideoItem data, boolean useMargin) {
        super(data, useMargin);
    }

    @Override
    public int getViewType() {
        return ZeusTransformUtils.mapRes(LayoutRes.ttdp_item_news_no_image, "layout", "ttdp_item_news_no_image");
    }

    @Override
    public void onBindView(ItemViewHolder holder) {
        super.onBindView(holder);
    }

}
