/*
 * A layer that receives player events and state callbacks once it is bound to a controller and an
 * event listener.
 */
package com.bytedance.sdk.dp.host.vod;

import android.view.View;

import com.bytedance.sdk.dp.proguard.event.PlayerEvent;
import com.bytedance.sdk.dp.proguard.event.PlayerEventListener;

public interface VodItemView extends VodStateListener {

    void onEvent(PlayerEvent event);

    void bind(VodController controller, PlayerEventListener listener);

    View getView();
}
