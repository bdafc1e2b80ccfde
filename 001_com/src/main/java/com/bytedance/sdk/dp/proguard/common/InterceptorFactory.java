package com.bytedance.sdk.dp.proguard.common;

import com.bytedance.sdk.dp.proguard.net.Interceptor;
import com.bytedance.sdk.dp.proguard.request.RequestBuilder;

/**
 * Builds the interceptor that stamps the partner on every request as a header.
 */
public class InterceptorFactory {

    public static Interceptor create(final String partner) {
        return new Interceptor() {
            @Override
            public void intercept(RequestBuilder builder) {
                builder.header("partner", partner);
            }
        };
    }
}
