/*
 * Starts loading an in-app push widget. It wraps the caller's callback for the plugin, gives the
 * params to a new PushPresenter under the fixed category "open_sv_daoliu_card" and starts the
 * request.
 */
package com.bytedance.sdk.dp.proguard.innerpush;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetInnerPushParams;
import com.bytedance.sdk.dp.IDPWidgetFactory;

public class InnerPushFactory {

    private InnerPushFactory() {
    }

    /**
     * Returns a new instance on every call, so separate loads share no state here.
     */
    public static InnerPushFactory getInstance() {
        return new InnerPushFactory();
    }

    public void load(DPWidgetInnerPushParams params, IDPWidgetFactory.Callback callback) {
        callback = (IDPWidgetFactory.Callback) ZeusTransformUtils.wrapperContextForParams(callback, IDPWidgetFactory.Callback.class, "com.byted.dpsdklivex");
        PushPresenter presenter = new PushPresenter();
        presenter.setParams(params, "open_sv_daoliu_card");
        presenter.requestPush(callback);
    }
}
