/*
 * Callback interface delivering one BaseEvent through its single method.
 */
package com.bytedance.sdk.dp.host.vod;

import com.bytedance.sdk.dp.proguard.event.BaseEvent;

public interface VodEventListener {
    void onDataReady(BaseEvent event);
}
