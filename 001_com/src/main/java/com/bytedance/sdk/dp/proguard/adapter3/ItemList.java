/*
 * Holds the ordered rows behind a list in its own ArrayList, copied from the list given to the
 * constructor. Callers read, insert, append and remove rows by position. Position rules are those
 * of ArrayList, so a position out of range throws IndexOutOfBoundsException.
 */
package com.bytedance.sdk.dp.proguard.adapter3;

import com.bytedance.pangle.transform.ZeusTransformUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 用于管理列表Item的类
 */
public class ItemList {
    /**
     * The constructor's copy means later edits to the caller's list do not show here. getItems
     * returns this list itself, so edits made through it do.
     */
    private final List<AdapterItem> items;

    public ItemList(List<? extends AdapterItem> items) {
        List wrappedItems = (List) ZeusTransformUtils.wrapperContextForParams(items, List.class, "com.byted.dpsdklivex");
        // A null list gives an empty list instead of a failure.
        if (wrappedItems == null) {
            this.items = new ArrayList();
        } else {
            this.items = new ArrayList(wrappedItems);
        }
    }

    public AdapterItem getItem(int position) {
        // The element is passed through preCheckCast before it is returned as an AdapterItem.
        return (AdapterItem) ZeusTransformUtils.preCheckCast(items.get(position), AdapterItem.class, "com.byted.dpsdklivex");
    }

    public int getSize() {
        return this.items.size();
    }

    public List<? extends AdapterItem> getItems() {
        return this.items;
    }

    public void insertItem(int position, AdapterItem item) {
        this.items.add(position, item);
    }

    public void addItems(List<? extends AdapterItem> items) {
        List wrappedItems = (List) ZeusTransformUtils.wrapperContextForParams(items, List.class, "com.byted.dpsdklivex");
        this.items.addAll(wrappedItems);
    }

    public void insertItems(int position, List<? extends AdapterItem> items) {
        List wrappedItems = (List) ZeusTransformUtils.wrapperContextForParams(items, List.class, "com.byted.dpsdklivex");
        // position may equal getSize() to append. For example, with size 3 and position 3, the new
        // rows go after the last row.
        this.items.addAll(position, wrappedItems);
    }

    public void removeItem(int position) {
        // Later rows shift down by one, so a position held from before the removal may now point
        // at the next row.
        this.items.remove(position);
    }

    public void clear() {
        this.items.clear();
    }
}
