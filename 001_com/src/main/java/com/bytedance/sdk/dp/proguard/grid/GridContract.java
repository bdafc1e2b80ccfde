/*
 * Connects the grid presenter and its view: the view receives load results through onDataLoaded
 * and supplies a context, and the presenter interface adds nothing to the base presenter.
 */
package com.bytedance.sdk.dp.proguard.grid;

import com.bytedance.sdk.dp.proguard.lifecycle.PresenterContract;

import java.util.List;

interface GridContract {

    interface GridViewApi extends PresenterContract.ContextProvider {

        /**
         * GridPresenter passes code 0 with converted items on success, or the error code with null
         * items on failure.
         */
        void onDataLoaded(int code, boolean loadMore, boolean hasCache, List items);
    }

    interface GridPresenterApi extends PresenterContract.Presenter {

    }
}
