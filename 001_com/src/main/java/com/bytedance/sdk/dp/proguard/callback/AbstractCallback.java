package com.bytedance.sdk.dp.proguard.callback;

import com.bytedance.sdk.dp.proguard.http.HttpResponse;
import com.bytedance.sdk.dp.proguard.http.Request;

/**
 * Transport callback: the client calls exactly one of onSuccess (2xx) or onFailure, on the main
 * thread. Subclasses override either onSuccess or onResponse.
 */
public abstract class AbstractCallback<T> {

    public AbstractCallback() {
    }

    public abstract void onFailure(Request request, int code, String msg, Throwable t);

    public void onSuccess(Request request, HttpResponse<T> response) {
        onResponse(request, response);
    }

    public void onResponse(Request request, HttpResponse<T> response) {
    }
}
