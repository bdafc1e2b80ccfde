/*
 * Drives the live card feed. loadRefresh prepares the live service, and on success it either
 * requests the first page at once or records that it must wait for the ad config and be restarted
 * through loadRefreshAfterInit. requestNews sends one channel stream request at a time, timing it
 * with a RequestTracker keyed by its callback's hash code and reporting the result to the
 * LiveCardLogger and to the host listener in params. A successful page goes to the attached
 * FeedCallback unless it is held in pendingResponse. A held page is delivered from onMessage after
 * 500 ms, or as soon as an ad event for this card's slot key arrives. setAdSlot builds its default
 * slot only when bindParams has already run.
 */
package com.bytedance.sdk.dp.host.core.bulivecard;

import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetLiveCardParams;
import com.bytedance.sdk.dp.ILiveListener;
import com.bytedance.sdk.dp.proguard.response.FeedResponse;
import com.bytedance.sdk.dp.proguard.an.LiveService;
import com.bytedance.sdk.dp.proguard.api.DpRequestManager;
import com.bytedance.sdk.dp.proguard.social.FeedQuery;
import com.bytedance.sdk.dp.proguard.ad.AdConfig;
import com.bytedance.sdk.dp.proguard.ad.AdManager;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.event.AdEvent;
import com.bytedance.sdk.dp.proguard.callback.ErrorMessages;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.device.DrawChecks;
import com.bytedance.sdk.dp.proguard.bus.Event;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.bus.EventListener;
import com.bytedance.sdk.dp.proguard.lifecycle.BasePresenter;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.ScreenUtils;
import com.bytedance.sdk.dp.utils.WeakHandler;
import com.bytedance.sdk.dp.utils.service.ServiceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads live card feed pages. When mix ads are disabled it can hold the first page until its ad
 * arrives. It also reports loads to the logger and the host listener.
 */
public class LiveCardPresenter extends BasePresenter<LiveCardCallbacks.FeedCallback> implements LiveCardCallbacks.LiveCardView, WeakHandler.Callback {

    private static final String TAG = "LiveCardPresenter";

    /**
     * The what value for handler messages that deliver a held page; removing these messages
     * cancels the 500 ms timeout.
     */
    private static final int MSG_CODE = 1;

    private DPWidgetLiveCardParams params;
    private AdSlot adSlot;
    private String adSlotKey;
    private LiveCardLogger logger;

    /**
     * True from the start of a request until onSuccess, onError or onMessage clears it; while it
     * is true, requestNews drops new calls.
     */
    private boolean requesting = false;
    /**
     * Set on every refreshing success and cleared after every success, so once a page has loaded
     * only a refresh page can be held for its ad.
     */
    private boolean needFirstPageAd = true;
    /**
     * The page held back for the first ad; onMessage delivers and clears it, and a refreshing
     * success drops it.
     */
    private PendingResponse pendingResponse;
    private boolean canShowAd = true;

    private int pageIndex = 0;
    private int lastAction = -1;
    /**
     * Cleared only on success, so a request that follows a failed first one still reports action 0
     * and source open.
     */
    private boolean firstLoad = true;

