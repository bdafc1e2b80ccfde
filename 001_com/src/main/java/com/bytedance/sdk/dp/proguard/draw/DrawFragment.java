/*
 * Builds its view tree in code: the pager, a pull-refresh title, an error view and a frame that
 * hosts the comment panel. initViews then wires the adapter, the ad slot and the luck view, and
 * loadData fills the pager. requestFeed is the single entry for loading; the mix list and channel
 * stream answers both end in onFeedLoaded or onFeedFailed, which clear the loading flag and finish
 * a pull refresh. Ad spacing is counted across pages in sinceAd and firstAdPlaced, and only a
 * refresh resets them. The fragment is also the adapter's listener, so the pages call back here
 * for clicks, playback, comments, sharing and mixes.
 */
package com.bytedance.sdk.dp.proguard.draw;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPDrawListener;
import com.bytedance.sdk.dp.host.act.DPAuthor2Activity;
import com.bytedance.sdk.dp.host.core.view.DPDrawTitleRefresh;
import com.bytedance.sdk.dp.host.core.view.DPErrorView;
import com.bytedance.sdk.dp.proguard.ad.AdManager;
import com.bytedance.sdk.dp.proguard.ad.AdReporter;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.ap.PreviewController;
import com.bytedance.sdk.dp.proguard.ap.PreviewView;
import com.bytedance.sdk.dp.proguard.api.DpRequestManager;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.device.ToastUtils;
import com.bytedance.sdk.dp.proguard.event.DrawItemChangedEvent;
import com.bytedance.sdk.dp.proguard.event.FollowUpdateEvent;
import com.bytedance.sdk.dp.proguard.exposure.EventReporter;
import com.bytedance.sdk.dp.proguard.fragment.BaseDrawItem;
import com.bytedance.sdk.dp.proguard.lifecycle.BaseLifecycleView;
import com.bytedance.sdk.dp.proguard.model.ItemAction;
import com.bytedance.sdk.dp.proguard.model.VideoInfo;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.plugin.SettingsManager;
import com.bytedance.sdk.dp.proguard.response.FeedResponse;
import com.bytedance.sdk.dp.proguard.response.MixListResult;
import com.bytedance.sdk.dp.proguard.sharedialog.DrawReportShareDialog;
import com.bytedance.sdk.dp.proguard.sharedialog.ShareDialog;
import com.bytedance.sdk.dp.proguard.sharedialog.ShareItemHandler;
import com.bytedance.sdk.dp.proguard.social.FeedQuery;
import com.bytedance.sdk.dp.proguard.social.MixListApi;
import com.bytedance.sdk.dp.utils.ScreenUtils;
import com.bytedance.sdk.dp.utils.service.ServiceManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The draw feed page: a vertical pager of DrawAdapter pages. A page opened on given videos (a
 * DrawHolderBuilder) starts on them; otherwise, and to load more, the items come from the channel
 * stream of the category that the source type resolves to (a mix from its own list). A pull down
 * on the first page refreshes, the second-last page loads more, and draw ads are placed between
 * videos at the positions the settings give. A failed request with nothing shown yet shows the
 * error view, whose retry loads again. The page shown plays while this page is shown; the host's
 * IDPDrawListener is told of requests, shows, clicks and playback.
 */
public class DrawFragment extends BaseDrawItem implements DrawAdapter.Listener {

    /**
     * Screen size in px, taken when a feed page is created.
     */
    public static int screenWidth;
    public static int screenHeight;

    /**
     * Codes that onAction compares with the action's code: share opens the share dialog and mix
     * opens the mix sheet.
     */
    static final int ACTION_SHARE = 1;
    static final int ACTION_MIX = 2;

    /**
     * Episodes asked for per request when the feed itself is a mix; the mix sheet uses its own
     * smaller size.
     */
    private static final int MIX_PAGE_SIZE = 20;
    /**
     * Episodes the mix sheet loads at a time: the rows it shows at once.
     */
    private static final int MIX_SHEET_PAGE_SIZE = 3;

