/*
 * Checks that events sent through the bus singleton reach a registered listener only on the main
 * looper. An event sent on the main thread is delivered before the looper is idled. One sent from
 * a worker thread arrives only once the main looper is idled by hand. After unregister, nothing
 * arrives.
 */
package com.bytedance.sdk.dp.proguard.bus;

import android.os.Looper;

import com.bytedance.sdk.dp.proguard.event.RefreshTipEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    @Test
    public void eventsReachRegisteredListenersOnTheMainThreadOnly() throws Exception {
        final List<Long> calls = new ArrayList<>();
        EventListener listener = event -> {
            // Fails the test from inside the callback if delivery runs on any looper but the main
            // one, such as the worker thread's.
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            calls.add(((RefreshTipEvent) event).getCount());
        };
        EventBus.getInstance().register(listener);
        new RefreshTipEvent(1, "on main").send();
        Thread worker = new Thread(() -> new RefreshTipEvent(2, "from a worker").send());
        worker.start();
        worker.join();
        // The worker has finished sending, yet only the main-thread event has been heard, so the
        // worker's event must still be queued on the main looper.
        assertEquals("a worker's event waits for the main thread", 1, calls.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[1, 2]", calls.toString());
        // The bus is a process-wide singleton, so the listener is removed here or it would keep
        // hearing events after this test.
        EventBus.getInstance().unregister(listener);
        new RefreshTipEvent(3, "after unregister").send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("an unregistered listener hears nothing", "[1, 2]", calls.toString());
    }
}
