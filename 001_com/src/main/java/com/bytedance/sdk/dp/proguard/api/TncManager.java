package com.bytedance.sdk.dp.proguard.api;

import com.bytedance.sdk.adtnc.sdk.bean.TNCRequest;
import com.bytedance.sdk.adtnc.sdk.bean.TNCResponse;
import com.bytedance.sdk.dp.proguard.al.BaseHost;

/**
 * Per-plugin host-rewriting manager; one subclass for the main process, one for others.
 */
public abstract class TncManager {

    public abstract void init(BaseHost baseHost);

    /** Returns the url with its host replaced per the current config, or unchanged. */
    public abstract String filterUrl(String url);

    public abstract void onResponse(TNCRequest request, TNCResponse response);

    public abstract void onError(TNCRequest request, Throwable th);
}
