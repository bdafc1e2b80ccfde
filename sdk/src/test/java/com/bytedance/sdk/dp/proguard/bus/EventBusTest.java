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

    private final List<String> calls = new ArrayList<>();

    private EventListener listener(final String name) {
        return new EventListener() {
            @Override
            public void onEvent(Event event) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                calls.add(name + ":" + ((RefreshTipEvent) event).getCount());
            }
        };
    }

    @Test
    public void postReachesRegisteredListenersOnTheMainThreadOnly() throws Exception {
        // A listener that throws must not keep the event from the ones after it.
        EventListener failing = event -> {
            throw new IllegalStateException("a failing listener");
        };
        EventBus.getInstance().register(failing);
        EventListener kept = listener("kept");
        EventListener dropped = listener("dropped");
        EventBus.getInstance().register(kept);
        EventBus.getInstance().register(dropped);
        EventBus.getInstance().unregister(dropped);

        new RefreshTipEvent(1, "on main").send();
        Thread worker = new Thread(() -> new RefreshTipEvent(2, "from a worker").send());
        worker.start();
        worker.join();
        assertEquals("a worker's event waits for the main thread", 1, calls.size());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[kept:1, kept:2]", calls.toString());
        EventBus.getInstance().unregister(kept);
        EventBus.getInstance().unregister(failing);
    }
}
