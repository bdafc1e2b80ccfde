/*
 * Shows one category's news feed in a RecyclerView driven by NewsPresenter. The presenter's
 * answers arrive in showNews, which replaces the adapter list on refresh and appends on load more.
 * When the presenter is created, the category's encrypted cache is read and the presenter is told
 * whether one existed; attachPresenter then shows the cached list or a progress bar and always
 * requests a refresh. createRow maps each item to a row class, and all rows report back through
 * one shared callback. category is set in onCreateView and used by readCache and the presenter,
 * and attachPresenter uses views from initViews, so those calls must come first.
 */
package com.bytedance.sdk.dp.proguard.news;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.host.core.view.DPErrorView;
import com.bytedance.sdk.dp.host.core.view.dislike.DPDislikeRelativeLayout;
import com.bytedance.sdk.dp.host.core.view.dislike.DislikeManager;
import com.bytedance.sdk.dp.host.core.view.news.DPNewsLoadMoreView;
import com.bytedance.sdk.dp.host.core.view.news.DPNewsRefreshView;
import com.bytedance.sdk.dp.host.core.view.refresh.DPRefreshLayout;
import com.bytedance.sdk.dp.host.core.view.rv.BottomScrollListener;
import com.bytedance.sdk.dp.proguard.adapter3.AdapterItem;
import com.bytedance.sdk.dp.proguard.adapter3.ItemFactory;
import com.bytedance.sdk.dp.proguard.adapter4.MultiTypeAdapter;
import com.bytedance.sdk.dp.proguard.device.ToastUtils;
import com.bytedance.sdk.dp.proguard.exposure.EventReporter;
import com.bytedance.sdk.dp.proguard.lifecycle.PresenterView;
import com.bytedance.sdk.dp.proguard.model.AdPlaceholderItem;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.res.R;
import com.bytedance.sdk.dp.proguard.res.ResourceIds;
import com.bytedance.sdk.dp.proguard.social.NewsFeedParser;
import com.bytedance.sdk.dp.utils.CacheStore;
import com.bytedance.sdk.dp.utils.CryptoUtils;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.NetworkUtils;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * The news list of one category: pull to refresh, load more at the bottom, one row class per kind
 * of item; the list cached on the last visit shows until the network answers. Inside the tabs page it gets its category and tab index as arguments ("key_category",
 * "key_tabs_index"); alone it shows the params' channel category as a single feed.
 */
public class NewsListFragment extends PresenterView<NewsPresenter> implements NewsContract.View {

    /**
     * Never null: the constructor replaces a missing params object with
     * DPWidgetNewsParams.obtain() defaults.
     */
    private final DPWidgetNewsParams params;
    /**
     * Also the cache key, and the channel name given to every row.
     */
    private String category;
    /**
     * 1 when opened as a tab with "key_category", 2 when standalone; passed to every refresh and
     * loadMore call on the presenter.
     */
    private int tab;
    private ScrollGuard scrollGuard;
    /**
     * Tracks onShow and onHide; rows read it through rowCallback.isVisible.
     */
    private boolean shown;

    private DPRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private DPErrorView errorView;
    private MultiTypeAdapter adapter;
    /** The category's list from the last visit, shown until the network answers. */
    private List<Object> cached;

    public NewsListFragment(DPWidgetNewsParams params) {
        this.params = params == null ? DPWidgetNewsParams.obtain() : params;
    }

    /** The headline ("__all__") tab. */
    public static boolean isHeadline(String category) {
        // The constant comes first, so a null category gives false.
        return "__all__".equals(category);
    }

    /** The tab whose list rows report the article they were opened after (from_gid). */
    public static boolean isRelatedCategory(String category) {
        // Only the headline category qualifies, since this delegates to isHeadline.
        return isHeadline(category);
    }

    public void setScrollGuard(ScrollGuard scrollGuard) {
        this.scrollGuard = scrollGuard;
    }

    /** The tabs page was detached while this page was its current one. */
    public void onTabDetached() {
        setUserVisible(false);
    }

