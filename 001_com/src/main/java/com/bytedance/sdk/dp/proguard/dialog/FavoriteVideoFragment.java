/*
 * Shows the user's liked videos in a three-column grid and keeps that list in step with likes and
 * follows made elsewhere. In loadData the fragment observes two LiveData streams of
 * FavoriteVideoViewModel and then requests the first page. Each page first passes through
 * collectDeletable, which moves deletable items into deletableItems, and only then reaches the
 * adapter and LikeCache. The adapter's last row takes its text from hasMore and deletableItems,
 * and scrolling to that row requests the next page. An event-bus listener registered in
 * onViewCreated and removed in onDestroy edits the adapter, and impressions are tracked only
 * between onResume and onPause.
 */
package com.bytedance.sdk.dp.proguard.dialog;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetUserProfileParam;
import com.bytedance.sdk.dp.host.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.host.core.view.loading.DPDmtLoadingLayout;
import com.bytedance.sdk.dp.proguard.favorite.FavoriteVideoAdapter;
import com.bytedance.sdk.dp.proguard.bus.Event;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.bus.EventListener;
import com.bytedance.sdk.dp.proguard.decoration.GridDividerDecoration;
import com.bytedance.sdk.dp.proguard.event.DrawActionRequest;
import com.bytedance.sdk.dp.proguard.event.FollowEvent;
import com.bytedance.sdk.dp.proguard.event.FollowEvent2;
import com.bytedance.sdk.dp.proguard.event.FollowStatistics;
import com.bytedance.sdk.dp.proguard.event.RefreshEvent;
import com.bytedance.sdk.dp.proguard.exposure.ExposureTracker;
import com.bytedance.sdk.dp.proguard.device.ToastUtils;
import com.bytedance.sdk.dp.proguard.device.DrawChecks;
import com.bytedance.sdk.dp.proguard.device.LikeCache;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.model.UserInfo;
import com.bytedance.sdk.dp.proguard.lifecycle.BaseViewModel;
import com.bytedance.sdk.dp.proguard.mvvm.MvvmFragment;
import com.bytedance.sdk.dp.proguard.res.R;
import com.bytedance.sdk.dp.proguard.model.FavoriteInvalidResult;
import com.bytedance.sdk.dp.proguard.image.ImageLoadController;
import com.bytedance.sdk.dp.proguard.viewmodel.FavoriteVideoViewModel;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Binds the fragment to FavoriteVideoViewModel as its view model and to DPWidgetUserProfileParam
 * as its profileParam, which supplies scene, listener, size and luck-view settings.
 */
