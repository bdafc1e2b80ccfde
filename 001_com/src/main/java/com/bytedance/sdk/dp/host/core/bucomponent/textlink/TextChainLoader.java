/*
 * Creates a TextChainWidget for the fixed category "open_sv_daoliu_card" and starts its load; the
 * callback later receives that widget on success or an error code on failure.
 */
package com.bytedance.sdk.dp.host.core.bucomponent.textlink;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetTextChainParams;
import com.bytedance.sdk.dp.IDPWidgetFactory;

public class TextChainLoader {
    
    private TextChainLoader() {
    }
    
    public static TextChainLoader create() {
        return new TextChainLoader();
    }
    
    public void load(DPWidgetTextChainParams params, IDPWidgetFactory.Callback callback) {
        callback = (IDPWidgetFactory.Callback) ZeusTransformUtils.wrapperContextForParams(callback, IDPWidgetFactory.Callback.class, "com.byted.dpsdklivex");
        TextChainWidget widget = new TextChainWidget("open_sv_daoliu_card", params, callback);
        widget.load();
    }
    
    
}
