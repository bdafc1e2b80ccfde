/*
 * Opens the news widgets from the host's side and checks tabs, per-tab lists, cell layouts, the
 * cache and the error view against the served content. Widgets are built from params that record
 * failure codes; loadedList advances the main looper clock while waiting for a list to fill, and
 * loadMore scrolls past the end to trigger paging. oneTab clears the cache before showing, so the
 * cache test calls it first to have a list stored for the next widget.
 */
package com.bytedance.sdk.dp.proguard.news;

import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.IDPNewsListener;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.SdkTest;
import com.bytedance.sdk.dp.host.core.view.DPErrorView;
import com.bytedance.sdk.dp.host.core.view.tab.NewsPagerSlidingTab;
import com.bytedance.sdk.dp.host.core.view.tab.NewsTabAdapter;
import com.bytedance.sdk.dp.host.core.view.tab.NewsViewPager;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.res.R;
import com.bytedance.sdk.dp.utils.CacheStore;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The news feed from the host's side: the tabs of the served categories, each tab's list,
 * the cell of each article, the cached list and a failed request.
 */
public class NewsFeedTest extends SdkTest {

    private static final String STREAM = "/data/stream/v3/";
    /**
     * Codes passed to onDPRequestFail, shared by every widget built from params within a test.
     */
    private final List<Integer> failures = new ArrayList<>();

    private DPWidgetNewsParams params() {
        DPWidgetNewsParams params = DPWidgetNewsParams.obtain();
        params.mListener = new IDPNewsListener() {
            @Override
            public void onDPRequestFail(int code, String msg, Map<String, Object> map) {
                failures.add(code);
            }
        };
        return params;
    }

