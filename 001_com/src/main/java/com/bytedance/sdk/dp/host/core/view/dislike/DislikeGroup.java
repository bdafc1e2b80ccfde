/*
 * Contract for a group of dislike items. setItems registers a listener that supplies item views by
 * position and receives click, removal and change events; getItemHeight reports per-position
 * heights.
 */
package com.bytedance.sdk.dp.host.core.view.dislike;

import android.view.View;

public interface DislikeGroup {

    interface DislikeItemListener {

        View getItemView(int position);

        void onItemClick(int position);

        void onItemRemoved(int count);

        void onItemChanged(int index, int from, int to);
    }

    void setItems(int position, DislikeItemListener listener, boolean lengthChanged);

    int getItemHeight(int position);
}
