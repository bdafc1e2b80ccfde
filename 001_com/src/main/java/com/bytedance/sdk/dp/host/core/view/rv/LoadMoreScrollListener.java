package com.bytedance.sdk.dp.host.core.view.rv;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onBottomReached when a linear list, vertical or horizontal, is moved forward onto its last
 * item. It fires once per item count: a subclass calling super.onBottomReached() is not called
 * again until more items have been added.
 */
public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    private int itemCount;
    private int reachedCount = -1;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dx <= 0 && dy <= 0) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        itemCount = layoutManager.getItemCount();
        if (itemCount > 0 && itemCount != reachedCount
                && ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() >= itemCount - 1) {
            onBottomReached();
        }
    }

    public void onBottomReached() {
        reachedCount = itemCount;
    }
}