    /**
     * The host's widget params; initViews falls back to a fresh DPWidgetDrawParams when none was
     * set.
     */
    protected DPWidgetDrawParams drawParams;
    /**
     * Source type of the page (0 the widget feed, 15 the follow tab, 100 the live entrance, other
     * values the DPDrawPlayActivity launch types), and the list type it came from.
     */
    protected int sceneType;
    protected int feedScene;
    protected String scene;
    protected Map<String, Object> extraMap;
    protected DrawHolderBuilder builder;

    private DrawViewPager pager;
    private DrawAdapter adapter;
    private DPDrawTitleRefresh refreshView;
    private DPErrorView errorView;
    private FrameLayout commentFrame;
    private DrawCommentFragment2 commentPage;
    /**
     * Starts without a luck view and is replaced in initViews when the luck service supplies one;
     * every report goes to whichever reporter the field holds at that moment.
     */
    private VideoPlayReporter playReporter = new VideoPlayReporter(null);
    /**
     * The page the pager last made primary. While the data is being replaced its selection waits,
     * as replaceItems ends by destroying the holder that was selected.
     */
    private BaseVideoHolder primary;
    /**
     * True only inside replaceData while the adapter swaps items; setPrimaryItem then records the
     * holder without selecting it.
     */
    private boolean replacing;
    /**
     * Null when the params carry no ad code id; then placeAds adds no ads.
     */
    private AdSlot adSlot;
    /**
     * Set by onShow and onHide; its negation is passed to selectHolder whenever a page becomes
     * primary.
     */
    private boolean visible;
    /**
     * Guards requestFeed: while a request is out, further loads, retries and refreshes are
     * dropped.
     */
    private boolean loading;
    /**
     * True from refresh() until its answer arrives; it keeps the pull disabled and stops
     * onLoadingChanged from turning it back on.
     */
    private boolean refreshing;
    private boolean hasMore = true;
    /**
     * Counts answered requests; 0 marks the first one, which is sent with source "open".
     */
    private int pageIndex;
    /**
     * Where the next mix-feed request continues; a refresh sets it back to 0.
     */
    private int mixCursor;
    /**
     * Videos counted since the last ad, carried across pages so the spacing holds over several
     * loads.
     */
    private int sinceAd;
    /**
     * Once the first ad is placed, the spacing switches from the first position to the follow
     * separation.
     */
    private boolean firstAdPlaced;

    /**
     * The bottom offset, in dp, of the overlays of a feed page: the host's offset where the feed
     * sits in the host's own layout (the widget feed, its follow tab, the live entrance feed), none
     * on the full-screen pages the SDK opens on given videos.
     */
    public static int computeBottomOffset(int sourceType, int bottomOffset) {
        // For example, the widget feed with a host offset of 50 gets 50 and with -10 gets 0, while
        // launch type 2 gets 0 whatever the offset.
        if (sourceType == 0 || sourceType == 15 || sourceType == 100) {
            return Math.max(bottomOffset, 0);
        }
        return 0;
    }

    public void setDrawParams(DPWidgetDrawParams drawParams) {
        this.drawParams = drawParams;
    }

    /**
     * What the page shows: its source type, list type, scene, extra report fields and the videos
     * it opens on (null to start from the stream).
     */
    protected void setSource(int sceneType, int feedScene, String scene, Map<String, Object> extraMap,
                             DrawHolderBuilder builder) {
        this.sceneType = sceneType;
        this.feedScene = feedScene;
        this.scene = scene;
        this.extraMap = extraMap;
        this.builder = builder;
    }

