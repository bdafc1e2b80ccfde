package com.bytedance.sdk.dp.proguard.bus;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.dp.utils.LG;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One bus for the whole process. Events may be posted from any thread; listeners are called on
 * the main thread, directly when posting there, otherwise through a main-looper handler. Events
 * posted while nobody listens are dropped.
 */
public final class EventBus {
    private static final String TAG = "EventBus";
    private static final EventBus INSTANCE = new EventBus();

    // Iteration works on a snapshot, so a listener may unregister itself inside onEvent.
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private EventBus() {
    }

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public void register(EventListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void unregister(EventListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public void post(final Event event) {
        if (event == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(event);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(event);
                }
            });
        }
    }

    private void dispatch(Event event) {
        for (EventListener listener : listeners) {
            try {
                listener.onEvent(event);
            } catch (Throwable t) {
                // One failing listener must not keep the event from the others.
                LG.e(TAG, "listener failed on " + event.getClass().getSimpleName(), t);
            }
        }
    }
}
