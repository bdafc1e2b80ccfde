/*
 * Drives the live card widget from createLiveCard inside a shown activity and checks both what it
 * lays out and what it asks the test server for. The first test keeps the group_id of each item
 * handed to the listener and lines those ids up, by index, with the state line of every
 * LiveRoomView in the window's view tree. The second test tracks each feed request through the
 * listener's start and success callbacks, drags the refresh layout by set distances, and reads
 * refresh_type from the last stream request the server received.
 */
package com.bytedance.sdk.dp.host.core.bulivecard;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.android.livesdkapi.LiveRoomView;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetLiveCardParams;
import com.bytedance.sdk.dp.IDPDrawListener;
import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.SdkTest;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live card feed from the host's side: createLiveCard → LiveCardWidget → LiveCardPresenter (live
 * prepared, then the saas_live_square_sati stream) → one live SDK card per room, the focused one previewing;
 * its refresh layout refreshes on a pull down and loads more on a pull up at the end.
 */
public class LiveCardWidgetTest extends SdkTest {

    @Override
    protected boolean usesLive() {
        return true;
    }

    @Test
    public void liveCardShowsServedRoomsFocusedOnePreviewing() throws Exception {
        // Filled in the order items are served, so served.get(i) is compared with the i-th card
        // collected from the screen.
        final List<Object> served = new ArrayList<>();
        DPWidgetLiveCardParams params = DPWidgetLiveCardParams.obtain();
        params.mListener = new IDPDrawListener() {
            @Override
            public void onDPRequestSuccess(List<?> list) {
                for (Object item : list) {
                    // Each served item is cast to a Map and only its group_id is kept; an item of
                    // another type fails the cast.
                    served.add(((Map<?, ?>) item).get("group_id"));
                }
            }
        };
        View root = show(DPSdk.factory().createLiveCard(params)).getWindow().getDecorView();
        List<String> cards = new ArrayList<>();
        // The card list is cleared and rebuilt on each check, so after the wait it holds the
        // latest snapshot. The wait ends once two or more cards exist and the first one's state
        // ends with playing, or gives up at 5000 ms.
        assertTrue(waitFor(() -> {
            cards.clear();
            collectCards(root, cards);
            return cards.size() >= 2 && cards.get(0).endsWith("playing");
        }, 5000));
        // Four items are served, but only cards actually laid out are compared below, so cards can
        // be shorter than served.
        assertEquals(4, served.size());
        // With a first served group_id of 12, the focused card must read exactly "live room 12:
        // preview playing".
        assertEquals("live room " + served.get(0) + ": preview playing", cards.get(0));
        for (int i = 1; i < cards.size(); i++) {
            assertEquals("live room " + served.get(i) + ": preview stopped", cards.get(i));
        }
    }

    /** The state line each live SDK card shows, in screen order. */
    private static void collectCards(View view, List<String> cards) {
        // Depth-first walk in child order; a LiveRoomView counts as one card and its subtree is
        // not searched further, while any other ViewGroup is descended into.
        if (view instanceof LiveRoomView) {
            // Takes the card's first child as the TextView with its state line; a card laid out
            // otherwise fails this cast.
            cards.add(((TextView) ((ViewGroup) view).getChildAt(0)).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectCards(((ViewGroup) view).getChildAt(i), cards);
            }
        }
    }

    @Test
    public void pullRefreshesAndPullAtTheEndLoadsMore() throws Exception {
        // One entry per request: null from its start until it succeeds, then "done". The size
        // counts requests started, and a trailing null marks one still in flight.
        final List<String> requests = new ArrayList<>();
        DPWidgetLiveCardParams params = DPWidgetLiveCardParams.obtain();
        params.mListener = new IDPDrawListener() {
            @Override
            public void onDPRequestStart(Map<String, Object> map) {
                requests.add(null);
            }

            @Override
            public void onDPRequestSuccess(List<?> list) {
                // Marks only the newest entry, which assumes each success answers the most
                // recently started request.
                requests.set(requests.size() - 1, "done");
            }
        };
        FragmentActivity activity = show(DPSdk.factory().createLiveCard(params));
        assertTrue("first page", waitFor(() -> requests.contains("done"), 10_000));
        View layout = activity.findViewById(R.id.ttdp_live_card_refresh_layout);
        RecyclerView list = activity.findViewById(R.id.ttdp_live_card_rv);

        // A 40-pixel drag must stay under the refresh threshold, leaving only the first-page
        // request.
        pull(layout, 40);
        assertEquals("a short pull does nothing", 1, requests.size());

        pull(layout, 400);
        assertTrue("refreshed", waitFor(() -> requests.size() == 2 && requests.get(1) != null, 10_000));
        assertEquals("refresh", feedRequest());

        // Scrolling to the last adapter position puts the list at its end, where a pull up is
        // expected to load more.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle(100);
        pull(layout, -400);
        // Read without waiting: the load-more request must have started within the pull's 500 ms
        // of looper time, though it need not have finished.
        assertEquals("loading more", 3, requests.size());
        assertEquals("loadmore", feedRequest());
    }

    /** A pull, then the clock running on past the animations. */
    private static void pull(View layout, int dy) {
        drag(layout, dy);
        // Advances the main looper's clock by 500 ms so the drag's animations and posted work run
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private String feedRequest() throws Exception {
        // Lets 300 ms pass so the request reaches the test server before the query of its latest
        // /data/stream/v3/ call is read.
        idle(300);
        return server.lastRequest("/data/stream/v3/").get("refresh_type");
    }
}
