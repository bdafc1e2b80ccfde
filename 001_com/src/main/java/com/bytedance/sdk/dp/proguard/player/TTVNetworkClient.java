/*
 * Runs the video engine's HTTP requests through OkHttp and reports each result to the engine's
 * CompletionListener. startTask builds a request from the URL, the headers and an optional JSON
 * body, and executeCall sends it asynchronously. The OkHttp callbacks turn the outcome into a JSON
 * object, an engine Error, or both. A taskState field guarded by the class lock does two jobs:
 * cancel uses it to keep results from reaching the listener, and it stops a second request from
 * starting while one is in flight.
 */
package com.bytedance.sdk.dp.proguard.player;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.net.HttpClient;
import com.bytedance.sdk.dp.utils.LG;
import com.ss.ttvideoengine.net.TTVNetClient;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 网络请求
 */
public class TTVNetworkClient extends TTVNetClient {
    /**
     * The call in flight, kept so that cancel can cancel it; it is null until the first request is
     * sent.
     */
    private Call call;
    /**
     * One client shared by every instance, built lazily in the constructor under the class lock.
     */
    private static OkHttpClient httpClient = null;
    private static final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json");
    /**
     * Set to 1 when a call is sent, to 2 when the call responds or fails, to 3 by cancel, and back
     * to 0 by startTask. Every access holds the class lock, which all instances share.
     */
    int taskState = 0;

    /**
     * Derives the shared client from HttpClient's client, with 10-second connect, write and read
     * timeouts. The second null check inside the lock keeps two threads from both building it.
     */
    public TTVNetworkClient() {
        if(httpClient == null) {
            synchronized (TTVNetworkClient.class) {
                if (httpClient == null) {
                    httpClient = HttpClient.getInstance().getClient().newBuilder().connectTimeout(10, TimeUnit.SECONDS).writeTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();
                }
            }
        }
    }

    @Override
    public void startTask(String url, Map<String, String> map, JSONObject body, int method, TTVNetClient.CompletionListener completionListener) {
        map = (Map) ZeusTransformUtils.wrapperContextForParams(map, Map.class, "com.byted.dpsdklivex");
        completionListener = (TTVNetClient.CompletionListener) ZeusTransformUtils.wrapperContextForParams(completionListener, TTVNetClient.CompletionListener.class, "com.byted.dpsdklivex");
        Request.Builder builder = new Request.Builder().url(url);
        // Each map entry becomes a header, and header replaces any earlier value with the same
        // name.
        if (map != null && map.size() > 0) {
            Iterator iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String)ZeusTransformUtils.preCheckCast(iterator.next(), String.class, "com.byted.dpsdklivex");
                builder.header(key, (String)ZeusTransformUtils.preCheckCast(map.get(key), String.class, "com.byted.dpsdklivex"));
            }
        }
        // Method 1 sends a POST with the body as JSON text, and String.valueOf turns a null body
        // into the text "null". Any other value leaves OkHttp's default GET.
        if (method == 1) {
            builder.post(RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(body)));
        }

        // A cancelled or finished state is reset to 0 so this request can go out. A state of 1 is
        // kept, so executeCall returns without sending and the listener never hears about this
        // request.
        synchronized (TTVNetworkClient.class) {
            if (taskState != 1) {
                taskState = 0;
            }
        }

        Request request = builder.build();
        executeCall(request, completionListener);
    }

    private void executeCall(Request request, TTVNetClient.CompletionListener completionListener){
        final TTVNetClient.CompletionListener listener = (TTVNetClient.CompletionListener)ZeusTransformUtils.wrapperContextForParams(completionListener, TTVNetClient.CompletionListener.class, "com.byted.dpsdklivex");
        synchronized (TTVNetworkClient.class) {
            // Returns without sending if cancel ran after startTask's reset or if another call is
            // still in flight.
            if (taskState == 3 || taskState == 1)
                return;
            taskState = 1;
        }
        call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                call = (Call)ZeusTransformUtils.wrapperContextForParams(call, Call.class, "com.byted.dpsdklivex");
                LG.d("TTPlayerNetwork", "onFailure:", e);
                synchronized (TTVNetworkClient.class) {
                    // A failure that arrives after cancel is dropped, so once cancel has run the
                    // listener hears nothing.
                    if (taskState == 3)
                        return; //已经取消任务

                    taskState = 2;

                }
                if (listener != null) {
                    // A network failure reaches the listener with no JSON and an Error with code
                    // -9994 that carries the exception text.
                    listener.onCompletion(null, new com.ss.ttvideoengine.utils.Error("", -9994, e.toString()));
                }

            }

            @Override
            public void onResponse(Call call, Response response)
                throws IOException {
                call = (Call)ZeusTransformUtils.wrapperContextForParams(call, Call.class, "com.byted.dpsdklivex");
                ResponseBody responseBody = null;
                JSONObject responseJson = null;
                String error = null;
                synchronized (TTVNetworkClient.class) {
                    if (taskState == 3) {
                        // The response is closed here because its body is never read on this path.
                        response.close();
                        return; //已经取消任务
                    }

                    taskState = 2;

                }
                int errorCode = -1;
                try {
                    responseBody =  response.body();
                    try {
                        // A missing body, or text that is not JSON, ends in the catch below, which
                        // records code -9994 and leaves responseJson null.
                        String bodyStr = responseBody.string();
                        responseJson = new JSONObject(bodyStr);
                    } catch (Exception e) {
                        LG.e("TTPlayerNetwork", "onResponse1: ", e);
                        error = e.toString();
                        errorCode = -9994;
                    }
                    // An unsuccessful response overrides any parse error with its message and
                    // code. Any parsed JSON is still passed along.
                    if (!response.isSuccessful()) {
                        error = response.message();
                        errorCode = response.code();
                    }
                } finally {
                    // Closes the body whether or not parsing succeeded.
                    if (responseBody != null) {
                        responseBody.close();
                    }
                }

                // The listener gets JSON with no error only when the response was successful and
                // parsed. For example, a 404 with a JSON body gives the parsed JSON plus an Error
                // carrying code 404 and the status message.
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
            taskState = 3;
        }
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }

}
