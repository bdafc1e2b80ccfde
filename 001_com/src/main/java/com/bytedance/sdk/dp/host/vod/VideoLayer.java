/*
 * Pluggable playback layer: bound to a player and dispatcher, receives callbacks and data events,
 * supplies a view.
 */
package com.bytedance.sdk.dp.host.vod;

import android.view.View;

import com.bytedance.sdk.dp.proguard.event.BaseEvent;
import com.bytedance.sdk.dp.proguard.event.EventDispatcher;

public interface VideoLayer extends VideoCallback {
    void bindPlayer(PlayerControl player, EventDispatcher listener);

    void onDataChanged(BaseEvent data);

    View getView();
}
