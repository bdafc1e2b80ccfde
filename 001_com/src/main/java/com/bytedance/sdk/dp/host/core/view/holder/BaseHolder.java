package com.bytedance.sdk.dp.host.core.view.holder;

import android.view.View;

import com.bytedance.sdk.dp.host.core.view.BasePagerAdapter;

/**
 * Pager holder typed by its item. The untyped bind calls of the adapter go to the typed
 * bindDrawItem / bindDrawItemWithPlay unless a subclass overrides them.
 */
public abstract class BaseHolder<DT> extends BasePagerAdapter.Holder {

    @Override
    @SuppressWarnings("unchecked")
    public void bind(Object data, int position, View view) {
        bindDrawItem((DT) data, position, view);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void bindVisible(boolean selected, Object data, int position, View view) {
        bindDrawItemWithPlay(selected, (DT) data, position, view);
    }

    public void bindDrawItem(DT item, int position, View view) {
    }

    public void bindDrawItemWithPlay(boolean selected, DT item, int position, View view) {
    }
}
