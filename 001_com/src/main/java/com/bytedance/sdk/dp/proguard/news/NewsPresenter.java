/*
 * Loads pages of a news feed for one category, places ad placeholders among the items, and passes
 * the mixed list to the attached view while reporting request events to the host listener. init
 * must run first to supply params, category and reporter. setAdRequest then builds or adopts the
 * ad slot whose id the ad-fill listener watches. refresh and loadMore both go through requestNews,
 * which blocks overlapping calls, times the request and sends a channel-stream query. A successful
 * response is cached and either shown at once or held in pendingAd until an AdEvent for the slot,
 * or a delayed handler message 1, releases it.
 */
package com.bytedance.sdk.dp.proguard.news;

import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.proguard.api.DpRequestManager;
import com.bytedance.sdk.dp.proguard.response.FeedResponse;
import com.bytedance.sdk.dp.proguard.ad.AdConfig;
import com.bytedance.sdk.dp.proguard.ad.AdManager;
import com.bytedance.sdk.dp.proguard.ad.AdReporter;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.model.AdPlaceholderItem;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.event.AdEvent;
import com.bytedance.sdk.dp.proguard.callback.ErrorMessages;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.device.DrawChecks;
import com.bytedance.sdk.dp.proguard.bus.Event;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.bus.EventListener;
import com.bytedance.sdk.dp.proguard.lifecycle.BasePresenter;
import com.bytedance.sdk.dp.proguard.plugin.SettingsManager;
import com.bytedance.sdk.dp.proguard.social.FeedQuery;
import com.bytedance.sdk.dp.utils.CacheStore;
import com.bytedance.sdk.dp.utils.CryptoUtils;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.ScreenUtils;
import com.bytedance.sdk.dp.utils.WeakHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs its delayed work on the main looper through a WeakHandler, and uses one message code, 1,
 * meaning "show the held response now".
 */
