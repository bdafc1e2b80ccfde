/*
 * Feeds a RecyclerView from one list of arbitrary objects and picks a row type for each item
 * through an ItemDelegateManager. Subclasses return their delegates from createDelegates, which
 * the Context constructor registers under view types 1, 2, 3 and so on. getItemViewType asks the
 * manager for a type, onCreateViewHolder builds a holder from that delegate's layout and attaches
 * click handlers, and onBindViewHolder hands binding back to the manager. Every callback reads the
 * shared items list, and each mutator sends the matching notify call after changing it. Clicks fan
 * out to an optional ItemListener, the adapter's own hooks, the delegate and the holder.
 */
package com.bytedance.sdk.dp.proguard.adapter2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.click.ThrottledClickListener;
import com.bytedance.sdk.dp.proguard.viewholder.ItemDelegate;
import com.bytedance.sdk.dp.proguard.viewholder.ItemDelegateManager;
import com.bytedance.sdk.dp.proguard.viewholder.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class MultiTypeAdapter extends RecyclerView.Adapter<ItemViewHolder> {

    /**
     * Backing list for all positions. getItems returns this same list, so changes made through it
     * skip the notify calls that the mutators send.
     */
    private List<Object> items = new ArrayList<>();
    protected Context context;
    private com.bytedance.sdk.dp.proguard.viewholder.ItemDelegateManager delegateManager;
    /**
     * Optional outside receiver of clicks and long clicks; while it is null, only the built-in
     * hooks run.
     */
    private MultiTypeAdapter.ItemListener listener;

    /**
     * Leaves context null and registers no delegates, so delegates can only come from
     * setDelegates.
     */
    public MultiTypeAdapter() {
        delegateManager = new ItemDelegateManager();
    }

    public MultiTypeAdapter(Context context) {
        this.context = ZeusTransformUtils.wrapperContext(
                (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class,"com.byted.dpsdklivex"),
                "com.byted.dpsdklivex");
        delegateManager = new ItemDelegateManager();
        delegateManager.addDelegates(createDelegates());
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the key of the first delegate that accepts the item, or -1 when none does, which
        // onCreateViewHolder turns into type 1.
        return delegateManager.getViewType(items.get(position), position);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // no delegate matched the item: fall back to the first registered type
        if (viewType == -1) {
            viewType = 1;
        }
        // A delegate's layout is either a ready View, which is wrapped as is, or an Integer layout
        // resource, which is inflated into parent.
        Object layout = delegateManager.getDelegate(viewType).getLayout();
        ItemViewHolder holder = null;
        if (ZeusTransformUtils.instanceOf(layout, View.class)) {
            holder = ItemViewHolder.fromView(context, (View)ZeusTransformUtils.preCheckCast(layout,View.class,"com.byted.dpsdklivex"));
        } else {
            holder = ItemViewHolder.fromLayout(context, parent,
                    ((Integer)ZeusTransformUtils.preCheckCast(layout,Integer.class,"com.byted.dpsdklivex")).intValue());
        }
        // Listeners are attached once per holder here, not on each bind, so they read the row's
        // position only at click time.
        bindListeners(parent, holder, viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        bindItem(holder, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<Object> getItems() {
        return items;
    }

    public Object getItem(int position) {
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    /**
     * Keys are counted from 1 again on each call, so a key already in use keeps its earlier
     * delegate and the new delegate is dropped.
     */
    public void setDelegates(List<ItemDelegate> delegates) {
        delegates = (List)ZeusTransformUtils.wrapperContextForParams(delegates, List.class,"com.byted.dpsdklivex");

        delegateManager.addDelegates(delegates);
    }

    public abstract List<ItemDelegate> createDelegates();

    private void bindItem(ItemViewHolder holder, Object item) {
        // Uses the holder's current adapter position instead of the position that RecyclerView
        // passed in.
        delegateManager.dispatchBind(holder, item, holder.getAdapterPosition());
    }

    public void addItems(List<Object> data) {
        data = (List)ZeusTransformUtils.wrapperContextForParams(data, List.class,"com.byted.dpsdklivex");
        if ((data == null) || (data.size() == 0)) {
            return;
        }
        items.addAll(data);
        // New items start at size minus the added count. Adding 2 to 3 existing items inserts 2 at
        // index 3.
        notifyItemRangeInserted(items.size() - data.size(), data.size());
    }

    public void insert(int position, Object item) {
        items.add(position, item);
        notifyItemInserted(position);
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
        // Items after the removed one shift down, so they get a change notice and rebind with
        // their new positions. Removing index 1 of 5 leaves 4 items and flags 3 of them from index
        // 1; removing the last item flags nothing.
        if (position != items.size()) {
            notifyItemRangeChanged(position, items.size() - position);
        }
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Override to return false for view types that should get no click or long-click handlers.
     */
    public boolean isClickable(int viewType) {
        return true;
    }

    public void bindListeners(final ViewGroup parent, final ItemViewHolder holder, int viewType) {
        if ((!isClickable(viewType)) || (holder == null)) {
            return;
        }
        final ItemDelegate delegate = delegateManager.getDelegate(viewType);
        holder.getItemView().setOnClickListener(new ThrottledClickListener()
        {
            @Override
            public void onThrottledClick(View v) {
                // getAdapterPosition can be -1 or out of range while the list is changing, and
                // such clicks are ignored.
                int pos = holder.getAdapterPosition();
                if ((pos >= items.size()) || (pos < 0)) {
                    return;
                }
                Object item = items.get(pos);
                // On a click every handler runs in turn: the listener, the adapter hook, the
                // delegate, then the holder.
                if (listener != null) {
                    listener.onItemClick(v, item, holder, pos);
                }
                onItemClick(v, item, holder, pos);
                delegate.onItemClick(holder, item, pos);
                holder.onClick(pos, item);
            }
        });

        holder.getItemView().setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v) {
                int pos = holder.getAdapterPosition();
                if ((pos >= items.size()) || (pos < 0)) {
                    return false;
                }
                Object item = items.get(pos);
                // the first handler that consumes the long click stops the chain
                boolean onC = listener != null && listener.onItemLongClick(v, item, holder, pos);
                onC = (onC) || (onItemLongClick(v, item, holder, pos));

                onC = (onC) || (delegate.onItemLongClick(holder, item, pos));

                onC = (onC) || (holder.onLongClick(pos, item));
                return onC;
            }
        });
    }

    public void setItemListener(MultiTypeAdapter.ItemListener listener) {
        listener = (MultiTypeAdapter.ItemListener)ZeusTransformUtils.wrapperContextForParams(listener,
                MultiTypeAdapter.ItemListener.class,"com.byted.dpsdklivex");
        this.listener = listener;
    }

    /**
     * Empty hook for subclasses, called after the ItemListener on each click.
     */
    public void onItemClick(View view, Object item, ItemViewHolder holder, int position) {
    }

    /**
     * Subclass hook for long clicks; it is skipped when the ItemListener already returned true.
     */
    public boolean onItemLongClick(View view, Object item, ItemViewHolder holder, int position) {
        return false;
    }

    public static abstract interface ItemListener {
        public abstract void onItemClick(View view, Object item, ItemViewHolder holder, int position);

        public abstract boolean onItemLongClick(View view, Object item, ItemViewHolder holder, int position);
    }
}
