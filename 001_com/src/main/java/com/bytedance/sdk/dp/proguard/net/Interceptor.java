package com.bytedance.sdk.dp.proguard.net;

import com.bytedance.sdk.dp.proguard.request.RequestBuilder;

/**
 * Runs on every request just before it is sent, e.g. to add common headers.
 */
public interface Interceptor {
    void intercept(RequestBuilder builder);
}
