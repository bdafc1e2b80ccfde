package com.bytedance.sdk.dp.host.vod;

/**
 * Playback callbacks; VideoContainer forwards each one to every layer.
 */
public interface VideoCallback {
    void onStart();

    void onPause();

    void onBufferingUpdate(int state, int value);

    void onCompletion();

    void onProgress(long progress);

    void onVideoSizeChanged(int width, int height);

    void onError(int error, String vid, Throwable cause);
}
