package com.bytedance.sdk.dp.proguard.player;

import com.bytedance.sdk.dp.host.vod.VideoCallback;

/**
 * Playback callbacks of a host.vod.VideoPlayer.
 */
public interface PlayerListener extends VideoCallback {
}