    @Override
    public boolean isListAtTop() {
        // canScrollVertically(-1) is false when nothing lies above to scroll back to. Before
        // initViews recyclerView is null, and this reports false.
        return recyclerView != null && !recyclerView.canScrollVertically(-1);
    }

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        Bundle args = getArgs();
        // The key's presence alone selects tab mode; if its value is null, category becomes null
        // here rather than falling back.
        if (args != null && args.containsKey("key_category")) {
            category = args.getString("key_category");
            tab = 1;
        } else {
            // A standalone page without a channel category shows the headline feed.
            category = params.mChannelCategory != null ? params.mChannelCategory : "__all__";
            tab = 2;
        }
    }

    @Override
    public Object getLayoutId() {
        return ZeusTransformUtils.mapRes(ResourceIds.LayoutRes.ttdp_frag_grid, "layout", "ttdp_frag_grid");
    }

    @Override
    public void initViews(View root) {
        root.setBackgroundColor(Color.WHITE);
        refreshLayout = (DPRefreshLayout) findView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_grid_refresh, "id", "ttdp_grid_refresh"));
        recyclerView = (RecyclerView) findView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_grid_recycler_view, "id", "ttdp_grid_recycler_view"));
        progressBar = (ProgressBar) findView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_grid_progress, "id", "ttdp_grid_progress"));
        errorView = (DPErrorView) findView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_grid_error_view, "id", "ttdp_grid_error_view"));

        refreshLayout.setIsCanSecondFloor(false);
        // Heights go through dpToPx, so they scale with screen density.
        refreshLayout.setRefreshHeight(ScreenUtils.dpToPx(50));
        refreshLayout.setPullToRefreshHeight(ScreenUtils.dpToPx(55));
        refreshLayout.setRefreshView(new DPNewsRefreshView(getContext()));
        refreshLayout.setLoadView((DPNewsLoadMoreView) LayoutInflater.from(getContext()).inflate(
                ZeusTransformUtils.mapRes(R.layout.ttdp_news_loadmore_view, "layout", "ttdp_news_loadmore_view"), refreshLayout, false));
        refreshLayout.setOnRefreshListener(new DPRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Offline, no request is made, so no showNews will come to stop the spinner; it is
                // stopped here right after the toast.
                if (!NetworkUtils.isActive(getContext())) {
                    ToastUtils.showToast(getContext(), getResources().getString(ZeusTransformUtils.mapRes(
                            ResourceIds.StringRes.ttdp_str_refresh_error_retry, "string", "ttdp_str_refresh_error_retry")));
                    refreshLayout.setRefreshing(false);
                    return;
                }
                presenter.refresh(category, tab);
            }
        });
        refreshLayout.setOnLoadListener(new DPRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                presenter.loadMore(category, tab);
            }
        });
        errorView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the error view lets the next showNews decide again from the new result;
                // the progress bar covers the wait.
                errorView.show(false);
                progressBar.setVisibility(View.VISIBLE);
                presenter.refresh(category, tab);
            }
        });

        // The adapter asks createRow for a row for each data object.
        adapter = new MultiTypeAdapter(new ItemFactory() {
            @Override
            public AdapterItem createItem(Object data) {
                return createRow(data);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new BottomScrollListener() {
            @Override
            public void onBottomReached() {
                super.onBottomReached();
                // Reaching the bottom also asks for the next page, alongside the refresh layout's
                // own load gesture.
                presenter.loadMore(category, tab);
            }
        });
    }

    /**
     * Ad placeholders show a cached ad, ad items load their own; videos get the big or small video
     * row by cover mode, articles a row by their number of images.
     */
    private NewsItemBase createRow(Object data) {
        NewsItemBase row;
        if (data instanceof AdPlaceholderItem) {
            row = new NewsAdItem((AdPlaceholderItem) data, false);
        } else if (!(data instanceof VideoItem)) {
            // Data of any other type gets null and skips the shared setup below.
            return null;
        } else {
            VideoItem item = (VideoItem) data;
            // Counted once for the branches below; getImageList must not be null.
            int images = item.getImageList().size();
            // Order matters: the ad flag wins over video, and video over image counts. For
            // example, an article with 4 images gets the three-image row; with 1 image of image
            // type 1 the big-image row; with 1 image of another type the small-image row; with
            // none the no-image row.
            if (item.isAd()) {
                row = new NewsAdMixItem(item, false);
            } else if (item.isVideo()) {
                // Only cover mode 1 gives the large video row; any other value gives the small
                // one.
                row = item.getCoverMode() == 1 ? new NewsVideoHolder(item, false) : new NewsSmallVideoHolder(item, false);
            } else if (images >= 3) {
                row = new NewsThreeImageHolder(item, false);
            } else if (images > 0 && item.getImageType() == 1) {
                row = new NewsBigImageItem(item, false);
            } else if (images > 0) {
                row = new NewsSmallImageHolder(item, false);
            } else {
                row = new NewsNoImageHolder(item, false);
            }
        }
        // Every row gets the same channel, params and shared callback, so state set here is the
        // same for all rows.
        row.setChannelName(category);
        row.setNewsParams(params);
        row.setAdRequest(null);
        row.setListener(rowCallback);
        return row;
    }

    /**
     * One instance is shared by all rows, so its methods act on this page's adapter and category.
     */
    private final ItemCallbacks.ItemCallback rowCallback = new ItemCallbacks.ItemCallback() {
        @Override
        public boolean isVisible() {
            return shown;
        }

        /** Rows report here only an ad that cannot be shown: it leaves the list. */
        @Override
        public void onItemClick(View v, Object data) {
            // Removal is by the data object, so only that item's row leaves the list.
            adapter.removeItem(data);
        }

        @Override
        public void onDislike(View v, final Object data) {
            // The dislike panel anchors at the tapped control. Removal, the report and the toast
            // happen only when call() runs.
            DislikeManager.getInstance().show(getHostActivity(), v, new DPDislikeRelativeLayout.TouchCallback() {
                @Override
                public void call() {
                    adapter.removeItem(data);
                    EventReporter.reportRtDislike(category, params.mScene, endTypeParams(), (VideoItem) data, 0, 0, "list");
                    ToastUtils.showToast(getContext(), getResources().getString(ZeusTransformUtils.mapRes(
                            ResourceIds.StringRes.ttdp_dislike_toast, "string", "ttdp_dislike_toast")));
                }
            });
        }
    };

    /**
     * Built anew on each call. end_type is "outside" or "inside", depending on params.mIsOutside.
     */
    private Map<String, Object> endTypeParams() {
        Map<String, Object> map = new HashMap<>();
        map.put("end_type", params.mIsOutside ? "outside" : "inside");
        return map;
    }

    /**
     * The list NewsPresenter cached for the category (encrypted in the CacheStore), or null.
     */
    private List<Object> readCache() {
        String read = CacheStore.getInstance().get(category);
        // The encrypted list and its key are stored separately, the key under the category plus
        // "_key_salt"; if either is missing there is no cache.
        String key = CacheStore.getInstance().get(category + "_key_salt");
        if (TextUtils.isEmpty(read) || TextUtils.isEmpty(key)) {
            return null;
        }
        JSONArray array = JSON.buildArr(CryptoUtils.decryptAesDefault(read, key));
        List<Object> items = new ArrayList<>();
        // The array != null check covers text that did not parse, and the loop then runs zero
        // times.
        for (int i = 0; array != null && i < array.length(); i++) {
            VideoItem item = NewsFeedParser.parseVideoItem(array.optJSONObject(i));
            // Entries that do not parse into an item are dropped rather than failing the whole
            // list.
            if (item != null) {
                items.add(item);
            }
        }
        // An empty result becomes null, so callers test only for null: attachPresenter shows the
        // progress bar, and init receives false.
        return items.isEmpty() ? null : items;
    }

    @Override
    public NewsPresenter createPresenter() {
        // The cache is read before the presenter exists, so init can be told whether a cached list
        // is already on screen.
        cached = readCache();
        NewsPresenter newsPresenter = new NewsPresenter();
        // endTypeParams is called twice, so the reporter and the presenter get separate map
        // instances.
        newsPresenter.init(params, category, new NewsReporter(category, endTypeParams()), cached != null, endTypeParams(), 0);
        newsPresenter.setAdRequest(null);
        return newsPresenter;
    }

    @Override
    public void attachPresenter() {
        super.attachPresenter();
        if (cached != null) {
            adapter.setItems(cached);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
        // A network refresh follows even when the cache was shown; its showNews replaces the
        // cached rows.
        presenter.refresh(category, tab);
    }

    @Override
    public void showNews(boolean isRefresh, List<?> items) {
        // Every answer, success or failure, stops the progress bar and both the refresh and load
        // spinners.
        progressBar.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        // A null list (a failed request) keeps the existing rows, so cached or earlier pages stay
        // visible.
        if (items != null) {
            if (isRefresh) {
                // The list is copied, so the adapter does not share the presenter's list object.
                adapter.setItems(new ArrayList<Object>(items));
            } else {
                adapter.addItems(new ArrayList<Object>(items));
            }
        }
        // The error view shows only when no rows remain, for example after a failed first refresh
        // with no cache; a failed load more under existing rows shows nothing.
        errorView.show(adapter.getItemCount() == 0);
    }

    @Override
    public void onShow() {
        super.onShow();
        shown = true;
        if (params.mListener != null) {
            // The host listener is told each time this page is shown, with no extra data.
            params.mListener.onDPClientShow(null);
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        shown = false;
    }

    @Override
    public void refresh() {
        // Skipped before the presenter exists or while the activity is finishing. Otherwise the
        // refresh spinner starts here, and showNews stops it.
        if (presenter != null && getHostActivity() != null && !getHostActivity().isFinishing()) {
            refreshLayout.setRefreshing(true);
            presenter.refresh(category, tab);
        }
    }

    @Override
    public void scrollToTop() {
        if (recyclerView != null) {
            // scrollToPosition jumps straight to the first row, without animation.
            recyclerView.scrollToPosition(0);
        }
    }
}
