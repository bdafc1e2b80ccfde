/*
 * Base for video overlay layers that are RelativeLayout views. bindPlayer keeps the player control
 * and event dispatcher in protected fields, and subclasses use them after binding.
 */
package com.bytedance.sdk.dp.host.vod.layer;

import android.content.Context;
import android.widget.RelativeLayout;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.host.vod.PlayerControl;
import com.bytedance.sdk.dp.host.vod.VideoLayer;
import com.bytedance.sdk.dp.proguard.event.EventDispatcher;

abstract class BaseVodLayer extends RelativeLayout implements VideoLayer {
    protected PlayerControl host;
    protected EventDispatcher controller;

    public BaseVodLayer(Context context) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"));
    }

    @Override
    public void bindPlayer(PlayerControl host, EventDispatcher controller) {
        // host is stored as returned by the wrapper, while controller is stored unchanged.
        this.host = (PlayerControl) ZeusTransformUtils.wrapperContextForParams(host,PlayerControl.class,"com.byted.dpsdklivex");
        this.controller = controller;
    }
}
