/*
 * Entry point that builds a UniversalWidget for the fixed card type "open_sv_daoliu_card" with the
 * caller's params and callback, and starts its request at once; the widget itself is what the
 * callback receives on success.
 */
package com.bytedance.sdk.dp.proguard.universal;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetUniversalParams;
import com.bytedance.sdk.dp.IDPWidgetFactory;

public class UniversalLoader {

    private UniversalLoader() {
    }

    public static UniversalLoader create() {
        return new UniversalLoader();
    }

    public void load(DPWidgetUniversalParams params, IDPWidgetFactory.Callback callback) {
        callback = (IDPWidgetFactory.Callback) ZeusTransformUtils.wrapperContextForParams(callback, IDPWidgetFactory.Callback.class, "com.byted.dpsdklivex");
        UniversalWidget universalWidget = new UniversalWidget("open_sv_daoliu_card", params, callback);
        universalWidget.start();
    }
}
