package com.bytedance.sdk.dp.proguard.report;

import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.sdk.dp.proguard.events.AsyncEventManager;
import com.bytedance.sdk.dp.utils.LG;

import java.util.List;

import org.json.JSONObject;

/**
 * Sends log events to the app log off the caller's thread, after running the given processors.
 */
public final class EventReporter {
    private static final String TAG = "EventReporter";

    public static final EventReporter INSTANCE = new EventReporter();
    public static final EventReporter sInstance = INSTANCE;

    private EventReporter() {
    }

    /**
     * @param event      event name
     * @param category   content category; written as "category" unless params already have one
     * @param params     event parameters, may be null
     * @param processors run in order; a null result keeps the previous json
     */
    public void report(final String event, final String category, final JSONObject params,
                       final List<JsonProcessor> processors) {
        if (TextUtils.isEmpty(event)) {
            return;
        }
        AsyncEventManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = params != null ? params : new JSONObject();
                    if (!TextUtils.isEmpty(category) && !json.has("category")) {
                        json.put("category", category);
                    }
                    if (processors != null) {
                        for (JsonProcessor processor : processors) {
                            if (processor == null) {
                                continue;
                            }
                            JSONObject result = processor.process(json);
                            if (result != null) {
                                json = result;
                            }
                        }
                    }
                    AppLog.onEventV3(event, json);
                    LG.d(TAG, "report " + event + ": " + json);
                } catch (Throwable t) {
                    LG.e(TAG, "report " + event + " failed", t);
                }
            }
        });
    }
}
