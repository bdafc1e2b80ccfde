/*
 * Describes one row type: the layout to build, which items it accepts, how it binds them, and
 * optional click hooks, where a long click returns true once consumed.
 */
package com.bytedance.sdk.dp.proguard.viewholder;

public abstract class ItemDelegate {
    public abstract Object getLayout();

    public abstract boolean isForItem(Object item, int position);

    public abstract void onBindItem(ItemViewHolder holder, Object item, int position);

    public void onItemClick(ItemViewHolder holder, Object item, int position) {
    }

    public boolean onItemLongClick(ItemViewHolder holder, Object item, int position) {
        return false;
    }
}
