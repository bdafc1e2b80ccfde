/*
 * Shows a pull-to-refresh list of live cards, made of a header row, feed rows and ad rows, and
 * fills it from a LiveCardPresenter that hands each page back through onFeedLoaded. The host must
 * call setParams first, because later steps read params. initData then registers the event
 * listener, builds the logger and may request ads. initView wires the views, adapter and scroll
 * listeners, and the first onFragmentResume after that starts the single automatic refresh.
 * Exposure timing lives in three maps keyed by adapter position that the expose tracker and the
 * resume and pause hooks share. Any stay longer than one second is reported through the logger.
 */
package com.bytedance.sdk.dp.host.core.bulivecard;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetLiveCardParams;
import com.bytedance.sdk.dp.host.core.view.DPLoadingView;
import com.bytedance.sdk.dp.host.core.view.dislike.DPDislikeRelativeLayout;
import com.bytedance.sdk.dp.host.core.view.dislike.DislikeManager;
import com.bytedance.sdk.dp.host.core.view.news.DPNewsErrorView;
import com.bytedance.sdk.dp.host.core.view.news.DPNewsLoadMoreView;
import com.bytedance.sdk.dp.host.core.view.news.DPNewsRefreshView;
import com.bytedance.sdk.dp.host.core.view.refresh.DPRefreshLayout;
import com.bytedance.sdk.dp.host.core.view.rv.BottomScrollListener;
import com.bytedance.sdk.dp.host.core.view.rv.RvExposeTracker;
import com.bytedance.sdk.dp.proguard.ad.AdData;
import com.bytedance.sdk.dp.proguard.ad.AdManager;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.adapter4.MultiTypeAdapter;
import com.bytedance.sdk.dp.proguard.adapter3.AdapterItem;
import com.bytedance.sdk.dp.proguard.adapter3.ItemFactory;
import com.bytedance.sdk.dp.proguard.decoration.ListDividerDecoration;
import com.bytedance.sdk.dp.proguard.device.LruMapCache;
import com.bytedance.sdk.dp.proguard.device.ToastUtils;
import com.bytedance.sdk.dp.proguard.event.PrivacyEvent;
import com.bytedance.sdk.dp.proguard.bus.Event;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.bus.EventListener;
import com.bytedance.sdk.dp.proguard.lifecycle.PresenterContract;
import com.bytedance.sdk.dp.proguard.lifecycle.PresenterView;
import com.bytedance.sdk.dp.proguard.livecard.LiveCardAdItem;
import com.bytedance.sdk.dp.proguard.livecard.LiveCardFeedItem;
import com.bytedance.sdk.dp.proguard.livecard.LiveCardHeaderItem;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.plugin.SettingsManager;
import com.bytedance.sdk.dp.proguard.r.ResourceIds;
import com.bytedance.sdk.dp.proguard.report.ActionReporter;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.NetworkUtils;
import com.bytedance.sdk.dp.utils.ScreenUtils;
import com.bytedance.sdk.dp.utils.WeakHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the view side of the live card presenter and receives its feed results. The main-looper
 * handler is used only to run delayed toast hiding.
 */
public class LiveCardWidget extends PresenterView implements LiveCardCallbacks.FeedCallback, WeakHandler.Callback {

    // plugin package used to resolve resources, contexts and classes
    private static final String PLUGIN_PACKAGE = "com.byted.dpsdklivex";

