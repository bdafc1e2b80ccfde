package com.bytedance.sdk.dp.proguard.event;

/**
 * Receives the PlayerEvents a VodItemView sends.
 */
public interface PlayerEventListener {

    void onEvent(PlayerEvent event);
}
