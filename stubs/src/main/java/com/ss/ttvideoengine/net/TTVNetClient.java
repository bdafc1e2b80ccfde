// Stand-in for the video engine (outside code): the network client an app may give the engine.
package com.ss.ttvideoengine.net;

import com.ss.ttvideoengine.utils.Error;

import org.json.JSONObject;

import java.util.Map;

public abstract class TTVNetClient {

    public interface CompletionListener {
        void onCompletion(JSONObject json, Error error);
    }

    /** method 1 sends body as JSON; others send no body. */
    public abstract void startTask(String url, Map<String, String> headers, JSONObject body, int method, CompletionListener listener);

    public abstract void cancel();
}
