/*
 * Checks two settings-driven paths against the test server. The refresh tip request is run through
 * the updater; when the server answers, a RefreshTipEvent carrying its count and text is posted on
 * the bus. The test shows that a failed first request posts nothing and does not block a second
 * update call. Finally, the switch manager's refresh is checked to turn the enabled flag on.
 */
package com.bytedance.sdk.dp.proguard.device;

import com.bytedance.sdk.dp.SdkTest;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.bus.EventListener;
import com.bytedance.sdk.dp.proguard.event.RefreshTipEvent;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * ConfigUpdater → RefreshTipRequest → a RefreshTipEvent on the bus; SwitchManager → SwitchApi.
 */
public class ConfigUpdaterTest extends SdkTest {

    @Test
    public void refreshTipFromTheServerIsPostedAndAFailedRequestAllowsTheNext() throws Exception {
        final List<RefreshTipEvent> tips = new ArrayList<>();
        EventListener listener = event -> {
            if (event instanceof RefreshTipEvent) {
                tips.add((RefreshTipEvent) event);
            }
        };
        EventBus.getInstance().register(listener);
        try {
            // Only the next refresh tip request fails, with code 9, so the second update below is
            // answered normally.
            server.failNext("/article/refresh_tip/v3", 9, "busy");
            ConfigUpdater.getInstance().update();
            assertTrue(waitFor(() -> server.lastRequest("/article/refresh_tip/v3") != null, 3000));
            // Extra idle time lets any late post run, so an empty list really means the failure
            // posted no tip.
            idle(300);
            assertTrue(tips.isEmpty());

            // A second call after the failed one must send a new request; this is what shows a
            // failure does not leave the updater stuck.
            ConfigUpdater.getInstance().update();
            assertTrue("tip posted", waitFor(() -> !tips.isEmpty(), 3000));
            Map<?, ?> expected = (Map<?, ?>) server.store().refreshTip().get("data");
            assertTrue(tips.get(0).getCount() > 0);
            // The event's count and tip text must match the data the server's store handed out.
            assertEquals(((Number) expected.get("count")).longValue(), tips.get(0).getCount());
            assertEquals(expected.get("tip"), tips.get(0).getContent());
            assertNotNull(server.lastRequest("/article/refresh_tip/v3").get("access_token"));
            assertEquals(android.os.Build.VERSION.RELEASE, server.lastRequest("/article/refresh_tip/v3").get("os_version"));
        } finally {
            // The listener is removed in finally so the singleton bus never keeps it past this
            // test, even when an assert fails.
            EventBus.getInstance().unregister(listener);
        }

        SwitchManager.getInstance().refreshEnabled();
        assertTrue("switch_enabled of the settings", waitFor(() -> SwitchManager.getInstance().isEnabled(), 3000));
    }
}
