package com.bytedance.sdk.dp.proguard.news;

import java.util.List;

/**
 * Contract of the news tabs page. The page is attached to a NewsPresenter (newTabsPresenter), so its
 * view is a news view whose news arrive as onDataLoaded.
 */
public interface NewsTabsContract {

    interface TabsView extends NewsContract.View {
        void onDataLoaded(boolean hasMore, List data);

        @Override
        default void showNews(boolean isRefresh, List<?> items) {
            onDataLoaded(false, items);
        }
    }
}
