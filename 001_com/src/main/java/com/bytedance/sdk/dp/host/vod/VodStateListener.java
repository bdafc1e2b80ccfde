package com.bytedance.sdk.dp.host.vod;

/**
 * Playback state calls that VodLayout fans out to its items.
 */
public interface VodStateListener {

    void onStart();

    void onPause();

    void onStop();

    void onError(int code, String msg, Throwable t);

    void onSizeChanged(int width, int height);

    void onBufferUpdate(int progress, int max);

    void onProgress(long progress);
}
