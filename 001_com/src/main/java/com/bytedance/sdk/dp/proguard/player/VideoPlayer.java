/*
 * Defines the operations a player implementation must provide, and holds the state its subclasses
 * share. That state is the videoCallback that receives playback events and a handler built with
 * this object as its callback, so messages a subclass posts come back to its own onMessage.
 */
package com.bytedance.sdk.dp.proguard.player;

import android.os.Looper;
import android.view.Surface;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.host.vod.VideoCallback;
import com.bytedance.sdk.dp.proguard.model.VideoData;
import com.bytedance.sdk.dp.utils.WeakHandler;

import java.util.Map;

/**
 * Player contract. Callbacks go to videoCallback, and the handler uses the main looper, so onMessage
 * runs on the main thread.
 */
public abstract class VideoPlayer implements WeakHandler.Callback {

    /**
     * TTVideoPlayer checks this for null before each event, since no callback may have been set.
     */
    protected VideoCallback videoCallback;

    protected WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);


    /**
     * Replaces any earlier callback, so events go only to the most recent one.
     */
    public void setVideoCallback(VideoCallback videoCallback) {
        this.videoCallback = (VideoCallback) ZeusTransformUtils.wrapperContextForParams(videoCallback, VideoCallback.class, "com.byted.dpsdklivex");
    }

    public abstract void prepare();

    public abstract void setSpeed(float speed);

    public abstract void setVolume(float left, float right);

    public abstract void seekTo(long millis);

    public abstract void setSurface(Surface surface);

    public abstract void setDataSource(VideoData dataSource);

    public abstract void setDataSourceUrl(String url, Map<String, String> header);

    public abstract void setLooping(boolean looping);

    public abstract void start();

    public abstract void pause();

    public abstract void release();

    public abstract int getPlaybackState();

    public abstract boolean isPlaying();

    public abstract long getCurrentPosition();

    public abstract long getWatchedDuration();

    public abstract long getDuration();

    public abstract int getBufferedPosition();

    public abstract float getSpeed();

}
