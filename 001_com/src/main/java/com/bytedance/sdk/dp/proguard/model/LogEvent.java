/*
 * Immutable value for one queued log event. Every field is final, set once in the constructor and
 * only read afterwards.
 */
package com.bytedance.sdk.dp.proguard.model;

/**
 * One queued log event for the event store.
 */
public class LogEvent {
    private final String tag;
    private final String eventType;
    private final String path;
    private final String value;
    /**
     * Taken as given by the caller; the class never fills in the current time itself.
     */
    private final long timeMillis;

    public LogEvent(String tag, String eventType, String path, String value, long timeMillis) {
        this.tag = tag;
        this.eventType = eventType;
        this.path = path;
        this.value = value;
        this.timeMillis = timeMillis;
    }

    public String getTag() {
        return tag;
    }

    public String getEventType() {
        return eventType;
    }

    public String getPath() {
        return path;
    }

    public String getValue() {
        return value;
    }

    public long getTimeMillis() {
        return timeMillis;
    }
}