public class FavoriteVideoFragment
        extends MvvmFragment<FavoriteVideoViewModel, DPWidgetUserProfileParam> {

    private RecyclerView recyclerView;
    private DPDmtLoadingLayout loadingLayout;
    private FrameLayout networkErrorHint;

    private FavoriteVideoAdapter adapter;

    /**
     * Set only from a page result whose extra is a Boolean, and false until then. It gates paging
     * in the scroll listener and picks the last row's text in bindItem.
     */
    boolean hasMore;
    /**
     * When true, the footer hint is shown and adjustLayoutSize leaves the root size alone.
     */
    boolean inDrawMode = false;
    /**
     * Only ever compared with "fromDrawFragment". It stays null when the no-argument constructor
     * is used, so the draw-fragment branches are then not taken.
     */
    String fromSource = null;
    /**
     * Holds items removed from loaded pages. Its size appears in the last row and the list itself
     * goes to clearInvalidFavorites. It is emptied at each loadData and after a successful clear.
     */
    final List<VideoItem> deletableItems = new ArrayList<>();

    /**
     * Stays false unless markParamsReady runs before onViewCreated; while false, onViewCreated
     * reports the enter-page event.
     */
    private boolean paramsReady = false;

    /**
     * Reports each exposed item with its start and end time once attached in initViews.
     */
    private final ExposureTracker impressionTracker = new ExposureTracker();

    /**
     * Package-private entry that sets draw mode and source; both must be set before initViews and
     * loadData read them.
     */
    FavoriteVideoFragment(boolean inDrawMode, String fromSource) {
        this.inDrawMode = inDrawMode;
        this.fromSource = fromSource;
    }

    /**
     * Leaves inDrawMode false and fromSource null.
     */
    public FavoriteVideoFragment() {
    }

    @Override
    public Object getLayoutId() {
        return ZeusTransformUtils.mapRes(R.layout.ttdp_frag_basic_recycler_view, "layout",
                "ttdp_frag_basic_recycler_view");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Registered before the view is set up, so list changes can arrive early. The adapter-null
        // checks in eventListener cover events that arrive before initViews. It is paired with the
        // unregister in onDestroy.
        EventBus.getInstance().register(eventListener);

        super.onViewCreated(view, savedInstanceState);
        if (!paramsReady) {
            // The boolean argument is true only when fromSource equals "fromDrawFragment".
            ProfileEventReporter.reportEnterPage(
                    profileParam, TextUtils.equals(fromSource, "fromDrawFragment"), "my_like", eventParams);
        }
    }

    @Override
    public void initViews(View view) {
        recyclerView = (RecyclerView) findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_favorite_video_recycler_view,
                "id", "ttdp_favorite_video_recycler_view"));
        recyclerView.addItemDecoration(new GridDividerDecoration(ZeusTransformUtils.getContext(this,
                "com.byted.dpsdklivex"), 0, 1));
        // Image requests are paused while the grid moves and resumed once it is idle. On idle, the
        // next page is requested only when the last visible position is the adapter's last
        // position and hasMore is true. For example, with an item count of 31 the request fires
        // when position 30 is visible.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ImageLoadController.resumeRequests(context);
                    GridLayoutManager glm = (GridLayoutManager) recyclerView.getLayoutManager();
                    if (glm != null
                            && adapter != null
                            && glm.findLastVisibleItemPosition() == adapter.getItemCount() - 1
                            && hasMore) {
                        // Passes false here, while the first load and the error-hint retry pass
                        // true.
                        viewModel.loadFavoriteVideos(false);
                    }
                } else {
                    ImageLoadController.pauseRequests(context);
                }
            }
        });
        loadingLayout = (DPDmtLoadingLayout) findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_loading_layout, "id",
                "ttdp_loading_layout"));
        networkErrorHint = (FrameLayout) findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_network_error_hint, "id",
                "ttdp_network_error_hint"));

        (adapter = new FavoriteVideoAdapter(viewModel, profileParam, eventParams) {
            @Override
            public void bindItem(FollowItemHolder holder) {
                // Chooses the last row's text. If hasMore is true it shows the load-more text.
                // Otherwise, with no deletable items, a source of "fromDrawFragment" in draw mode
                // gets a clickable hint with hintView visible, and any other case gets the plain
                // no-more text. When deletable items exist, it shows a clickable hint that carries
                // their count.
                if (!hasMore) {
                    if (deletableItems.isEmpty()) {
                        if (inDrawMode && TextUtils.equals(fromSource, "fromDrawFragment")) {
                            SpanTextHelper.setNoMoreVideoHint(holder.textView, new SpanTextHelper.SpanClickListener() {
                                @Override
                                public void onSpanClick(View widget) {
                                    // Closes the draw page when the source is the draw fragment.
                                    // Otherwise it launches the draw player using the scene,
                                    // listener and luck-view flag from profileParam.
                                    if (TextUtils.equals(fromSource, "fromDrawFragment")) {
                                        finishDrawPage();
                                    } else {
                                        DPDrawPlayActivity.launchMode14(
                                                null, null, null, profileParam.mScene, profileParam.mIDPDrawListener,
                                                null, profileParam.mDisableLuckView);
                                    }
                                }
                            });
                            holder.hintView.setVisibility(View.VISIBLE);
                        } else {
                            holder.textView.setText(ZeusTransformUtils.mapRes(R.string.ttdp_no_more_video_hint1,
                                    "string", "ttdp_no_more_video_hint1"));
                            holder.hintView.setVisibility(View.GONE);
                        }
                    } else {
                        SpanTextHelper.setInvalidVideoHint(
                                holder.textView, deletableItems.size(), new SpanTextHelper.SpanClickListener() {
                                    @Override
                                    public void onSpanClick(View widget) {
                                        // The dialog's click is the confirmation that actually
                                        // asks the view model to clear the items.
                                        FavInvalidDialog.show(getHostActivity(), new FavInvalidDialog.ClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // The list can already be empty, for example after
                                                // an earlier clear succeeded while the dialog stayed
                                                // open, so no empty request is sent.
                                                if (deletableItems.isEmpty()) {
                                                    return;
                                                }
                                                // Passes the live list itself. The result comes back
                                                // through invalidFavoritesLive, whose success
                                                // handler empties this same list.
                                                viewModel.clearInvalidFavorites(deletableItems);
                                            }
                                        });
                                    }
                                });
                        holder.hintView.setVisibility(View.GONE);
                    }
                } else {
                    holder.textView.setText(ZeusTransformUtils.mapRes(R.string.ttdp_author_loadmore_yes, "string",
                            "ttdp_author_loadmore_yes"));
                    holder.hintView.setVisibility(View.GONE);
                }
            }

            @Override
            public void bindFooter(FollowFooterHolder holder) {
                super.bindFooter(holder);
                // The footer's more view appears only for the draw-fragment source.
                holder.moreView.setVisibility(
                        TextUtils.equals(fromSource, "fromDrawFragment") ? View.VISIBLE : View.GONE);
            }
        }).setFooterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals(fromSource, "fromDrawFragment")) {
                    finishDrawPage();
                } else {
                    DPDrawPlayActivity.launchMode14(
                            null,
                            null,
                            null,
                            profileParam.mScene,
                            profileParam.mIDPDrawListener,
                            null,
                            profileParam.mDisableLuckView);
                }
            }
        });
        // Only draw mode shows the footer hint; otherwise the adapter keeps its default.
        if (inDrawMode) {
            adapter.showFooterHint();
        }

        GridLayoutManager manager = new GridLayoutManager(ZeusTransformUtils.getContext(view, "com.byted.dpsdklivex"),
                3);
        // Makes the header at position 0 (when present) and the last position span all 3 columns,
        // with every other cell taking one. For example, with a header and a count of 11,
        // positions 0 and 10 are full width and positions 1 to 9 fill three rows of three.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                if (adapter.hasHeader() && i == 0) {
                    return 3;
                }
                if (i == (adapter.getItemCount() - 1)) {
                    return 3;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        // Each item exposure is turned into a show event through ProfileEventReporter, using the
        // exposure's start and end times.
        impressionTracker.attach(recyclerView, new ExposureTracker.ExposureListener() {
            @Override
            public void onItemExposed(VideoItem item, long startTime, long endTime) {
                ProfileEventReporter.reportFavoriteShow(profileParam, item, startTime, endTime, eventParams);
            }
        });

        setupNetworkErrorHint();
    }

    @Override
    public void loadData() {
        // Starts each load with no deletable items, so counts from an earlier load are not carried
        // over.
        deletableItems.clear();

        // On SUCCESS it empties deletableItems, shows a toast, rebinds the last position so
        // bindItem redraws the last row without the invalid-items hint, and sends a RefreshEvent.
        // Any other status shows the other toast.
        viewModel.invalidFavoritesLive.observe(
                getLifecycleOwner(),
                new Observer<BaseViewModel.DataResource<FavoriteInvalidResult>>() {
                    @Override
                    public void onChanged(BaseViewModel.DataResource<FavoriteInvalidResult> o) {
                        handleResult(o);
                    }

                    public void handleResult(BaseViewModel.DataResource<FavoriteInvalidResult> result) {
                        if (result == null) {
                            return;
                        }
                        if (result.getStatus() == BaseViewModel.ResourceStatus.SUCCESS) {
                            deletableItems.clear();
                            ToastUtils.showToast(getHostActivity(), "清理成功");
                            if (adapter != null) {
                                // The last adapter position is where bindItem's text lives.
                                adapter.notifyItemChanged(adapter.getItemCount() - 1);
                            }

                            new RefreshEvent().send();
                        } else {
                            ToastUtils.showToast(getHostActivity(), "清理失败");
                        }
                    }
                });

        viewModel.listLive.observe(getLifecycleOwner(), new Observer<BaseViewModel.DataResource<List<VideoItem>>>() {
            @Override
            public void onChanged(BaseViewModel.DataResource<List<VideoItem>> o) {
                handleResult(o);
            }

            public void handleResult(BaseViewModel.DataResource<List<VideoItem>> result) {
                if (result == null) {
                    return;
                }

                // A FAILED result swaps in the error view only if the adapter reports a header.
                // Every other result, including a failure without a header, shows the list, hides
                // the error view and appends the page.
                if (result.getStatus() == BaseViewModel.ResourceStatus.FAILED
                        && adapter != null
                        && adapter.hasHeader()) {
                    recyclerView.setVisibility(View.GONE);
                    networkErrorHint.setVisibility(View.VISIBLE);
                } else {
                    // Visibility is changed only when it differs from the wanted value.
                    if (recyclerView.getVisibility() != View.VISIBLE) {
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    if (networkErrorHint.getVisibility() != View.GONE) {
                        networkErrorHint.setVisibility(View.GONE);
                    }

                    List<VideoItem> data = result.getData();
                    // Must run before addItems. It removes deletable feeds from the same list
                    // object that the adapter then receives.
                    collectDeletable(data);
                    // A non-Boolean extra leaves hasMore as it was.
                    Object hasMoreData = result.getExtra();
                    if (hasMoreData instanceof Boolean) {
                        hasMore = (Boolean) hasMoreData;
                    }
                    // Receives the page after collectDeletable has removed deletable items from
                    // it, so those items are never shown.
                    adapter.addItems(data);
                    removeFromCache(data);
                }
            }
        });
        // Runs after both observers are attached so that the first result is handled.
        viewModel.loadFavoriteVideos(true);
        // Sizing comes after the first request and depends only on profileParam and inDrawMode.
        adjustLayoutSize();
    }

    /**
     * Uses Iterator.remove to edit the caller's list in place, so the list must be mutable. For
     * example, [A, B(deletable), C] leaves data as [A, C] and adds B to deletableItems. A null or
     * empty list changes nothing.
     */
    private void collectDeletable(List<VideoItem> data) {
        if (data != null && !data.isEmpty()) {
            Iterator<VideoItem> it = data.iterator();
            while (it.hasNext()) {
                VideoItem item = it.next();
                if (item.isDeletable()) {
                    deletableItems.add(item);
                    it.remove();
                }
            }
        }
    }

    @Override
    public void showLoading() {
        // Shown while the view model reports a load in progress.
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        // INVISIBLE rather than GONE, so the loading view keeps its place in the layout.
        loadingLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the registration made in onViewCreated.
        EventBus.getInstance().unregister(eventListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Exposure timing runs only while the fragment is resumed.
        impressionTracker.startTracking();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping here means time spent paused is not counted as exposure.
        impressionTracker.stopTracking();
    }

    // Keeps the liked list in sync with like and follow changes made elsewhere.
    private final EventListener eventListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            // Looks up the first item whose id matches. A match combined with an unlike removes
            // that item and records UN_LIKE. No match combined with a like that carries an item
            // inserts it and records LIKE. A match with a like, or no match with an unlike, leaves
            // the list unchanged.
            if (event instanceof DrawActionRequest) {
                DrawActionRequest actionEvent = ((DrawActionRequest) event);
                if (adapter != null) {
                    List<VideoItem> items = adapter.getItems();
                    int pos = -1;
                    for (int i = 0, count = items.size(); i < count; i++) {
                        if (items.get(i).getId() == actionEvent.getId()) {
                            pos = i;
                            break;
                        }
                    }
                    if (pos != -1) {
                        if (!actionEvent.isLike()) {
                            adapter.removeItem(pos);
                            FollowStatistics.getInstance()
                                    .record(FollowStatistics.FollowStatAction.UN_LIKE)
                                    .send();
                        }
                    } else {
                        VideoItem item = actionEvent.getVideoItem();
                        if (item != null && actionEvent.isLike()) {
                            adapter.insertItem(item);
                            FollowStatistics.getInstance()
                                    .record(FollowStatistics.FollowStatAction.LIKE)
                                    .send();
                        }
                    }
                }
            } else if (event instanceof FollowEvent2) {
                FollowEvent2 followEvent = ((FollowEvent2) event);
                if (adapter != null && !TextUtils.isEmpty(followEvent.getUserId())) {
                    List<VideoItem> items = adapter.getItems();
                    for (int i = items.size() - 1; i >= 0; i--) {
                        VideoItem item = items.get(i);
                        if (item != null
                                && item.getUserInfo() != null
                                && TextUtils.equals(followEvent.getUserId(), item.getUserInfo().getUserId())) {
                            DrawChecks.applyNewsConfig(item, followEvent);
                            if (followEvent.isFollow()) {
                                adapter.removeItem(i);
                            }
                        }
                    }
                }
            } else if (event instanceof FollowEvent) {
                // Only a followed event with a non-empty user id is handled. Matching positions
                // are collected in ascending order and then removed from the highest down, so
                // earlier positions stay valid. For example, matches at 1 and 4 remove 4 first and
                // then 1.
                if (((FollowEvent) event).followed && !TextUtils.isEmpty(((FollowEvent) event).userId)) {
                    List<VideoItem> items = adapter.getItems();
                    if (!items.isEmpty()) {
                        List<Integer> toBeRemoved = new ArrayList<>();
                        for (int i = 0, count = items.size(); i < count; i++) {
                            VideoItem item = items.get(i);
                            UserInfo userInfo = item.getUserInfo();
                            if (userInfo != null
                                    && TextUtils.equals(userInfo.getUserId(), ((FollowEvent) event).userId)) {
                                toBeRemoved.add(i);
                            }
                        }
                        if (!toBeRemoved.isEmpty()) {
                            for (int j = toBeRemoved.size() - 1; j >= 0; j--) {
                                Integer item = toBeRemoved.get(j);
                                adapter.removeItem(item);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Has an effect only if called before onViewCreated, which is where the flag is read.
     */
    void markParamsReady() {
        paramsReady = true;
    }

    /**
     * Called with the list after deletable feeds were taken out, so LikeCache.like is called
     * only for feeds that stay visible.
     */
    private void removeFromCache(List<VideoItem> items) {
        // data can be null or empty, for example after a failed load without a header, so nothing
        // is recorded.
        if (items == null || items.isEmpty()) {
            return;
        }
        for (VideoItem item : items) {
            LikeCache.getInstance().like(item.getId());
        }
    }

    /**
     * Applies the width and height from the profile parameters to the root view, passing each
     * through ScreenUtils.dpToPx. This is skipped in draw mode and when either value is zero or
     * negative. Existing layout params are reused so their other settings are kept.
     */
    private void adjustLayoutSize() {
        int width = profileParam.mWidth;
        int height = profileParam.mHeight;
        // Both sizes must be positive. For example, a width of 0 leaves the root's layout
        // untouched even when the height is set.
        if (!inDrawMode && width > 0 && height > 0) {
            ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
            // The root view may not have layout params yet, in which case new params are created.
            if (layoutParams == null) {
                layoutParams =
                        new ViewGroup.LayoutParams(ScreenUtils.dpToPx(width), ScreenUtils.dpToPx(height));
            } else {
                layoutParams.width = ScreenUtils.dpToPx(width);
                layoutParams.height = ScreenUtils.dpToPx(height);
            }
            rootView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Makes the network error hint clickable from character index 5 to the end of the string. A
     * click reloads with true, and the span is drawn without an underline in the white color
     * resource. The text view is the first child of networkErrorHint, and LinkMovementMethod is
     * what lets the span receive taps.
     */
    private void setupNetworkErrorHint() {
        SpannableString spannableString =
                new SpannableString(ZeusTransformUtils.getResources(context, "com.byted.dpsdklivex")
                        .getString(ZeusTransformUtils.mapRes(R.string.ttdp_network_error_hint, "string",
                                "ttdp_network_error_hint")));
        int length = spannableString.length();
        spannableString.setSpan(
                new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        viewModel.loadFavoriteVideos(true);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        // Overrides the default link color after super.updateDrawState has applied
                        // it.
                        ds.setColor(ZeusTransformUtils.getResources(context, "com.byted.dpsdklivex")
                                .getColor(ZeusTransformUtils.mapRes(R.color.ttdp_white_color, "color",
                                        "ttdp_white_color")));
                    }
                },
                5,
                length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        TextView textView = (TextView) networkErrorHint.getChildAt(0);
        textView.setText(spannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
