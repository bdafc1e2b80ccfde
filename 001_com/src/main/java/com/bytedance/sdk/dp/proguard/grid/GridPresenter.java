/*
 * Loads pages of the grid feed and turns them into list items, with ad placeholders spliced in at
 * configured positions. Only one request runs at a time. If the first ad is still due and its slot
 * has no ad ready, a successful page is parked in pendingResult. It is released by message 1,
 * posted either when an AdEvent for this slot arrives or when the ad timeout plus 500 ms passes.
 * The placement counters live in fields, so ad spacing carries over from page to page until a
 * refresh resets it. setParams must come before any request, and attachView registers the event
 * listener that detachView removes.
 */
package com.bytedance.sdk.dp.proguard.grid;

import android.os.Looper;
import android.os.Message;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.proguard.ad.AdConfig;
import com.bytedance.sdk.dp.proguard.ad.AdManager;
import com.bytedance.sdk.dp.proguard.ad.AdReporter;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.api.DpRequestManager;
import com.bytedance.sdk.dp.proguard.bus.Event;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.bus.EventListener;
import com.bytedance.sdk.dp.proguard.event.AdEvent;
import com.bytedance.sdk.dp.proguard.model.AdPlaceholderItem;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.lifecycle.BasePresenter;
import com.bytedance.sdk.dp.proguard.lifecycle.PresenterContract;
import com.bytedance.sdk.dp.proguard.callback.ErrorMessages;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.social.FeedQuery;
import com.bytedance.sdk.dp.proguard.response.FeedResponse;
import com.bytedance.sdk.dp.proguard.plugin.SettingsManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.WeakHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class GridPresenter extends BasePresenter implements GridContract.GridPresenterApi, WeakHandler.Callback {

    /**
     * Set when a request starts and cleared on error, on immediate delivery or when message 1 is
     * handled, so a parked result keeps new requests out until it is released.
     */
    private boolean loading = false;
    /**
     * True until convertItems reaches the first-ad position; a refresh sets it back.
     */
    private boolean firstAdPending = true;
    /**
     * True until the first follow-up placeholder has been decided; after that, only the regular
     * separation applies.
     */
    private boolean followAdPending = true;
    // 当前flow ad 的周期内视频个数
    private int itemCount = 0;
    /**
     * Counts every item and placeholder produced since the presenter was created, starting at -1
     * so the first item is 0; it is passed to the fill-failure report as the current position.
     */
    private int adPosition = -1;

    /**
     * Runs on the main looper, so the parked result is delivered to the view on the UI thread.
     */
    private WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);

    /**
     * Only the first request is tagged "open", even if it is a refresh.
     */
    private boolean firstLoad = true;
    private String adSlotId;
    private AdSlot adSource;
    private DPWidgetGridParams params;
    private String category;

    private GridPendingResult pendingResult;
    /**
     * Wakes up a parked result as soon as an ad for this grid's slot is reported.
     */
    private EventListener feedListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            if (ZeusTransformUtils.instanceOf(event, AdEvent.class)) {
                AdEvent adEvent = (AdEvent) ZeusTransformUtils.preCheckCast(event, AdEvent.class, "com.byted.dpsdklivex");
                // Only ad events for this grid's slot id count. While adSlotId is null, every
                // event is ignored.
                if (adSlotId == null || !adSlotId.equals(adEvent.getSlotId())) {
                    return;
                }
                // The pending timeout is cancelled and an immediate message posted in its place.
                // The listener unregisters itself, so later ad events cannot post again.
                handler.removeMessages(1);
                EventBus.getInstance().unregister(this);
                handler.sendEmptyMessage(1);
            }
        }
    };

    @Override
    public void attachView(PresenterContract.ContextProvider view) {
        // Narrows the generic view to the grid view type and continues in the typed overload.
        attachView((GridContract.GridViewApi) ZeusTransformUtils.preCheckCast((PresenterContract.ContextProvider) ZeusTransformUtils.wrapperContextForParams(view, PresenterContract.ContextProvider.class, "com.byted.dpsdklivex"), GridContract.GridViewApi.class, "com.byted.dpsdklivex"));
    }

    public void attachView(GridContract.GridViewApi view) {
        view = (GridContract.GridViewApi) ZeusTransformUtils.wrapperContextForParams(view, GridContract.GridViewApi.class, "com.byted.dpsdklivex");
        super.attachView(view);
        EventBus.getInstance().register(feedListener);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getInstance().unregister(feedListener);
        // Dropping all messages stops a pending timeout from delivering a result after the view is
        // gone.
        handler.removeCallbacksAndMessages(null);
    }

    public void loadMore(boolean fromCache) {
        requestData(false, false, fromCache);
    }

    public void refresh(boolean backRefresh) {
        requestData(true, backRefresh, false);
    }

    private void requestData(final boolean refresh, final boolean backRefresh, final boolean fromCache) {
        // A call made while a request is running is dropped, not queued.
        if (loading) {
            return;
        }
        loading = true;
        if (params != null && params.mListener != null) {
            params.mListener.onDPRequestStart(null);
            LG.d("GridPresenter", "onDPRequestStart");
        }
        // Example: the first call gives "open"; later calls give "refresh" if refresh is true and
        // "loadmore" otherwise.
        String source = firstLoad ? "open" : refresh ? "refresh" : "loadmore";
        DpRequestManager.getInstance().loadChannelStream(new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                FeedResponse feedResponse = (FeedResponse) ZeusTransformUtils.preCheckCast(response, FeedResponse.class, "com.byted.dpsdklivex");
                handleSuccess(feedResponse);
            }

            @Override
            public void onError(int code, String msg, Object response) {
                FeedResponse feedResponse = (FeedResponse) ZeusTransformUtils.preCheckCast(response, FeedResponse.class, "com.byted.dpsdklivex");
                handleError(code, msg, feedResponse);
            }

            private void handleSuccess(FeedResponse response) {
                firstLoad = false;
                LG.d("GridPresenter", "grid response: " + response.getItems().size());
                // A refresh restarts ad placement as for a fresh list and discards any result
                // still parked from an earlier page.
                if (refresh) {
                    firstAdPending = true;
                    followAdPending = true;
                    itemCount = 0;
                    pendingResult = null;
                }
                // Hold the result back until the first ad arrives or the ad timeout passes
                if (firstAdPending && !AdManager.getInstance().shouldLoad(adSource, 0)) {
                    pendingResult = new GridPendingResult(refresh, fromCache, response);
                    // Timeout fallback: with an ad timeout of 3000 ms, the page is released after
                    // 3500 ms even if no ad event comes.
                    handler.sendEmptyMessageDelayed(1, AdConfig.getInstance().getTimeout() + 500L);
                } else {
                    EventBus.getInstance().unregister(feedListener);
                    loading = false;
                    if (view != null) {
                        GridContract.GridViewApi api = (GridContract.GridViewApi) ZeusTransformUtils.preCheckCast(view, GridContract.GridViewApi.class, "com.byted.dpsdklivex");
                        List<Object> items = convertItems((List<VideoItem>) ZeusTransformUtils.wrapperContextForParams(response.getItems(), List.class, "com.byted.dpsdklivex"));
                        api.onDataLoaded(0, refresh, fromCache, items);
                    }
                }
                // The host listener is told of success in both branches, even while the page is
                // still held back from the view.
                notifyRequestSuccess(response);
            }

            private void handleError(int code, String msg, FeedResponse response) {
                LG.d("GridPresenter", "grid error: " + code + ", " + msg);
                // On error the result goes out at once, with null items and the server's code.
                loading = false;
                if (view != null) {
                    GridContract.GridViewApi api = (GridContract.GridViewApi) ZeusTransformUtils.preCheckCast(view, GridContract.GridViewApi.class, "com.byted.dpsdklivex");
                    api.onDataLoaded(code, refresh, fromCache, null);
                }
                notifyRequestFail(code, msg, response);
            }
        }, FeedQuery.create()
                .setSource(source)
                .setScene(params.mScene)
                .setCategory(category)
                .setSortOrder(backRefresh ? "1" : "0"), null);
    }

    public void setParams(DPWidgetGridParams params, String category) {
        this.params = params;
        this.category = category;
    }

    public void setAdSource(AdSlot adSource) {
        this.adSource = adSource;
        // A null source keeps the previous adSlotId.
        if (adSource != null) {
            // The slot id is what feedListener compares with each AdEvent.
            this.adSlotId = adSource.getSlotId();
        }
    }

    @Override
    public void onMessage(Message msg) {
        // The timeout and the ad event both arrive here. Clearing pendingResult after delivery
        // makes any later message 1 just reset loading.
        if (msg.what == 1) {
            handler.removeMessages(1);
            loading = false;
            if (view != null && pendingResult != null) {
                LG.d("GridPresenter", "FeedApi.onApiSuccess: first ad come");
                GridContract.GridViewApi api = (GridContract.GridViewApi) ZeusTransformUtils.preCheckCast(view, GridContract.GridViewApi.class, "com.byted.dpsdklivex");
                api.onDataLoaded(0, pendingResult.refresh, pendingResult.fromCache,
                        convertItems(pendingResult.response.getItems()));
                pendingResult = null;
            }
        }
    }

    /**
     * Placement runs in three stages: the first placeholder comes when itemCount reaches firstPos,
     * then one when it reaches followPos − 1, then repeatedly each time it reaches followSep − 1.
     * A placeholder goes in front of the current item and resets itemCount. Worked example with
     * firstPos 3, followPos 7 and followSep 5: v1 v2 AD v3…v8 AD v9…v12 AD v13.
     */
    private List<Object> convertItems(List<VideoItem> list) {
        list = (List<VideoItem>) ZeusTransformUtils.wrapperContextForParams(list, List.class, "com.byted.dpsdklivex");
        if (list == null) {
            return null;
        }
        // Card style 2 takes its positions from the card-specific settings; every other style uses
        // the plain ones.
        int firstPos = SettingsManager.getInstance().getFirstAdPosition();
        int followSep = SettingsManager.getInstance().getFollowSeparation();
        int followPos = SettingsManager.getInstance().getFollowPosition();
        if (params != null && params.mCardStyle == 2) {
            firstPos = SettingsManager.getInstance().getCardFirstAdPosition();
            followSep = SettingsManager.getInstance().getCardFollowSeparation();
            followPos = SettingsManager.getInstance().getCardFollowPosition();
        }
        int index = 0;
        List<Object> resultList = new ArrayList<>();
        for (Object object : list) {
            VideoItem item = (VideoItem) ZeusTransformUtils.preCheckCast(object, VideoItem.class, "com.byted.dpsdklivex");
            itemCount++;
            adPosition++;
            if (firstAdPending && itemCount >= firstPos) {
                firstAdPending = false;
                // index is the number of placeholders placed in this call so far, passed to
                // shouldLoad for each slot.
                if (AdManager.getInstance().shouldLoad(adSource, index)) {
                    appendAdPlaceholder(resultList);
                    index++;
                    adPosition++;
                } else {
                    // A slot with no ad still ends this stage but does not reset itemCount, so the
                    // next stage can trigger after fewer items.
                    reportAdFillFail(firstPos, followSep, followPos);
                }
            } else if (!firstAdPending && followAdPending && itemCount >= followPos - 1) {
                followAdPending = false;
                if (AdManager.getInstance().shouldLoad(adSource, index)) {
                    appendAdPlaceholder(resultList);
                    index++;
                    adPosition++;
                } else {
                    reportAdFillFail(firstPos, followSep, followPos);
                }
            } else if (!firstAdPending && !followAdPending && itemCount >= followSep - 1) {
                if (AdManager.getInstance().shouldLoad(adSource, index)) {
                    appendAdPlaceholder(resultList);
                    index++;
                    adPosition++;
                } else {
                    reportAdFillFail(firstPos, followSep, followPos);
                }
            }
            resultList.add(item);
        }
        return resultList;
    }

    private void appendAdPlaceholder(List<Object> result) {
        result = (List<Object>) ZeusTransformUtils.wrapperContextForParams(result, List.class, "com.byted.dpsdklivex");
        // Resetting itemCount here makes each spacing count start from the latest placeholder.
        itemCount = 0;
        result.add(new AdPlaceholderItem());
    }

    private void notifyRequestFail(int code, String msg, FeedResponse response) {
        if (params != null && params.mListener != null) {
            // The request id is attached only when the error came with a response body.
            if (response == null) {
                params.mListener.onDPRequestFail(code, msg, null);
                LG.d("GridPresenter", "onDPRequestFail: code = " + code + ", msg = " + msg);
            } else {
                Map<String, Object> map = new HashMap<>();
                map.put("req_id", response.getRequestId());
                params.mListener.onDPRequestFail(code, msg, map);
                LG.d("GridPresenter", "onDPRequestFail: code = " + code + ", msg = " + msg + ", map = " + map.toString());
            }
        }
    }

    private void notifyRequestSuccess(FeedResponse response) {
        if (params != null && params.mListener != null) {
            // A successful call without a response, or with no items, is reported to the host as
            // failure -3.
            if (response == null) {
                params.mListener.onDPRequestFail(-3, ErrorMessages.getMessage(-3), null);
                LG.d("GridPresenter", "onDPRequestFail: code = -3, msg = " + ErrorMessages.getMessage(-3));
                return;
            }
            List<VideoItem> items = response.getItems();
            if (items == null || items.isEmpty()) {
                params.mListener.onDPRequestFail(-3, ErrorMessages.getMessage(-3), null);
                LG.d("GridPresenter", "onDPRequestFail: code = -3, msg = " + ErrorMessages.getMessage(-3));
                return;
            }
            List<Map<String, Object>> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            for (Object object : items) {
                VideoItem videoItem = (VideoItem) ZeusTransformUtils.preCheckCast(object, VideoItem.class, "com.byted.dpsdklivex");
                map.put("req_id", response.getRequestId());
                map.put("group_id", videoItem.getGroupId());
                map.put("title", videoItem.getTitle());
                map.put("video_duration", videoItem.getVideoDuration());
                map.put("video_size", videoItem.getVideoSize());
                map.put("category", videoItem.getCategory());
                // author_name is left out of the map when the item has no author.
                if (videoItem.getAuthor() != null) {
                    map.put("author_name", videoItem.getAuthor().getName());
                }
                map.put("content_type", videoItem.getContentType());
                map.put("is_stick", videoItem.isStick());
                map.put("cover_list", videoItem.getCoverList());
                list.add(map);
                // A new map per item keeps the list entries from sharing one map.
                map = new HashMap<>();
            }
            params.mListener.onDPRequestSuccess(list);
            for (int i = 0; i < list.size(); i++) {
                LG.d("GridPresenter", "onDPRequestSuccess i = " + i + ", map = " + ((Map) ZeusTransformUtils.preCheckCast(list.get(i), Map.class, "com.byted.dpsdklivex")).toString());
            }
        }
    }

    private void reportAdFillFail(int firstPos, int followSep, int followPos) {
        // The reporter is always called. The host's ad listener is called only when params, its ad
        // listener and the slot are all present.
        AdReporter.getInstance().reportFillFail(adSource, firstPos, followSep, followPos, adPosition);
        if (params != null && params.mAdListener != null && adSource != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("ad_id", adSource.getSlotId());
            map.put("ad_first_pos", firstPos);
            map.put("ad_follow_sep", followSep);
            map.put("ad_follow_pos", followPos);
            params.mAdListener.onDPAdFillFail(map);
        }
    }

    /**
     * Holds what onMessage needs to deliver a parked page later: the response and the flags it was
     * requested with.
     */
    private static class GridPendingResult {

        FeedResponse response;
        boolean refresh;
        boolean fromCache;

        public GridPendingResult(boolean refresh, boolean fromCache, FeedResponse response) {
            this.refresh = refresh;
            this.fromCache = fromCache;
            this.response = response;
        }
    }
}
