// Stand-in for the video engine (outside code): queue of play events that engines report when released.
package com.ss.ttvideoengine.log;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoEventManager {

    public static final VideoEventManager instance = new VideoEventManager();

    private VideoEventListener listener;
    private JSONArray events = new JSONArray();

    private VideoEventManager() {
    }

    public synchronized void setListener(VideoEventListener listener) {
        this.listener = listener;
    }

    /** Queues one event and tells the listener (outside the lock, so it may pop at once). */
    public void addEvent(JSONObject event) {
        VideoEventListener l;
        synchronized (this) {
            events.put(event);
            l = listener;
        }
        if (l != null) {
            l.onEvent();
            l.onEventV2(event.toString());
        }
    }

    /** Returns the queued events and empties the queue. */
    public synchronized JSONArray popAllEvents() {
        JSONArray all = events;
        events = new JSONArray();
        return all;
    }
}
