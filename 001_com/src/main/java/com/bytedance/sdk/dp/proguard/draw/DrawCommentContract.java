/*
 * Groups two nested interfaces for the draw comment list: a presenter type that adds no methods,
 * and a data source that extends the context provider with comment loading and appending, paging
 * counters, a last id and loading, refreshing, enabled and has-more flags.
 */
package com.bytedance.sdk.dp.proguard.draw;

import com.bytedance.sdk.dp.proguard.lifecycle.PresenterContract;

import java.util.List;

interface DrawCommentContract {

    interface CommentCallback extends PresenterContract.Presenter {
    }

    interface CommentDataSource extends PresenterContract.ContextProvider {

        void loadComments(int total, boolean refresh, boolean isEmpty, List videoItems);

        Object getComment(int position);

        void appendComments(int position, boolean refresh, boolean isEmpty, List videoItems);

        void setLoading(boolean loading);

        void setRefreshing(boolean refresh);

        void setEnabled(boolean enabled);

        void setHasMore(boolean hasMore);

        long getLastId();

        int getTotalCount();

        int getCount();

        int getOffset();
    }
}
