package com.bytedance.sdk.dp.proguard.bus;

/**
 * Base of every event carried by the process-wide {@link EventBus}.
 */
public abstract class Event {

    public Event() {
    }

    /**
     * Posts this event to every registered listener.
     */
    public void send() {
        EventBus.getInstance().post(this);
    }
}
