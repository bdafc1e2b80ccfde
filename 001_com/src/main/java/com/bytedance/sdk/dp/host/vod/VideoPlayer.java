/*
 * Small contract for a player: set its size, attach a listener, release it, and get its View.
 */
package com.bytedance.sdk.dp.host.vod;

import android.view.View;

import com.bytedance.sdk.dp.proguard.player.PlayerListener;

public interface VideoPlayer {

    void setSize(int width, int height);

    void release();

    void setListener(PlayerListener listener);

    View getView();
}
