/*
 * Hosts a two-column video grid. It builds an ad slot and a presenter from the widget params,
 * wires the refresh layout, recycler view and adapter in initViews, and renders presenter results
 * in onDataLoaded. Refresh and load-more requests reach the presenter from pull gestures,
 * scroll-to-bottom, the error view's retry button, network changes and the resume check. Card
 * style 2 switches to a staggered layout with side margins and a different player launch mode;
 * other styles use a plain grid with dividers. Bus listeners, the network listener and the adapter
 * observer are registered in attachPresenter, onResume, setPendingItem and initViews, and released
 * in onPause and detachPresenter.
 */
package com.bytedance.sdk.dp.proguard.grid;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPLuck;
import com.bytedance.sdk.dp.DPToastType;
import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.core.LuckInfo;
import com.bytedance.sdk.dp.host.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.host.act.NetworkChangeListener;
import com.bytedance.sdk.dp.host.act.NetworkMonitor;
import com.bytedance.sdk.dp.host.core.view.DPErrorView;
import com.bytedance.sdk.dp.host.core.view.dislike.DPDislikeRelativeLayout;
import com.bytedance.sdk.dp.host.core.view.dislike.DislikeManager;
import com.bytedance.sdk.dp.host.core.view.refresh.DPDmtRefreshView;
import com.bytedance.sdk.dp.host.core.view.refresh.DPRefreshLayout;
import com.bytedance.sdk.dp.host.core.view.rv.BottomScrollListener;
import com.bytedance.sdk.dp.proguard.ad.AdManager;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.adapter2.MultiTypeAdapter;
import com.bytedance.sdk.dp.proguard.bus.Event;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.bus.EventListener;
import com.bytedance.sdk.dp.proguard.device.ResultFilter;
import com.bytedance.sdk.dp.proguard.device.ToastUtils;
import com.bytedance.sdk.dp.proguard.decoration.GridDividerDecoration;
import com.bytedance.sdk.dp.proguard.event.CardChangeEvent;
import com.bytedance.sdk.dp.proguard.event.CategoryUpdateEvent;
import com.bytedance.sdk.dp.proguard.event.DrawActionRequest;
import com.bytedance.sdk.dp.proguard.exposure.EventReporter;
import com.bytedance.sdk.dp.proguard.exposure.ExposureTracker;
import com.bytedance.sdk.dp.proguard.lifecycle.PresenterContract;
import com.bytedance.sdk.dp.proguard.lifecycle.PresenterView;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.report.ActionReporter;
import com.bytedance.sdk.dp.proguard.res.ResourceIds;
import com.bytedance.sdk.dp.proguard.viewholder.ItemViewHolder;
import com.bytedance.sdk.dp.utils.CommonUtils;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.NetworkUtils;
import com.bytedance.sdk.dp.utils.ScreenUtils;
import com.bytedance.sdk.dp.utils.WeakHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the grid view contract so the presenter can push results and refresh requests back
 * in, and the weak-handler callback so messages posted to handler arrive in onMessage on the main
 * thread.
 */
public class DPGridFragment extends PresenterView implements GridContract.GridViewApi, WeakHandler.Callback {

    /**
     * Feed category from updateCategory, which falls back to a fixed default when the scene lookup
     * yields an empty name; every change is pushed into the ad slot, the presenter and the
     * adapter.
     */
    private String category;
    /**
     * onCreate and initViews read this directly, so setGridParams must run before either of them.
     */
    private DPWidgetGridParams gridParams;
    private DPErrorView errorView;
    private DPRefreshLayout refreshLayout;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;
    private GridAdAdapter adapter;
    private ProgressBar progressBar;
    /**
     * Ad slot built once in setupAdParams and shared with the presenter and adapter;
     * updateCategory rewrites its category in place instead of building a new one.
     */
    private AdSlot adRequest;
    /**
     * -1 means no visit is being timed; onResume stamps elapsed realtime and onPause reports the
     * difference, then resets it so a second pause reports nothing.
     */
    private long resumeTime = -1;
    /**
     * Created once in onCreate; started on resume, stopped on pause and detach, and told about
     * each scroll-idle event.
     */
    private ActionReporter feedAdManager;
    /**
     * Reports items that stay visible past the threshold set in initViews, only between onShow and
     * onHide.
     */
    private final ExposureTracker impressionTracker = new ExposureTracker();

