package com.bytedance.sdk.dp.proguard.news;

import java.util.List;

/**
 * Contract of the news tabs page.
 */
public interface NewsTabsContract {

    interface TabsView {
        void onDataLoaded(boolean hasMore, List data);
    }
}
