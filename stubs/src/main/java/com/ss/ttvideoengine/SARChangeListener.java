// Stand-in for the video engine (outside code): sample aspect ratio callback.
package com.ss.ttvideoengine;

public interface SARChangeListener {

    void onSARChanged(int num, int den);
}
