/*
 * Places an externally supplied view, the view field of NewsStickItem, inside this row's
 * container, which is capped at half the screen height. An Android view can have only one parent,
 * so the view is detached from its current parent and the container is emptied before the view is
 * added.
 */
package com.bytedance.sdk.dp.proguard.news;

import android.view.ViewGroup;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.host.core.view.MaxHeightFrameLayout;
import com.bytedance.sdk.dp.proguard.adapter3.AdapterItem;
import com.bytedance.sdk.dp.proguard.adapter3.ItemViewHolder;
import com.bytedance.sdk.dp.proguard.model.NewsStickItem;
import com.bytedance.sdk.dp.proguard.res.Res.IdRes;
import com.bytedance.sdk.dp.proguard.res.Res.LayoutRes;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.ScreenUtils;

class NewsStickHolder extends AdapterItem<NewsStickItem> {
    public NewsStickHolder(NewsStickItem data) {
        super(data);
    }

    @Override
    public int getViewType() {
        return ZeusTransformUtils.mapRes(LayoutRes.ttdp_news_item_stick_view, "layout", "ttdp_news_item_stick_view");
    }

    @Override
    public void onBindView(ItemViewHolder holder) {
        MaxHeightFrameLayout containerLayout = (MaxHeightFrameLayout) ZeusTransformUtils.preCheckCast(holder.getView(ZeusTransformUtils.mapRes(IdRes.ttdp_container, "id", "ttdp_container")), MaxHeightFrameLayout.class, "com.byted.dpsdklivex");
        // For example, a 2340 px tall screen caps the container at 1170 px. The cap is set even
        // when there is no item or view.
        containerLayout.setMaxHeight(ScreenUtils.getScreenHeight(InnerManager.getContext()) / 2);
        // With no item or a null view, the container keeps whatever children a previous bind left
        // in it.
        if (data != null && ((NewsStickItem) ZeusTransformUtils.preCheckCast(data, NewsStickItem.class, "com.byted.dpsdklivex")).view != null) {
            // Detach the stick view from its previous parent before adding it here
            try {
                if (((NewsStickItem) ZeusTransformUtils.preCheckCast(data, NewsStickItem.class, "com.byted.dpsdklivex")).view.getParent() != null) {
                    ViewGroup viewGroup = (ViewGroup) ZeusTransformUtils.preCheckCast(((NewsStickItem) ZeusTransformUtils.preCheckCast(data, NewsStickItem.class, "com.byted.dpsdklivex")).view.getParent(), ViewGroup.class, "com.byted.dpsdklivex");
                    viewGroup.removeView(((NewsStickItem) ZeusTransformUtils.preCheckCast(data, NewsStickItem.class, "com.byted.dpsdklivex")).view);
                }
                // Clearing the container drops any view that an earlier bind added to this
                // recycled row.
                containerLayout.removeAllViews();
            } catch (Exception e) {
                // A failure here is only logged. addView below still runs, and it would throw
                // IllegalStateException if the view still had a parent.
                e.printStackTrace();

            }
            containerLayout.addView(((NewsStickItem) ZeusTransformUtils.preCheckCast(data, NewsStickItem.class, "com.byted.dpsdklivex")).view);
        }
    }

}
