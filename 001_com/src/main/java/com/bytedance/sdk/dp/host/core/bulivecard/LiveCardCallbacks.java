/*
 * Declares the contract between the feed presenter and its view: the view supplies context and
 * receives loaded pages.
 */
package com.bytedance.sdk.dp.host.core.bulivecard;

import com.bytedance.sdk.dp.proguard.lifecycle.PresenterContract;

import java.util.List;

public interface LiveCardCallbacks {
    public interface FeedCallback extends PresenterContract.ContextProvider {

        void onFeedLoaded(boolean refresh, List items);
    }

    interface LiveCardView extends PresenterContract.Presenter<FeedCallback> {

    }
}
