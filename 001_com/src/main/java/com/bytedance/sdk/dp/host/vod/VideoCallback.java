package com.bytedance.sdk.dp.host.vod;

/**
 * Playback callbacks; VideoContainer forwards each one to every layer. Each has an empty default,
 * so a listener overrides only what it needs.
 */
public interface VideoCallback {
    default void onStart() {
    }

    default void onPause() {
    }

    default void onBufferingUpdate(int state, int value) {
    }

    default void onCompletion() {
    }

    default void onProgress(long progress) {
    }

    default void onVideoSizeChanged(int width, int height) {
    }

    default void onError(int error, String vid, Throwable cause) {
    }

    default void onPrepared() {
    }

    default void onRenderStart() {
    }

    /**
     * Player state as an event type: -40 stopped, -41 playing, -42 paused, -43 error; load states
     * -31 to -33 (-30 other).
     */
    default void onStateChanged(int type, int extra) {
    }
}
