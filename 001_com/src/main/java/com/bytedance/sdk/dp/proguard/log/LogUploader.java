package com.bytedance.sdk.dp.proguard.log;

import com.bytedance.sdk.dp.proguard.report.EventReporter;

import org.json.JSONObject;

/**
 * Uploads an event the host hands in through the widget factory.
 */
public final class LogUploader {
    private static final LogUploader INSTANCE = new LogUploader();

    private LogUploader() {
    }

    public static LogUploader getInstance() {
        return INSTANCE;
    }

    /**
     * @param eventType the host's event type, sent as the event's category
     * @param eventName the event name
     * @param args      event parameters
     */
    public void upload(String eventType, String eventName, JSONObject args) {
        EventReporter.INSTANCE.report(eventName, eventType, args, null);
    }
}
