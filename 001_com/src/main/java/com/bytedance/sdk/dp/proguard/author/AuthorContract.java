/*
 * Pairs a view and a list presenter: results of the presenter's loadData and loadMore reach the
 * view through showItems and showMoreItems, each an error number plus a list, alongside
 * total-count and has-more updates.
 */
package com.bytedance.sdk.dp.proguard.author;

import com.bytedance.sdk.dp.proguard.lifecycle.PresenterContract;

import java.util.List;

interface AuthorContract {

    interface AuthorView extends PresenterContract.ContextProvider {
    	
    	void showItems(int errNo, List<?> items);

    	void showMoreItems(int errNo, List items);

        void setTotalCount(int total);

        void setHasMore(boolean hasMore);
    }

    interface ListPresenter extends PresenterContract.Presenter<AuthorView> {
    	
    	void loadData();
    	
    	void loadMore();

        void onVisible();
    }
}
