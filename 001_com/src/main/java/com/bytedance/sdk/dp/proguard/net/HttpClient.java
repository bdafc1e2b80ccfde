/*
 * Sends every request as a form-encoded POST through one shared OkHttp client and hands the
 * outcome to an AbstractCallback on the main thread. A RequestBuilder from post or newRequest
 * collects url, headers and params. enqueue first lets each installed Interceptor edit that
 * builder, then copies it into a Request, builds the OkHttp call and runs it asynchronously. Build
 * errors, transport errors, read errors and non-2xx replies end in onFailure; a 2xx reply with a
 * body ends in onSuccess. Both receive the same Request object.
 */
package com.bytedance.sdk.dp.proguard.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.sdk.dp.proguard.callback.AbstractCallback;
import com.bytedance.sdk.dp.proguard.callback.ErrorMessages;
import com.bytedance.sdk.dp.proguard.http.HttpResponse;
import com.bytedance.sdk.dp.proguard.http.Request;
import com.bytedance.sdk.dp.proguard.request.RequestBuilder;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Process-wide client: every request is a form POST sent by OkHttp off the main thread, after the
 * installed interceptors; the callback is delivered on the main thread.
 */
public class HttpClient {
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile HttpClient instance;

    /**
     * One client for all requests, so its connection pool and these timeouts apply process-wide.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build();
    /**
     * Copy-on-write lets addInterceptors run while enqueue iterates on another thread.
     * Interceptors are never removed, and a list added twice runs twice.
     */
    private final List<Interceptor> interceptors = new CopyOnWriteArrayList<>();
    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever OkHttp worker thread
     * finished the call.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    public static RequestBuilder post() {
        // The cast selects the instance String overload over the static no-argument one; the
        // builder starts with a null url.
        return getInstance().newRequest((String) null);
    }

    public static RequestBuilder create() {
        return post();
    }

    public static RequestBuilder newRequest() {
        return post();
    }

    public RequestBuilder newRequest(String url) {
        return new RequestBuilder(this).url(url);
    }

    /**
     * A null list is ignored; interceptors run in the order they were added.
     */
    public void addInterceptors(List<Interceptor> list) {
        if (list != null) {
            interceptors.addAll(list);
        }
    }

    public OkHttpClient getClient() {
        return client;
    }

    public void enqueue(RequestBuilder builder, final AbstractCallback<String> callback) {
        // Interceptors edit the builder before it is read, so headers or params they add reach the
        // Request.
        for (Interceptor interceptor : interceptors) {
            interceptor.intercept(builder);
        }
        // This snapshot is what both callbacks get back, so callers can match a result to its
        // request.
        final Request request = new Request(builder.getUrl(), builder.getHeaders(), builder.getParams());
        okhttp3.Request httpRequest;
        try {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : request.getParams().entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            okhttp3.Request.Builder rb = new okhttp3.Request.Builder().url(request.getUrl()).post(form.build());
            for (Map.Entry<String, String> e : request.getHeaders().entrySet()) {
                // header() replaces any earlier value for the same name instead of adding a second
                // one.
                rb.header(e.getKey(), e.getValue());
            }
            httpRequest = rb.build();
        } catch (Throwable e) {
            deliverFailure(callback, request, -1, ErrorMessages.getMessage(-1), e);
            return;
        }
        client.newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(callback, request, -1, ErrorMessages.getMessage(-1), e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the body on every branch, which returns the connection
                // to the pool.
                try (ResponseBody body = response.body()) {
                    String text = body != null ? body.string() : null;
                    // For example, a 404 reply goes to onFailure with code 404 and the HTTP status
                    // text, or ErrorMessages' text for 404 when that status text is empty.
                    if (response.isSuccessful() && text != null) {
                        deliverSuccess(callback, request, new HttpResponse<>(response.code(), text));
                    } else {
                        String msg = response.message();
                        deliverFailure(callback, request, response.code(),
                                TextUtils.isEmpty(msg) ? ErrorMessages.getMessage(response.code()) : msg, null);
                    }
                } catch (IOException e) {
                    // Reading the body can fail mid-stream; that is reported as -1, like a
                    // transport error.
                    deliverFailure(callback, request, -1, ErrorMessages.getMessage(-1), e);
                }
            }
        });
    }

    private void deliverSuccess(final AbstractCallback<String> callback, final Request request,
                                final HttpResponse<String> response) {
        // Without a callback the request still runs, but its result is dropped.
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(request, response);
            }
        });
    }

    private void deliverFailure(final AbstractCallback<String> callback, final Request request,
                                final int code, final String msg, final Throwable t) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(request, code, msg, t);
            }
        });
    }
}
