/*
 * Playback operations and state queries shared by containers, layers and the player behind them.
 */
package com.bytedance.sdk.dp.host.vod;

public interface PlayerControl {

    void start();

    void pause();

    void seekTo(long time);

    long getCurrentPosition();

    long getDuration();

    boolean isPlaying();

    int getBufferedPercentage();
}
