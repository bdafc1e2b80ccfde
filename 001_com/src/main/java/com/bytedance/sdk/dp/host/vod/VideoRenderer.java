/*
 * Displays video: supplies its view, takes size changes, and receives a VideoPlayer.
 */
package com.bytedance.sdk.dp.host.vod;

import android.view.View;

import com.bytedance.sdk.dp.proguard.player.VideoPlayer;

public interface VideoRenderer {

    View getView();

    void setSize(int width, int height);

    void setOptions(VideoPlayer player);
}
