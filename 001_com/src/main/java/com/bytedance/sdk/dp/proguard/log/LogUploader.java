package com.bytedance.sdk.dp.proguard.log;

import android.text.TextUtils;

import com.bytedance.sdk.dp.proguard.events.AsyncEventManager;
import com.bytedance.sdk.dp.proguard.report.EventReporter;
import com.bytedance.sdk.dp.utils.InnerManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Uploads an event the host hands in through the widget factory, keyed by its event type in
 * {@link LogRegistry}: a filter registered for the type decides on the event name; an event let
 * through goes to the app log like the SDK's own events and, when a sender is registered for the
 * type, is also batched (eventbatch.EventReporter → EventStore) for that sender.
 */
public final class LogUploader {
    private static final LogUploader INSTANCE = new LogUploader();

    // Touched on the AsyncEventManager thread only, where the batches also flush.
    private final Map<String, com.bytedance.sdk.dp.proguard.eventbatch.EventReporter> batches = new HashMap<>();

    private LogUploader() {
    }

    public static LogUploader getInstance() {
        return INSTANCE;
    }

    /**
     * @param eventType the host's event type: the registry key, sent as the event's category
     * @param eventName the event name
     * @param args      event parameters
     */
    public void upload(final String eventType, final String eventName, final JSONObject args) {
        boolean keyed = !TextUtils.isEmpty(eventType);
        if (keyed && LogRegistry.getFilter(eventType) != null && !LogRegistry.isAllowed(eventType, eventName)) {
            return;
        }
        EventReporter.INSTANCE.report(eventName, eventType, args, null);
        if (keyed && LogRegistry.getSender(eventType) != null) {
            AsyncEventManager.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    com.bytedance.sdk.dp.proguard.eventbatch.EventReporter batch = batches.get(eventType);
                    if (batch == null) {
                        batch = new com.bytedance.sdk.dp.proguard.eventbatch.EventReporter(InnerManager.getContext(), eventType);
                        batch.register();
                        batches.put(eventType, batch);
                    }
                    batch.addEvent(eventName, "uploadLog", args);
                }
            });
        }
    }
}
