// Stand-in for the video engine (outside code): a preload task for a video model.
package com.ss.ttvideoengine;

import com.ss.ttvideoengine.model.VideoModel;

public class PreloaderVideoModelItem {

    public VideoModel mVideoModel;
    public Resolution mResolution;
    public long mPreloadSize;
    public boolean mParams;
    private IPreLoaderItemCallBackListener listener;

    public PreloaderVideoModelItem(VideoModel videoModel, Resolution resolution, long preloadSize, boolean params) {
        mVideoModel = videoModel;
        mResolution = resolution;
        mPreloadSize = preloadSize;
        mParams = params;
    }

    public void setCallBackListener(IPreLoaderItemCallBackListener listener) {
        this.listener = listener;
    }

    public IPreLoaderItemCallBackListener getCallBackListener() {
        return listener;
    }
}