    private LiveCardRecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private DPRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    private DPNewsErrorView errorView;
    private DPLoadingView loadingView;
    private Button errorToastText;
    private GradientDrawable toastBackground;
    private DPNewsLoadMoreView loadMoreView;
    private RelativeLayout errorToastLayout;
    private ActionReporter actionReporter;
    private DPNewsRefreshView refreshView;
    private LiveCardLogger logger;
    private AdSlot adSlot;
    private DPWidgetLiveCardParams params;
    /**
     * Tracks whether the host fragment is between resume and pause. recordStartsIfNotResumed and
     * recordEndsIfResumed depend on it, so they must run before it flips.
     */
    private boolean resumed = false;
    /**
     * Set once the automatic refresh has been started and never cleared, so refreshIfNeeded loads
     * at most once for the widget's lifetime.
     */
    private boolean refreshRequested = false;
    /**
     * Becomes true only at the end of initView, so a resume that comes before the views exist does
     * not try to load.
     */
    private boolean initialized = false;
    /**
     * Holds the millisecond time at which each position became visible. A value of 0 marks a stay
     * that has already been reported.
     */
    private Map<Integer, Long> showStartTimes = new HashMap<>();
    /**
     * Holds the longest reported stay for each position, passed to the logger with every report.
     */
    private Map<Integer, Long> maxShowTimes = new HashMap<>();
    /**
     * Caches the VideoItem id for each position so reports can name the item after its view has
     * scrolled away.
     */
    private Map<Integer, Long> itemIds = new HashMap<>();
    /**
     * Holds ad data for each ad row and is shared with every LiveCardAdItem the factory creates.
     * It is built with a size argument of 30.
     */
    private LruMapCache<LiveCardAdItem, AdData> adCache;
    private WeakHandler handler;

    public LiveCardWidget() {
        super();
        adCache = new LruMapCache<>(30);
        // Uses the main looper so that delayed toast hiding touches views on the UI thread.
        handler = new WeakHandler(Looper.getMainLooper(), this);
    }

    @Override
    public PresenterContract.Presenter createPresenter() {
        return buildPresenter();
    }
    
    /**
     * Passes the params, logger and adSlot held at the moment of the call. An adSlot that
     * bindAdSlot has not yet set is handed over as null.
     */
    public LiveCardPresenter buildPresenter() {
        LiveCardPresenter presenter = new LiveCardPresenter();
        presenter.bindParams(params, logger);
        presenter.setAdSlot(adSlot);
        return presenter;
    }

    @Override
    public Object getLayout() {
        return ZeusTransformUtils.mapRes(ResourceIds.LayoutRes.ttdp_frag_live_card, "layout", "ttdp_frag_live_card");
    }

    @Override
    public void initData(Bundle bundle) {
        // Pairs with the unregister in detachPresenter. Until then every PrivacyEvent can trigger
        // a reload.
        EventBus.getInstance().register(eventListener);
        initReporters();
        
        // Requests ads only when the widget is already resumed or has no host fragment. In any
        // other case adSlot stays null for the presenter and for ad rows.
        if (resumed || getHostFragment() == null) {
            bindAdSlot();
        }
    }

    /**
     * Creates a new logger on every call but keeps the first ActionReporter. A constructor failure
     * is logged and swallowed, so initData goes on.
     */
    private void initReporters() {
        try {
            logger = new LiveCardLogger();
            if (actionReporter == null) {
                actionReporter = new ActionReporter(null, "saas_live_square_sati", " live_ad_feed_card", null);
            }
        } catch (Throwable e) {
            LG.d("DPLiveCardFragment", "news log error: category");
        }
    }

    /**
     * With null params it uses an empty code id, hash 0, padding 0 and an empty scene. The width
     * is the screen width minus the padding on both sides, converted to dp: a 1080 px screen with
     * padding 30 gives 1020 px before conversion. The widget hash is params.hashCode(), the same
     * key that destroy passes to clearAd.
     */
    private void bindAdSlot() {
        String datDefaultId = params==null ? "" :params.mLiveCardCodeId;
        int paramsHashcode = params==null ? 0 : params.hashCode();
        int padding = params == null ? 0 : params.mPadding;
        String scene = params == null ? "" : params.mScene;

        adSlot = AdSlot.obtain(scene)
                .setCodeId(datDefaultId)
                .setExtra((Map) null)
                .setWidgetHash(paramsHashcode)
                .setCategory("saas_live_square_sati")
                .setWidth(ScreenUtils.pxToDp(ScreenUtils.getScreenWidth(InnerManager.getContext()) - padding * 2))
                .setHeight(0)
                .setAdCount(2);

        // Passes the ad listener from params, or null when there are no params.
        AdManager.getInstance().requestAd(2, adSlot, params != null ? params.mAdListener : null);
    }

