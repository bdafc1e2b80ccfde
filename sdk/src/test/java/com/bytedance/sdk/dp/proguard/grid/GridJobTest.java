/*
 * Drives the grid and double-feed widgets through Robolectric against the served content and
 * checks what the host sees. Each test first calls open, which shows the widget with a listener
 * that records request results in events and fills the shared activity, list and adapter fields,
 * so card, item and confirmDislike only work after open. Time moves through run, which advances
 * the main looper's clock on every poll, so timeouts and posted UI work finish without real
 * waiting.
 */
package com.bytedance.sdk.dp.proguard.grid;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bytedance.applog.AppLog;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.IDPDrawListener;
import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.SdkTest;
import com.bytedance.sdk.dp.proguard.adapter2.MultiTypeAdapter;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The grid and the double feed from the host's side: the served page in two columns, a tap
 * (a tap opening the player: DrawFeedWidgetTest), dislike, paging, refresh and a failed request.
 */
public class GridJobTest extends SdkTest {

    /**
     * Request results in arrival order, as "success <items>" or "fail <code> <msg>"; tests read
     * the first entry to see how the initial load ended.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private RecyclerView list;
    private MultiTypeAdapter adapter;

    /**
     * Returns once the first page is in the adapter or a failure was recorded, so the error test
     * gets past here too, with an empty list; it asserts that one of the two happens within 10 s.
     */
    private void open(boolean doubleFeed) throws Exception {
        DPWidgetGridParams params = DPWidgetGridParams.obtain();
        params.mListener = new IDPDrawListener() {
            @Override
            public void onDPRequestFail(int code, String msg, Map<String, Object> map) {
                events.add("fail " + code + " " + msg);
            }

            @Override
            public void onDPRequestSuccess(List<?> list) {
                events.add("success " + list.size());
            }

        };
        activity = show(doubleFeed ? DPSdk.factory().createDoubleFeed(params) : DPSdk.factory().createGrid(params));
        list = activity.findViewById(R.id.ttdp_grid_recycler_view);
        adapter = (MultiTypeAdapter) list.getAdapter();
        // a page may wait for the ad timeout (Robolectric's clock) before it is shown
        assertTrue("page shown", run(() -> adapter.getItemCount() > 0 || events.stream().anyMatch(e -> e.startsWith("fail")), 10_000));
        // The condition never holds, so this keeps the looper idling for the whole window, letting
        // layout and posted work finish before cards are measured.
        run(() -> false, 300);
    }

