/*
 * Maps integer view types to ItemDelegate objects in a SparseArray and routes type lookup and
 * binding through them. addDelegates numbers a list from 1 upward. getViewType and dispatchBind
 * both scan from the highest key down, so for an item at a given position they pick the same
 * delegate.
 */
package com.bytedance.sdk.dp.proguard.viewholder;

import android.util.SparseArray;

import com.bytedance.pangle.transform.ZeusTransformUtils;

import java.util.List;

public class ItemDelegateManager {
    private SparseArray<ItemDelegate> delegates;

    public ItemDelegateManager() {
        this.delegates = new SparseArray();
    }

    /**
     * A duplicate key keeps the existing delegate, and the method then returns null instead of
     * this manager.
     */
    public ItemDelegateManager addDelegate(int viewType, ItemDelegate delegate) {
        if (this.delegates.get(viewType) != null) {
            return null;
        }
        this.delegates.put(viewType, delegate);
        return this;
    }

    public ItemDelegateManager addDelegates(List<ItemDelegate> delegates) {
        delegates = (List)ZeusTransformUtils.wrapperContextForParams(delegates,List.class,"com.byted.dpsdklivex");
        if (delegates != null) {
            int viewType = 1;
            for (ItemDelegate delegate : delegates) {
                this.addDelegate(viewType++,
                        (ItemDelegate) ZeusTransformUtils.preCheckCast(delegate,ItemDelegate.class,"com.byted.dpsdklivex"));
            }
        }
        return this;
    }

    public int getViewType(Object item, int position) {
        // SparseArray keeps its keys sorted ascending, so this loop checks later-registered
        // delegates first. With A at key 1 and B at key 2 both accepting an item, the type is 2.
        for (int i = this.delegates.size() - 1; i >= 0; --i) {
            ItemDelegate delegate = (ItemDelegate) ZeusTransformUtils.preCheckCast(this.delegates.valueAt(i), ItemDelegate.class,"com.byted.dpsdklivex");
            if (delegate.isForItem(item, position)) {
                return this.delegates.keyAt(i);
            }
        }
        return -1;
    }

    public void dispatchBind(ItemViewHolder holder, Object item, int position) {
        int delegatesCount = this.delegates.size();
        // Binds through the first accepting delegate in descending key order, as getViewType does.
        // If none accepts, nothing is bound.
        for (int i = delegatesCount - 1; i >= 0; --i) {
            ItemDelegate delegate = (ItemDelegate) ZeusTransformUtils.preCheckCast(this.delegates.valueAt(i),ItemDelegate.class,"com.byted.dpsdklivex");
            if (delegate.isForItem(item, position)) {
                delegate.onBindItem(holder, item, position);
                return;
            }
        }
    }

    /**
     * Returns the delegate stored under viewType, as keyed by addDelegates, with no fallback for a
     * missing key.
     */
    public ItemDelegate getDelegate(int viewType) {
        return (ItemDelegate)ZeusTransformUtils.preCheckCast(this.delegates.get(viewType),ItemDelegate.class,"com.byted.dpsdklivex");
    }
}
