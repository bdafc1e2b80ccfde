/*
 * Static entry points over the video engine: getVersion reports the engine's version string, and
 * createPlayer always returns a new TTVideoPlayer built from the given context.
 */
package com.bytedance.sdk.dp.proguard.player;

import android.content.Context;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.ss.ttvideoengine.TTVideoEngine;

public class PlayerFactory {

    public static String getVersion() {
        return TTVideoEngine.getEngineVersion();
    }

    public static VideoPlayer createPlayer(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        return new TTVideoPlayer(context);
    }


}
