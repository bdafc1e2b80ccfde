package com.bytedance.sdk.dp.host.core.view.refresh;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.DPWidgetLiveCardParams;
import com.bytedance.sdk.dp.IDPDrawListener;
import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.SdkTest;
import com.bytedance.sdk.dp.proguard.livecore.LiveServiceTest;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live card's refresh layout: a pull down at the top refreshes the card, a pull up at the end of
 * its list loads more; a short pull does neither.
 */
public class DPRefreshLayoutTest extends SdkTest {

    private final List<String> requests = new ArrayList<>();

    @Before
    @Override
    public void initSdk() throws Exception {
        LiveServiceTest.resetLive();
        super.initSdk();
    }

    @Override
    protected DPSdkConfig.LiveConfig liveConfig() {
        return LiveServiceTest.hostLiveConfig();
    }

    @Test
    public void pullRefreshesAndPullAtTheEndLoadsMore() throws Exception {
        DPWidgetLiveCardParams params = DPWidgetLiveCardParams.obtain();
        params.mListener = new IDPDrawListener() {
            @Override
            public void onDPRequestStart(Map<String, Object> map) {
                requests.add(null);
            }

            @Override
            public void onDPRequestSuccess(List<?> list) {
                requests.set(requests.size() - 1, "done");
            }
        };
        FragmentActivity activity = show(DPSdk.factory().createLiveCard(params));
        assertTrue("first page", waitFor(() -> requests.contains("done"), 10_000));
        DPRefreshLayout layout = activity.findViewById(R.id.ttdp_live_card_refresh_layout);
        RecyclerView list = activity.findViewById(R.id.ttdp_live_card_rv);

        drag(layout, 40);
        assertEquals("a short pull does nothing", 1, requests.size());

        drag(layout, 400);
        assertTrue("refreshed", waitFor(() -> requests.size() == 2 && requests.get(1) != null, 10_000));
        assertEquals("refresh", feedRequest());

        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle(100);
        drag(layout, -400);
        assertEquals("loading more", 3, requests.size());
        assertEquals("loadmore", feedRequest());
    }

    private String feedRequest() throws Exception {
        idle(300);
        return server.lastRequest("/data/stream/v3/").get("refresh_type");
    }

    /** A finger pulling by dy px in small steps, then the clock running on past the animations. */
    private static void drag(DPRefreshLayout layout, int dy) {
        long time = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
