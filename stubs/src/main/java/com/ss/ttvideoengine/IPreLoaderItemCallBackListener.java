// Stand-in for the video engine (outside code): status callback of one preload task.
package com.ss.ttvideoengine;

public interface IPreLoaderItemCallBackListener {

    void preloadItemInfo(PreLoaderItemCallBackInfo info);
}
