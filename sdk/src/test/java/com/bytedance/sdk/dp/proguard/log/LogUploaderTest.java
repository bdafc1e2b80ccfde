package com.bytedance.sdk.dp.proguard.log;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.SdkTest;
import com.bytedance.sdk.dp.proguard.events.AsyncEventManager;

import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's uploadLog reaches the app log under LogRegistry: the filter of its event type drops events; a sender
 * registered for the type gets the type's events in stored batches.
 */
public class LogUploaderTest extends SdkTest {

    @Test
    public void filterDropsEventsAndSenderGetsTheBatch() throws Exception {
        LogRegistry.registerFilter("filtered_type", content -> !content.equals("drop_me"));
        DPSdk.factory().uploadLog("filtered_type", "drop_me", new JSONObject());
        DPSdk.factory().uploadLog("filtered_type", "keep_me", new JSONObject().put("button", "buy"));
        assertTrue(waitFor(() -> appLogged("keep_me") != null, 3000));
        assertEquals("buy", appLogged("keep_me").getString("button"));
        assertEquals("filtered_type", appLogged("keep_me").getString("category"));
        assertNull(appLogged("drop_me"));

        final List<String> batches = new ArrayList<>();
        LogRegistry.registerSender("batched_type", (key, content) -> {
            batches.add(key + " " + new String(content, StandardCharsets.UTF_8));
            SendResult result = new SendResult();
            result.code = 200;
            return result;
        });
        // 200 queued events are saved at once when the next arrives (on the AsyncEventManager
        // thread); the store hands its batches to the sender every 5 s.
        for (int i = 0; i <= 200; i++) {
            DPSdk.factory().uploadLog("batched_type", "tap", new JSONObject().put("n", i));
        }
        CountDownLatch added = new CountDownLatch(1);
        AsyncEventManager.getInstance().post(added::countDown);
        assertTrue(added.await(3, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue("batch sent", waitFor(() -> !batches.isEmpty(), 3000));
        String batch = batches.get(0);
        assertTrue(batch.startsWith("batched_type "));
        JSONArray events = new JSONArray(batch.substring("batched_type ".length()));
        assertEquals(200, events.length());
        assertEquals("tap", events.getJSONObject(0).getString("event_type"));
        assertEquals(0, new JSONObject(events.getJSONObject(0).getString("value")).getInt("n"));
    }
}
