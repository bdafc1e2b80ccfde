package com.bytedance.sdk.dp.host.core.view;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Pager adapter over a list of items that recycles its pages through holders, by view type. A new
 * page inflates its holder's getLayoutId(), then the holder is bound with bind(...) and
 * bindVisible(selected, ...), and then onBindHolder runs.
 */
public abstract class BasePagerAdapter extends PagerAdapter {

    protected final Context context;
    protected final List<Object> dataList = new ArrayList<>();
    private final SparseArray<LinkedList<Holder>> recycled = new SparseArray<>();
    private int currentIndex = -1;

    public BasePagerAdapter(Context context) {
        this.context = context;
    }

    public abstract Holder onCreateHolder(ViewGroup parent, int viewType, int position);

    public abstract void onBindHolder(Holder holder, Object data, int position, boolean isPreload);

    public int getItemViewType(int position) {
        return 0;
    }

    public Object getItem(int position) {
        return position >= 0 && position < dataList.size() ? dataList.get(position) : null;
    }

    /**
     * Position of the page last made primary by the pager, -1 before the first one.
     */
    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    public void setData(List<Object> data) {
        dataList.clear();
        if (data != null) {
            dataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addData(List<Object> data) {
        if (data != null && !data.isEmpty()) {
            dataList.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Keeps the items before position and puts data after them.
     */
    public void setDataFrom(int position, List<Object> data) {
        if (position >= 0 && position < dataList.size()) {
            dataList.subList(position, dataList.size()).clear();
        }
        if (data != null) {
            dataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    public Object remove(int position) {
        if (position < 0 || position >= dataList.size()) {
            return null;
        }
        Object obj = dataList.remove(position);
        notifyDataSetChanged();
        return obj;
    }

    protected void notifyRangeRemoved(int position, int count) {
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int viewType = getItemViewType(position);
        LinkedList<Holder> pool = recycled.get(viewType);
        Holder holder = pool != null && !pool.isEmpty() ? pool.poll() : onCreateHolder(container, viewType, position);
        if (holder.itemView == null) {
            Object layout = holder.getLayoutId();
            holder.itemView = layout instanceof View ? (View) layout
                    : LayoutInflater.from(context).inflate((Integer) layout, container, false);
        }
        holder.viewType = viewType;
        holder.data = getItem(position);
        container.addView(holder.itemView);
        int current = container instanceof ViewPager ? ((ViewPager) container).getCurrentItem() : currentIndex;
        boolean preload = position != current;
        holder.bind(holder.data, position, holder.itemView);
        holder.bindVisible(!preload, holder.data, position, holder.itemView);
        onBindHolder(holder, holder.data, position, preload);
        return holder;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Holder holder = (Holder) object;
        container.removeView(holder.itemView);
        holder.release();
        holder.data = null;
        LinkedList<Holder> pool = recycled.get(holder.viewType);
        if (pool == null) {
            pool = new LinkedList<>();
            recycled.put(holder.viewType, pool);
        }
        pool.add(holder);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        currentIndex = position;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object instanceof Holder && ((Holder) object).itemView == view;
    }

    /**
     * A page keeps its place while its item is still at the same index; a moved item moves the
     * page and a removed item drops it.
     */
    @Override
    public int getItemPosition(Object object) {
        Holder holder = (Holder) object;
        int index = -1;
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i) == holder.data) {
                index = i;
                break;
            }
        }
        return index < 0 ? POSITION_NONE : index;
    }

    /**
     * One page of the pager and the view it owns.
     */
    public abstract static class Holder {
        View itemView;
        Object data;
        int viewType;

        /**
         * A layout resource id (Integer) to inflate, or a ready View.
         */
        public abstract Object getLayoutId();

        public void bind(Object data, int position, View view) {
        }

        public void bindVisible(boolean selected, Object data, int position, View view) {
        }

        /**
         * Called when the page leaves the pager, before the holder is kept for reuse.
         */
        public void release() {
        }
    }
}
