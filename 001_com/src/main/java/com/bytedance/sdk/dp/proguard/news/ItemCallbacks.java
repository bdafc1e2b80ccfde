package com.bytedance.sdk.dp.proguard.news;

import android.view.View;

/**
 * Callbacks from the news list rows to the list page.
 */
public class ItemCallbacks {

    public interface ItemCallback {
        /** Whether the list page is shown. */
        boolean isVisible();

        void onItemClick(View v, Object data);

        /** The row's dislike control was tapped; v is the control. */
        void onDislike(View v, Object data);
    }
}