    /**
     * Wraps waitFor so each poll first advances the main looper by 100 ms before checking the
     * condition.
     */
    private boolean run(java.util.concurrent.Callable<Boolean> condition, long ms) throws Exception {
        return waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        }, ms);
    }

    /**
     * Only works for positions RecyclerView has bound; for a card out of view the holder lookup
     * gives null and this throws.
     */
    private View card(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private VideoItem item(int position) {
        return (VideoItem) adapter.getItem(position);
    }

    /** Confirms the dislike view the SDK opened on a card. */
    private void confirmDislike() throws Exception {
        run(() -> false, 300);
        ShadowDialog.getLatestDialog().findViewById(R.id.ttdp_dislike_no_dislike_item).performClick();
        run(() -> false, 300);
    }

    @Test
    public void gridShowsThePageAndDislikeRemovesACard() throws Exception {
        open(false);
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals("success 8", events.get(0));
        // covers and titles of the served items, side by side
        ImageView cover = card(1).findViewById(R.id.ttdp_grid_item_cover);
        assertTrue("cover loaded", run(() -> cover.getDrawable() != null, 5000));
        assertEquals(item(1).getTitle(), ((TextView) card(1).findViewById(R.id.ttdp_grid_item_desc)).getText().toString());
        // Side by side means cards 0 and 1 share a top edge and card 0 ends at or before card 1
        // begins.
        assertEquals(card(0).getTop(), card(1).getTop());
        assertTrue(card(0).getRight() <= card(1).getLeft());

        // the close button opens the dislike view; confirming removes that card
        int count = adapter.getItemCount();
        VideoItem disliked = item(0);
        card(0).findViewById(R.id.ttdp_grid_item_close).performClick();
        confirmDislike();
        assertEquals(count - 1, adapter.getItemCount());
        assertFalse(adapter.getItems().contains(disliked));
    }

    @Test
    public void doubleFeedShowsStaggeredCardsDislikedByLongPress() throws Exception {
        open(true);
        assertEquals(2, ((StaggeredGridLayoutManager) list.getLayoutManager()).getSpanCount());
        View refresh = activity.findViewById(R.id.ttdp_grid_refresh);
        assertEquals(ScreenUtils.dpToPx(10), ((FrameLayout.LayoutParams) refresh.getLayoutParams()).leftMargin);
        // the card layout: a cover sized to the column, no close button
        View card = card(0);
        assertNotNull(card.findViewById(R.id.ttdp_grid_item_anchor_view));
        assertEquals(null, card.findViewById(R.id.ttdp_grid_item_close));
        // Each card spans one of the two columns, e.g. a 1080 px wide list gives 540 px cards.
        assertEquals(list.getWidth() / 2, card.getWidth());
        assertEquals(item(0).getTitle(), ((TextView) card.findViewById(R.id.ttdp_grid_item_desc)).getText().toString());

        int count = adapter.getItemCount();
        VideoItem disliked = item(2);
        // The double feed has no close button, so a long press opens the dislike view instead.
        card(2).performLongClick();
        confirmDislike();
        assertEquals(count - 1, adapter.getItemCount());
        assertFalse(adapter.getItems().contains(disliked));
    }

    @Test
    public void theEndLoadsTheNextPageAndAPullRefreshes() throws Exception {
        open(false);
        int count = adapter.getItemCount();
        Object first = adapter.getItem(0);
        List<String> inserted = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart + "+" + itemCount);
            }
        });
        // Scrolling to the last card triggers the load-more request; run keeps the clock moving
        // until the adapter grows.
        list.smoothScrollToPosition(count - 1);
        assertTrue("next page appended", run(() -> adapter.getItemCount() > count, 5000));
        // the list is told of the new cards as inserted after the old ones
        assertTrue(inserted.contains(count + "+" + (adapter.getItemCount() - count)));
        assertEquals("loadmore", server.lastRequest("/data/stream/v3/").get("refresh_type"));
        assertEquals(first, adapter.getItem(0));

        // a pull at the top asks for fresh items, which replace the list
        list.scrollToPosition(0);
        run(() -> false, 300);
        int loaded = adapter.getItemCount();
        // Dragging the refresh layout down by 400 starts the pull-to-refresh.
        drag(activity.findViewById(R.id.ttdp_grid_refresh), 400);
        assertTrue("refreshed", run(() -> !adapter.getItems().contains(first), 5000));
        assertEquals("refresh", server.lastRequest("/data/stream/v3/").get("refresh_type"));
        // The refresh replaces everything paging built up with one fresh page, so the count drops
        // below what was loaded.
        assertTrue(adapter.getItemCount() > 0 && adapter.getItemCount() < loaded);
    }

    @Test
    public void twoGlancesAtACardAreNotReportedAsOneLongExposure() throws Exception {
        open(false);
        long groupId = item(0).getGroupId();
        // One pixel past card 2's top scrolls the first row, cards 0 and 1, just out of view.
        int row = card(2).getTop() + 1;
        list.scrollBy(0, row);
        waitFor(SdkTest::quiet, 5000);
        // Drops events logged so far, so only the glances below are judged.
        AppLog.clearEvents();
        // the top row comes back for a moment, twice, with more than the 1 s threshold between
        list.scrollBy(0, -row);
        list.scrollBy(0, row);
        // Real time, not the looper clock, separates the two glances by 1.2 s, past the 1 s
        // threshold.
        Thread.sleep(1200);
        list.scrollBy(0, -row);
        list.scrollBy(0, row);
        waitFor(SdkTest::quiet, 5000);
        assertFalse(AppLog.getEvents().stream()
                .anyMatch(e -> e.name.equals("client_show") && e.params.optLong("group_id") == groupId));
    }

    @Test
    public void aFailedRequestShowsTheErrorViewAndRetryLoads() throws Exception {
        // The next stream request fails with code 9, so open returns on the recorded failure with
        // no cards.
        server.failNext("/data/stream/v3/", 9, "stream failed");
        open(false);
        assertEquals("fail 9 stream failed", events.get(0));
        ViewGroup error = activity.findViewById(R.id.ttdp_grid_error_view);
        assertTrue(error.isShown());
        assertEquals(0, adapter.getItemCount());

        // The error view's second child is clicked as its retry button; the new request then
        // succeeds.
        error.getChildAt(1).performClick();
        assertTrue("retried", run(() -> adapter.getItemCount() > 0, 5000));
        assertFalse(error.isShown());
    }
}
