/*
 * Collects events under one tag in an in-memory queue and writes them to EventStore in batches.
 * Callers add events through addEvent or enqueue. Once register() is called, each timer callback
 * runs flush. flush saves the queue when it is forced, when five or more events are waiting, or
 * when more than two minutes have passed since the last save. While paused, new addEvent calls and
 * timer flushes are skipped.
 */
package com.bytedance.sdk.dp.proguard.eventbatch;

import android.content.Context;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.events.AsyncEventManager;
import com.bytedance.sdk.dp.proguard.events.TimeEventListener;
import com.bytedance.sdk.dp.proguard.util.ListUtils;
import com.bytedance.sdk.dp.proguard.model.LogEvent;

import java.util.LinkedList;

import org.json.JSONObject;

public class EventReporter implements TimeEventListener {

    private EventStore store;

    private final LinkedList<LogEvent> pending;
    private final int minBatchSize = 5;
    private String tag;

    private long lastFlushTime = 0L;
    /**
     * In milliseconds (120000). Because lastFlushTime starts at 0, the first timer tick that finds
     * any event always flushes.
     */
    private final int flushInterval = 120 * 1000;

    /**
     * Only addEvent and onTimeEvent check this flag; direct enqueue and flush calls still work
     * while paused.
     */
    private boolean paused = false;

    public EventReporter(Context context, String tag) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        pending = new LinkedList<>();
        store = EventStore.getInstance(context);
        this.tag = tag;
    }

    /**
     * Without this call no timer flushes happen, so events are saved only by the 200-event cap or
     * explicit flush calls.
     */
    public void register() {
        AsyncEventManager.getInstance().addListener(this);
    }

    public void addEvent(String eventType, String path, JSONObject value) {
        if (!paused && value != null) {
            LogEvent event = new LogEvent(tag, eventType, path, value.toString(), System.currentTimeMillis());
            enqueue(event);
        }
    }

    @Override
    public void onTimeEvent(long timestamp) {
        if (!paused) {
            flush(timestamp, false);
        }
    }

    public void enqueue(LogEvent event) {
        // Force a flush once the in-memory queue gets too large
        boolean full;
        synchronized (pending) {
            full = pending.size() >= 200;
        }
        // With 200 events queued, the whole queue is saved before the 201st is added.
        if (full) {
            flush(System.currentTimeMillis(), true);
        }
        synchronized (pending) {
            pending.add(event);
        }
    }

    public boolean flush(long timestamp, boolean immediate) {
        boolean didFlush = false;
        int pendingSize = pending.size();
        if (pendingSize > 0) {
            // Flush when forced, when enough events are queued, or when the interval has elapsed
            boolean shouldFlush = immediate || pendingSize >= minBatchSize || (timestamp - lastFlushTime) > flushInterval;
            if (shouldFlush) {
                lastFlushTime = timestamp;
                LinkedList<LogEvent> toFlush;
                synchronized (pending) {
                    // Copying and clearing under the lock sends events enqueued during the save to
                    // the next batch.
                    toFlush = new LinkedList<>(pending);
                    pending.clear();
                }
                if (!ListUtils.isEmpty(toFlush)) {
                    try {
                        // The queue is already cleared, so a batch that fails to save is lost.
                        store.saveEvents(tag, toFlush);
                    } catch (Exception e) {
                        // storage failures are ignored
                    }
                }
                didFlush = true;
            }
        }
        return didFlush;
    }

    public void clear() {
        synchronized (pending) {
            pending.clear();
        }
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

}
