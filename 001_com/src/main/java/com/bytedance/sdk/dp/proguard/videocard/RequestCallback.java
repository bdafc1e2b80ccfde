/*
 * Handles the result of one channel-stream request for a VideoCardPresenter, reading and changing
 * that presenter's shared ad and request state. A response with videos becomes a card at once. If
 * the first ad is still missing, the response is parked in the presenter until that ad arrives or
 * a timeout passes. Every outcome is also reported to the presenter's request listener.
 */
package com.bytedance.sdk.dp.proguard.videocard;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.proguard.response.FeedResponse;
import com.bytedance.sdk.dp.proguard.ad.AdConfig;
import com.bytedance.sdk.dp.proguard.ad.AdManager;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.callback.ErrorMessages;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.utils.LG;

import java.util.ArrayList;
import java.util.List;

class RequestCallback implements ResponseCallback {
    final VideoCardPresenter presenter;
    final IDPWidgetFactory.Callback callback;
    final boolean refresh;
    final int cardStyle;

    RequestCallback(VideoCardPresenter presenter, IDPWidgetFactory.Callback callback, boolean refresh, int cardStyle) {
        IDPWidgetFactory.Callback paramcallback = (IDPWidgetFactory.Callback) ZeusTransformUtils.wrapperContextForParams(callback, IDPWidgetFactory.Callback.class, "com.byted.dpsdklivex");
        this.presenter = presenter;
        this.callback = paramcallback;
        this.refresh = refresh;
        this.cardStyle = cardStyle;
    }

    @Override
    public void onError(int code, String message, Object extra) {
        handleError(code, message, (FeedResponse) ZeusTransformUtils.preCheckCast(extra, FeedResponse.class, "com.byted.dpsdklivex"));
    }

    @Override
    public void onSuccess(Object obj) {
        handleResponse((FeedResponse) ZeusTransformUtils.preCheckCast(obj, FeedResponse.class, "com.byted.dpsdklivex"));
    }

    public void handleResponse(FeedResponse response) {
        // Cleared on every success, even an empty one, so later requests are sent as refresh or
        // load more rather than open.
        presenter.firstLoad = false;

        List<VideoItem> videoItemList = response.getItems();
        LG.d("VideoCardPresenter", "video card response: " + videoItemList.size());
        // An empty page ends the request as error -3, and dispatchResult reports it to the
        // listener as -3 too.
        if (videoItemList.size() == 0) {
            presenter.requesting = false;
            presenter.release();
            callback.onError(-3, ErrorMessages.getMessage(-3));
            presenter.dispatchResult(response);
            return;
        }
        // A refresh restarts ad spacing from the top of the new list.
        if (refresh) {
            presenter.firstAdPending = true;
            presenter.followAdPending = true;
            presenter.itemsSinceAd = 0;
            presenter.pendingResponse = null;
        }

        boolean adReady = true;
        // Only the first ad is waited for, and only when the main slot has no ad at index 0.
        if (presenter.firstAdPending && !AdManager.getInstance().hasAd(presenter.mainAdSlot, 0)) {
            adReady = false;
        }
        if (!adReady) {
            // Hold the result until the first ad arrives or the wait runs out.
            presenter.pendingResponse = new VideoCardPresenter.PendingResponse(refresh, response);
            // requesting stays true until onMessage handles message 1, after the first ad timeout
            // plus 500 ms or sooner on an ad event.
            presenter.handler.sendEmptyMessageDelayed(1, AdConfig.getInstance().getFirstAdTimeout() + 500L);
        } else {
            presenter.release();
            presenter.requesting = false;
            // The card carries a copy of the raw items and the filtered list with ad placeholders.
            callback.onSuccess(
                    new VideoCardElement(new ArrayList<>(videoItemList), presenter.insertAds(presenter.filterItems(videoItemList)), presenter.params, cardStyle, presenter.mainAdSlot, presenter.channelId));
        }
        presenter.dispatchResult(response);
    }

    public void handleError(int code, String message, FeedResponse response) {
        LG.d("VideoCardPresenter", "video card error: " + code + ", " + message);
        presenter.requesting = false;
        presenter.release();
        callback.onError(code, message);
        presenter.notifyRequestFail(code, message, response);
    }
}
