/*
 * Starts loading a single video card: a scene name is resolved from the caller's params, with a
 * fixed default as fallback, and then type, params and scene go to a new SingleCardLoader, which
 * reports through the wrapped callback.
 */
package com.bytedance.sdk.dp.proguard.singlecard;

import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetVideoSingleCardParams;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.proguard.device.ResultFilter;

public class SingleCardLauncher {
    private String scene;

    private SingleCardLauncher() {
    }

    public static SingleCardLauncher create() {
        return new SingleCardLauncher();
    }

    public void open(final DPWidgetVideoSingleCardParams params,
                     final IDPWidgetFactory.Callback callback,
                     final int type
    ) {
        IDPWidgetFactory.Callback wrappedCallback = (IDPWidgetFactory.Callback) ZeusTransformUtils.wrapperContextForParams(callback, IDPWidgetFactory.Callback.class, "com.byted.dpsdklivex");
        // Null params are looked up as an empty scene; when the lookup returns null or empty, the
        // default below is used.
        scene = ResultFilter.findRecommendedName(params == null ? "" : params.mScene);
        if (TextUtils.isEmpty(scene)) {
            scene = "open_sv_daoliu_card";
        }
        SingleCardLoader openRequestBuilder = new SingleCardLoader();
        openRequestBuilder.init(type, params, scene);
        openRequestBuilder.load(wrappedCallback);
    }

}
