/*
 * Loads the related-news feed and the related search words for one article and hands both to the
 * attached view. The feed becomes a list in which ad placeholder objects sit between content
 * items, at spacings read from the settings. When a feed arrives before the first ad can be shown,
 * the response is parked and message 11 is scheduled on the main looper for 500 ms. That timeout
 * or an ad event for this article's ad code id triggers onMessage, which delivers the held list.
 * The ad counters live in fields, so consecutive loads continue one placement schedule instead of
 * starting over. setNewsData and setAdSlot must come before loadRelatedNews, and attachView and
 * detachView bracket event and message delivery.
 */
package com.bytedance.sdk.dp.host.core.bunewsdetail;

import android.os.Looper;
import android.os.Message;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.api.DpRequestManager;
import com.bytedance.sdk.dp.proguard.response.FeedResponse;
import com.bytedance.sdk.dp.proguard.response.RelatedWordsResponse;
import com.bytedance.sdk.dp.proguard.ad.AdManager;
import com.bytedance.sdk.dp.proguard.ad.AdReporter;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.model.AdPlaceholderItem;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.event.AdEvent;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.bus.Event;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.bus.EventListener;
import com.bytedance.sdk.dp.proguard.lifecycle.BasePresenter;
import com.bytedance.sdk.dp.proguard.plugin.SettingsManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.WeakHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class NewsDetailPresenter extends BasePresenter<RelatedContract.View> implements RelatedContract.Presenter, WeakHandler.Callback {

    /**
     * Source of the article, category, group ids and host params. loadRelatedNews and
     * loadRelatedKeywords do nothing while this or its article is null.
     */
    private NewsDetailParams newsData;

    /**
     * True until the feed reaches the first ad position. While it is true, a freshly loaded feed
     * may be held back to wait for that ad.
     */
    private boolean firstAdPending = true;
    /**
     * Once the first position is passed, the second placeholder uses the follow position; every
     * later one uses the follow separation.
     */
    private boolean tailAdPending = true;

    /**
     * Drops repeat calls to loadRelatedNews while a request or a held result is outstanding. It is
     * cleared on failure, on direct delivery, or in onMessage.
     */
    private boolean loading = false;

    /**
     * Content items counted since the last placeholder. It is reset only in appendAdPlaceholder
     * and is kept across loads.
     */
    private int itemsSinceAd = 0;

    /**
     * Running index in the combined list, counting both content items and placeholders; starting
     * at -1 makes the first item 0. It is used only in fill-failure reports.
     */
    private int adPosition = -1;

    private AdSlot adSlot;

    /**
     * Runs onMessage on the main looper, so both the delayed delivery and the event-triggered
     * delivery reach the view on the UI thread.
     */
    private WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);
    /**
     * Response parked while waiting for the first ad; onMessage delivers it and then clears it.
     */
    private PendingResult pendingResult;

    private static class PendingResult {
        FeedResponse response;

        PendingResult(FeedResponse response) {
            this.response = response;
        }
    }

    /**
     * Ad code id taken from the host params. Ad events with a different feed id are ignored, and
     * while this is null every event is ignored.
     */
    private String relatedAdCodeId;

    /**
     * On the first matching AdEvent, it swaps the pending 500 ms timeout for an immediate message
     * 11. It then unregisters itself, so later events go unheard until attachView registers it
     * again. onMessage delivers only if a result is parked.
     */
    private EventListener adEventListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            if (ZeusTransformUtils.instanceOf(event, AdEvent.class)) {
                AdEvent adEvent = (AdEvent) ZeusTransformUtils.preCheckCast(event, AdEvent.class, "com.byted.dpsdklivex");
                if (relatedAdCodeId == null || !relatedAdCodeId.equals(adEvent.getFeedId())) {
                    return;
                }
                handler.removeMessages(11);
                EventBus.getInstance().unregister(this);
                handler.sendEmptyMessage(11);
            }
        }
    };

    /**
     * Registers the ad event listener for as long as a view is attached.
     */
    @Override
    public void attachView(RelatedContract.View contentView) {
        super.attachView((RelatedContract.View) ZeusTransformUtils.wrapperContextForParams(contentView, RelatedContract.View.class, "com.byted.dpsdklivex"));
        EventBus.getInstance().register(adEventListener);
    }

    /**
     * Unregisters the listener and drops every queued message, so a held result is not delivered
     * to a detached view. pendingResult itself stays set.
     */
    @Override
    public void detachView() {
        super.detachView();
        EventBus.getInstance().unregister(adEventListener);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * A null newsData or null params leaves relatedAdCodeId at its previous value.
     */
    public void setNewsData(NewsDetailParams newsData) {
        this.newsData = newsData;
        if (newsData != null && newsData.params != null) {
            this.relatedAdCodeId = newsData.params.mRelatedAdCodeId;
        }
    }

    public void setAdSlot(AdSlot adSlot) {
        this.adSlot = adSlot;
    }

    /**
     * Silently ignored until newsData has params and an article, and also while a load is in
     * flight.
     */
    public void loadRelatedNews() {
        if (newsData == null || newsData.params == null || newsData.article == null) {
            return;
        }
        if (loading) {
            return;
        }
        loading = true;

        // The extra group id is fromGroupId. Only when that is 0 and the article asks for it does
        // the article's own group id stand in; otherwise 0 is sent.
        long gid = newsData.fromGroupId;
        if (gid == 0) {
            if (newsData.article.useLastGid()) {
                gid = newsData.article.getGroupId();
            }
        }

        DpRequestManager.getInstance().fetchRelatedFeed(newsData.category, newsData.article.getGroupId(), newsData.article.getItemId(), gid, new ResponseCallback<FeedResponse>() {
            @Override
            public void onApiSuccess(FeedResponse data) {
                LG.d("NewsDetailPresenter", "NewsRelated.onApiSuccess: " + data.getItems().size());
                // canShowAd is asked for index 0, the index interleaveAds uses for a batch's first
                // placeholder. Once firstAdPending is false, every result goes straight to the
                // view.
                if (firstAdPending && !AdManager.getInstance().canShowAd(adSlot, 0)) {
                    // the first ad is not ready yet: wait for its event or the timeout
                    pendingResult = new PendingResult(data);
                    handler.sendEmptyMessageDelayed(11, 500);
                } else {
                    // No wait happens on this path, so the listener is dropped. Any later wait in
                    // this presenter then ends only by the 500 ms timeout, unless attachView
                    // registers the listener again.
                    EventBus.getInstance().unregister(adEventListener);
                    loading = false;
                    // With no view attached the result is discarded, though loading has still been
                    // cleared.
                    if (view != null) {
                        ((RelatedContract.View) ZeusTransformUtils.preCheckCast(view, RelatedContract.View.class, "com.byted.dpsdklivex")).onDataLoaded(interleaveAds((List<VideoItem>) ZeusTransformUtils.wrapperContextForParams(data.getItems(), List.class, "com.byted.dpsdklivex")));
                    }
                }
            }

            @Override
            public void onApiFailure(int code, String error, FeedResponse data) {
                LG.d("NewsDetailPresenter", "NewsRelated.onApiFailure: " + code + ", " + error);
                // The view receives null on failure. loading is cleared so loadRelatedNews can run
                // again.
                loading = false;
                if (view != null) {
                    ((RelatedContract.View) ZeusTransformUtils.preCheckCast(view, RelatedContract.View.class, "com.byted.dpsdklivex")).onDataLoaded(null);
                }
            }
        });
    }

    public void loadRelatedKeywords() {
        // Runs only when the related-words mode setting is 1, and it ignores the loading flag.
        if (SettingsManager.getInstance().getRelatedWordsMode() != 1) {
            return;
        }

        if (newsData == null || newsData.article == null) {
            return;
        }

        DpRequestManager.getInstance().fetchTabInfo(newsData.category, newsData.article.getGroupId(), new ResponseCallback<RelatedWordsResponse>() {

            @Override
            public void onApiSuccess(RelatedWordsResponse data) {
                // A null response or a null word or tag list ends here without any view callback,
                // unlike a failure, which passes null.
                if (data == null) {
                    return;
                }
                List<String> words = data.getWords();
                List<String> tags = data.getTags();
                if (words == null || tags == null) {
                    return;
                }
                List<SearchWord> result = new ArrayList<>();
                // Words and tags are paired by index and stop at the shorter list: 3 words with 2
                // tags give 2 SearchWords.
                for (int i = 0; i < words.size() && i < tags.size(); i++) {
                    SearchWord word = new SearchWord((String) ZeusTransformUtils.preCheckCast(words.get(i), String.class, "com.byted.dpsdklivex"), (String) ZeusTransformUtils.preCheckCast(tags.get(i), String.class, "com.byted.dpsdklivex"));
                    result.add(word);
                }
                if (view != null) {
                    ((RelatedContract.View) ZeusTransformUtils.preCheckCast(view, RelatedContract.View.class, "com.byted.dpsdklivex")).onSearchWordsLoaded(result);
                }
            }

            @Override
            public void onApiFailure(int code, String error, RelatedWordsResponse data) {
                if (view != null) {
                    ((RelatedContract.View) ZeusTransformUtils.preCheckCast(view, RelatedContract.View.class, "com.byted.dpsdklivex")).onSearchWordsLoaded(null);
                }
            }
        });
    }

    /**
     * Returns a new list of VideoItems and AdPlaceholderItems, or null for a null feed. A
     * placeholder goes before the item whose count reached a threshold, but only if AdManager can
     * show the ad at that batch index; otherwise a fill failure is reported instead.
     */
    private List<Object> interleaveAds(List<VideoItem> content) {
        List<VideoItem> items = (List<VideoItem>) ZeusTransformUtils.wrapperContextForParams(content, List.class, "com.byted.dpsdklivex");
        if (items == null) {
            return null;
        }
        // In a no-ad scene (unless the settings say otherwise), items pass through with no
        // placeholders and the schedule does not move.
        boolean noAds = newsData.isNoAdScene() && !SettingsManager.getInstance().isAdHidden();
        if (noAds) {
            List<Object> result = new ArrayList<>();
            for (Object item : items) {
                result.add((VideoItem) ZeusTransformUtils.preCheckCast(item, VideoItem.class, "com.byted.dpsdklivex"));
            }
            return result;
        }

        // Spacing comes from the settings, and short-video articles use their own three values.
        int firstAdPos = SettingsManager.getInstance().getAdFirstPos();
        int followAdSep = SettingsManager.getInstance().getAdFollowSep();
        int followAdPos = SettingsManager.getInstance().getAdFollowPos();

        if (newsData != null && newsData.article != null && newsData.article.isShortVideo()) {
            firstAdPos = SettingsManager.getInstance().getVideoAdFirstPos();
            followAdSep = SettingsManager.getInstance().getVideoAdFollowSep();
            followAdPos = SettingsManager.getInstance().getVideoAdFollowPos();
        }

        List<Object> lists = new ArrayList<>();
        // Counts only the placeholders added in this call and is the index passed to canShowAd, so
        // each batch starts from 0.
        int adIndex = 0;
        for (Object item : items) {
            VideoItem videoItem = (VideoItem) ZeusTransformUtils.preCheckCast(item, VideoItem.class, "com.byted.dpsdklivex");
            itemsSinceAd++;
            adPosition++;
            // Trace with first 3, follow pos 4 and follow sep 5 from a fresh state. Item 3 brings
            // the count to 3, so a placeholder goes before it. Items 4 to 6 reach 3 = 4 - 1,
            // putting the second before item 6. Items 7 to 10 reach 4 = 5 - 1, putting the third
            // before item 10. Result: 1, 2, ad, 3, 4, 5, ad, 6, 7, 8, 9, ad, 10.
            if (firstAdPending && itemsSinceAd >= firstAdPos) {
                firstAdPending = false;
                if (AdManager.getInstance().canShowAd(adSlot, adIndex)) {
                    appendAdPlaceholder(lists);
                    adIndex++;
                    adPosition++;
                } else {
                    reportAdFillFail(firstAdPos, followAdSep, followAdPos);
                }
            } else if (!firstAdPending && tailAdPending && itemsSinceAd >= followAdPos - 1) {
                tailAdPending = false;
                if (AdManager.getInstance().canShowAd(adSlot, adIndex)) {
                    appendAdPlaceholder(lists);
                    adIndex++;
                    adPosition++;
                } else {
                    reportAdFillFail(firstAdPos, followAdSep, followAdPos);
                }
            } else if (!firstAdPending && !tailAdPending && itemsSinceAd >= followAdSep - 1) {
                if (AdManager.getInstance().canShowAd(adSlot, adIndex)) {
                    appendAdPlaceholder(lists);
                    adIndex++;
                    adPosition++;
                } else {
                    reportAdFillFail(firstAdPos, followAdSep, followAdPos);
                }
            }

            lists.add(videoItem);
        }
        return lists;
    }

    /**
     * Resetting the count here is what spaces the next placeholder from this one. The content item
     * that triggered it is added after the placeholder.
     */
    private void appendAdPlaceholder(List<Object> lists) {
        List<Object> result = (List<Object>) ZeusTransformUtils.wrapperContextForParams(lists, List.class, "com.byted.dpsdklivex");
        itemsSinceAd = 0;
        AdPlaceholderItem adItem = new AdPlaceholderItem();
        result.add(adItem);
    }

    /**
     * Message 11 comes from the 500 ms timeout or from the ad listener; removing any other queued
     * copy keeps the result from being delivered twice. interleaveAds runs here even if the first
     * ad still cannot be shown, and then that miss is reported as a fill failure.
     */
    @Override
    public void onMessage(Message msg) {
        if (msg.what == 11) {
            handler.removeMessages(11);
            loading = false;
            if (view != null && pendingResult != null) {
                LG.d("NewsDetailPresenter", "NewsRelated.onApiSuccess: first ad come");
                ((RelatedContract.View) ZeusTransformUtils.preCheckCast(view, RelatedContract.View.class, "com.byted.dpsdklivex")).onDataLoaded(interleaveAds(pendingResult.response.getItems()));
                pendingResult = null;
            }
        }
    }

    /**
     * Every miss goes to AdReporter with the current adPosition. The host's ad listener is told
     * only when params, listener and slot are all present, with a map of the slot id and the three
     * spacing values.
     */
    private void reportAdFillFail(int firstAdPos, int followAdSep, int followAdPos) {
        AdReporter.getInstance().reportFillFail(adSlot, firstAdPos, followAdSep, followAdPos, adPosition);
        if (this.newsData == null || this.newsData.params == null || newsData.params.mAdListener == null || adSlot == null) {
            return;
        }
        Map<String, Object> extra = new HashMap<>();
        extra.put("ad_id", adSlot.getId());
        extra.put("ad_first_pos", firstAdPos);
        extra.put("ad_follow_sep", followAdSep);
        extra.put("ad_follow_pos", followAdPos);
        newsData.params.mAdListener.onDPAdFillFail(extra);
    }
}
