// Stand-in for the video engine (outside code): result of TTVideoEngine.seekTo.
package com.ss.ttvideoengine;

public interface SeekCompletionListener {

    void onCompletion(boolean success);
}