    /**
     * Runs onMessage on the main looper; detachView clears all of its queued messages.
     */
    private WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);
    /**
     * Per-request timing keyed by the hash code of each request's callback; an entry is added when
     * the request starts and removed when its callback reports.
     */
    private Map<Integer, RequestTracker> trackers = new ConcurrentHashMap<>();

    /**
     * Set when initialization succeeded but AdConfig asked to wait; loadRefreshAfterInit restarts
     * the refresh only in that case.
     */
    private boolean waitingInit = false;

    /**
     * Passed to prepareLive; a failed initialization is only logged, so no page is requested.
     */
    private final ILiveListener liveListener = new ILiveListener() {

        @Override
        public void onLiveInitResult(boolean isSuccess) {
            LG.i(TAG, "onLiveInitFinish, success = " + isSuccess);

            if (isSuccess) {
                handleInitResult();
            }
        }
    };

    public void bindParams(DPWidgetLiveCardParams params, LiveCardLogger logger) {
        this.params = params;
        this.logger = logger;
    }

    /**
     * Requests the next page without preparing the live service first; the call is ignored while a
     * request is in flight.
     */
    public void loadMore() {
        requestNews(false);
    }

    /**
     * Only starts preparation; the request itself is sent from liveListener once preparation
     * succeeds.
     */
    public void loadRefresh() {
        LG.i(TAG, "loadRefresh");
        ((LiveService) ZeusTransformUtils.preCheckCast(ServiceManager.getInstance()
                .getService(LiveService.class), LiveService.class, "com.byted.dpsdklivex"))
                .prepareLive(liveListener);
    }

    /**
     * Either requests the first page now and resets AdConfig's wait, or sets waitingInit and
     * stamps the wait start with elapsedRealtime so the refresh can be repeated later.
     */
    private void handleInitResult() {
        if (!AdConfig.getInstance().needWait()) {
            requestNews(true);
            waitingInit = false;
            AdConfig.getInstance().resetWait();
            LG.d(TAG, "loadRefresh: no need wait");
        } else {
            waitingInit = true;
            AdConfig.getInstance().setWaitStart(SystemClock.elapsedRealtime());
            LG.d(TAG, "loadRefresh: need wait");
        }
    }

    /**
     * Repeats the whole refresh, including prepareLive, only when handleInitResult chose to wait,
     * and clears the flag so it repeats once.
     */
    public void loadRefreshAfterInit() {
        if (waitingInit) {
            loadRefresh();
            waitingInit = false;
            LG.d(TAG, "loadRefreshAfterInit: restart refresh");
        } else {
            LG.d(TAG, "loadRefreshAfterInit: no need refresh");
        }
    }

    private void requestNews(final boolean refresh) {
        if (requesting) {
            return;
        }
        requesting = true;

        if (params != null && params.mListener != null) {
            params.mListener.onDPRequestStart(null);
            LG.d("LiveCardPresenter", "onDPRequestStart");
        }

        String source;
        int actionType;

        // For example, the first call reports 0 and open even when refresh is false; later calls
        // give 1 and refresh or 2 and loadmore.
        if (firstLoad) {
            actionType = 0;
            source = "open";
        } else {
            if (refresh) {
                actionType = 1;
                source = "refresh";
            } else {
                actionType = 2;
                source = "loadmore";
            }
        }

        // Inside this anonymous callback, hashCode() is the callback's own hash, which matches the
        // key its tracker was stored under before the request was sent.
        ResponseCallback<FeedResponse> callback = new ResponseCallback<FeedResponse>() {
            @Override
            public void onSuccess(FeedResponse videoResponse) {
                firstLoad = false;

                LG.d(TAG, "news response: " + videoResponse.getItems().size());
                requesting = false;

                // A refreshing page resets the paging state and drops any page still held from an
                // earlier request.
                if (refresh) {
                    needFirstPageAd = true;
                    canShowAd = true;
                    pageIndex = 0;
                    pendingResponse = null;
                }

                if (logger != null) {
                    RequestTracker tracker = getTracker(hashCode());
                    removeTracker(hashCode());
                    logger.reportFeedLoad(tracker.getElapsed(), tracker.requestType, 0 , params.mScene);
                }

                // Holds the page only when mix ads are disabled, a first-page ad is wanted and no
                // ad is ready at position 0.
                if (!DrawChecks.isMixAdEnabled() && needFirstPageAd && !AdManager.getInstance().hasAd(adSlot, 0)) {
                    // hold the feed back until the first ad arrives or the delay runs out
                    pendingResponse = new PendingResponse(refresh, videoResponse);
                    // The delayed MSG_CODE acts as the timeout; adListener can send it sooner.
                    handler.sendEmptyMessageDelayed(MSG_CODE, 500);
                } else {
                    // no need to wait for the ad, stop listening for it
                    EventBus.getInstance().unregister(adListener);

                    requesting = false;

                    // With no view attached the page is dropped here, but the host listener is
                    // still notified below.
                    if (view != null) {
                        LiveCardCallbacks.FeedCallback contextProvider = (LiveCardCallbacks.FeedCallback) ZeusTransformUtils.preCheckCast(view, LiveCardCallbacks.FeedCallback.class, "com.byted.dpsdklivex");
                        contextProvider.onFeedLoaded(refresh, convertItems(videoResponse.getItems()));
                    }
                }
                // Cleared after every success, whether held or not.
                needFirstPageAd = false;
                // Runs even when the page is held; an empty page is reported to the host listener
                // as a failure.
                notifyRequestSuccess(videoResponse);
            }

            @Override
            public void onError(int code, String message, FeedResponse videoResponse) {
                LG.d(TAG, "news error: " + code + ", " + message);
                requesting = false;

                if (logger != null) {
                    RequestTracker tracker = getTracker(hashCode());
                    removeTracker(hashCode());
                    logger.reportFeedLoad(tracker.getElapsed(), tracker.requestType, code, params.mScene);
                }

                // On error the view receives the refresh flag with null items.
                if (view != null) {
                    LiveCardCallbacks.FeedCallback contextProvider = (LiveCardCallbacks.FeedCallback) ZeusTransformUtils.preCheckCast(view, LiveCardCallbacks.FeedCallback.class, "com.byted.dpsdklivex");
                    contextProvider.onFeedLoaded(refresh, null);
                }
                notifyRequestFail(code, message, videoResponse);
            }
        };

        // The tracker is created and stamped before the request is sent, so the callback's lookup
        // finds it under the same key.
        getTracker(callback.hashCode()).markStart().setRequestType(actionType);
        // The request's group id comes from whatever slot setAdSlot stored.
        String groupId = AdManager.getInstance().getGroupId(adSlot);
        FeedQuery query = FeedQuery.create().setCategory("saas_live_square_sati").setSource(source).setGroupId(groupId);
        DpRequestManager.getInstance().loadChannelStream(callback, query, null);
    }

    @Override
    public void attachView(LiveCardCallbacks.FeedCallback view) {
        // Each attach registers adListener again so a held first page can be released by an ad
        // event.
        super.attachView((LiveCardCallbacks.FeedCallback) ZeusTransformUtils.wrapperContextForParams(view, LiveCardCallbacks.FeedCallback.class, "com.byted.dpsdklivex"));
        EventBus.getInstance().register(adListener);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getInstance().unregister(adListener);
        // Dropping queued messages means a held page is not delivered after detaching.
        handler.removeCallbacksAndMessages(null);
    }

    private EventListener adListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            if (!ZeusTransformUtils.instanceOf(event, AdEvent.class)) {
                return;
            }
            AdEvent adEvent = (AdEvent) ZeusTransformUtils.preCheckCast(event, AdEvent.class, "com.byted.dpsdklivex");
            // Only events for this card's slot key count. adSlotKey stays null until
            // setAdSlot produces a slot, so until then every event is ignored.
            if (adSlotKey != null && adSlotKey.equals(adEvent.getSlotKey())) {
                // Cancels the pending timeout and unregisters, so only the first matching event
                // triggers delivery; the delivery is posted to the handler rather than run here.
                handler.removeMessages(MSG_CODE);
                EventBus.getInstance().unregister(this);
                handler.sendEmptyMessage(MSG_CODE);
            }
        }
    };

    @Override
    public void onMessage(Message msg) {
        if (msg.what == MSG_CODE) {
            // Removes any MSG_CODE still queued, so one delivery also ends the wait for the other.
            handler.removeMessages(MSG_CODE);
            requesting = false;
            // With no view attached, the held page stays in pendingResponse.
            if (view != null && pendingResponse != null) {
                LG.d(TAG, "news msg: first ad come");
                LiveCardCallbacks.FeedCallback contextProvider = (LiveCardCallbacks.FeedCallback) ZeusTransformUtils.preCheckCast(view, LiveCardCallbacks.FeedCallback.class, "com.byted.dpsdklivex");
                contextProvider.onFeedLoaded(pendingResponse.refresh, convertItems(pendingResponse.response.getItems()));
                pendingResponse = null;
            }
        }
    }

    /**
     * Returns null for null input; otherwise returns a new list with the same items in the same
     * order, so an empty list gives an empty list.
     */
    private List<Object> convertItems(List<VideoItem> items) {
        items = (List<VideoItem>) ZeusTransformUtils.wrapperContextForParams(items, List.class, "com.byted.dpsdklivex");

        if (items == null) {
            return null;
        }
        List<Object> contract = new ArrayList<>();
        for (Object o : items) {
            VideoItem i = (VideoItem) ZeusTransformUtils.preCheckCast(o, VideoItem.class, "com.byted.dpsdklivex");
            contract.add(i);
        }
        return contract;
    }

    /**
     * A null adSlot builds a default slot from params. Its width is the screen width minus padding
     * on both sides, in dp: a 1080 px screen with 24 px padding gives 1032 px before conversion.
     * Height 0 is passed as-is.
     */
    public void setAdSlot(AdSlot adSlot) {
        // If both adSlot and params are null, the else branch stores null.
        if (adSlot == null && params != null) {
            this.adSlot = AdSlot.create(params.mScene)
                    .setCodeId(params.mLiveCardCodeId)
                    .setExtra((Map) null)
                    .setParamsHash(params.hashCode())
                    .setCategory("saas_live_square_sati")
                    .setWidth(ScreenUtils.pxToDp(ScreenUtils.getScreenWidth(InnerManager.getContext()) - params.mPadding * 2))
                    .setHeight(0);
        } else {
            this.adSlot = adSlot;
        }
        // When no slot results, adSlotKey keeps its earlier value.
        if (this.adSlot != null) {
            adSlotKey = this.adSlot.getKey();
        }
    }


    /**
     * Keeps the refresh flag so the delayed delivery reports the same kind of load as the original
     * response.
     */
    private static class PendingResponse {

        boolean refresh;
        FeedResponse response;

        PendingResponse(boolean refresh, FeedResponse response) {
            this.refresh = refresh;
            this.response = response;
        }
    }

    /**
     * Adds req_id only when the error carries a response; with no listener in params nothing is
     * reported.
     */
    private void notifyRequestFail(int code, String msg, FeedResponse response) {
        if (params == null || params.mListener == null) {
            return;
        }
        Map<String, Object> map;
        if (response == null) {
            params.mListener.onDPRequestFail(code, msg, null);
            LG.d("LiveCardPresenter", "onDPRequestFail: code = " + code + ", msg = " + msg);
        } else {
            map = new HashMap<>();
            map.put("req_id", response.getRequestId());
            params.mListener.onDPRequestFail(code, msg, map);
            LG.d("LiveCardPresenter", "onDPRequestFail: code = " + code + ", msg = " + msg + ", map = " + map.toString());
        }
    }

    /**
     * A null response or an empty item list becomes a failure with code -3 and its ErrorMessages
     * text.
     */
    private void notifyRequestSuccess(FeedResponse response) {
        if (params == null || params.mListener == null) {
            return;
        }
        Map<String, Object> map;
        int code;
        String msg;
        if (response == null) {
            code = -3;
            msg = ErrorMessages.getMessage(code);
            params.mListener.onDPRequestFail(code, msg, null);
            LG.d("LiveCardPresenter", "onDPRequestFail: code = " + code + ", msg = " + msg);
            return;
        }
        List<VideoItem> items = response.getItems();
        if (items == null || items.isEmpty()) {
            code = -3;
            msg = ErrorMessages.getMessage(code);
            params.mListener.onDPRequestFail(code, msg, null);
            LG.d("LiveCardPresenter", "onDPRequestFail: code = " + code + ", msg = " + msg);
            return;
        }

        List<Map<String, Object>> list = new ArrayList<>();
        map = new HashMap<>();
        // Builds a fresh map for each item, so every entry repeats the request's req_id;
        // author_name is left out when an item has no author.
        for (Object o : items) {
            VideoItem item = (VideoItem) ZeusTransformUtils.preCheckCast(o, VideoItem.class, "com.byted.dpsdklivex");
            map.put("req_id", response.getRequestId());
            map.put("group_id", item.getGroupId());
            map.put("title", item.getTitle());
            map.put("video_duration", item.getVideoDuration());
            map.put("video_size", item.getVideoSize());
            map.put("category", item.getCategory());
            if (item.getAuthor() != null) {
                map.put("author_name", item.getAuthor().getName());
            }
            map.put("content_type", item.getContentType());
            map.put("is_stick", item.isStick());
            map.put("cover_list", item.getCoverList());
            list.add(map);
            map = new HashMap<>();
        }
        params.mListener.onDPRequestSuccess(list);
        for (int i = 0; i < list.size(); i++) {
            Map<String, Object> listMap = (Map<String, Object>) ZeusTransformUtils.preCheckCast(list.get(i), Map.class, "com.byted.dpsdklivex");
            LG.d("LiveCardPresenter", "onDPRequestSuccess i = " + i + ", map = " + listMap.toString());
        }
    }

    /**
     * Returns the tracker for the key, creating and storing a new one if absent; a new tracker has
     * start time 0 until markStart runs.
     */
    private RequestTracker getTracker(int hashCode) {
        RequestTracker tracker = (RequestTracker) ZeusTransformUtils.preCheckCast(trackers.get(hashCode), RequestTracker.class, "com.byted.dpsdklivex");
        if (tracker == null) {
            tracker = new RequestTracker();
            trackers.put(hashCode, tracker);
        }
        return tracker;
    }

    private void removeTracker(int hashCode) {
        trackers.remove(hashCode);
    }

    /**
     * Measures requests with elapsedRealtime, a monotonic clock that wall-clock changes do not
     * affect.
     */
    private static class RequestTracker {

        int requestType; // 0是open，1是refresh， 2是loadmore
        long startTime;

        RequestTracker markStart() {
            startTime = SystemClock.elapsedRealtime();
            return this;
        }

        RequestTracker setRequestType(int requestType) {
            this.requestType = requestType;
            return this;
        }

        long getElapsed() {
            return SystemClock.elapsedRealtime() - startTime;
        }
    }

}