    @Override
    public Object getLayoutId() {
        Context context = getContext();
        // The screen size is refreshed each time the page is created, and initAdSlot reads it for
        // the ad size, so this must run before initViews.
        screenWidth = ScreenUtils.getScreenWidth(context);
        screenHeight = ScreenUtils.getScreenHeight(context);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(0xFF000000);
        pager = new DrawViewPager(context);
        pager.setId(View.generateViewId());
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        refreshView = new DPDrawTitleRefresh(context, null);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(44), Gravity.TOP);
        // Sits 24 dp down and stays invisible until a pull raises its alpha.
        lp.topMargin = ScreenUtils.dp2px(24);
        refreshView.setAlpha(0f);
        root.addView(refreshView, lp);
        errorView = new DPErrorView(context, null);
        errorView.show(false);
        root.addView(errorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added last so the comment panel draws above the pager, refresh title and error view; its
        // generated id is the fragment container in onCommentClick.
        commentFrame = new FrameLayout(context);
        commentFrame.setId(View.generateViewId());
        root.addView(commentFrame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void initViews(View view) {
        // Without host params a default set is used, so the rest of the page can read drawParams
        // without null checks.
        if (drawParams == null) {
            drawParams = DPWidgetDrawParams.obtain();
        }
        // A scene given through setSource wins over the params' scene.
        if (TextUtils.isEmpty(scene)) {
            scene = drawParams.mScene;
        }
        // The luck view is added only when the host did not disable it and the luck service is
        // present and loaded.
        if (!drawParams.mDisableLuckView) {
            PreviewController luck = ServiceManager.getInstance().getService(PreviewController.class);
            PreviewView luckView = luck != null && luck.isLoaded() ? luck.createView(getContext()) : null;
            if (luckView != null) {
                playReporter = new VideoPlayReporter(luckView);
                addLuckView(luckView.getView());
            }
        }
        // Runs before the adapter is built, because the adapter is handed the slot a few lines
        // below.
        initAdSlot();
        adapter = new DrawAdapter(getContext(), extraMap) {
            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);
                // Recorded even while replacing, so replaceData can select it once the swap is
                // done.
                primary = (BaseVideoHolder) object;
                if (primary != null && !replacing) {
                    selectHolder(position, primary, !visible);
                }
            }
        };
        adapter.setListener(this);
        adapter.setDrawParams(drawParams);
        adapter.setFeedOffset(sceneType);
        adapter.setScene(feedScene);
        adapter.setCategory(getCategory());
        adapter.setSource(scene);
        // The same slot, or null, is passed for all four ad arguments.
        adapter.setAdSlots(adSlot, adSlot, adSlot, adSlot);
        pager.setAdapter(adapter);
        // Keeps one page built on each side, so a neighbouring video can be prepared before the
        // swipe.
        pager.setOffscreenPageLimit(1);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                playReporter.setPosition(position);
                new DrawItemChangedEvent().send();
                // For example, with 10 pages, landing on index 8 asks for more; the loading flag
                // drops repeats while that request is out.
                if (hasMore && position >= adapter.getCount() - 2) {
                    requestFeed(false);
                }
            }
        });
        errorView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry loads as a refresh, because the error view shows only while the feed
                // is empty.
                errorView.show(false);
                requestFeed(true);
            }
        });
        pager.setPullListener(new DrawViewPager.PullListener() {
            @Override
            public void onPull(float distance) {
                showPull(distance);
            }

            @Override
            public void onRelease(float distance) {
                // A release after a pull of at least 64 dp refreshes; a shorter pull, or any
                // release while loading, slides the title back.
                if (distance >= ScreenUtils.dp2px(64) && !loading) {
                    refresh();
                } else {
                    showPull(0);
                }
            }
        });
    }

    private void initAdSlot() {
        // A native ad code takes precedence over the draw ad code; with neither there is no slot
        // and no ads are placed.
        boolean nativeAd = !TextUtils.isEmpty(drawParams.mNativeAdCodeId);
        String codeId = nativeAd ? drawParams.mNativeAdCodeId : drawParams.mAdCodeId;
        if (TextUtils.isEmpty(codeId)) {
            return;
        }
        // The params hash is the key the hosting activity removes the page's ads by.
        adSlot = AdSlot.create(scene).setCodeId(codeId).setWidgetHash(drawParams.hashCode())
                .setCategory(getCategory())
                .setWidth(ScreenUtils.px2dp(screenWidth))
                .setHeight(ScreenUtils.px2dp(screenHeight) - computeBottomOffset(sceneType, drawParams.mBottomOffset));
        // Native and draw codes register under different kind numbers; the preload lets placeAds
        // find an ad already at hand.
        AdManager.getInstance().register(nativeAd ? 4 : 1, adSlot, drawParams.mAdListener);
        AdManager.getInstance().preload(adSlot, 0);
    }

    @Override
    public void loadData() {
        if (builder != null && builder.hasItems()) {
            // Lists the SDK owns elsewhere (an author's videos, the user's likes) end with them.
            hasMore = sceneType != 2 && sceneType != 16;
            // The given videos go through placeAds too, so ads are spaced into them as well.
            adapter.setData(placeAds(builder.items));
            // A card's list (3, 12, 13) already starts at the tapped video; its count is the card position.
            int start = sceneType == 16 ? builder.pageSize : sceneType == 2 ? builder.offset : 0;
            // The start must fall inside the pages; for example, an offset of 4 with 3 pages stays
            // on page 0.
            if (start > 0 && start < adapter.getCount()) {
                pager.setCurrentItem(start, false);
            }
            // The pager tells no selection of the page it starts on, so more is asked for here.
            if (hasMore && Math.max(start, 0) >= adapter.getCount() - 2) {
                requestFeed(false);
            }
        } else {
            // Without given videos, the first request fills the feed as a refresh.
            requestFeed(true);
        }
    }

    /**
     * The category the page asks the stream for: the host's custom category on the widget feed,
     * else the one the source type reports under.
     */
    protected String getCategory() {
        if (sceneType == 0 && drawParams != null && !TextUtils.isEmpty(drawParams.mCustomCategory)) {
            return drawParams.mCustomCategory;
        }
        return EventReporter.resolveCategoryName(sceneType, feedScene);
    }

    private void requestFeed(final boolean refresh) {
        // One request at a time; a load asked for while one is out is dropped, not queued.
        if (loading) {
            return;
        }
        loading = true;
        IDPDrawListener listener = drawParams.mListener;
        if (listener != null) {
            listener.onDPRequestStart(null);
        }
        // Source type 20 with given videos reads the mix list instead of the channel stream.
        if (sceneType == 20 && builder != null) {
            // A mix: its id travels in the builder's duration slot.
            if (refresh) {
                mixCursor = 0;
            }
            MixListApi.fetchMixList(builder.duration, mixCursor, MIX_PAGE_SIZE, 0, new ResponseCallback<MixListResult>() {
                @Override
                public void onSuccess(MixListResult data) {
                    // The answer's cursor is where the next mix load continues.
                    mixCursor = data.getCursor();
                    onFeedLoaded(refresh, data.getData(), data.hasMore());
                }

                @Override
                public void onError(int code, String msg, MixListResult data) {
                    onFeedFailed(code, msg);
                }
            });
            return;
        }
        // The very first request goes out as "open" and later ones as "refresh" or "loadmore";
        // refreshes use sort order "0" and loads use "1".
        DpRequestManager.getInstance().loadChannelStream(new ResponseCallback<FeedResponse>() {
            @Override
            public void onSuccess(FeedResponse data) {
                onFeedLoaded(refresh, data.getItems(), data.hasMore());
            }

            @Override
            public void onError(int code, String msg, FeedResponse data) {
                onFeedFailed(code, msg);
            }
        }, FeedQuery.create()
                .setSource(pageIndex == 0 ? "open" : refresh ? "refresh" : "loadmore")
                .setScene(scene)
                .setCategory(getCategory())
                .setPage(pageIndex)
                .setSortOrder(refresh ? "0" : "1"), extraMap);
    }

    private void onFeedLoaded(boolean refresh, List<VideoItem> items, boolean more) {
        loading = false;
        // Grows with every successful answer, refresh or load, so only the first request is ever
        // sent as "open".
        pageIndex++;
        hasMore = more;
        // A refresh starts the ad spacing over, because its items replace every page.
        if (refresh) {
            sinceAd = 0;
            firstAdPlaced = false;
        }
        if (adapter != null) {
            errorView.show(false);
            List<Object> list = placeAds(items);
            if (refresh) {
                // A refresh replaces all pages and goes back to the first one.
                replaceData(list, 0);
            } else {
                adapter.addData(list);
            }
        }
        finishRefresh();
        IDPDrawListener listener = drawParams.mListener;
        if (listener != null) {
            // The host gets the videos themselves, without the ad items placed among them.
            List<Map<String, Object>> maps = new ArrayList<>();
            if (items != null) {
                for (VideoItem item : items) {
                    maps.add(itemMap(item));
                }
            }
            listener.onDPRequestSuccess(maps);
        }
    }

    private void replaceData(List<Object> list, int position) {
        replacing = true;
        adapter.replaceItems(list, null);
        replacing = false;
        // Moving to the target page first makes pager.getCurrentItem() the position handed to
        // selectHolder.
        pager.setCurrentItem(position, false);
        // primary is null when the pager has never made a page primary; then selection is left to
        // setPrimaryItem.
        if (primary != null) {
            adapter.selectHolder(pager.getCurrentItem(), primary, !visible);
        }
    }

    private void onFeedFailed(int code, String msg) {
        loading = false;
        finishRefresh();
        if (drawParams.mListener != null) {
            drawParams.mListener.onDPRequestFail(code, msg, null);
        }
        // A feed with nothing to show offers a retry; one with videos keeps them and tells.
        if (adapter != null && adapter.getCount() == 0) {
            errorView.show(true);
        } else if (getContext() != null) {
            ToastUtils.showToast(getContext(), msg);
        }
    }

    /**
     * Puts a draw ad before a video once the settings' first position, then every follow
     * separation, is reached and an ad is at hand; a missed position is reported.
     */
    private List<Object> placeAds(List<VideoItem> items) {
        List<Object> list = new ArrayList<>();
        if (items == null) {
            return list;
        }
        SettingsManager settings = SettingsManager.getInstance();
        int first = settings.getVideoAdFirstPos();
        int sep = settings.getVideoAdFollowSep();
        for (VideoItem item : items) {
            sinceAd++;
            // For example, with first 3 and separation 5, videos 1 to 3 go in plain and an ad goes
            // before video 4, which resets the count to 1. The next ad then goes before video 9.
            if (adSlot != null && sinceAd > (firstAdPlaced ? sep : first)) {
                if (AdManager.getInstance().hasAd(adSlot, 0)) {
                    // The ad item's kind follows the code initAdSlot chose: native when a native
                    // code id is set.
                    list.add(TextUtils.isEmpty(drawParams.mNativeAdCodeId) ? new NormalAdItem() : new NativeAdItem());
                    sinceAd = 1;
                    firstAdPlaced = true;
                } else {
                    // The count is not reset on a miss, so each following video tries again and
                    // every miss is reported.
                    AdReporter.getInstance().reportFillFail(adSlot, first, sep, settings.getVideoAdFollowPos(), list.size());
                }
            }
            list.add(item);
        }
        return list;
    }

    private void showPull(float distance) {
        float threshold = ScreenUtils.dp2px(64);
        // For example, a 32 dp pull gives progress 0.5; the title follows the finger up to 64 dp
        // and stops there.
        float progress = Math.min(distance / threshold, 1f);
        refreshView.setTranslationY(Math.min(distance, threshold));
        refreshView.setAlpha(progress);
        refreshView.setProgress(progress);
    }

    private void finishRefresh() {
        // Only a refresh started by refresh() is finished here, so plain loads never call the
        // host's refresh callbacks.
        if (!refreshing) {
            return;
        }
        refreshing = false;
        pager.setPullEnabled(true);
        showPull(0);
        if (drawParams.mListener != null) {
            drawParams.mListener.onDPRefreshFinish();
        }
    }

    @Override
    public void refresh() {
        // Dropped while a load is out or before initViews; otherwise the refresh start is always
        // followed by a request whose answer finishes it.
        if (loading || adapter == null) {
            return;
        }
        refreshing = true;
        pager.setPullEnabled(false);
        // Holds the title fully pulled out while the request is out.
        showPull(ScreenUtils.dp2px(64));
        if (drawParams.mListener != null) {
            drawParams.mListener.onDPRefreshStart();
        }
        requestFeed(true);
    }

    @Override
    public void scrollToTop() {
        if (pager != null) {
            pager.setCurrentItem(0, false);
        }
    }

    @Override
    public void backRefresh() {
        scrollToTop();
        refresh();
    }

    @Override
    public void onShow() {
        visible = true;
        if (adapter != null) {
            adapter.startCurrent();
        }
    }

    @Override
    public void onHide() {
        visible = false;
        if (adapter != null) {
            adapter.pauseCurrent();
        }
    }

    @Override
    public boolean canBackPress() {
        // A back press goes to the comment panel while it is open.
        if (commentPage != null) {
            // The panel takes the back press and the page reports it as handled; the panel clears
            // commentPage through onDetached when it leaves.
            commentPage.onBackPressed();
            return false;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.replaceItems(null, null);
        }
    }

    public Object getCurrentItemData() {
        // Null before the views exist; the item may be a video or an ad item.
        return adapter == null || pager == null ? null : adapter.getItem(pager.getCurrentItem());
    }

    /**
     * The fields the host listener gets for an item.
     */
    static Map<String, Object> itemMap(VideoItem item) {
        Map<String, Object> map = new HashMap<>();
        // A null item gives an empty map, and author_name is present only when the item has an
        // author.
        if (item == null) {
            return map;
        }
        map.put("group_id", item.getGroupId());
        map.put("title", item.getTitle());
        map.put("video_duration", item.getVideoDuration());
        map.put("video_size", item.getVideoSize());
        map.put("category", item.getCategory());
        map.put("content_type", item.getContentType());
        if (item.getAuthor() != null) {
            map.put("author_name", item.getAuthor().getName());
        }
        return map;
    }

    // ---- DrawAdapter.Listener ----

    @Override
    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public long getGroupId() {
        Object item = getCurrentItemData();
        // Ad pages and an empty pager report 0.
        return item instanceof VideoItem ? ((VideoItem) item).getGroupId() : 0;
    }

    @Override
    public int getCurrentPosition() {
        // -1 before the pager exists.
        return pager == null ? -1 : pager.getCurrentItem();
    }

    @Override
    public String getEnterFrom() {
        return EventReporter.resolveEnterFrom(null, sceneType, feedScene);
    }

    @Override
    public VideoPlayReporter getPlayReporter() {
        return playReporter;
    }

    /**
     * The key the video is cached under: its first stream's key, else the item's own.
     */
    @Override
    public String getItemKey(VideoItem item) {
        // For example, an item whose first stream has an empty key falls back to its unique key,
        // and so does an item with no streams.
        if (item.getVideoData() != null && !item.getVideoData().getVideoInfos().isEmpty()) {
            VideoInfo info = item.getVideoData().getVideoInfos().get(0);
            if (!TextUtils.isEmpty(info.getKey())) {
                return info.getKey();
            }
        }
        return item.getUniqueKey();
    }

    @Override
    public void onLoadingChanged(boolean isLoad) {
        // A page that waits for its video keeps the pull from starting a refresh over it.
        if (!refreshing && pager != null) {
            pager.setPullEnabled(!isLoad);
        }
    }

    @Override
    public void onDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFollowChanged(boolean isFollowed) {
        // Only a new follow is broadcast; an unfollow sends nothing.
        if (isFollowed) {
            new FollowUpdateEvent().send();
        }
    }

    @Override
    public void onItemShow(Object o) {
        if (drawParams.mListener != null) {
            drawParams.mListener.onDPClientShow(o instanceof VideoItem ? itemMap((VideoItem) o) : null);
        }
    }

    @Override
    public void onItemPlay(VideoItem item) {
        playReporter.onVideoPlay(item);
        if (drawParams.mListener != null) {
            drawParams.mListener.onDPVideoPlay(itemMap(item));
        }
    }

    @Override
    public void onVideoRenderStart() {
        new DrawItemChangedEvent().send();
    }

    @Override
    public void scrollToNext(boolean smooth) {
        // Stays on the last page when there is no next one.
        if (pager != null && pager.getCurrentItem() + 1 < adapter.getCount()) {
            pager.setCurrentItem(pager.getCurrentItem() + 1, smooth);
        }
    }

    @Override
    public DrawAdapter.PlayStateListener getPlayStateListener() {
        return adPlayListener;
    }

    /**
     * Ad playback goes to whatever play reporter the field holds at the time of each call.
     */
    private final DrawAdapter.PlayStateListener adPlayListener = new DrawAdapter.PlayStateListener() {
        @Override
        public void onStart() {
            playReporter.onADVideoPlay();
        }

        @Override
        public void onPause() {
            playReporter.onADVideoPause();
        }

        @Override
        public void onResume() {
            playReporter.onADVideoContinue();
        }

        @Override
        public void onComplete() {
            playReporter.onADVideoComplete();
        }

        @Override
        public void onError() {
            playReporter.onADVideoError();
        }
    };

    @Override
    public void onAvatarClick(View view, VideoItem item) {
        if (drawParams.mListener != null) {
            drawParams.mListener.onDPClick(itemMap(item));
        }
        // The host hears every avatar click, but the author page opens only for items with user
        // info.
        if (item.getUserInfo() != null) {
            DPAuthor2Activity.start(item, item.getUserInfo(), getCategory(), scene, null, extraMap);
        }
    }

    @Override
    public void onLikeClick(View view, VideoItem item) {
        // When tryFollowAction returns true, the click ends here without a like or unlike.
        if (DrawLikeHelper.tryFollowAction(getContext(), DrawLikeHelper.isLiked(item.getGroupId()))) {
            return;
        }
        // Toggles the like: a liked item is unliked and any other is liked, both passing the draw
        // ad code id.
        if (DrawLikeHelper.isLiked(item.getGroupId())) {
            DrawLikeHelper.unlike(item, drawParams.mAdCodeId);
        } else {
            DrawLikeHelper.like(item, drawParams.mAdCodeId);
        }
    }

    @Override
    public void onCommentClick(View view, final VideoItem item) {
        FragmentManager fm = getChildFragmentManager();
        // One panel at a time: a tap while one is open is ignored.
        if (commentPage != null || fm == null) {
            return;
        }
        commentPage = DrawCommentFragment2.newInstance(true, item.getCommentCount(), null, item.getGroupId(), getCategory(), extraMap)
                .setEnterFrom(getEnterFrom())
                .setItem(item)
                .setPosition(getCurrentPosition())
                .setSource(scene)
                .setDrawParams(drawParams)
                .setPageListener(new DrawCommentFragment2.PageListener() {
                    @Override
                    public void onAttached(BaseLifecycleView page) {
                    }

                    @Override
                    public void onDetached(BaseLifecycleView page) {
                        // Clearing this lets the next comment tap open a new panel and lets back
                        // presses reach the feed again.
                        commentPage = null;
                    }
                });
        // commitAllowingStateLoss lets the panel open even after the host's state was saved, at
        // the cost of the transaction being lost on restore.
        fm.beginTransaction().add(commentFrame.getId(), commentPage.getFragment(), "dp_draw_comment_tag")
                .commitAllowingStateLoss();
    }

    @Override
    public void onAction(ItemAction action) {
        final VideoItem item = (VideoItem) action.getItem();
        // Other action codes, or a page no longer attached to an activity, do nothing.
        if (action.getAction() == ACTION_SHARE && getHostActivity() != null) {
            ShareDialog dialog = DrawReportShareDialog.newInstance(getHostActivity());
            dialog.setListener(new ShareItemHandler(getHostActivity(), item, getCategory(), scene));
            dialog.setCopyLinkEnabled(!TextUtils.isEmpty(item.getShareUrl()));
            dialog.show();
        } else if (action.getAction() == ACTION_MIX && getHostActivity() != null) {
            showMix(item);
        }
    }

    /**
     * Lists the videos of the item's mix from the page holding the item, which is marked; pulling
     * down loads the episodes before, reaching the end the ones after. Picking one plays the
     * loaded episodes from it.
     */
    private void showMix(VideoItem item) {
        JSONObject mix = item.getOriginalJson().optJSONObject("mix_info");
        // Items without mix_info show no sheet.
        if (mix == null) {
            return;
        }
        final long mixId = mix.optLong("mix_id");
        // The episode index counts from 1; for example, episode 5 gives index 4, and a missing
        // episode or an index of 0 gives 0.
        final int index = item.getEpisode() != null ? Math.max(0, item.getEpisode().getIndex() - 1) : 0;
        final ActionSheetDialog dialog = new ActionSheetDialog(getHostActivity());
        dialog.setTitle(mix.optString("mix_name"));
        ActionSheetDialog.ActionListener pages = new ActionSheetDialog.ActionListener() {
            private final List<Object> episodes = new ArrayList<Object>();
            // The sheet starts at the page holding the item; for example, index 4 with pages of 3
            // gives first 3, so the first load asks from cursor 3.
            private int first = index / MIX_SHEET_PAGE_SIZE * MIX_SHEET_PAGE_SIZE;
            private int next = first;
            // opened is set once the first answer has shown the sheet; busy drops further pulls
            // while a load is out.
            private boolean opened;
            private boolean busy;

            @Override
            public void onRefresh() {
                // For example, first 3 loads 3 rows from 0, and first 1 loads only the row at 0.
                int from = Math.max(0, first - MIX_SHEET_PAGE_SIZE);
                load(from, first - from, true);
            }

            @Override
            public void onLoadMore() {
                load(next, MIX_SHEET_PAGE_SIZE, false);
            }

            @Override
            public void onItemSelected(int position) {
                // The feed becomes the mix, played from the picked video.
                hasMore = false;
                // position counts among the loaded episodes, which are kept in the same order as
                // the sheet's rows.
                replaceData(new ArrayList<Object>(episodes), position);
            }

            private void load(final int cursor, int count, final boolean before) {
                if (busy) {
                    return;
                }
                busy = true;
                DpRequestManager.getInstance().fetchMixList(mixId, cursor, count, 0, new ResponseCallback<MixListResult>() {
                    @Override
                    public void onSuccess(MixListResult data) {
                        busy = false;
                        List<Object> page = new ArrayList<Object>(data.getData());
                        if (before) {
                            // Earlier episodes go to the front of both lists, which keeps
                            // positions in step between the sheet and episodes.
                            first = cursor;
                            episodes.addAll(0, page);
                            dialog.insertItems(0, page);
                        } else {
                            next = data.getCursor();
                            episodes.addAll(page);
                            // The first page reaches the sheet through setItems below; appending
                            // it here too would show it twice.
                            if (opened) {
                                dialog.appendItems(page);
                            }
                            dialog.setLoadEnabled(data.hasMore());
                        }
                        dialog.setRefreshing(false);
                        dialog.setLoading(false);
                        // Pulling down stays possible while episodes before the first loaded one
                        // remain.
                        dialog.setRefreshEnabled(first > 0);
                        if (!opened) {
                            opened = true;
                            dialog.setTotalCount(data.getTotal());
                            dialog.setItems(page);
                            // Marks the item's row; for example, index 4 with first 3 marks row 1.
                            dialog.setSelectedIndex(index - first);
                            dialog.show();
                        }
                    }

                    @Override
                    public void onError(int code, String msg, MixListResult data) {
                        busy = false;
                        dialog.setRefreshing(false);
                        dialog.setLoading(false);
                        ToastUtils.showToast(getContext(), msg);
                    }
                });
            }
        };
        dialog.setListener(pages);
        // The first load goes forward from the item's page, and the sheet appears only when it
        // answers; if that first load fails, only a toast shows.
        pages.onLoadMore();
    }
}
