package com.bytedance.sdk.dp.host.core.bunewsdetail;

import com.bytedance.sdk.dp.proguard.base.BaseContract;
import com.bytedance.sdk.dp.proguard.lifecycle.PresenterContract;

import java.util.List;

/**
 * Related-news contract. The lists are raw, so element types are not checked at this boundary.
 */
interface RelatedContract {

    interface Presenter extends BaseContract.Presenter<View> {
    }

    interface View extends PresenterContract.ContextProvider {
        void onDataLoaded(List netNews);
        void onSearchWordsLoaded(List searchWords);
    }

    /**
     * The detail pages' side: a page may take the search words as onSearchWordsLoaded or as
     * onSearchWords.
     */
    interface DataListener extends View {
        default void onSearchWords(List searchWords) {
        }

        @Override
        default void onSearchWordsLoaded(List searchWords) {
            onSearchWords(searchWords);
        }
    }
}
