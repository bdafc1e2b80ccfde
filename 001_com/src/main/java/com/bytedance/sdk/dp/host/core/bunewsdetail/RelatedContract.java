package com.bytedance.sdk.dp.host.core.bunewsdetail;

import com.bytedance.sdk.dp.proguard.lifecycle.PresenterContract;

import java.util.List;

/**
 * Related-news contract. The lists are raw, so element types are not checked at this boundary.
 */
interface RelatedContract {

    interface RelatedPresenter extends PresenterContract.Presenter {
    }

    interface DataCallback extends PresenterContract.ContextProvider {
        void onDataLoaded(List netNews);
        void onMoreDataLoaded(List moreNews);
    }
}
