/*
 * Builds one analytics event as a JSON payload and hands it to EventReporter. Callers get a
 * builder from create, chain put calls to fill the payload and addProcessors to collect
 * JsonProcessor instances, then call send; send first writes the common fields (sdk_version,
 * category, open_scene, partner_type, end_type) and then reports tag, event name, payload and
 * processors. Every put method catches any Throwable and returns the same builder, so a bad key or
 * value only drops that field and never breaks the chain.
 */
package com.bytedance.sdk.dp.proguard.eventlog;

import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.report.EventReporter;
import com.bytedance.sdk.dp.proguard.report.JsonProcessor;
import com.bytedance.sdk.dp.utils.JSON;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class LogEventBuilder {
    private final String tag;
    private final String eventName;
    private final String source;
    private final Map<String, Object> extras;
    /**
     * Stays null until addProcessors gets a non-empty array, and is passed to report as it is, so
     * report can receive null.
     */
    private List<JsonProcessor> processors;
    /**
     * Shared by every put method and by send; all writes land in this one object.
     */
    private JSONObject payload;

    private LogEventBuilder(String eventName, String tag, String source, Map<String, Object> extras) {
        Map<String, Object> wrappedExtras = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(extras, Map.class,
                "com.byted.dpsdklivex");
        this.payload = new JSONObject();
        this.eventName = eventName;
        this.tag = tag;
        this.source = source;
        this.extras = wrappedExtras;
    }

    public static LogEventBuilder create(String eventName, String tag, String source, Map<String, Object> extras) {
        extras = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(extras, Map.class,
                "com.byted.dpsdklivex");
        return new LogEventBuilder(eventName, tag, source, extras);
    }

    /**
     * Appends in the given order, and repeated calls accumulate; passing the same processor twice
     * keeps it twice.
     */
    public LogEventBuilder addProcessors(JsonProcessor... processors) {
        try {
            if (processors == null || processors.length <= 0) {
                return this;
            }
            if (this.processors == null) {
                this.processors = new ArrayList<>();
            }
            Collections.addAll(this.processors, processors);
        } catch (Throwable ignored) {

        }
        return this;
    }

    /**
     * A null or empty key or value is skipped: putString("a", "") leaves the payload unchanged,
     * while putObject would store the empty string.
     */
    public LogEventBuilder putString(String key, String value) {
        try {
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                return this;
            }
            JSON.putObject(payload, key, value);
        } catch (Throwable ignored) {
        }
        return this;
    }

    public LogEventBuilder putLong(String key, long value) {
        try {
            if (TextUtils.isEmpty(key)) {
                return this;
            }
            JSON.putLong(payload, key, value);
        } catch (Throwable ignored) {
        }
        return this;
    }

    public LogEventBuilder putInt(String key, int value) {
        try {
            if (TextUtils.isEmpty(key)) {
                return this;
            }
            JSON.putInt(payload, key, value);
        } catch (Throwable ignored) {
        }
        return this;
    }

    public LogEventBuilder putObject(String key, Object value) {
        try {
            if (TextUtils.isEmpty(key)) {
                return this;
            }
            JSON.putObject(payload, key, value);
        } catch (Throwable ignored) {
        }
        return this;
    }

    /**
     * Overloads resolve by static type: a String argument comes here and is dropped when empty,
     * but the same String typed as Object goes to putObject and is stored.
     */
    public LogEventBuilder put(String key, String value) {
        return putString(key, value);
    }

    public LogEventBuilder put(String key, long value) {
        return putLong(key, value);
    }

    public LogEventBuilder put(String key, Object value) {
        return putObject(key, value);
    }

    /**
     * Copies each top-level key through putObject, so a key already in the payload is overwritten
     * by the value from params; if a step throws, the keys copied before it stay.
     */
    public LogEventBuilder putAll(JSONObject params) {
        try {
            if (params == null || params.length() <= 0) {
                return this;
            }
            Iterator<String> nameItr = params.keys();
            if (nameItr != null) {
                while (nameItr.hasNext()) {
                    final String key = (String) ZeusTransformUtils.preCheckCast(nameItr.next(), String.class,
                            "com.byted.dpsdklivex");
                    Object value = JSON.getObject(params, key);
                    putObject(key, value);
                }
            }
        } catch (Throwable ignored) {

        }
        return this;
    }

    /**
     * Common fields are written after the caller's, so a non-empty common value replaces a caller
     * value under the same key; an empty one is skipped by putString and the caller's value stays.
     * Each call to send reports again.
     */
    public void send() {
        addCommonParams();
        EventReporter.INSTANCE.report(tag, eventName, payload, processors);
    }

    private void addCommonParams() {
        putString("sdk_version", "3.5.0.1");
        putString("category", eventName);
        putString("open_scene", PartnerUtils.getOpenScene(eventName, source));
        putString("partner_type", PartnerUtils.getPartnerType(eventName, source));
        // end_type comes from extras and falls back to "inside" when extras is null or has no
        // non-null value for that key.
        final String endType = (String) ZeusTransformUtils.preCheckCast(resolveParam(extras, "end_type", "inside"), String.class,
                "com.byted.dpsdklivex");
        putString("end_type", endType);
    }

    /**
     * The unchecked cast to T means a value of another type is not caught here; it fails only
     * where the caller uses it.
     */
    private static <T> T resolveParam(Map<String, Object> extras, String key, T defValue) {
        extras = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(extras, Map.class,
                "com.byted.dpsdklivex");
        if (extras != null) {
            final T value = (T) extras.get(key);
            if (value != null) {
                return value;
            }
        }
        return defValue;
    }
}
