/*
 * Base for a list row that holds one data value and is driven by ItemViewHolder: bind calls
 * onBindView, or bindPayloads when payloads are present, and unbind calls onViewRecycled. Two rows
 * can be compared by class and view type, or by class and data reference.
 */
package com.bytedance.sdk.dp.proguard.adapter3;

import android.view.View;

import com.bytedance.pangle.transform.ZeusTransformUtils;

import java.util.List;

/**
 * @Description: 列表 Item 的抽象类
 */
public abstract class AdapterItem<T> {
    protected T data;

    public AdapterItem(T data) {
        this.data = data;
    }

    /**
     * Payloads are not read; a partial rebind redraws the whole row through onBindView.
     */
    public void bindPayloads(ItemViewHolder holder, List<Object> payloads) {
        List wrappedPayloads = (List) ZeusTransformUtils.wrapperContextForParams(payloads, List.class, "com.byted.dpsdklivex");
        this.onBindView(holder);
    }

    /**
     * 判断两个 Item 是否相同
     */
    public boolean isSameItem(AdapterItem<T> item) {
        // Rows of the same class and view type match even when their data differs; item must not
        // be null.
        return this.getClass() == item.getClass() && this.getViewType() == item.getViewType();
    }

    /**
     * 判断两个 Item 的内容是否相同
     */
    public boolean isContentSame(AdapterItem<T> item) {
        // Data is compared by reference, so equal but distinct objects count as changed content.
        return this.getClass() == item.getClass() && this.data == item.data;
    }

    public abstract int getViewType();

    public void onAttachView(View itemView) {

    }

    public abstract void onBindView(ItemViewHolder holder);

    public void onItemClick(ItemViewHolder holder, int position) {

    }

    public boolean onItemLongClick(ItemViewHolder holder, int position) {
        return false;
    }

    public void onViewRecycled(ItemViewHolder holder) {

    }

}
