/*
 * Holds an immutable snapshot of a sent request: the url, plus copies of its header and form-param
 * maps. The caller can later change or reuse its own maps without changing what the callback sees.
 */
package com.bytedance.sdk.dp.proguard.http;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A sent request as the callback sees it: url, headers and form params.
 */
public class Request {
    private final String url;
    private final Map<String, String> headers;
    private final Map<String, String> params;

    public Request(String url, Map<String, String> headers, Map<String, String> params) {
        this.url = url;
        // Copying into a LinkedHashMap keeps the caller's iteration order. A null map throws
        // NullPointerException here.
        this.headers = Collections.unmodifiableMap(new LinkedHashMap<>(headers));
        this.params = Collections.unmodifiableMap(new LinkedHashMap<>(params));
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
