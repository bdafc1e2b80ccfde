package com.bytedance.sdk.dp.proguard.http;

/**
 * Result of one successful HTTP exchange; for HttpResponse&lt;String&gt; the body is the response text.
 */
public class HttpResponse<T> {
    public int code;
    public T body;

    public HttpResponse(int code, T body) {
        this.code = code;
        this.body = body;
    }
}
