/*
 * Keeps a list of data objects for a RecyclerView together with one AdapterItem per object, made
 * by the ItemFactory, so that element i of items and element i of itemStore always describe the
 * same row. Additions go through partitionItems or createItem, which drop data the factory maps to
 * null. Every mutator updates both lists at the same index before sending the matching notify
 * call. Each AdapterItem's view type doubles as the layout resource that createItemViewHolder
 * inflates. Binding attaches click and long-click handlers that consult the external listener, the
 * overridable hooks and the AdapterItem in turn.
 */
package com.bytedance.sdk.dp.proguard.adapter4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.adapter3.AdapterItem;
import com.bytedance.sdk.dp.proguard.adapter3.ItemFactory;
import com.bytedance.sdk.dp.proguard.adapter3.ItemList;
import com.bytedance.sdk.dp.proguard.adapter3.ItemViewHolder;
import com.bytedance.sdk.dp.proguard.click.ThrottledClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MultiTypeAdapter extends RecyclerView.Adapter<ItemViewHolder> {

    /**
     * 当前显示的数据
     */
    private final List<Object> items = new ArrayList<>();
    /**
     * 数据项的类型映射
     */
    private final ItemFactory typeRegistry;
    /**
     * 已注册并创建的类型实例数据
     */
    private final ItemList itemStore;
    /**
     * Optional external listener; when set, it sees clicks and long clicks before the onItemClick
     * and onItemLongClick hooks of this class.
     */
    private OnItemEventListener itemListener;

    public MultiTypeAdapter(ItemFactory typeRegistry) {
        this((ItemFactory) ZeusTransformUtils.wrapperContextForParams(typeRegistry, ItemFactory.class, "com.byted.dpsdklivex"), null);
    }

    /**
     * Data the factory cannot map is dropped here, so an initialItems of 4 elements with 1
     * unmapped leaves getItemCount() at 3; a null list yields an empty adapter.
     */
    public MultiTypeAdapter(ItemFactory typeRegistry, List<Object> initialItems) {

        this.typeRegistry = (ItemFactory) ZeusTransformUtils.wrapperContextForParams(typeRegistry, ItemFactory.class, "com.byted.dpsdklivex");
        initialItems = (List) ZeusTransformUtils.wrapperContextForParams(initialItems, List.class, "com.byted.dpsdklivex");

        ItemPartition partition = partitionItems(initialItems);
        items.addAll(partition.items);
        itemStore = new ItemList(partition.itemTypes);
    }

    public void setOnItemEventListener(OnItemEventListener itemListener) {
        this.itemListener = (OnItemEventListener) ZeusTransformUtils.wrapperContextForParams(itemListener, OnItemEventListener.class, "com.byted.dpsdklivex");
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int resId) {
        // The int RecyclerView passes is whatever getItemViewType returned, that is an
        // AdapterItem's view type, which createItemViewHolder uses as a layout id.
        return createItemViewHolder(parent, resId);
    }

    /**
     * Inflates viewType as a layout resource, then hands the new view to the first AdapterItem in
     * itemStore.getItems() whose view type equals it. If none matches, the view is returned
     * without any onAttachView call. The scan walks the store in order on every holder creation.
     */
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = ZeusTransformUtils.inflate(LayoutInflater.from(ZeusTransformUtils.getContext(parent, "com.byted.dpsdklivex")), viewType, parent, false, "com.byted.dpsdklivex");
        for (Object item : itemStore.getItems()) {
            AdapterItem i = (AdapterItem) ZeusTransformUtils.preCheckCast(item, AdapterItem.class, "com.byted.dpsdklivex");
            if (i.getViewType() == viewType) {
                i.onAttachView(itemView);
                break;
            }
        }
        ItemViewHolder viewHolder = new ItemViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    public void bindItemViewHolder(ItemViewHolder holder, int position) {
        // Binding without payloads takes the same path as the payload overload, with an empty
        // list.
        bindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position, @NonNull List<Object> payloads) {
        payloads = (List) ZeusTransformUtils.wrapperContextForParams(payloads, List.class, "com.byted.dpsdklivex");
        bindViewHolder(holder, position, payloads);
    }

    public void bindViewHolder(ItemViewHolder holder, int position, List<Object> payloads) {
        payloads = (List) ZeusTransformUtils.wrapperContextForParams(payloads, List.class, "com.byted.dpsdklivex");
        // The AdapterItem is read from itemStore at the same index as the data in items; if the
        // store has nothing there, the holder gets neither listeners nor new content.
        AdapterItem item = itemStore.getItem(position);
        if (item == null) {
            return;
        }

        // Listeners are set on every bind because each closure captures this bind's AdapterItem;
        // setting them replaces the ones from an earlier bind of a recycled view.
        bindListeners(holder, item, position);

        holder.bind(item, position, payloads);
    }

    /**
     * Each handler reads getAdapterPosition at event time instead of using the bound position,
     * which can be stale after inserts or removals. A negative value (no position yet) or one at
     * or past the end turns the event into a no-op.
     */
    public void bindListeners(final ItemViewHolder holder, final AdapterItem item, final int position) {
        if (holder == null) {
            return;
        }

        holder.itemView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition >= items.size() || adapterPosition < 0) {
                    return;
                }
                Object data = items.get(adapterPosition);
                // Click order is the external listener, then the onItemClick hook, then the
                // AdapterItem captured at bind time; all three run and none can stop the others.
                if (itemListener != null) {
                    itemListener.onItemClick(v, data, holder, adapterPosition);
                }
                onItemClick(v, data, holder, adapterPosition);
                item.onItemClick(holder, adapterPosition);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition >= items.size() || adapterPosition < 0) {
                    return false;
                }
                Object data = items.get(adapterPosition);
                // Long click stops at the first handler that returns true: the listener, then the
                // onItemLongClick hook, then the AdapterItem, whose result becomes the return
                // value only when neither of the first two consumed the event.
                boolean consumed = false;
                if (itemListener != null) {
                    consumed = itemListener.onItemLongClick(v, data, holder, adapterPosition);
                }
                if (!consumed) {
                    consumed = onItemLongClick(v, data, holder, adapterPosition);
                }
                return consumed || item.onItemLongClick(holder, adapterPosition);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // The AdapterItem's view type decides both holder reuse and which layout
        // createItemViewHolder inflates.
        return itemStore.getItem(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onViewRecycled(@NonNull ItemViewHolder holder) {
        recycleViewHolder(holder);
    }

    /**
     * Runs the default recycle step first, then lets the holder undo its binding through unbind
     * before reuse.
     */
    public void recycleViewHolder(ItemViewHolder holder) {
        super.onViewRecycled(holder);
        holder.unbind();
    }

    /**
     * Returns the live backing list, not a copy; changes made through it bypass itemStore and the
     * notify calls, so rows should be changed through the mutators below.
     */
    public List<Object> getItems() {
        return this.items;
    }

    public Object getItem(int position) {
        if (position < 0 || position >= this.items.size()) {
            return null;
        }
        return this.items.get(position);
    }

    /**
     * Uses equals and returns the first match, or -1 when absent.
     */
    public int getItemPosition(Object data) {
        return this.items.indexOf(data);
    }

    public void addItem(Object data) {
        insertItem(this.items.size(), data);
    }

    /**
     * A position equal to the current size appends. Out-of-range positions, null data and data the
     * factory cannot map are ignored without any notification.
     */
    public void insertItem(int position, Object data) {
        if (position < 0 || position > this.items.size()) {
            return;
        }
        if (data == null) {
            return;
        }

        AdapterItem itemType = typeRegistry.createItem(data);
        if (itemType == null) {
            return;
        }
        this.items.add(position, data);

        this.itemStore.insertItem(position, itemType);

        // 通知视图更新
        notifyItemInserted(position);
    }

    public int addItems(List<Object> items) {
        items = (List) ZeusTransformUtils.wrapperContextForParams(items, List.class, "com.byted.dpsdklivex");
        return insertItems(this.items.size(), items);
    }

    /**
     * Returns -1 for a position outside 0..size and 0 for a null or empty list. Otherwise it
     * returns the number of elements actually inserted once unmapped ones are dropped; for
     * example, 5 elements with 2 unmapped insert 3 rows at position and return 3.
     */
    public int insertItems(int position, List<Object> items) {
        items = (List) ZeusTransformUtils.wrapperContextForParams(items, List.class, "com.byted.dpsdklivex");
        if (position < 0 || position > this.items.size()) {
            return -1;
        }
        if (items == null || items.isEmpty()) {
            return 0;
        }

        ItemPartition partition = partitionItems(items);

        this.items.addAll(position, partition.items);

        this.itemStore.insertItems(position, partition.itemTypes);

        // A partition's items and itemTypes have the same length, so this count matches the rows
        // added to both lists.
        notifyItemRangeInserted(position, partition.itemTypes.size());

        return partition.items.size();
    }

    /**
     * Only the first element equal to data is removed; absent data leaves the adapter unchanged.
     */
    public void removeItem(Object data) {
        int position = getItemPosition(data);
        if (position < 0 || position >= this.items.size()) {
            return;
        }

        this.items.remove(position);

        itemStore.removeItem(position);

        notifyItemRemoved(position);
    }


    public void clearItems() {
        // The old size is captured before clearing because notifyItemRangeRemoved needs the count
        // that was displayed.
        int count = this.items.size();
        this.items.clear();
        itemStore.clear();
        notifyItemRangeRemoved(0, count);
    }

    /**
     * 将原来的列表清空,使用传入的列表作为当前显示的数据.传入的列表中的数据，如果没有匹配到已注册的数据项类型，则会被移除，不会出现在当前列表中.
     *
     * @param newItems 被设置到当前适配器类的数据
     */
    public void setItems(List<Object> newItems) {
        final ItemPartition partition = partitionItems((List) ZeusTransformUtils.wrapperContextForParams(newItems, List.class, "com.byted.dpsdklivex"));

        // An empty adapter takes the range-insert path and an empty result takes the range-remove
        // path, so DiffUtil runs only when both old and new lists have rows. addItems partitions
        // the already mapped list again, calling createItem a second time per element.
        if (items.isEmpty()) {
            addItems(partition.items);
        } else if (partition.items.isEmpty()) {
            clearItems();
        } else {
            // The diff is computed while itemStore still holds the old AdapterItems, because the
            // callback reads old rows from the store and new rows from the partition.
            DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return itemStore.getSize();
                }

                @Override
                public int getNewListSize() {
                    return partition.itemTypes.size();
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    AdapterItem oldItem = itemStore.getItem(oldItemPosition);
                    AdapterItem newItem = (AdapterItem) ZeusTransformUtils.preCheckCast(partition.itemTypes.get(newItemPosition), AdapterItem.class, "com.byted.dpsdklivex");
                    return oldItem != null && newItem != null && oldItem.isSameItem(newItem);
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    AdapterItem oldItem = itemStore.getItem(oldItemPosition);
                    AdapterItem newItem = (AdapterItem) ZeusTransformUtils.preCheckCast(partition.itemTypes.get(newItemPosition), AdapterItem.class, "com.byted.dpsdklivex");
                    return oldItem != null && newItem != null && oldItem.isContentSame(newItem);
                }
            });

            // Both lists are replaced before dispatchUpdatesTo, so the adapter already reports the
            // new rows when the dispatched notifications arrive.
            items.clear();
            items.addAll(partition.items);

            itemStore.clear();
            itemStore.addItems(partition.itemTypes);

            diff.dispatchUpdatesTo(this);
        }
    }

    /**
     * 根据类型映射列表将数据拆分的结果.
     */
    private static class ItemPartition {
        /**
         * items[i] is the data whose AdapterItem is itemTypes[i]; both lists have the same length
         * and keep the input order.
         */
        List<Object> items;
        List<? extends AdapterItem> itemTypes;

        public ItemPartition(List<Object> items, List<? extends AdapterItem> itemTypes) {
            items = (List) ZeusTransformUtils.wrapperContextForParams(items, List.class, "com.byted.dpsdklivex");
            itemTypes = (List) ZeusTransformUtils.wrapperContextForParams(itemTypes, List.class, "com.byted.dpsdklivex");
            this.items = items;
            this.itemTypes = itemTypes;
        }
    }

    /**
     * 给定原始的不同类型元素，通过type映射，移除不匹配的类型，并返回相应的数据项类型对象.
     *
     * @param data 原始的数据列表
     * @return 拆分后的 ItemPartition 类型
     */
    private ItemPartition partitionItems(List<Object> data) {
        data = (List) ZeusTransformUtils.wrapperContextForParams(data, List.class, "com.byted.dpsdklivex");
        // A null input yields two empty lists, which every caller treats as nothing to add.
        if (data == null) {
            return new ItemPartition(new ArrayList<>(), new ArrayList<>());
        }
        List<Object> items = new ArrayList<>();
        List<AdapterItem> itemTypes = new ArrayList<>();
        for (Object d : data) {
            AdapterItem type = typeRegistry.createItem(d);
            if (type != null) {
                items.add(d);
                itemTypes.add(type);
            }
        }
        return new ItemPartition(items, itemTypes);
    }

    /**
     * 当前列表项被点击时触发.
     *
     * @param view     点击目标视图
     * @param data     点击项数据
     * @param position 点击项的索引值
     */
    public void onItemClick(View view, Object data, ItemViewHolder holder, int position) {

    }

    /**
     * 当前列表项被长按时触发.
     *
     * @param view     点击目标视图
     * @param data     点击项数据
     * @param position 点击项的索引值
     * @return 当前是否消费长按事件.如果消费了，则不再处理Item内部的长按事件
     */
    public boolean onItemLongClick(View view, Object data, ItemViewHolder holder, int position) {
        return false;
    }

    /**
     * Set through setOnItemEventListener; an onItemLongClick that returns true stops both the
     * adapter hook and the AdapterItem from handling that long press.
     */
    public interface OnItemEventListener {
        void onItemClick(View view, Object data, ItemViewHolder holder, int position);

        boolean onItemLongClick(View view, Object data, ItemViewHolder holder, int position);
    }
}
