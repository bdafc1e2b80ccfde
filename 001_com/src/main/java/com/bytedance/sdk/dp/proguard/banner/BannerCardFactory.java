/*
 * Entry point for loading a banner card. Each call creates a new BannerPresenter, gives it the
 * caller's params and a fixed category, and starts the load. The load later reports a BannerWidget
 * or an error through the callback. The private constructor leaves create() as the only way to get
 * an instance.
 */
package com.bytedance.sdk.dp.proguard.banner;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetBannerParams;
import com.bytedance.sdk.dp.IDPWidgetFactory;

public class BannerCardFactory {

    private BannerCardFactory() {
    }

    public static BannerCardFactory create() {
        return new BannerCardFactory();
    }

    public void loadCards(DPWidgetBannerParams params, IDPWidgetFactory.Callback customCallback) {
        final IDPWidgetFactory.Callback callback = ((IDPWidgetFactory.Callback) ZeusTransformUtils.wrapperContextForParams(customCallback, IDPWidgetFactory.Callback.class, "com.byted.dpsdklivex"));
        BannerPresenter presenter = new BannerPresenter();
        presenter.setParams(params, "open_sv_daoliu_card");
        presenter.loadBanner(callback);
    }
}
