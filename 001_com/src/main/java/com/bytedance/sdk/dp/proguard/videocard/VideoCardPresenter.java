/*
 * Loads video card content for one widget and decides where ad placeholders go among the videos.
 * doRequest sends one channel-stream query at a time through a RequestCallback. That callback
 * either delivers the card at once or parks the response here and posts message 1 to the
 * main-thread handler. The message fires on the first-ad timeout, or earlier when eventListener
 * sees an ad event for this card's ad code id, and onMessage then builds the card. The ad counters
 * persist across pages until a refreshing response resets them, so insertAds continues the spacing
 * from one page to the next.
 */
package com.bytedance.sdk.dp.proguard.videocard;

import android.os.Looper;
import android.os.Message;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.proguard.api.DpRequestManager;
import com.bytedance.sdk.dp.proguard.response.FeedResponse;
import com.bytedance.sdk.dp.proguard.ad.AdManager;
import com.bytedance.sdk.dp.proguard.ad.AdReporter;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.model.AdPlaceholderItem;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.event.AdEvent;
import com.bytedance.sdk.dp.proguard.callback.ErrorMessages;
import com.bytedance.sdk.dp.proguard.bus.Event;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.bus.EventListener;
import com.bytedance.sdk.dp.proguard.plugin.SettingsManager;
import com.bytedance.sdk.dp.proguard.social.FeedQuery;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.WeakHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class VideoCardPresenter implements WeakHandler.Callback {

    /**
     * True until insertAds reaches the first ad slot; while true, a response waits for an ad in
     * the main slot.
     */
    boolean firstAdPending = true;
    boolean followAdPending = true;
    /**
     * Set while a query is out; doRequest returns early while it is set, and it is cleared on
     * delivery, error or message 1.
     */
    boolean requesting = false;
    /**
     * Videos added since the last placed ad or the last refresh; insertAds compares it against the
     * configured positions.
     */
    int itemsSinceAd = 0;
    /**
     * A response held back until the first ad arrives or times out; onMessage delivers and clears
     * it.
     */
    PendingResponse pendingResponse;

    DPWidgetVideoCardParams params;
    String channelId;
    private String adCodeId;
    AdSlot mainAdSlot;
    private AdSlot innerAdSlot;
    /**
     * Running index of videos and placed ads across calls, starting at -1 so the first video is 0;
     * it is sent along with fill failures.
     */
    private int adPosition = -1;

    /**
     * Main-thread handler; message 1 means deliver the pending response.
     */
    WeakHandler handler;
    private int cardStyle;
    private IDPWidgetFactory.Callback callback;
    /**
     * Makes the request source "open" until the first success response has been handled.
     */
    boolean firstLoad = true;

    /**
     * Ignores events that are not an AdEvent or whose ad code id differs from this card's. A match
     * cancels the delayed message 1 and sends it at once, so a loaded ad ends the wait early.
     */
    private EventListener eventListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            AdEvent adEvent = ZeusTransformUtils.instanceOf(event, AdEvent.class) ? (AdEvent) ZeusTransformUtils.preCheckCast(event, AdEvent.class, "com.byted.dpsdklivex") : null;
            if (adEvent == null || adCodeId == null || !adCodeId.equals(adEvent.getAdCodeId())) {
                return;
            }
            handler.removeMessages(1);
            EventBus.getInstance().unregister(eventListener);
            handler.sendEmptyMessage(1);
        }
    };

    VideoCardPresenter() {
        handler = new WeakHandler(Looper.getMainLooper(), this);
    }

    /**
     * Entry point; always asks for a refresh.
     */
    public void requestAds(IDPWidgetFactory.Callback callback, int cardStyle) {
        doRequest(true, (IDPWidgetFactory.Callback) ZeusTransformUtils.wrapperContextForParams(callback, IDPWidgetFactory.Callback.class, "com.byted.dpsdklivex"), cardStyle);
    }

    private void doRequest(boolean forceRefresh, IDPWidgetFactory.Callback paramcallback, int cardStyle) {
        IDPWidgetFactory.Callback callback = (IDPWidgetFactory.Callback) ZeusTransformUtils.wrapperContextForParams(paramcallback, IDPWidgetFactory.Callback.class, "com.byted.dpsdklivex");
        if (callback == null) {
            LG.d("VideoCardPresenter", "IDPWidgetFactory.Callback is null");
            return;
        }
        // The card style and callback are updated even while a request is in flight, so the
        // in-flight result is delivered to the latest caller and card style.
        EventBus.getInstance().register(eventListener);
        this.cardStyle = cardStyle;
        this.callback = callback;

        if (requesting) {
            return;
        }
        requesting = true;

        // Tells the request listener a request is starting; only reached when no other request is
        // in flight.
        if (null != params && params.mListener != null) {
            params.mListener.onDPRequestStart(null);
            LG.d("VideoCardPresenter", "onDPRequestStart");
        }
        String source;
        if (firstLoad) {
            source = "open";
        } else {
            if (forceRefresh) {
                source = "refresh";

            } else {
                source = "loadmore";
            }
        }
        // The inner slot's ad info is sent as the query's group id.
        String recommendArea = AdManager.getInstance().getAdInfo(innerAdSlot);
        FeedQuery query = FeedQuery.create().setSource(source).setCategory(channelId).setGroupId(recommendArea).setScene(params.mScene);
        // The RequestCallback gets this call's callback and style for immediate delivery, while
        // onMessage reads the fields.
        DpRequestManager.getInstance().loadChannelStream(new RequestCallback(this, callback, forceRefresh, cardStyle), query, null);
    }

    /**
     * Returns a new list without null entries and without items marked filtered; a null or empty
     * input is returned as it is.
     */
    List<VideoItem> filterItems(List<VideoItem> input) {
        List items = (List) ZeusTransformUtils.wrapperContextForParams(input, List.class, "com.byted.dpsdklivex");
        if (items == null || items.isEmpty()) {
            return items;
        }
        List<VideoItem> res = new ArrayList<>();
        for (int i = 0; i < items.size(); ++i) {
            Object obj = items.get(i);
            VideoItem item = (VideoItem) ZeusTransformUtils.preCheckCast(obj, VideoItem.class, "com.byted.dpsdklivex");
            if (item == null) {
                continue;
            }
            if (!item.isFiltered()) {
                res.add(item);
            }
        }
        return res;
    }

    @Override
    public void onMessage(Message msg) {
        // With no pending response, only the requesting flag is cleared.
        if (msg.what == 1) {
            handler.removeMessages(1);
            requesting = false;
            if (pendingResponse != null) {
                LG.d("VideoCardPresenter", "video card msg: first ad come");
                // If no callback is set, the held response is dropped without delivery.
                if (callback != null) {
                    release();
                    callback.onSuccess(new VideoCardElement(new ArrayList<>(pendingResponse.response.getItems()), insertAds(filterItems(pendingResponse.response.getItems())), params, cardStyle, mainAdSlot, channelId));
                }
                pendingResponse = null;
            }
        }
    }

    // Places ad slots: first at the first position, then at the follow position, then every follow separation.
    final List<Object> insertAds(List<VideoItem> videoItemList) {
        List<VideoItem> videos = (List<VideoItem>) ZeusTransformUtils.wrapperContextForParams(videoItemList, List.class, "com.byted.dpsdklivex");
        if (videos == null) {
            return null;
        }
        List<Object> dpDrawList = new ArrayList<>();
        int adFirstPos = SettingsManager.getInstance().getAdFirstPos();
        int adFollowSep = SettingsManager.getInstance().getAdFollowSep();
        int adFollowPos = SettingsManager.getInstance().getAdFollowPos();

        int adCount = 0;
        // Each video raises itemsSinceAd, and a placeholder goes in before the video that reaches
        // the threshold, resetting the count to 0. With adFirstPos 3, adFollowPos 5 and
        // adFollowSep 4 after a refresh, the list becomes v0 v1 AD v2 v3 v4 v5 AD v6 v7 v8 AD.
        // That puts ads at indexes 2, 7 and 11: the first at slot adFirstPos, the next adFollowPos
        // slots later, then every adFollowSep slots.
        for (int i = 0; i < videos.size(); ++i) {
            VideoItem item = (VideoItem) ZeusTransformUtils.preCheckCast(videos.get(i), VideoItem.class, "com.byted.dpsdklivex");
            itemsSinceAd++;
            adPosition++;

            if (firstAdPending && itemsSinceAd >= adFirstPos) {
                firstAdPending = false;
                // adCount is the number of ads already placed in this call, so each placement asks
                // the main slot for the next ad index.
                if (AdManager.getInstance().hasAd(mainAdSlot, adCount)) {
                    addAdPlaceholder(dpDrawList);
                    adCount++;
                    adPosition++;
                } else {
                    // A failed fill still clears the pending flag but does not reset itemsSinceAd,
                    // so the next threshold is measured from the last placed ad or the refresh.
                    reportAdFillFail(adFirstPos, adFollowSep, adFollowPos);
                }
            } else if (!firstAdPending && followAdPending && itemsSinceAd >= adFollowPos - 1) {
                followAdPending = false;
                if (AdManager.getInstance().hasAd(mainAdSlot, adCount)) {
                    addAdPlaceholder(dpDrawList);
                    adCount++;
                    adPosition++;
                } else {
                    reportAdFillFail(adFirstPos, adFollowSep, adFollowPos);
                }
            } else if (!firstAdPending && !followAdPending && itemsSinceAd >= adFollowSep - 1) {
                if (AdManager.getInstance().hasAd(mainAdSlot, adCount)) {
                    addAdPlaceholder(dpDrawList);
                    adCount++;
                    adPosition++;
                } else {
                    reportAdFillFail(adFirstPos, adFollowSep, adFollowPos);
                }
            }
            dpDrawList.add(item);
        }
        return dpDrawList;
    }

    private void addAdPlaceholder(List<Object> list) {
        List<Object> list1 = (List<Object>) ZeusTransformUtils.wrapperContextForParams(list, List.class, "com.byted.dpsdklivex");
        itemsSinceAd = 0;
        list1.add(new AdPlaceholderItem());
    }

    public void setParams(DPWidgetVideoCardParams params) {
        this.params = params;
        // adCodeId is what eventListener matches ad events against.
        adCodeId = params == null ? "" : params.mVideoCardAdCodeId;
    }

    public void setAdSlots(AdSlot mainSlot, AdSlot innerSlot) {
        mainAdSlot = mainSlot;
        innerAdSlot = innerSlot;
    }

    public void setChannelId(String channel) {
        channelId = channel;
    }

    /**
     * Drops the ad event subscription and every queued handler message, including a pending
     * timeout; called before each delivery or error.
     */
    final void release() {
        EventBus.getInstance().unregister(eventListener);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Reports the raw response to the request listener: a null or empty item list becomes failure
     * -3, otherwise one map per video is passed to onDPRequestSuccess.
     */
    void dispatchResult(FeedResponse response) {
        Map<String, Object> rawData;
        if (params == null || params.mListener == null) {
            return;
        }
        if (response == null) {
            params.mListener.onDPRequestFail(-3, ErrorMessages.getMessage(-3), null);
            LG.d("VideoCardPresenter", "onDPRequestFail: code = -3, msg = " + ErrorMessages.getMessage(-3));
            return;
        }

        List<VideoItem> videoList = response.getItems();
        if (videoList == null || videoList.isEmpty()) {
            params.mListener.onDPRequestFail(-3, ErrorMessages.getMessage(-3), null);
            LG.d("VideoCardPresenter", "onDPRequestFail: code = -3, msg = " + ErrorMessages.getMessage(-3));
            return;
        }

        List<Map<String, Object>> dataList = new ArrayList<>();
        Map<String, Object> data = new HashMap<>();
        for (Object videoItem : videoList) {
            VideoItem videoItem2 = (VideoItem) ZeusTransformUtils.preCheckCast(videoItem, VideoItem.class, "com.byted.dpsdklivex");
            data.put("req_id", response.getReqId());
            data.put("group_id", videoItem2.getGroupId());
            data.put("title", videoItem2.getTitle());
            data.put("video_duration", videoItem2.getVideoDuration());
            data.put("video_size", videoItem2.getVideoSize());
            data.put("category", videoItem2.getCategory());
            if (videoItem2.getAuthor() != null) {
                data.put("author_name", videoItem2.getAuthor().getName());
            }
            data.put("content_type", videoItem2.getContentType());
            data.put("is_stick", videoItem2.isStick());
            data.put("cover_list", videoItem2.getCoverList());
            dataList.add(data);
            // A fresh map per video keeps entries from sharing one map.
            data = new HashMap<>();
        }
        params.mListener.onDPRequestSuccess(dataList);
        for (int i = 0; i < dataList.size(); ++i) {
            Object obj = dataList.get(i);
            rawData = (Map<String, Object>) ZeusTransformUtils.preCheckCast(obj, Map.class, "com.byted.dpsdklivex");
            LG.d("VideoCardPresenter", "onDPRequestSuccess i = " + i + ", map = " + rawData.toString());
        }
    }

    /**
     * Passes the request id as extra data when a response came with the error, otherwise null.
     */
    void notifyRequestFail(int i, String s, FeedResponse response) {
        Map<String, Object> rawData;
        if (params == null || params.mListener == null) {
            return;
        }
        if (response == null) {
            params.mListener.onDPRequestFail(i, s, null);
            LG.d("VideoCardPresenter", "onDPRequestFail: code = " + i + ", msg = " + s);
        } else {
            rawData = new HashMap<>();
            rawData.put("req_id", response.getReqId());
            params.mListener.onDPRequestFail(i, s, rawData);
            LG.d("VideoCardPresenter", "onDPRequestFail: code = " + i + ", msg = " + s + ", map = " + rawData.toString());
        }
    }

    /**
     * adPosition here is the running index at the moment the fill failed.
     */
    private void reportAdFillFail(int firstPos, int followSep, int followPos) {
        // This is always reported here; the ad listener is told only when a main ad slot is set.
        AdReporter.getInstance().reportFillFail(mainAdSlot, firstPos, followSep, followPos, adPosition);
        if (params != null && params.mAdListener != null) {
            if (mainAdSlot != null) {
                Map<String, Object> data = new HashMap<>();
                data.put("ad_id", mainAdSlot.getAdId());
                data.put("ad_first_pos", firstPos);
                data.put("ad_follow_sep", followSep);
                data.put("ad_follow_pos", followPos);
                params.mAdListener.onDPAdFillFail(data);
            }
        }
    }

    /**
     * Keeps a response with its refresh flag while the first ad is awaited.
     */
    static class PendingResponse {
        boolean refresh;
        FeedResponse response;

        PendingResponse(boolean refresh, FeedResponse response) {
            this.refresh = refresh;
            this.response = response;
        }
    }
}