    /**
     * Runs on the main looper. Message 100 is the delayed network-error toast that networkListener
     * posts and cancels.
     */
    private WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);

    /**
     * A null anchor removes the item at once, with no popup, report or toast. Otherwise removal,
     * the dislike report and the toast all wait until the popup's touch callback fires. The index
     * is captured when the popup opens, so that index is the one removed on confirmation.
     */
    private GridAdAdapter.GridItemClickListener dislikeCallback = new GridAdAdapter.GridItemClickListener() {
        @Override
        public void onItemClick(View anchor, final int position, final VideoItem item) {
            if (anchor == null) {
                adapter.removeItem(position);
                return;
            }
            DislikeManager.getInstance().show(getHostActivity(), anchor, new DPDislikeRelativeLayout.TouchCallback() {
                @Override
                public void call() {
                    adapter.removeItem(position);
                    EventReporter.reportRtDislike(category, gridParams.mScene, null, item, 1, 0, "list");
                    ToastUtils.showToast(getHostActivity(),
                            ZeusTransformUtils.getResources(InnerManager.getContext(),  "com.byted.dpsdklivex").getString(ZeusTransformUtils.mapRes(ResourceIds.StringRes.ttdp_dislike_toast, "string",  "ttdp_dislike_toast")));
                }

            });
        }
    };

    /**
     * Only has a target after setPendingItem has recorded a clicked item. Handles like updates for
     * that item and swaps of one card for another.
     */
    private EventListener likeEventListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            if (ZeusTransformUtils.instanceOf(event,DrawActionRequest.class)) {
                DrawActionRequest request = (DrawActionRequest) ZeusTransformUtils.preCheckCast(event,DrawActionRequest.class,  "com.byted.dpsdklivex");
                // Both selected fields must be set and the request's group id must match the
                // selected item; otherwise the event is ignored. The like text is rebuilt from the
                // item's current count, formatted by formatCount with 2, plus a fixed suffix.
                if (selectedItem != null && selectedItemHolder != null) {
                    if (request.getGroupId() != selectedItem.getGroupId()) {
                        return;
                    }
                    selectedItemHolder.setText2(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_grid_item_like, "id",  "ttdp_grid_item_like"), CommonUtils.formatCount(selectedItem.getLikeCount(), 2) + "赞");
                }
            } else if (ZeusTransformUtils.instanceOf(event,CardChangeEvent.class)) {
                // The event carries the card being replaced and its replacement; a missing old
                // item ends handling before any scan.
                VideoItem item = ((CardChangeEvent) ZeusTransformUtils.preCheckCast(event,CardChangeEvent.class,  "com.byted.dpsdklivex")).getOldItem();
                VideoItem newItem = ((CardChangeEvent) ZeusTransformUtils.preCheckCast(event,CardChangeEvent.class,  "com.byted.dpsdklivex")).getNewItem();
                if (item == null) {
                    return;
                }
                if (adapter == null) {
                    return;
                }
                int position = -1;
                List<Object> items = adapter.getItems();
                // Linear scan matching by group id; non-video entries are skipped and only the
                // first match is handled.
                for (int i = 0; i < items.size(); i++) {
                    Object o = items.get(i);
                    if (ZeusTransformUtils.instanceOf(o,VideoItem.class)) {
                        if (item.getGroupId() == ((VideoItem) ZeusTransformUtils.preCheckCast(o,VideoItem.class,  "com.byted.dpsdklivex")).getGroupId()) {
                            // Style 2 edits the backing list directly and notifies the removal so
                            // the replacement can go into the same index. Other styles go through
                            // removeItem and never insert the new item.
                            if (gridParams.mCardStyle == 2) {
                                adapter.getItems().remove(i);
                                adapter.notifyItemRemoved(i);
                            } else {
                                adapter.removeItem(i);
                            }
                            position = i;
                            break;
                        }
                    }
                }
                // For example, an old card at index 3 in style 2 is removed and the new card is
                // inserted back at index 3. Nothing is inserted when no match was found or no new
                // item came with the event.
                if (position >= 0 && newItem != null) {
                    if (gridParams.mCardStyle == 2) {
                        adapter.insert(position, newItem);
                    }
                }
                // Rebinds every row after the targeted notifications, including when no match was
                // found.
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Reacts only to range-change notifications: any items hide the progress bar, and an empty
     * adapter shows it. It does nothing once the host activity is gone or finishing.
     */
    private RecyclerView.AdapterDataObserver emptyStateObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            if (adapter == null || getHostActivity() == null || getHostActivity().isFinishing()) {
                return;
            }
            if (adapter.getItemCount() > 0) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Keeps the error view and toasts in step with connectivity, and reloads an empty list when
     * the network status changes while online.
     */
    private final NetworkChangeListener networkListener = new NetworkChangeListener() {
        @Override
        public void onNetworkChanged(int status, int oldStatus) {
            // Offline: the error view is shown only when status is 0 and hidden for any other
            // value, and a toast is scheduled 2000 ms later.
            if (!NetworkUtils.isActive(ZeusTransformUtils.getContext(DPGridFragment.this,  "com.byted.dpsdklivex"))) {
                if (status != 0) {
                    errorView.show(false);
                } else {
                    errorView.show(true);
                }
                // the network error toast is shown from onMessage after a delay
                handler.sendEmptyMessageDelayed(100, 2000);
                return;
            }
            // Back online: cancelling message 100 means a drop shorter than 2 seconds never shows
            // the error toast.
            handler.removeMessages(100);
            errorView.show(false);
            // Any old status other than 1 shows the no-wifi tip when the network comes back.
            if (oldStatus != 1) {
                ToastUtils.showToast(getHostActivity(),
                        ZeusTransformUtils.getResources(DPGridFragment.this,  "com.byted.dpsdklivex").getString(ZeusTransformUtils.mapRes(ResourceIds.StringRes.ttdp_str_no_wifi_tip, "string",  "ttdp_str_no_wifi_tip")));
            }
            // Reloads only when the status really changed and the adapter holds no items; a list
            // that already has content is left as it is.
            if (status != oldStatus && adapter != null) {
                if (adapter.getItemCount() <= 0
                        && NetworkUtils.isActive(ZeusTransformUtils.getContext(DPGridFragment.this,  "com.byted.dpsdklivex"))) {
                    ((GridPresenter) ZeusTransformUtils.preCheckCast(presenter, GridPresenter.class,  "com.byted.dpsdklivex")).refresh(false);
                }
            }
        }
    };

    /**
     * Last clicked item and its view holder, recorded on click so likeEventListener can update
     * that row's like count.
     */
    private VideoItem selectedItem;
    private ItemViewHolder selectedItemHolder;

    /**
     * Recomputes the category whenever a CategoryUpdateEvent arrives; every other event type is
     * ignored.
     */
    private final EventListener refreshEventListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            if (!ZeusTransformUtils.instanceOf(event,CategoryUpdateEvent.class)) {
                return;
            }
            updateCategory();
        }
    };

    @Override
    public PresenterContract.Presenter createPresenter() {
        return buildPresenter();
    }

    public void setGridParams(DPWidgetGridParams gridParams) {
        this.gridParams = gridParams;
    }

    /**
     * Copies whatever the params, category and ad slot fields hold at that moment. attachPresenter
     * and updateCategory push them again, so a presenter built before onCreate still receives the
     * final values.
     */
    public GridPresenter buildPresenter() {
        GridPresenter presenter = new GridPresenter();
        presenter.setParams(gridParams, category);
        presenter.setAdSource(adRequest);
        return presenter;
    }

    @Override
    public Object getLayoutId() {
        return ZeusTransformUtils.mapRes(ResourceIds.LayoutRes.ttdp_frag_grid, "layout",  "ttdp_frag_grid");
    }

    @Override
    public void onCreate(Bundle savedState) {
        // updateCategory runs before setupAdParams so the new ad slot is created with the resolved
        // category; at this point adRequest is still null, so only the category field is set.
        updateCategory();
        setupAdParams();
        // Style 2 reports as a double feed; every other style uses the nine-block label.
        String feedType = gridParams.mCardStyle == 2 ? "video_double_feed" : "nine_block";
        // The guard keeps a single reporter if onCreate runs again.
        if (feedAdManager == null) {
            feedAdManager = new ActionReporter(context, category, feedType, null);
        }
    }

    private void updateCategory() {
        // Null params look up an empty scene. An empty result becomes the fixed default category.
        category = ResultFilter.findRecommendedName(gridParams == null ? "" : gridParams.mScene);
        if (TextUtils.isEmpty(category)) {
            category = "hotsoon_video";
        }
        if (adRequest != null) {
            adRequest.category(category);
        }
        if (presenter != null) {
            ((GridPresenter) ZeusTransformUtils.preCheckCast(presenter, GridPresenter.class,  "com.byted.dpsdklivex")).setParams(gridParams, category);
            ((GridPresenter) ZeusTransformUtils.preCheckCast(presenter, GridPresenter.class,  "com.byted.dpsdklivex")).setAdSource(adRequest);
        }
        if (adapter != null) {
            adapter.updateData(gridParams, category, adRequest);
        }
    }

    private void setupAdParams() {
        // The params' hashCode keys the ad registration; destroy removes by the same hashCode, so
        // both sides must use the same params object.
        String codeId = gridParams == null ? "" : gridParams.mGridAdCodeId;
        int key = gridParams == null ? 0 : gridParams.hashCode();

        // half the screen width in dp; double feed cards use a fixed height to width ratio
        int cardWidth = ScreenUtils.pxToDp(ScreenUtils.getScreenWidth(InnerManager.getContext()) / 2f);
        // Height stays 0 for every style except 2.
        int cardHeight = 0;
        if (gridParams != null && gridParams.mCardStyle == 2) {
            // For example, a half width of 180 dp becomes 158 dp, and the height is (int)(158 *
            // 1.6149733) = 255 dp.
            cardWidth -= 22;
            cardHeight = (int) (cardWidth * 1.6149733f);
        }
        adRequest = AdSlot.obtain(gridParams!= null ? gridParams.mScene:"")
                .codeId(codeId)
                .extras((Map) null)
                .widgetHash(key)
                .category(category)
                .width(cardWidth)
                .supportLuck(!gridParams.mDisableLuckView && LuckInfo.sCallback != null)
                .height(cardHeight);
        // Registers the slot with type 2 and the host's ad listener, then preloads with 0 so ads
        // can be ready before the grid loads.
        AdManager.getInstance().register(2, adRequest,
                gridParams != null ? gridParams.mAdListener : null);
        AdManager.getInstance().preload(adRequest, 0);
    }

    @Override
    public void initViews(View rootView) {
        // The luck view is added only when the params do not disable it.
        if (!gridParams.mDisableLuckView) {
            addLuckView(LuckInfo.createLuckView(ZeusTransformUtils.getContext(this,  "com.byted.dpsdklivex"), DPLuck.SCENE_GRID));
        }
        refreshLayout = (DPRefreshLayout) ZeusTransformUtils.preCheckCast(findView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_grid_refresh, "id",  "ttdp_grid_refresh")),DPRefreshLayout.class,  "com.byted.dpsdklivex");
        // Second-floor pull is turned off; the 50, 55 and 22 dp sizes apply only when refresh is
        // enabled.
        refreshLayout.setIsCanSecondFloor(false);
        refreshLayout.setRefreshEnable(gridParams.mEnableRefresh);
        if (gridParams.mEnableRefresh) {
            refreshLayout.setRefreshHeight(ScreenUtils.dpToPx(50));
            refreshLayout.setPullToRefreshHeight(ScreenUtils.dpToPx(55));
            refreshLayout.setRefreshOffset(ScreenUtils.dpToPx(22));
            refreshLayout.setRefreshView(new DPDmtRefreshView(ZeusTransformUtils.getContext(DPGridFragment.this,  "com.byted.dpsdklivex")));
            refreshLayout.setOnRefreshListener(new DPRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Offline pulls show a retry toast and clear both the refreshing and loading
                    // states, so the spinner does not stay stuck.
                    if (!NetworkUtils.isActive(InnerManager.getContext())) {
                        ToastUtils.showToast(getHostActivity(),
                                ZeusTransformUtils.getResources(DPGridFragment.this,  "com.byted.dpsdklivex").getString(ZeusTransformUtils.mapRes(ResourceIds.StringRes.ttdp_str_refresh_error_retry, "string",  "ttdp_str_refresh_error_retry")));
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setLoading(false);
                        return;
                    }
                    ((GridPresenter) ZeusTransformUtils.preCheckCast(presenter, GridPresenter.class,  "com.byted.dpsdklivex")).refresh(false);
                    GridLogger.getInstance().logCategoryRefresh(gridParams, category);
                }
            });
        }

        // Load from the refresh layout calls loadMore(false), while reaching the bottom calls
        // loadMore(true).
        refreshLayout.setOnLoadListener(new DPRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                ((GridPresenter) ZeusTransformUtils.preCheckCast(presenter, GridPresenter.class,  "com.byted.dpsdklivex")).loadMore(false);
            }
        });
        // The cast requires the refresh layout's parent to be a FrameLayout; style 2 gets 10 dp
        // side margins and other styles none.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ZeusTransformUtils.preCheckCast(refreshLayout.getLayoutParams(),FrameLayout.LayoutParams.class,  "com.byted.dpsdklivex");
        if (gridParams.mCardStyle == 2) {
            params.leftMargin = ScreenUtils.dpToPx(10);
            params.rightMargin = ScreenUtils.dpToPx(10);
        } else {
            params.leftMargin = ScreenUtils.dpToPx(0);
            params.rightMargin = ScreenUtils.dpToPx(0);
        }
        refreshLayout.setLayoutParams(params);
        progressBar = (ProgressBar) ZeusTransformUtils.preCheckCast(findView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_grid_progress, "id",  "ttdp_grid_progress")),ProgressBar.class,  "com.byted.dpsdklivex");

        errorView = (DPErrorView) ZeusTransformUtils.preCheckCast(findView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_grid_error_view, "id",  "ttdp_grid_error_view")),DPErrorView.class,  "com.byted.dpsdklivex");
        // Retry hides the error view and refreshes only when online; offline it shows a toast and
        // leaves the view in place.
        errorView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtils.isActive(InnerManager.getContext())) {
                    errorView.show(false);
                    ((GridPresenter) ZeusTransformUtils.preCheckCast(presenter, GridPresenter.class,  "com.byted.dpsdklivex")).refresh(false);
                } else {
                    ToastUtils.showToast(getHostActivity(), ZeusTransformUtils.getResources(DPGridFragment.this,  "com.byted.dpsdklivex").getString(ZeusTransformUtils.mapRes(ResourceIds.StringRes.ttdp_str_no_network_tip, "string",  "ttdp_str_no_network_tip")));
                }
            }
        });

        recyclerView = (RecyclerView) ZeusTransformUtils.preCheckCast(findView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_grid_recycler_view, "id",  "ttdp_grid_recycler_view")),RecyclerView.class,  "com.byted.dpsdklivex");

        adapter = new GridAdAdapter(ZeusTransformUtils.getContext(this,  "com.byted.dpsdklivex"), dislikeCallback, gridParams, recyclerView, adRequest, category);
        recyclerView.setAdapter(adapter);
        if (gridParams.mCardStyle == 2) {
            // Two vertical columns. GAP_HANDLING_NONE and a zero move duration stop items from
            // shifting between columns; span assignments are invalidated by hand instead.
            layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            ((StaggeredGridLayoutManager) ZeusTransformUtils.preCheckCast(layoutManager,StaggeredGridLayoutManager.class,  "com.byted.dpsdklivex")).setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
            if (animator != null) {
                animator.setMoveDuration(0);
            }
        } else {
            // Two fixed spans with a divider decoration; only this branch adds dividers.
            layoutManager = new GridLayoutManager(ZeusTransformUtils.getContext(this,  "com.byted.dpsdklivex"), 2);
            recyclerView.addItemDecoration(new GridDividerDecoration(ZeusTransformUtils.getContext(this,  "com.byted.dpsdklivex")));
        }
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new BottomScrollListener() {
            @Override
            public void onBottomReached() {
                // Asks the presenter for the next page when the list nears its end, using the
                // 4-item threshold below.
                super.onBottomReached();
                ((GridPresenter) ZeusTransformUtils.preCheckCast(presenter, GridPresenter.class,  "com.byted.dpsdklivex")).loadMore(true);
            }

            @Override
            public void onScrollIdle() {
                super.onScrollIdle();
                if (feedAdManager != null) {
                    feedAdManager.reportScroll(gridParams.mScene);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);
                // Only the staggered manager needs its spans recomputed, because automatic gap
                // handling is off.
                if (ZeusTransformUtils.instanceOf(layoutManager,StaggeredGridLayoutManager.class)) {
                    ((StaggeredGridLayoutManager) ZeusTransformUtils.preCheckCast(layoutManager,StaggeredGridLayoutManager.class,  "com.byted.dpsdklivex")).invalidateSpanAssignments();
                }
            }

            @Override
            public int getPreloadThreshold() {
                return 4;
            }
        });

        adapter.setItemListener(new MultiTypeAdapter.ItemListener() {
            @Override
            public void onItemClick(View view, Object item, ItemViewHolder holder, int position) {
                // Ads and other non-video entries ignore clicks here.
                if (!ZeusTransformUtils.instanceOf(item,VideoItem.class)) {
                    return;
                }
                VideoItem videoItem = (VideoItem) ZeusTransformUtils.preCheckCast(item,VideoItem.class,  "com.byted.dpsdklivex");
                LG.d("DPGridFragment", "click grid item, start author detail page");
                // Style 2 opens the player in mode 11, every other style in mode 1; both pass the
                // same draw ad ids, scene, listeners and luck flag.
                if (gridParams.mCardStyle == 2) {
                    DPDrawPlayActivity.launchMode11(videoItem, gridParams.mDrawAdCodeId, gridParams.mDrawNativeAdCodeId, gridParams.mScene, gridParams.mListener, gridParams.mAdListener, gridParams.mReportTopPadding,gridParams.mDisableLuckView);
                } else {
                    DPDrawPlayActivity.launchMode1(videoItem, gridParams.mDrawAdCodeId, gridParams.mDrawNativeAdCodeId, gridParams.mScene, gridParams.mListener, gridParams.mAdListener, gridParams.mReportTopPadding,gridParams.mDisableLuckView);
                }
                // Records the clicked item after launching the player, so the like count can be
                // refreshed when the player reports an action.
                setPendingItem(videoItem, holder);

                // The same map with the group id goes to the host listener and to the global luck
                // listener; the luck listener is skipped when the luck view is disabled.
                Map<String, Object> map = new HashMap<>();
                map.put("group_id", videoItem.getGroupId());
                if (gridParams != null && gridParams.mListener != null) {
                    gridParams.mListener.onDPGridItemClick(map);
                }
                if (LuckInfo.sGridListener != null) {
                    if (gridParams == null || !gridParams.mDisableLuckView) {
                        LuckInfo.sGridListener.onDPGridItemClick(map);
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View view, Object item, ItemViewHolder holder, int position) {
                return false;
            }
        });

        adapter.registerAdapterDataObserver(emptyStateObserver);

        // Items must stay visible for 1000 ms to count as exposed.
        impressionTracker.setThreshold(1000);
        impressionTracker.attach(recyclerView, new ExposureTracker.ExposureListener() {
            @Override
            public void onItemExposed(VideoItem item, long endTime, long exposedMillis) {
                GridLogger.getInstance().logClientShow(category, item, endTime, exposedMillis, gridParams == null ? "" : gridParams.mScene);
            }
        });
    }

    /**
     * Overwrites any earlier selection and registers likeEventListener on each click; it is
     * unregistered only in detachPresenter.
     */
    private void setPendingItem(VideoItem item, ItemViewHolder holder) {
        selectedItem = item;
        selectedItemHolder = holder;
        EventBus.getInstance().register(likeEventListener);
    }

    @Override
    public void attachPresenter() {
        super.attachPresenter();
        // Registered here and unregistered in detachPresenter.
        EventBus.getInstance().register(refreshEventListener);
        if (presenter != null) {
            ((GridPresenter) ZeusTransformUtils.preCheckCast(presenter, GridPresenter.class,  "com.byted.dpsdklivex")).setParams(gridParams, category);
            ((GridPresenter) ZeusTransformUtils.preCheckCast(presenter, GridPresenter.class,  "com.byted.dpsdklivex")).setAdSource(adRequest);
        }
        // Applies the current network state to the error view and the delayed toast at attach
        // time.
        int type = NetworkUtils.getNetworkType(ZeusTransformUtils.getContext(this,  "com.byted.dpsdklivex"));
        // Status and oldStatus are passed as the same value, so the reload branch in the network
        // listener never runs here. The explicit refresh below does the first load instead.
        networkListener.onNetworkChanged(type, type);
        ((GridPresenter) ZeusTransformUtils.preCheckCast(presenter, GridPresenter.class,  "com.byted.dpsdklivex")).refresh(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onShow() {
        super.onShow();
        // Exposure tracking and the host's client-show callback begin together whenever the grid
        // becomes visible.
        impressionTracker.startTracking();
        if (gridParams != null && gridParams.mListener != null) {
            gridParams.mListener.onDPClientShow(null);
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        impressionTracker.stopTracking();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Network changes are only observed between resume and pause.
        NetworkMonitor.addListener(networkListener);
        if (feedAdManager != null) {
            feedAdManager.start(gridParams.mScene);
        }
        if (NetworkUtils.isActive(ZeusTransformUtils.getContext(this,  "com.byted.dpsdklivex"))
                && adapter != null) {
            // Refreshes on resume only when online and the adapter has no items, so an earlier
            // failed load is retried.
            if (adapter.getItemCount() <= 0 && presenter != null) {
                ((GridPresenter) ZeusTransformUtils.preCheckCast(presenter, GridPresenter.class,  "com.byted.dpsdklivex")).refresh(false);
            }
        }
        if (category != null && gridParams != null) {
            EventReporter.reportAppEvoke(category, null, gridParams.mScene, "click_category", "", "others", null);
        }
        // Recomputes column assignments in case items changed while paused.
        if (ZeusTransformUtils.instanceOf(layoutManager,StaggeredGridLayoutManager.class)) {
            ((StaggeredGridLayoutManager) ZeusTransformUtils.preCheckCast(layoutManager,StaggeredGridLayoutManager.class,  "com.byted.dpsdklivex")).invalidateSpanAssignments();
        }
        if (gridParams != null) {
            resumeTime = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        NetworkMonitor.removeListener(networkListener);
        if (feedAdManager != null) {
            feedAdManager.stop();
        }
        // For example, resuming at 10000 ms and pausing at 25000 ms reports 15000 ms, then resets
        // the timer.
        if (gridParams != null && category != null && resumeTime > 0) {
            long time = SystemClock.elapsedRealtime() - resumeTime;
            // Style 1 is labelled grid; every other style is labelled as the double feed.
            EventReporter.reportStayOtherPage(category, gridParams.mCardStyle == 1 ? "grid" : "video_double_feed", gridParams.mScene, time, null);
            resumeTime = -1;
        }

    }

    @Override
    public void onDataLoaded(int code, boolean reset, boolean cached, List data) {
        List items = (List) ZeusTransformUtils.wrapperContextForParams(data,List.class,  "com.byted.dpsdklivex");
        // Codes -4 and -1 from a fresh load show the retry toast; cached results never show it.
        if ((code == -4 || code == -1) && !cached) {
            ToastUtils.showToast(getHostActivity(), ZeusTransformUtils.getResources(DPGridFragment.this,  "com.byted.dpsdklivex").getString(ZeusTransformUtils.mapRes(ResourceIds.StringRes.ttdp_str_network_error_retry, "string",  "ttdp_str_network_error_retry")));
        }
        // Any throwable from the host's refresh-finish callback is caught and logged so it cannot
        // stop the list update.
        if (reset) {
            if (gridParams != null && gridParams.mListener != null) {
                try {
                    gridParams.mListener.onDPRefreshFinish();
                    LG.d("DPGridFragment", "onDPRefreshFinish");
                } catch (Throwable throwable) {
                    LG.e("DPGridFragment", "error occurred: IDPGridListener.onDPRefreshFinish()", throwable);
                }
            }
        }
        // Both indicators stop on every result, including failures.
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);

        // A null or empty list leaves existing items in place even on reset. A non-empty reset
        // clears the old items first and scrolls back to the top.
        if (items != null && !items.isEmpty()) {
            if (reset) {
                adapter.clearItems();
            }
            adapter.addItems(items);
            if (reset) {
                recyclerView.scrollToPosition(0);
            }
        }
        // The error view tracks emptiness after the update, and the progress bar is hidden when
        // nothing can be shown.
        if (adapter != null) {
            boolean isEmpty = adapter.getItemCount() <= 0;
            errorView.show(isEmpty);
            if (isEmpty) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void refresh() {
        // Ignores refresh requests once the host activity is gone or finishing.
        if (getHostActivity() == null || getHostActivity().isFinishing()) {
            return;
        }
        ((GridPresenter) ZeusTransformUtils.preCheckCast(presenter, GridPresenter.class,  "com.byted.dpsdklivex")).refresh(false);
    }

    @Override
    public void scrollToTop() {
        if (layoutManager != null) {
            layoutManager.scrollToPosition(0);
        }
    }

    @Override
    public void backRefresh() {
        // Needs a live host activity and a presenter; it shows the back tip and then refreshes
        // with true, unlike the other callers.
        if (getHostActivity() == null || getHostActivity().isFinishing() || presenter == null) {
            return;
        }
        ToastUtils.showToast(getHostActivity(), ZeusTransformUtils.getResources(DPGridFragment.this,  "com.byted.dpsdklivex").getString(ZeusTransformUtils.mapRes(ResourceIds.StringRes.ttdp_back_tip, "string",  "ttdp_back_tip")));
        ((GridPresenter) ZeusTransformUtils.preCheckCast(presenter, GridPresenter.class,  "com.byted.dpsdklivex")).refresh(true);
    }

    @Override
    public void detachPresenter() {
        // Releases both bus listeners, the network listener and the adapter observer, then stops
        // the action reporter.
        super.detachPresenter();
        EventBus.getInstance().unregister(refreshEventListener);
        NetworkMonitor.removeListener(networkListener);
        EventBus.getInstance().unregister(likeEventListener);
        if (adapter != null) {
            adapter.unregisterAdapterDataObserver(emptyStateObserver);
        }
        if (feedAdManager != null) {
            feedAdManager.stop();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Drops the ad registration made in setupAdParams, keyed by the same params hashCode.
        if (gridParams != null) {
            AdManager.getInstance().remove(gridParams.hashCode());
        }
    }

    @Override
    public void onMessage(Message msg) {
        // Only message 100 is handled; it shows the network-error toast that networkListener
        // scheduled.
        if (msg.what == 100) {
            ToastUtils.showTypedToast(getHostActivity(), ZeusTransformUtils.getResources(DPGridFragment.this,  "com.byted.dpsdklivex").getString(ZeusTransformUtils.mapRes(ResourceIds.StringRes.ttdp_str_network_error, "string",  "ttdp_str_network_error")),
                    DPToastType.NETWORK_ERROR
            );
        }
    }
}
