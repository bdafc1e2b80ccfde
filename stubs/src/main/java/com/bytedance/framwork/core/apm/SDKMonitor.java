// Stand-in for the APM monitor SDK (outside code): keeps every monitored record in a bounded in-memory list
// readable by tests; sends nothing.
package com.bytedance.framwork.core.apm;

import android.content.Context;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SDKMonitor {

    private static final int MAX_RECORDS = 500;

    private final String aid;
    private final List<JSONObject> records = new ArrayList<>();
    private volatile boolean initialized;
    private boolean debug;
    private List<String> configUrls;
    private List<String> defaultReportUrls;
    private JSONObject header;

    public interface IGetExtendParams {
    }

    public SDKMonitor(String aid) {
        this.aid = aid;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setConfigUrls(List<String> urls) {
        this.configUrls = urls;
    }

    public void setDefaultReportUrls(List<String> urls) {
        this.defaultReportUrls = urls;
    }

    /**
     * Context and extendParams are ignored and no reporting starts here, unlike the SDK, which
     * begins monitoring on init; only the header is kept and the monitor is flagged as
     * initialized.
     */
    public void init(Context context, JSONObject header, IGetExtendParams extendParams) {
        this.header = header;
        this.initialized = true;
    }

    /** Host of the first report url (else of the first config url), null when none was given. */
    public String getUrlDomain() {
        String host = firstHost(defaultReportUrls);
        return host != null ? host : firstHost(configUrls);
    }

    private static String firstHost(List<String> urls) {
        if (urls == null) {
            return null;
        }
        for (String url : urls) {
            String host = url == null ? null : Uri.parse(url).getHost();
            if (host != null && !host.isEmpty()) {
                return host;
            }
        }
        return null;
    }

    public void monitorEvent(String name, Map<String, String> attrs, Map<String, Double> metrics) {
        record("event", name, "attrs", attrs == null ? null : new JSONObject(attrs),
                "metrics", metrics == null ? null : new JSONObject(metrics));
    }

    public void monitorService(String name, int status, JSONObject duration, JSONObject category, JSONObject metric,
                               JSONObject extraLog, JSONObject filter) {
        record("service", name, "status", status, "duration", duration, "category", category, "metric", metric,
                "extra_log", extraLog, "filter", filter);
    }

    public void monitorCommonLogInternal(String name, JSONObject params, long timestamp) {
        record("common_log", name, "params", params, "timestamp", timestamp);
    }

    public void monitorApiError(long duration, long sendTime, String url, String ip, String traceCode, int status,
                                JSONObject extJson) {
        record("api_error", url, "duration", duration, "send_time", sendTime, "ip", ip, "trace_code", traceCode,
                "status", status, "ext", extJson);
    }

    public void monitorSLA(long duration, long sendTime, String url, String ip, String traceCode, int status,
                           JSONObject extJson) {
        record("api_all", url, "duration", duration, "send_time", sendTime, "ip", ip, "trace_code", traceCode,
                "status", status, "ext", extJson);
    }

    private void record(String kind, String name, Object... keyValues) {
        JSONObject r = new JSONObject();
        try {
            r.put("kind", kind);
            r.put("name", name);
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                r.putOpt((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException ignored) {
            // values are plain types
        }
        synchronized (records) {
            // Where the SDK sends its records out, this keeps them in memory: past 500 the oldest
            // is dropped, so tests see only the latest 500 calls.
            if (records.size() >= MAX_RECORDS) {
                records.remove(0);
            }
            records.add(r);
        }
    }

    /** Recorded calls, oldest first: each has "kind" (event, service, common_log, api_error, api_all), "name" and its arguments. */
    public List<JSONObject> getRecords() {
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }

    public String getAid() {
        return aid;
    }

    public boolean isDebug() {
        return debug;
    }

    public JSONObject getHeader() {
        return header;
    }
}
