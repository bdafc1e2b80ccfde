package com.bytedance.sdk.dp.proguard.player;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.db.aa;
import com.bytedance.sdk.dp.proguard.db.ab;
import com.bytedance.sdk.dp.proguard.db.ac;
import com.bytedance.sdk.dp.proguard.db.e;
import com.bytedance.sdk.dp.proguard.db.f;
import com.bytedance.sdk.dp.proguard.db.v;
import com.bytedance.sdk.dp.proguard.db.w;
import com.bytedance.sdk.dp.proguard.db.z;
import com.bytedance.sdk.dp.proguard.net.HttpClient;
import com.bytedance.sdk.dp.utils.LG;
import com.ss.ttvideoengine.net.TTVNetClient;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 网络请求
 */
public class TTVNetworkClient extends TTVNetClient {
    private e call;
    private static w httpClient = null;
    private static final v JSON_MEDIA_TYPE = v.a("application/json");
    /**
     * 0 ready, 1 running, 2 done, 3 cancelled. Every access holds the class lock, which is shared
     * by all instances.
     */
    int taskState = 0;

    public TTVNetworkClient() {
        // Built on first construction and shared by every instance. It takes the client from
        // HttpClient and adds three 10 second settings.
        if(httpClient == null) {
            synchronized (TTVNetworkClient.class) {
                if (httpClient == null) {
                    httpClient = HttpClient.getInstance().getClient().y().a(10, TimeUnit.SECONDS).c(10, TimeUnit.SECONDS).b(10, TimeUnit.SECONDS).a();
                }
            }
        }
    }

    @Override
    public void startTask(String url, Map<String, String> map, JSONObject body, int method, TTVNetClient.CompletionListener completionListener) {
        map = (Map) ZeusTransformUtils.wrapperContextForParams(map, Map.class, "com.byted.dpsdklivex");
        completionListener = (TTVNetClient.CompletionListener) ZeusTransformUtils.wrapperContextForParams(completionListener, TTVNetClient.CompletionListener.class, "com.byted.dpsdklivex");
        z.a builder = new z.a().a(url);
        // Each header entry is added to the request.
        if (map != null && map.size() > 0) {
            Iterator iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String)ZeusTransformUtils.preCheckCast(iterator.next(), String.class, "com.byted.dpsdklivex");
                builder.b(key, (String)ZeusTransformUtils.preCheckCast(map.get(key), String.class, "com.byted.dpsdklivex"));
            }
        }
        // Only method 1 sends a body, which is the JSON text; a null body is sent as the text
        // null.
        if (method == 1) {
            builder.a(aa.a(JSON_MEDIA_TYPE, String.valueOf(body)));
        }

        synchronized (TTVNetworkClient.class) {
            // Reset so a client that was used or cancelled before can start a new task.
            taskState = 0;
        }

        z request = builder.a();
        executeCall(request, completionListener);
    }

    private void executeCall(z request, TTVNetClient.CompletionListener completionListener){
        final TTVNetClient.CompletionListener listener = (TTVNetClient.CompletionListener)ZeusTransformUtils.wrapperContextForParams(completionListener, TTVNetClient.CompletionListener.class, "com.byted.dpsdklivex");
        synchronized (TTVNetworkClient.class) {
            // A start while a task is running, or after cancel, is ignored and the listener is
            // never called.
            if (taskState == 3 || taskState == 1)
                return;
            taskState = 1;
        }
        call = httpClient.a(request);
        call.a(new f() {
            @Override
            public void a(e call, IOException e) {
                call = (e)ZeusTransformUtils.wrapperContextForParams(call, e.class, "com.byted.dpsdklivex");
                LG.d("TTPlayerNetwork", "onFailure:", e);
                // After cancel, no result reaches the listener.
                synchronized (TTVNetworkClient.class) {
                    if (taskState == 3)
                        return; //已经取消任务

                    taskState = 2;

                }
                if (listener != null) {
                    listener.onCompletion(null, new com.ss.ttvideoengine.utils.Error("", -9994, e.toString()));
                }

            }

            @Override
            public void a(e call, ab response)
                throws IOException {
                call = (e)ZeusTransformUtils.wrapperContextForParams(call, e.class, "com.byted.dpsdklivex");
                ac responseBody = null;
                JSONObject responseJson = null;
                String error = null;
                synchronized (TTVNetworkClient.class) {
                    if (taskState == 3)
                        return; //已经取消任务

                    taskState = 2;

                }
                int errorCode = -1;
                try {
                    responseBody =  response.h();
                    try {
                        String bodyStr = responseBody.f();
                        responseJson = new JSONObject(bodyStr);
                    } catch (Exception e) {
                        LG.e("TTPlayerNetwork", "onResponse1: ", e);
                        error = e.toString();
                        errorCode = -9994;
                    }
                    // A response that fails response.d() overrides any parse error with
                    // response.e() and response.c(). Any parsed JSON is still passed along.
                    if (!response.d()) {
                        error = response.e();
                        errorCode = response.c();
                    }
                } finally {
                    // The body is closed even when reading or parsing throws.
                    if (responseBody != null) {
                        responseBody.close();
                    }
                }

                if (error == null) {
                    if (listener != null) {
                        listener.onCompletion(responseJson, null);
                    }
                } else {
                    if (listener != null) {
                        listener.onCompletion(responseJson, new com.ss.ttvideoengine.utils.Error("", -9994,  errorCode, error));
                    }
                }

            }
        });
    }

    @Override
    public void cancel() {
        synchronized (TTVNetworkClient.class) {
            // Marked cancelled before the call is cancelled, so a callback that races with cancel
            // sees state 3 and returns.
            taskState = 3;
        }
        if (call != null && !call.d()) {
            call.c();
        }
    }

}
