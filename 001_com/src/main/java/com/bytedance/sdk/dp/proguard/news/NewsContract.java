package com.bytedance.sdk.dp.proguard.news;

import com.bytedance.sdk.dp.proguard.lifecycle.PresenterContract;

import java.util.List;

/**
 * Contract between a news list page and NewsPresenter.
 */
public interface NewsContract {

    interface View extends PresenterContract.ContextProvider {
        /**
         * items holds the feed items and ad placeholders to show, or null when the request failed.
         */
        void showNews(boolean isRefresh, List<?> items);
    }

    interface Presenter extends PresenterContract.Presenter<View> {
    }
}
