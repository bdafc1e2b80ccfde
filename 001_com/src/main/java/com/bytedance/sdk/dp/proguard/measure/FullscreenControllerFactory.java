/*
 * Builds a VideoRenderer by passing the context through ZeusTransformUtils wrapping and into a new
 * DefaultVideoRenderer.
 */
package com.bytedance.sdk.dp.proguard.measure;

import android.content.Context;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.host.vod.VideoRenderer;

public class FullscreenControllerFactory {

    public static VideoRenderer create(Context c) {
        Context c2 = (Context) ZeusTransformUtils.wrapperContextForParams(c, Context.class, "com.byted.dpsdklivex");
        return new DefaultVideoRenderer(c2);
    }
}