    //初始化控件
    @Override
    public void initView(View view) {
        // Each view is looked up by an id mapped into the plugin's resources and cast under the
        // plugin package.
        errorToastLayout = (RelativeLayout) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(
                ResourceIds.IdRes.ttdp_live_error_toast_layout, "id", "ttdp_live_error_toast_layout")),
                RelativeLayout.class, PLUGIN_PACKAGE);
        errorToastText = (Button) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(
                ResourceIds.IdRes.ttdp_live_error_toast_text, "id", "ttdp_live_error_toast_text")),
                Button.class, PLUGIN_PACKAGE);
        refreshLayout = (DPRefreshLayout) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(
                ResourceIds.IdRes.ttdp_live_card_refresh_layout, "id", "ttdp_live_card_refresh_layout")),
                DPRefreshLayout.class, PLUGIN_PACKAGE);
        recyclerView = (LiveCardRecyclerView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(
                ResourceIds.IdRes.ttdp_live_card_rv, "id", "ttdp_live_card_rv")),
                LiveCardRecyclerView.class, PLUGIN_PACKAGE);
        errorView = (DPNewsErrorView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(
                ResourceIds.IdRes.ttdp_live_error_view, "id", "ttdp_live_error_view")),
                DPNewsErrorView.class, PLUGIN_PACKAGE);
        loadingView = (DPLoadingView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(
                ResourceIds.IdRes.ttdp_live_loading_view, "id", "ttdp_live_loading_view")),
                DPLoadingView.class, PLUGIN_PACKAGE);

        // The toast button's background drawable is kept so that each toast method can recolour it
        // in place instead of replacing it.
        toastBackground = (GradientDrawable) ZeusTransformUtils.preCheckCast(errorToastText.getBackground(),
                GradientDrawable.class, PLUGIN_PACKAGE);

        // The pull-to-refresh listener and refresh header are installed only when params asks for
        // the refresh animation. Without them, a pull cannot start loadRefresh.
        if (params != null && params.mShowRefreshAnim) {
            refreshLayout.setOnRefreshListener(new DPRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    ((LiveCardPresenter) ZeusTransformUtils.preCheckCast(presenter, LiveCardPresenter.class,
                            PLUGIN_PACKAGE)).loadRefresh();
                }
            });
            refreshView = new DPNewsRefreshView(ZeusTransformUtils.getContext(this, PLUGIN_PACKAGE));
            refreshLayout.setRefreshView(refreshView);
        }
        // Inflated with attachToRoot false, so the refresh layout places the footer itself through
        // setLoadView.
        loadMoreView = (DPNewsLoadMoreView) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.inflate(
                LayoutInflater.from(ZeusTransformUtils.getContext(this, PLUGIN_PACKAGE)),
                ZeusTransformUtils.mapRes(ResourceIds.LayoutRes.ttdp_news_loadmore_view, "layout", "ttdp_news_loadmore_view"),
                refreshLayout, false, PLUGIN_PACKAGE), DPNewsLoadMoreView.class, PLUGIN_PACKAGE);
        refreshLayout.setLoadView(loadMoreView);
        // This is one of two load-more triggers. The other is onBottomReached in the scroll
        // listener below.
        refreshLayout.setOnLoadListener(new DPRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                ((LiveCardPresenter) ZeusTransformUtils.preCheckCast(presenter, LiveCardPresenter.class,
                        PLUGIN_PACKAGE)).loadMore();
            }
        });

        layoutManager = new LinearLayoutManager(ZeusTransformUtils.getContext(this, PLUGIN_PACKAGE),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Draws a 3 dp divider between rows in the white colour resource.
        ListDividerDecoration listDividerDecoration = new ListDividerDecoration(LinearLayoutManager.VERTICAL);
        listDividerDecoration.setDividerSize(ScreenUtils.dpToPx(3.0F));
        listDividerDecoration.setDividerColor(ZeusTransformUtils.getResources(this, PLUGIN_PACKAGE)
                .getColor(ZeusTransformUtils.mapRes(ResourceIds.ColorRes.ttdp_white_color, "color", "ttdp_white_color")));

        recyclerView.addItemDecoration(listDividerDecoration);
        
        // Maps each adapter object to a row type. For a VideoItem, feed is checked before ad, so
        // an item that is both becomes a feed row. A VideoItem that is neither, or any other type,
        // yields null. adSlot is read each time an ad row is created, not once here.
        adapter = new MultiTypeAdapter(new ItemFactory(){

            @Override
            public AdapterItem createItem(Object data) {
                if (ZeusTransformUtils.instanceOf(data, VideoItem.class)) {
                    if (((VideoItem) ZeusTransformUtils.preCheckCast(data, VideoItem.class, PLUGIN_PACKAGE)).isFeed()) {
                        //feed item
                        return new LiveCardFeedItem((VideoItem) ZeusTransformUtils.preCheckCast(data, VideoItem.class,
                                PLUGIN_PACKAGE), recyclerView);
                    } else if (((VideoItem) ZeusTransformUtils.preCheckCast(data, VideoItem.class, PLUGIN_PACKAGE)).isAd()) {
                        //ad item
                        return new LiveCardAdItem((VideoItem) ZeusTransformUtils.preCheckCast(data, VideoItem.class,
                                PLUGIN_PACKAGE), params, adSlot, adCache, itemBinder);
                    }
                } else if (ZeusTransformUtils.instanceOf(data, LiveCardConfig.class)) {
                    return new LiveCardHeaderItem((LiveCardConfig) ZeusTransformUtils.preCheckCast(data,
                            LiveCardConfig.class, PLUGIN_PACKAGE));
                }
                return null;
            }
        });
        recyclerView.setAdapter(adapter);
        // Keeps up to 10 off-screen row views cached.
        recyclerView.setItemViewCacheSize(10);

        // Visibility changes from the tracker open or close a stay for that position. The same two
        // methods also run for every visible row on resume and pause.
        new RvExposeTracker().attach(recyclerView, new RvExposeTracker.ExposeCallback() {
            @Override
            public void onItemExposure(boolean visible, int position) {
                if (visible) {
                    recordShowStart(position);
                } else {
                    recordShowEnd(position);
                }

            }
        });
        
        recyclerView.addOnScrollListener(new BottomScrollListener() {
            @Override
            public void onBottomReached() {
                // Reaching the bottom requests the next page through the presenter.
                super.onBottomReached();
                ((LiveCardPresenter) ZeusTransformUtils.preCheckCast(presenter, LiveCardPresenter.class,
                        PLUGIN_PACKAGE)).loadMore();
            }

            @Override
            public void onTopReached() {
                super.onTopReached();
                if (params != null && params.mListener != null) {
                    // Notifies the host listener that the list reached the top, with a null
                    // argument.
                    params.mListener.onDPLiveCardScrollTop(null);
                }
            }

            @Override
            public void onScrollIdle() {
                super.onScrollIdle();
                if (actionReporter != null) {
                    actionReporter.reportScroll(params.mScene);
                }
            }

            @Override
            public int getPreloadThreshold() {
                return 3;
            }
        });

        errorView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When online with a presenter present, it reloads and hides the error view; with
                // no presenter the click does nothing. When offline it shows the error toast and
                // schedules its hiding.
                if (NetworkUtils.isActive(ZeusTransformUtils.getContext(LiveCardWidget.this, PLUGIN_PACKAGE))) {
                    if (presenter != null) {
                        ((LiveCardPresenter) ZeusTransformUtils.preCheckCast(presenter, LiveCardPresenter.class,
                                PLUGIN_PACKAGE)).loadRefresh();
                        errorView.setVisibility(View.GONE);
                    }
                } else {
                    showErrorToast();
                    hideToastLater();
                }
            }
        });
        // Set last, so refreshIfNeeded runs only after every view and listener above exists.
        initialized = true;
    }



    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        //record show start if not resumed
        recordStartsIfNotResumed();
        // Flipped after the start recording, because recordStartsIfNotResumed returns early once
        // resumed is true, and before refreshIfNeeded, which needs it set.
        resumed = true;
        refreshIfNeeded();
        if (actionReporter != null) {
            // Reports the show with the scene from params.
            actionReporter.reportShow(params.mScene);
        }
    }

    @Override
    public void onFragmentStop() {
        super.onFragmentStop();
        recyclerView.setFocusState(true);
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();

        //record show end if resumed
        recordEndsIfResumed();
        // Maps are cleared only after the visible stays are closed. That way the next resume
        // starts new timings and looks up item ids again for positions that may now hold other
        // items.
        maxShowTimes.clear();
        showStartTimes.clear();
        itemIds.clear();
        // Cleared after recordEndsIfResumed, which returns early when resumed is false.
        resumed = false;
        if (recyclerView != null) {
            recyclerView.setFocusState(true);
        }
        if (actionReporter != null) {
            actionReporter.reportHide();
        }
    }

    
    @Override
    public void detachPresenter() {
        super.detachPresenter();
        // Stops PrivacyEvent reloads that were registered in initData.
        EventBus.getInstance().unregister(eventListener);
    }

    @Override
    public void onMessage(Message msg) {

    }

    @Override
    public void onFeedLoaded(boolean refresh, List list) {
        // Wraps the list for the plugin package before any null or size check.
        list = (List) ZeusTransformUtils.wrapperContextForParams(list, List.class, PLUGIN_PACKAGE);
        if (refresh) {
            // Focus handling is re-enabled and the view is marked initialized only after a refresh.
            recyclerView.setFocusState(false);
            recyclerView.setInit(true);
            if (params != null && params.mListener != null) {
                try {
                    params.mListener.onDPRefreshFinish();
                    LG.d("DPLiveCardFragment", "onDPRefreshFinish");
                } catch (Throwable e) {
                    LG.e("DPLiveCardFragment", "error occurred: IDPNewsListener.onDPRefreshFinish()", e);
                }
            }
            // A null list on refresh shows the error toast when offline and the no-update toast
            // otherwise. An empty list always shows the no-update toast.
            if (list == null) {
                if (!NetworkUtils.isActive(ZeusTransformUtils.getContext(this, PLUGIN_PACKAGE))) {
                    showErrorToast();
                } else {
                    showNoUpdateToast();
                }
            } else if (list.isEmpty()) {
                showNoUpdateToast();
            } else {
                showUpdateToast(list);
            }
        } else {

            // A load-more result only shows a toast when the network is down, whatever the list
            // holds.
            if (!NetworkUtils.isActive(ZeusTransformUtils.getContext(this, PLUGIN_PACKAGE))) {
                showErrorToast();
            }
        }
        // These steps run on every result, refresh or load more, so refresh and load-more
        // spinners and the loading view never stay up.
        stopRefreshing();
        // Scheduled even when no toast was shown in this call, which also hides any toast still
        // visible.
        hideToastLater();
        hideLoading();
        // A null or empty list leaves the adapter untouched. On refresh all items are replaced,
        // with a LiveCardConfig first so the header sits at position 0. A non-empty list on
        // load more is appended to the current items.
        if (list != null && !list.isEmpty()) {
            // Example: a refresh returning 5 items sets 6 items, a LiveCardConfig and then the 5,
            // while the update toast reports 5.
            if (refresh) {
                List<Object> realList = new ArrayList<>();
                realList.add(new LiveCardConfig());
                realList.addAll(list);
                adapter.setItems(realList);
            } else {
                adapter.addItems(list);
            }
        }
    }

    /**
     * Keeps an existing nonzero start, so repeated visible callbacks do not shorten a stay that is
     * still running.
     */
    private void recordShowStart(int position) {
        Long showStartTime = (Long) ZeusTransformUtils.preCheckCast(showStartTimes.get(position), Long.class, PLUGIN_PACKAGE);
        if (showStartTime == null || showStartTime == 0L) {
            showStartTimes.put(position, System.currentTimeMillis());
        }   
        recordItemId(position);
    }

    /**
     * Records an id once per position until pause clears the map. If no view is attached at the
     * position, or its tag is not a VideoItem, nothing is stored and a later call tries again.
     */
    private void recordItemId(int pos) {
        Long itemId = itemIds.get(pos);
        if (itemId != null) {
            return;
        }
        if (layoutManager != null) {
            View view = layoutManager.findViewByPosition(pos);
            if (view == null) {
                return;
            }
            Object obj = view.getTag();
            if (ZeusTransformUtils.instanceOf(obj, VideoItem.class)) {
                itemIds.put(pos, ((VideoItem) ZeusTransformUtils.preCheckCast(obj, VideoItem.class, PLUGIN_PACKAGE)).getId());
            }
        }
    }

    /**
     * Returns -1 when no id is stored or the stored id is 0.
     */
    private long getItemId(int position) {
        Long itemId = (Long) ZeusTransformUtils.preCheckCast(itemIds.get(position), Long.class, PLUGIN_PACKAGE);
        if (itemId != null && itemId != 0) {
            return itemId;
        }
        return -1;
    }

    /**
     * Opens a stay for every row between the first and last visible positions, because the tracker
     * does not report rows that were already on screen when the fragment resumed.
     */
    private void recordStartsIfNotResumed() {
        if (resumed) {
            return;
        }
        if (layoutManager != null) {
            int first = layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();
            for (int pos = first; pos <= last; pos++) {
                recordShowStart(pos);
            }
        }
    }

    /**
     * Closes the stay of every visible row at pause, so time spent in the background is not
     * counted.
     */
    private void recordEndsIfResumed() {
        if (!resumed) {
            return;
        }
        if (layoutManager != null) {
            int first = layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();
            for (int pos = first; pos <= last; pos++) {
                recordShowEnd(pos);
            }
        }
    }

    /**
     * Example: a start at 10,000 and an end at 10,600 give a stay of 600, which is too short to
     * report, and the start is kept. A later end at 11,500 gives 1,500, which is reported, and the
     * start is reset to 0.
     */
    private void recordShowEnd(int position) {
        Long showStartTime = (Long) ZeusTransformUtils.preCheckCast(showStartTimes.get(position), Long.class, PLUGIN_PACKAGE);
        // Without a start, the stay begins now and measures about 0 ms, so nothing is reported.
        // The new start is kept for the next end.
        if (showStartTime == null || showStartTime == 0L) {
            showStartTime = System.currentTimeMillis();
            showStartTimes.put(position, showStartTime);
        }   
        long stayTime = System.currentTimeMillis() - showStartTime;

        Long maxShowTime = (Long) ZeusTransformUtils.preCheckCast(maxShowTimes.get(position), Long.class, PLUGIN_PACKAGE);
        // The first end for a position seeds the maximum with its stay, even when that stay is one
        // second or less.
        if (maxShowTime == null) {
            maxShowTime = stayTime;
            maxShowTimes.put(position, maxShowTime);
        }    
        // Only stays over 1000 ms update the maximum and are reported. Resetting the start to 0
        // makes the next visible callback open a new stay.
        if (stayTime > 1000L) {
            maxShowTime = Math.max(stayTime, maxShowTime);
            maxShowTimes.put(position, maxShowTime);
            logger.reportGroupShow(getItemId(position), stayTime, maxShowTime, params == null ? "" : params.mScene);
            showStartTimes.put(position, 0L);
        }
    }

    /**
     * When the load cannot start yet it only refreshes the list's focus.
     */
    private void refreshIfNeeded() {
        if (!initialized) {
            return;
        }
        if (presenter == null || refreshRequested || !resumed) {
            recyclerView.refreshFocus();
            return;
        }
        // When offline it shows the error view and leaves refreshRequested false, so a later
        // resume tries the load again.
        if (!NetworkUtils.isActive(ZeusTransformUtils.getContext(this, PLUGIN_PACKAGE))) {
            errorView.setVisibility(View.VISIBLE);
            hideLoading();
            return;
        }
        errorView.setVisibility(View.GONE);
        ((LiveCardPresenter) ZeusTransformUtils.preCheckCast(presenter, LiveCardPresenter.class, PLUGIN_PACKAGE)).loadRefresh();
        refreshRequested = true;
    }

    /**
     * Text, size and colours are set on every call because the update and no-update toasts reuse
     * the same button. Color.parseColor throws on a colour string it cannot parse.
     */
    private void showErrorToast() {
        errorToastText.setText(ZeusTransformUtils.getResources(this, PLUGIN_PACKAGE).getString(
                ZeusTransformUtils.mapRes(ResourceIds.StringRes.ttdp_news_error_toast_text, "string", "ttdp_news_error_toast_text")));
        errorToastText.setLayoutParams(new RelativeLayout.LayoutParams(
                (int) ZeusTransformUtils.getResources(this, PLUGIN_PACKAGE).getDimension(
                        ZeusTransformUtils.mapRes(ResourceIds.DimenRes.ttdp_news_error_toast_width, "dimen", "ttdp_news_error_toast_width")),
                (int) ZeusTransformUtils.getResources(this, PLUGIN_PACKAGE).getDimension(
                        ZeusTransformUtils.mapRes(ResourceIds.DimenRes.ttdp_news_toast_height, "dimen", "ttdp_news_toast_height"))));
        errorToastText.setTextColor(Color.parseColor(SettingsManager.getInstance().getErrorToastTextColor()));
        toastBackground.setColor(Color.parseColor(SettingsManager.getInstance().getErrorToastBgColor()));
        setToastVisible(true);
    }

    /**
     * With null params the toast follows the flag. With params that turn off the refresh
     * animation, every toast stays hidden.
     */
    private void setToastVisible(boolean visible) {
        if (params == null || params.mShowRefreshAnim) {
            errorToastLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else {
            errorToastLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Earlier posts are not removed, so each pending runnable hides whatever toast is showing when
     * its 1500 ms run out.
     */
    private void hideToastLater() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setToastVisible(false);
            }
        }, 1500);
    }

    private void showUpdateToast(List list) {
        list = (List) ZeusTransformUtils.wrapperContextForParams(list, List.class, PLUGIN_PACKAGE);
        if (list == null) {
            showErrorToast();
            return;
        }
        if (list.isEmpty()) {
            showNoUpdateToast();
        }
        // Fills the count in the recommendation update string with the size of the list.
        errorToastText.setText(String.format(ZeusTransformUtils.getResources(this, PLUGIN_PACKAGE).getString(
                ZeusTransformUtils.mapRes(ResourceIds.StringRes.ttdp_news_update_toast_text_for_recommendation, "string",
                        "ttdp_news_update_toast_text_for_recommendation")), list.size()));
        errorToastText.setLayoutParams(new RelativeLayout.LayoutParams(
                (int) ZeusTransformUtils.getResources(this, PLUGIN_PACKAGE).getDimension(
                        ZeusTransformUtils.mapRes(ResourceIds.DimenRes.ttdp_news_update_toast_width, "dimen", "ttdp_news_update_toast_width")),
                (int) ZeusTransformUtils.getResources(this, PLUGIN_PACKAGE).getDimension(
                        ZeusTransformUtils.mapRes(ResourceIds.DimenRes.ttdp_news_toast_height, "dimen", "ttdp_news_toast_height"))));
        errorToastText.setTextColor(Color.parseColor(SettingsManager.getInstance().getUpdateToastTextColor()));
        toastBackground.setColor(Color.parseColor(SettingsManager.getInstance().getUpdateToastBgColor()));
        setToastVisible(true);
    }

    /**
     * Uses the no-update width with the update toast's colours.
     */
    private void showNoUpdateToast() {
        errorToastText.setText(ZeusTransformUtils.getResources(this, PLUGIN_PACKAGE).getString(
                ZeusTransformUtils.mapRes(ResourceIds.StringRes.ttdp_news_no_update_toast_text, "string", "ttdp_news_no_update_toast_text")));
        errorToastText.setLayoutParams(new RelativeLayout.LayoutParams(
                (int) ZeusTransformUtils.getResources(this, PLUGIN_PACKAGE).getDimension(
                        ZeusTransformUtils.mapRes(ResourceIds.DimenRes.ttdp_news_no_update_toast_width, "dimen", "ttdp_news_no_update_toast_width")),
                (int) ZeusTransformUtils.getResources(this, PLUGIN_PACKAGE).getDimension(
                        ZeusTransformUtils.mapRes(ResourceIds.DimenRes.ttdp_news_toast_height, "dimen", "ttdp_news_toast_height"))));
        errorToastText.setTextColor(Color.parseColor(SettingsManager.getInstance().getUpdateToastTextColor()));
        toastBackground.setColor(Color.parseColor(SettingsManager.getInstance().getUpdateToastBgColor()));
        setToastVisible(true);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Clears both the pull-to-refresh and the load-more spinners, whichever one started the load.
     */
    private void stopRefreshing() {
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
    }

    /**
     * bindAdSlot, initView and buildPresenter each read params once. Setting params after they run
     * does not change the ad slot, the refresh listener or the presenter's binding.
     */
    public void setParams(DPWidgetLiveCardParams params) {
        this.params = params;
    }


    private EventListener eventListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            // Only PrivacyEvent reloads the feed, and only while a presenter exists. All other
            // events are ignored.
            if (ZeusTransformUtils.instanceOf(event, PrivacyEvent.class)) {
                if (presenter != null) {
                    ((LiveCardPresenter) ZeusTransformUtils.preCheckCast(presenter, LiveCardPresenter.class,
                            PLUGIN_PACKAGE)).loadRefreshAfterInit();
                }
            }
        }
    };


    @Override
    public void refresh() {
        // Reloads only while the host activity exists and is not finishing.
        if (getHostActivity()!=null && !getHostActivity().isFinishing()) {
            ((LiveCardPresenter) ZeusTransformUtils.preCheckCast(presenter, LiveCardPresenter.class, PLUGIN_PACKAGE)).loadRefresh();
        }
    }

    @Override
    public void scrollToTop() {
        if (layoutManager !=null){
            // After a refresh, position 0 holds the header row.
            layoutManager.scrollToPosition(0);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (params != null) {
            // Clears ads under params.hashCode(), the widget hash that bindAdSlot set on the ad
            // slot.
            AdManager.getInstance().clearAd(params.hashCode());
        }
    }

    private LiveCardItemBinder itemBinder = new LiveCardItemBinder() {
        @Override
        public void onBindItem(View convertView, AdapterItem item, final VideoItem videoItem) {
            // A null view drops the ad row from the adapter instead of binding it.
            if (convertView == null) {
                adapter.removeItem(videoItem);
                return;
            }
            // Attaches dislike handling to the row. A confirmed dislike removes the item and shows
            // the dislike string as a toast.
            DislikeManager.getInstance().show(getHostActivity(), convertView, new DPDislikeRelativeLayout.TouchCallback() {
                @Override
                public void call() {
                    adapter.removeItem(videoItem);
                    String text = ZeusTransformUtils.getResources(InnerManager.getContext(), PLUGIN_PACKAGE)
                            .getString(ZeusTransformUtils.mapRes(ResourceIds.StringRes.ttdp_dislike_toast, "string",
                                    "ttdp_dislike_toast"));
                    ToastUtils.showToast(getHostActivity(), text);
                }
            });
        }
    };
}
