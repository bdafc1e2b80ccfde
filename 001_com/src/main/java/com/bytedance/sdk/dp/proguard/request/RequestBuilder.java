/*
 * Fluent builder: each setter returns this so calls chain. The add* names and send are aliases
 * that delegate to header, param, params and enqueue.
 */
package com.bytedance.sdk.dp.proguard.request;

import com.bytedance.sdk.dp.proguard.callback.AbstractCallback;
import com.bytedance.sdk.dp.proguard.net.HttpClient;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects url, headers and form params of one POST and sends it once through HttpClient. Null
 * values are skipped; later values win.
 */
public class RequestBuilder {
    private final HttpClient client;
    private String url;
    /**
     * LinkedHashMap keeps insertion order. A repeated name replaces the value but keeps the
     * position of its first insertion.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> params = new LinkedHashMap<>();

    public RequestBuilder(HttpClient client) {
        this.client = client;
    }

    public RequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    /**
     * A pair with a null name or null value is dropped silently, and any earlier value for that
     * name stays.
     */
    public RequestBuilder header(String name, String value) {
        if (name != null && value != null) {
            headers.put(name, value);
        }
        return this;
    }

    public RequestBuilder addHeader(String name, String value) {
        return header(name, value);
    }

    public RequestBuilder param(String name, String value) {
        if (name != null && value != null) {
            params.put(name, value);
        }
        return this;
    }

    public RequestBuilder addParam(String name, String value) {
        return param(name, value);
    }

    /**
     * Each entry goes through param, so null keys or values are skipped. For example {a:1, b:null}
     * adds only a, and a null map adds nothing.
     */
    public RequestBuilder params(Map<String, String> map) {
        if (map != null) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                param(e.getKey(), e.getValue());
            }
        }
        return this;
    }

    public RequestBuilder addParams(Map<String, String> map) {
        return params(map);
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        // Returns the live map, not a copy; changes made through it reach the request.
        return headers;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * Hands this builder and the callback to the client; each call enqueues again.
     */
    public void enqueue(AbstractCallback<String> callback) {
        client.enqueue(this, callback);
    }

    public void send(AbstractCallback<String> callback) {
        enqueue(callback);
    }
}