class NewsPresenter extends BasePresenter<NewsContract.View> implements NewsContract.Presenter,
        WeakHandler.Callback {

    private static final String TAG = "NewsPresenter";

    /**
     * Passed unchanged into every feed query and into the ad slot built by setAdRequest.
     */
    private Map<String, Object> extraParams;

    /**
     * The ad slot for this feed; adId is its id, compared against each incoming AdEvent.
     */
    private AdSlot adRequest;
    private String adId;

    /**
     * Set while a request is in flight so extra refresh or load-more calls are dropped. It is
     * cleared on success, on failure and by message 1.
     */
    private boolean isLoading = false;
    /**
     * A successful response held back because the first ad was not ready; onMessage shows it and
     * clears this field.
     */
    private PendingResponse pendingAd;

    /**
     * 是否还未插入第一条广告
     */
    private boolean insertAdFirst = true;
    /**
     * 是否还未插入第二条广告
     */
    private boolean insertAdSecond = true;
    /**
     * 距离上一条广告的内容数量
     */
    private int itemsSinceAd = 0;
    /**
     * 当前内容位置（含广告）
     */
    private int itemIndex = -1;

    /**
     * Reset to 1 on the first request and raised by one on each later refresh. Load-more keeps the
     * current page.
     */
    private int pageIndex = 1;
    /**
     * Zero after an open or refresh, and counts load-mores since then. cacheResponse uses zero to
     * choose between replacing and appending.
     */
    private int loadMoreCount = 0;
    // 是否是第一次请求
    private boolean isFirstRequest = true;
    private boolean fromCache = false;
    private String category;
    private NewsReporter reporter;
    private WeakHandler handler;
    private DPWidgetNewsParams params;
    /**
     * Only the value 0 makes successful responses get written to CacheStore.
     */
    private int cachePolicy;

    /**
     * One timer per request, keyed by the hash code of that request's callback so the callback can
     * find its own timer. The entry is removed when the request completes.
     */
    private Map<Integer, RequestTimer> timers;

    /**
     * Registered in attachView. On an AdEvent carrying this slot's id, it drops any pending
     * timeout and sends message 1 at once, so a held response shows as soon as the ad fills. It
     * unregisters itself on the first match, so later fills do not send the message again.
     */
    private EventListener adFillListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            if (event instanceof AdEvent) {
                AdEvent adEvent = (AdEvent) event;
                if (adId != null && adId.equals(adEvent.getAdId())) {
                    // Removing first leaves only one message 1 queued, whether the timeout or the
                    // fill arrives first.
                    handler.removeMessages(1);
                    // 直接取消广告填充监听即可
                    EventBus.getInstance().unregister(this);
                    handler.sendEmptyMessage(1);
                }
            }
        }
    };

    NewsPresenter() {
        handler = new WeakHandler(Looper.getMainLooper(), this);
        timers = new ConcurrentHashMap<>();
    }

    public void loadMore(final String category, int tab) {
        requestNews(false, category, tab);
    }

    public void refresh(final String category, int tab) {
        requestNews(true, category, tab);
    }

    /**
     * Chooses the request type. For example, the first call is "open" with page 1. A later refresh
     * is "refresh" and moves to page 2. A load-more is "loadmore", keeps the page and sets
     * loadMoreCount to 1. The type is stored in the timer for the load-time report.
     */
    private void requestNews(final boolean isRefresh, final String category, int tab) {
        if (isLoading) {
            return;
        }
        isLoading = true;
        if (isRefresh) {
            LG.d(TAG, "onDPRefreshStart");
            if (params != null && params.mListener != null) {
                params.mListener.onDPRefreshStart();
            }
        }
        if (params != null && params.mListener != null) {
            params.mListener.onDPRequestStart(null);
            LG.d(TAG, "onDPRequestStart");
        }
        int type;
        String source;
        // The first-request branch wins even when isRefresh is true. isFirstRequest is cleared
        // only on success, so after a failed open the next call is sent as "open" again.
        if (isFirstRequest) {
            type = 0;
            source = "open";
            pageIndex = 1;
            loadMoreCount = 0;
        } else if (isRefresh) {
            type = 1;
            source = "refresh";
            pageIndex++;
            loadMoreCount = 0;
        } else {
            type = 2;
            source = "loadmore";
            loadMoreCount++;
        }
        String groupId = null;
        // A group id is resolved from the ad slot only in ad mode 1 and only for the "__all__"
        // category. Otherwise the query carries null.
        if (SettingsManager.getInstance().getNewsAdMode() == 1) {
            if (category != null && category.equals("__all__")) {
                groupId = AdManager.getInstance().resolveAdCode(adRequest);
            }
        }
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onFailure(int code, String msg, Object data) {
                handleFailure(code, msg, (FeedResponse) data);
            }

            @Override
            public void onSuccess(Object data) {
                handleSuccess((FeedResponse) data);
            }

            public void handleSuccess(FeedResponse response) {
                isFirstRequest = false;
                LG.d(TAG, "news response: " + response.getItems().size());
                isLoading = false;
                // A successful refresh restarts ad placement, so the new list gets a first and a
                // second ad again and any held response is dropped. itemIndex is not reset here.
                if (isRefresh) {
                    insertAdFirst = true;
                    insertAdSecond = true;
                    itemsSinceAd = 0;
                    pendingAd = null;
                }
                // 统计获取信息流耗时
                if (reporter != null) {
                    // hashCode() here is the callback's own hash code, which matches the key used
                    // when the timer was started below.
                    RequestTimer timer = getTimer(hashCode());
                    removeTimer(hashCode());
                    reporter.reportFeedLoadTime(timer.getElapsed(), timer.type, fromCache ? 1 : 0,
                            0, params.mScene);
                }
                if (cachePolicy == 0) {
                    cacheResponse(response.getRawJson());
                }
                // 避免开始广告都展示不出来
                if (DrawChecks.isWildcardEnabled(category)
                        || !insertAdFirst || AdManager.getInstance().canInsertAd(adRequest, 0)) {
                    EventBus.getInstance().unregister(adFillListener);
                    isLoading = false;
                    if (view != null) {
                        view.showNews(isRefresh, insertAds(response.getItems()));
                    }
                } else {
                    pendingAd = new PendingResponse(isRefresh, response);
                    handler.sendEmptyMessageDelayed(1, AdConfig.getInstance().getDelay() + 500L);
                }
                // The host listener is told about the items whether the list was shown or held.
                notifyRequestSuccess(response);
            }

            public void handleFailure(int code, String msg, FeedResponse data) {
                LG.d(TAG, "news error: " + code + ", " + msg);
                isLoading = false;
                // 统计获取信息流耗时
                if (reporter != null) {
                    RequestTimer timer = getTimer(hashCode());
                    removeTimer(hashCode());
                    reporter.reportFeedLoadTime(timer.getElapsed(), timer.type, fromCache ? 1 : 0,
                            code, params.mScene);
                }
                if (view != null) {
                    // A null list tells the view the request failed; isRefresh tells it which kind
                    // of load failed.
                    view.showNews(isRefresh, null);
                }
                notifyRequestFail(code, msg, data);
            }
        };

        // The timer is started before the request is sent, so the reported time covers the whole
        // round trip.
        getTimer(callback.hashCode()).start().setType(type);
        FeedQuery query = FeedQuery.create()
                .setGroupId(groupId)
                .setCategory(category)
                .setSource(source)
                .setPage(pageIndex);
        // Only tabs 1 and 2 send a request. Tab 2 also sets the "single_feed" request type.
        // params must already be set by init, since mScene is read without a null check.
        if (tab == 2) {
            DpRequestManager.getInstance().loadChannelStream(callback, query
                    .setRequestType("single_feed")
                    .setScene(params.mScene), extraParams);
        } else if (tab == 1) {
            DpRequestManager.getInstance().loadChannelStream(callback, query
                    .setScene(params.mScene), extraParams);
        }
    }

    // 使用频道缓存加密方式
    private void cacheResponse(String json) {
        // If the JSON does not parse, rArray stays empty. An open or refresh then writes nothing
        // and the previous cache stays in place.
        JSONObject object = JSON.build(json);
        JSONArray data = JSON.getJsonArray(object, "data");
        JSONArray rArray = JSON.buildArr();
        if (object != null && data != null) {
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                // Items whose cell_type is 1871 are left out of the cache.
                if (JSON.getInt(item, "cell_type", -1) == 1871) {
                    continue;
                }
                rArray.put(item);
            }
        }
        // An open or refresh replaces this category's cache with the new items under a fresh
        // random key. A load-more decrypts the existing cache with the category's stored key and
        // appends to it.
        if (loadMoreCount == 0) {
            if (rArray.length() > 0) {
                String key = CryptoUtils.randomToken();
                CacheStore.getInstance().put(category,
                        CryptoUtils.encryptAesDefault(rArray.toString(), key));
                CacheStore.getInstance().put(category + "_key_salt", key);
            }
        } else {
            String read = CacheStore.getInstance().get(category);
            String key = CacheStore.getInstance().get(category + "_key_salt");
            if (TextUtils.isEmpty(read)) {
                return;
            }
            // The existing cache is decrypted with the key stored beside it, and the result is
            // encrypted again with that same key. If decryption yields no array, nothing is
            // written.
            JSONArray array = JSON.buildArr(CryptoUtils.decryptAesDefault(read, key));
            if (array != null) {
                try {
                    for (int i = 0; i < rArray.length(); i++) {
                        // Caps the cache at 20 items. For example, with 18 cached and 5 new items,
                        // i = 0 and 1 are appended (18 and 19 are below 20), and at i = 2 the sum
                        // reaches 20 and the loop stops.
                        if (array.length() + i >= 20) {
                            break;
                        }
                        array.put(rArray.get(i));
                    }
                    CacheStore.getInstance().put(category,
                            CryptoUtils.encryptAesDefault(array.toString(), key));
                } catch (JSONException ignored) {
                }
            }
        }
    }

    @Override
    public void attachView(NewsContract.View view) {
        super.attachView(view);
        // Registering here means an ad that fills while the view is attached can release a held
        // response.
        EventBus.getInstance().register(adFillListener);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getInstance().unregister(adFillListener);
        // Drops any queued message 1 so a held response is never shown after the view is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onMessage(Message msg) {
        // Reached either from the fill listener or from the timeout. Both paths end loading and
        // show pendingAd at most once, because it is cleared after use.
        if (msg.what == 1) {
            handler.removeMessages(1);
            isLoading = false;
            if (view != null && pendingAd != null) {
                LG.d(TAG, "news msg: first ad come");
                view.showNews(pendingAd.isRefresh, insertAds(pendingAd.response.getItems()));
                pendingAd = null;
            }
        }
    }

    /**
     * 开屏第一个广告前内容数[1, n]，非插屏间隔的内容数
     */
    private List<Object> insertAds(List<VideoItem> items) {
        if (items == null) {
            return null;
        }
        // In wildcard mode, items are copied through with no ad placeholders.
        if (DrawChecks.isWildcardEnabled(category)) {
            List<Object> result = new ArrayList<>();
            for (Object o : items) {
                result.add(o);
            }
            return result;
        }
        // Three settings from SettingsManager drive placement: the position of the first ad, the
        // gap before the second ad, and the repeating gap for every later ad. The counters for
        // these persist across pages.
        int adFirstPos = SettingsManager.getInstance().getAdFirstPos();
        int adFollowSep = SettingsManager.getInstance().getAdFollowSep();
        int adFollowPos = SettingsManager.getInstance().getAdFollowPos();
        // Moves the first ad past any leading stick or top items. topItems is the index of the
        // first item that is not pinned, or the list size if every item is pinned. For example,
        // with two pinned items and a setting of 1, adFirstPos becomes 3.
        if (insertAdFirst) {
            int topItems = items.size();
            for (int i = 0; i < items.size(); i++) {
                VideoItem item = items.get(i);
                if (item.isStick() || item.isTop()) {
                    continue;
                }
                topItems = i;
                break;
            }
            adFirstPos = Math.max(adFirstPos, topItems + 1);
        }
        List<Object> data = new ArrayList<>();
        int adCount = 0;
        // The counter is raised before each check, and a placeholder goes in front of the current
        // item. A placeholder resets the counter, so the current item is not counted. For example,
        // with adFirstPos 3 the ad becomes the third entry. With adFollowSep 5, each later ad
        // comes after four items.
        for (Object o : items) {
            VideoItem vd = (VideoItem) o;
            itemsSinceAd++;
            itemIndex++;
            if (insertAdFirst && itemsSinceAd >= adFirstPos) {
                insertAdFirst = false;
                // adCount is the number of ads placed in this call, passed as the index of the ad
                // to check. If the ad cannot be inserted, the first-ad flag is still cleared and
                // the counter is not reset.
                if (AdManager.getInstance().canInsertAd(adRequest, adCount)) {
                    adCount++;
                    addAdPlaceholder(data);
                    itemIndex++;
                } else {
                    reportAdFillFail(adFirstPos, adFollowSep, adFollowPos);
                }
            } else if (!insertAdFirst && insertAdSecond && itemsSinceAd >= adFollowPos - 1) {
                insertAdSecond = false;
                if (AdManager.getInstance().canInsertAd(adRequest, adCount)) {
                    adCount++;
                    addAdPlaceholder(data);
                    itemIndex++;
                } else {
                    reportAdFillFail(adFirstPos, adFollowSep, adFollowPos);
                }
            } else if (!insertAdFirst && !insertAdSecond && itemsSinceAd >= adFollowSep - 1) {
                if (AdManager.getInstance().canInsertAd(adRequest, adCount)) {
                    adCount++;
                    addAdPlaceholder(data);
                    itemIndex++;
                } else {
                    reportAdFillFail(adFirstPos, adFollowSep, adFollowPos);
                }
            }
            data.add(vd);
        }
        return data;
    }

    /**
     * Resetting the counter here is what spaces the next ad from this placeholder.
     */
    private void addAdPlaceholder(List<Object> data) {
        itemsSinceAd = 0;
        AdPlaceholderItem placeholderItem = new AdPlaceholderItem();
        data.add(placeholderItem);
    }

    /**
     * Must be called before refresh or loadMore, because requestNews reads params.mScene without a
     * null check.
     */
    public void init(DPWidgetNewsParams params, String category, NewsReporter reporter,
                     boolean fromCache, Map<String, Object> extraParams, int cachePolicy) {
        this.fromCache = fromCache;
        this.reporter = reporter;
        this.category = category;
        this.params = params;
        this.extraParams = extraParams;
        this.cachePolicy = cachePolicy;
    }

    public void setAdRequest(AdSlot request) {
        // With no slot given but params set, builds a slot whose width is the screen width minus
        // the padding on both sides, converted to dp, with height 0. It then starts loading the
        // ad. In every other case the given slot, possibly null, is used as is.
        if (request == null && params != null) {
            adRequest = AdSlot.builder(params.mScene)
                    .setCodeId(params.mNewsListAdCodeId)
                    .setExtra(extraParams)
                    .setId(params.hashCode())
                    .setCategory(category)
                    .setWidth(ScreenUtils.pxToDp(ScreenUtils.getScreenWidth(InnerManager.getContext())
                            - params.mPadding * 2))
                    .setHeight(0);
            AdManager.getInstance().loadAd(2, adRequest,
                    params == null ? null : params.mAdListener);
        } else {
            adRequest = request;
        }
        if (adRequest != null) {
            // adId is what adFillListener matches against. It stays as before if no slot exists.
            adId = adRequest.getAdId();
        }
    }


    /**
     * When a response object exists, its request id is passed to the listener under "req_id".
     */
    private void notifyRequestFail(int errorCode, String errorMsg, FeedResponse response) {
        if (params != null && params.mListener != null) {
            if (response == null) {
                params.mListener.onDPRequestFail(errorCode, errorMsg, null);
                LG.d(TAG, "onDPRequestFail: code = " + errorCode + ", msg = " + errorMsg);
            } else {
                Map<String, Object> map = new HashMap<>();
                map.put("req_id", response.getRequestId());
                params.mListener.onDPRequestFail(errorCode, errorMsg, map);
                LG.d(TAG, "onDPRequestFail: code = " + errorCode + ", msg = " + errorMsg + ", map = " + map.toString());
            }
        }
    }

    /**
     * A null response or an empty item list is reported to the listener as failure -3, even though
     * the request itself succeeded.
     */
    private void notifyRequestSuccess(FeedResponse response) {
        if (params != null && params.mListener != null) {
            if (response == null) {
                params.mListener.onDPRequestFail(-3, ErrorMessages.getMessage(-3), null);
                LG.d(TAG, "onDPRequestFail: code = -3, msg = " + ErrorMessages.getMessage(-3));
                return;
            }
            List<VideoItem> items = response.getItems();
            if (items == null || items.isEmpty()) {
                params.mListener.onDPRequestFail(-3, ErrorMessages.getMessage(-3), null);
                LG.d(TAG, "onDPRequestFail: code = -3, msg = " + ErrorMessages.getMessage(-3));
                return;
            }

            List<Object> data = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            // Each item gets its own map with the request id and that item's fields. author_name
            // is added only when the item has an author.
            for (Object o : items) {
                VideoItem vd = (VideoItem) o;
                map.put("req_id", response.getRequestId());

                map.put("group_id", vd.getGroupId());
                map.put("title", vd.getTitle());
                map.put("video_duration", vd.getVideoDuration());

                map.put("video_size", vd.getVideoSize());

                map.put("category", vd.getCategory());
                if (vd.getAuthor() != null) {
                    map.put("author_name", vd.getAuthor().getName());
                }
                map.put("content_type", vd.getContentType());

                map.put("is_stick", vd.isStick());

                map.put("cover_list", vd.getCoverList());

                data.add(map);
                map = new HashMap<>();
            }
            params.mListener.onDPRequestSuccess(data);
            for (int i = 0; i < data.size(); i++) {
                LG.d(TAG, "onDPRequestSuccess i = " + i + ", map = " + ((Map<String, Object>) data.get(i)).toString());
            }
        }
    }

    /**
     * The fill failure is always reported to AdReporter with the current itemIndex. The host ad
     * listener is told only when params, the listener and the slot all exist.
     */
    private void reportAdFillFail(int adFirstPos, int adFollowSep, int adFollowPos) {
        AdReporter.getInstance().reportFillFail(adRequest, adFirstPos, adFollowSep, adFollowPos, itemIndex);
        if (params != null && params.mAdListener != null && adRequest != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("ad_id", adRequest.getAdId());
            map.put("ad_first_pos", adFirstPos);
            map.put("ad_follow_sep", adFollowSep);
            map.put("ad_follow_pos", adFollowPos);
            params.mAdListener.onDPAdFillFail(map);
        }
    }

    /**
     * Creates and stores a timer the first time a key is looked up, so start() and the completion
     * callbacks share one instance.
     */
    private RequestTimer getTimer(int key) {
        RequestTimer timer = timers.get(key);
        if (timer == null) {
            timer = new RequestTimer();
            timers.put(key, timer);
        }
        return timer;
    }

    private void removeTimer(int key) {
        timers.remove(key);
    }

    /**
     * Uses elapsedRealtime, which keeps counting through sleep and does not change when the wall
     * clock is changed.
     */
    private static class RequestTimer {
        long startTime;
        int type;

        RequestTimer start() {
            startTime = SystemClock.elapsedRealtime();
            return this;
        }

        RequestTimer setType(int type) {
            this.type = type;
            return this;
        }

        long getElapsed() {
            return SystemClock.elapsedRealtime() - startTime;
        }
    }

    /**
     * Remembers whether the held response came from a refresh, so the view receives the same flag
     * when it is shown later.
     */
    private static class PendingResponse {
        boolean isRefresh;
        FeedResponse response;

        PendingResponse(boolean isRefresh, FeedResponse response) {
            this.isRefresh = isRefresh;
            this.response = response;
        }
    }

}
