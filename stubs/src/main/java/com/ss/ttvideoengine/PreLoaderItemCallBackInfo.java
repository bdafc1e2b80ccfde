// Stand-in for the video engine (outside code): one status report of a preload task.
package com.ss.ttvideoengine;

import com.ss.ttvideoengine.model.VideoModel;

public class PreLoaderItemCallBackInfo {

    /** 2 succeeded, 3 failed, 4 video model fetched, 5 cancelled. */
    private final int key;
    public VideoModel fetchVideoModel;
    public DataLoaderHelper.DataLoaderTaskProgressInfo preloadDataInfo;

    public PreLoaderItemCallBackInfo(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }
}