    /**
     * Takes the first RecyclerView under the page and asserts it gets items within 10 s.
     */
    private static RecyclerView loadedList(View page) throws Exception {
        RecyclerView list = find(page, RecyclerView.class).get(0);
        // a page may hold its answer for the ad timeout: the clock moves on while waiting
        assertTrue("list loaded", waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return list.getAdapter().getItemCount() > 0;
        }, 10_000));
        return list;
    }

    /** Scrolls the list to its end, as a swipe does, and waits for the next page. */
    private static void loadMore(RecyclerView list) throws Exception {
        int count = list.getAdapter().getItemCount();
        // A 100000 px scroll runs past the end of the loaded list, which asks for the next page.
        list.smoothScrollBy(0, 100_000);
        assertTrue("more loaded", waitFor(() -> list.getAdapter().getItemCount() > count, 5000));
    }

    /** The headline list, on a first visit: the stores outlive a test, so its cache is dropped. */
    private RecyclerView oneTab() throws Exception {
        CacheStore.getInstance().put("__all__", "");
        return loadedList(show(DPSdk.factory().createNewsOneTab(params())).getWindow().getDecorView());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void tabsShowTheServedCategories() throws Exception {
        IDPWidget widget = DPSdk.factory().createNewsTabs(params());
        View root = show(widget).getWindow().getDecorView();
        // The served categories come from the server's settings; their order is the tab order
        // checked below.
        List<Map<String, Object>> served = (List<Map<String, Object>>) ((Map<String, Object>) server.store().settings().get("categories")).get("");
        NewsTabAdapter tabs = (NewsTabAdapter) find(root, NewsViewPager.class).get(0).getAdapter();
        ViewGroup strip = (ViewGroup) find(root, NewsPagerSlidingTab.class).get(0).getChildAt(0);
        assertEquals(served.size(), tabs.getCount());
        idle(100);
        for (int i = 0; i < served.size(); i++) {
            assertEquals(served.get(i).get("name"), ((TextView) strip.getChildAt(i)).getText().toString());
            // each tab lists the articles of its own category
            RecyclerView list = loadedList(tabs.getFragmentAt(i).getFragment().getView());
            for (Object item : ((com.bytedance.sdk.dp.proguard.adapter4.MultiTypeAdapter) list.getAdapter()).getItems()) {
                // The first tab is exempt: its articles may be of any category.
                assertTrue(i == 0 || served.get(i).get("category").equals(((VideoItem) item).getCategoryServer()));
            }
        }

        // load more at the bottom of the first tab
        RecyclerView first = loadedList(tabs.getFragmentAt(0).getFragment().getView());
        loadMore(first);
        assertEquals("loadmore", server.lastRequest(STREAM).get("refresh_type"));

        // a tap on a tab switches to it; the host's refresh goes there
        strip.getChildAt(2).performClick();
        idle(100);
        widget.refresh();
        assertTrue(waitFor(() -> "refresh".equals(server.lastRequest(STREAM).get("refresh_type")), 5000));
        assertEquals(served.get(2).get("category"), server.lastRequest(STREAM).get("category"));

        // the strip follows the pager: moving to the second page marks its tab
        find(root, NewsViewPager.class).get(0).setCurrentItem(1);
        idle(100);
        // The selected tab's title is bold and the others use the default face.
        assertEquals(Typeface.DEFAULT_BOLD, ((TextView) strip.getChildAt(1)).getTypeface());
        assertEquals(Typeface.DEFAULT, ((TextView) strip.getChildAt(2)).getTypeface());
    }

    @Test
    public void eachArticleGetsTheCellOfItsPictures() throws Exception {
        RecyclerView list = oneTab();
        loadMore(list);
        Set<Integer> cells = new HashSet<>();
        List<Object> items = ((com.bytedance.sdk.dp.proguard.adapter4.MultiTypeAdapter) list.getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++) {
            VideoItem item = (VideoItem) items.get(i);
            int pictures = item.getImageList().size();
            // Expected cell: video first, then by picture count, e.g. a non-video article with 2
            // pictures gets the small-image cell, one with 3 or more the three-image cell, one
            // with none the no-image cell.
            int cell = item.isVideo() ? R.layout.ttdp_item_news_small_video
                    : pictures >= 3 ? R.layout.ttdp_item_news_three_image
                    : pictures > 0 ? R.layout.ttdp_item_news_small_image : R.layout.ttdp_item_news_no_image;
            assertEquals(item.getTitle(), cell, list.getAdapter().getItemViewType(i));
            cells.add(cell);
        }
        // The two loaded pages together must hold all four kinds.
        assertEquals("text, one picture, three pictures and video all served", 4, cells.size());
    }

    @Test
    public void cachedListShowsBeforeTheNetworkAnswers() throws Exception {
        // A first visit loads the list and leaves it in the cache for the next widget.
        int count = oneTab().getAdapter().getItemCount();
        server.failNextHttp(STREAM, 500);
        View root = show(DPSdk.factory().createNewsOneTab(params())).getWindow().getDecorView();
        RecyclerView list = find(root, RecyclerView.class).get(0);
        // shown at once, from the cache; the failed answer leaves it there
        assertEquals(count, list.getAdapter().getItemCount());
        assertTrue(waitFor(() -> !failures.isEmpty(), 5000));
        assertEquals(count, list.getAdapter().getItemCount());
        assertEquals(View.GONE, find(root, DPErrorView.class).get(0).getVisibility());
    }

    @Test
    public void failedRequestShowsTheErrorAndRetryLoads() throws Exception {
        // With the cache cleared nothing is shown until the network answers, so the failure
        // reaches the error view.
        CacheStore.getInstance().put("__all__", "");
        server.failNextHttp(STREAM, 500);
        View root = show(DPSdk.factory().createNewsOneTab(params())).getWindow().getDecorView();
        DPErrorView error = find(root, DPErrorView.class).get(0);
        assertTrue(waitFor(() -> error.getVisibility() == View.VISIBLE, 5000));
        assertFalse(failures.isEmpty());
        // The error view's second child is clicked as retry; loadedList then waits for the new
        // request to fill the list.
        error.getChildAt(1).performClick();
        loadedList(root);
        assertEquals(View.GONE, error.getVisibility());
    }
}
