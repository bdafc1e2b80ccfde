/*
 * Shows grid widgets with a recording IDPAdListener and checks where the ad slot lands in the
 * feed's adapter. The grid test reads the first ad position from the settings, finds an ad
 * placeholder item just before a video, scrolls it into view, and checks that the holder's frame
 * holds one attached ad view and that one show was reported. The double feed test expects only
 * videos and a fill failure reporting the card's first ad position. recycler finds the feed's list
 * by a depth-first walk of the view tree.
 */
package com.bytedance.sdk.dp.proguard.grid;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.SdkTest;
import com.bytedance.sdk.dp.proguard.adapter2.MultiTypeAdapter;
import com.bytedance.sdk.dp.proguard.model.AdPlaceholderItem;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.plugin.SettingsManager;
import com.bytedance.sdk.dp.proguard.res.ResourceIds;

import org.junit.Test;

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
 * The grid's ad slot from the host's side: the ad code from the config file, the ad the ad SDK
 * answers placed in the feed and shown, and the host's IDPAdListener.
 */
public class GridAdTest extends SdkTest {

    /**
     * Each map the ad listener received, kept in call order for the asserts.
     */
    private final List<Map<String, Object>> shows = new ArrayList<>();
    private final List<Map<String, Object>> fillFails = new ArrayList<>();

    private DPWidgetGridParams params() {
        DPWidgetGridParams params = DPWidgetGridParams.obtain();
        params.mAdListener = new IDPAdListener() {
            @Override
            public void onDPAdShow(Map<String, Object> map) {
                shows.add(map);
            }

            @Override
            public void onDPAdFillFail(Map<String, Object> map) {
                fillFails.add(map);
            }
        };
        return params;
    }

    /**
     * Depth-first search: returns the view itself if it is a list, otherwise the first list found
     * among its children in order, or null.
     */
    private static RecyclerView recycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        // The instanceof check sits in the loop condition, so a view that is not a group skips the
        // loop and yields null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = recycler(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void configAdCodeFillsTheSlot() throws Exception {
        Activity activity = show(DPSdk.factory().createGrid(params()));
        RecyclerView list = recycler(activity.getWindow().getDecorView());
        MultiTypeAdapter adapter = (MultiTypeAdapter) list.getAdapter();
        assertTrue("feed delivered", waitFor(() -> adapter.getItemCount() > 0, 10_000));

        // the ad goes before the first-position-th video, in a holder that shows the ad's view
        int adIndex = SettingsManager.getInstance().getFirstAdPosition() - 1;
        assertTrue(adapter.getItem(adIndex) instanceof AdPlaceholderItem);
        assertTrue(adapter.getItem(adIndex + 1) instanceof VideoItem);
        // Scrolling first makes the list bind a holder at that position; without it,
        // findViewHolderForAdapterPosition can return null.
        list.scrollToPosition(adIndex);
        idle(200);
        ViewGroup frame = list.findViewHolderForAdapterPosition(adIndex).itemView
                .findViewById(ResourceIds.IdRes.ttdp_grid_item_ad_frame);
        assertEquals(1, frame.getChildCount());
        assertTrue(frame.getChildAt(0).isAttachedToWindow());

        // The show is reported once the ad's view is in the slot, with the ad id and a request id.
        assertEquals(1, shows.size());
        assertEquals("900022", shows.get(0).get("ad_id"));
        assertNotNull(shows.get(0).get("request_id"));
        assertTrue(fillFails.isEmpty());
    }

    @Test
    public void noAdCodeFailsTheFillAndKeepsTheFeed() throws Exception {
        // the config names no code for the double feed's (staggered grid) slot
        Activity activity = show(DPSdk.factory().createDoubleFeed(params()));
        RecyclerView list = recycler(activity.getWindow().getDecorView());
        MultiTypeAdapter adapter = (MultiTypeAdapter) list.getAdapter();
        // the page waits for the ad timeout, then comes without the slot
        assertTrue("feed delivered", waitFor(() -> {
            // Each poll moves the main looper's clock 100 ms, so the ad timeout can pass within
            // the wait.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return adapter.getItemCount() > 0;
        }, 10_000));
        // No placeholder was left in the feed; every item is a video.
        for (Object item : adapter.getItems()) {
            assertTrue(item instanceof VideoItem);
        }
        assertFalse(fillFails.isEmpty());
        // The fill failure carries the card feed's first ad position from the settings as
        // ad_first_pos.
        assertEquals(SettingsManager.getInstance().getCardFirstAdPosition(), fillFails.get(0).get("ad_first_pos"));
        assertTrue(shows.isEmpty());
    }
}
