// Stand-in for the video engine (outside code): told when play events are queued.
package com.ss.ttvideoengine.log;

public interface VideoEventListener {

    void onEvent();

    void onEventV2(String event);
}
