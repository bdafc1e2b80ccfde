/*
 * Builds two ad slots for a video card widget and hands them to a VideoCardPresenter, which issues
 * the ad requests. load resolves a channel id from the params' scene, falling back to a fixed
 * default when the lookup is empty. buildMainRequest then creates, registers and starts loading
 * the main slot, and ends by building and registering the inner slot. State flows through fields,
 * so cardParams and channelId must be set before either build method runs.
 */
package com.bytedance.sdk.dp.proguard.videocard;

import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.proguard.ad.AdManager;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.draw.DrawNormalAdHolder;
import com.bytedance.sdk.dp.proguard.device.ResultFilter;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.util.Map;

/**
 * 负责视频卡片广告位的请求
 */
public final class VideoCardAdLoader {

    private DPWidgetVideoCardParams cardParams;

    private String channelId;
    private AdSlot mainAdRequest;
    private AdSlot innerAdRequest;

    private VideoCardAdLoader() {
    }

    public static VideoCardAdLoader create() {
        return new VideoCardAdLoader();
    }

    public void load(DPWidgetVideoCardParams params, IDPWidgetFactory.Callback callback, int cardStyle) {
        // The presenter receives this wrapped callback, not the caller's original object.
        callback = (IDPWidgetFactory.Callback) ZeusTransformUtils.wrapperContextForParams(callback,
                IDPWidgetFactory.Callback.class, "com.byted.dpsdklivex");
        this.cardParams = params;
        // A null params object is looked up as an empty scene, and an empty result leads to the
        // fixed channel id below.
        this.channelId = ResultFilter.findDefaultName(params == null ? "" : params.mScene);
        if (TextUtils.isEmpty(channelId)) {
            this.channelId = "open_sv_daoliu_card";
        }

        // This must run before setAdSlots, because it fills both mainAdRequest and
        // innerAdRequest, and buildInnerRequest runs at its end.
        buildMainRequest(cardStyle);
        VideoCardPresenter adPresenter = new VideoCardPresenter();
        adPresenter.setParams(cardParams);
        adPresenter.setAdSlots(mainAdRequest, innerAdRequest);
        adPresenter.setChannelId(channelId);

        adPresenter.requestAds(callback, cardStyle);
    }

    private void buildMainRequest(int cardStyle) {
        String mainAdCodeId = this.cardParams == null ? "" : this.cardParams.mVideoCardAdCodeId;
        // Width and height come from CardSizeUtils for the given card style and configured card
        // height, and the widget hash is the params' hashCode, or 0 without params.
        mainAdRequest = AdSlot.create(cardParams == null ? "" : cardParams.mScene)
                .setCodeId(mainAdCodeId)
                .setExtra((Map) null)
                .setChannelId(channelId)
                .setWidgetHash(cardParams == null ? 0 : cardParams.hashCode())
                .setWidth(CardSizeUtils.getWidth(cardStyle, cardParams.mCardHeight))
                .setHeight(CardSizeUtils.getHeight(cardStyle, cardParams.mCardHeight));
        // The main slot is registered with type 2 and the caller's ad listener before loadAd
        // starts loading it.
        AdManager.getInstance().register(2, mainAdRequest, cardParams == null ? null : cardParams.mAdListener);
        AdManager.getInstance().loadAd(mainAdRequest, 0);

        buildInnerRequest();
    }

    private void buildInnerRequest() {
        String innerAdCodeId = this.cardParams == null ? "" : this.cardParams.mVideoCardInnerAdCodeId;
        // For example, inner id "a" plus native id "b" gives type 4 with code id "b", while "a"
        // alone keeps type 1 with "a".
        int materialType = 1;
        // 两个内流广告位都配置时使用原生广告位
        if (!TextUtils.isEmpty(this.cardParams == null ? "" : this.cardParams.mVideoCardInnerAdCodeId)
                && !TextUtils.isEmpty(this.cardParams == null ? "" : this.cardParams.mVideoCardInnerNativeAdCodeId)) {
            materialType = 4;
            innerAdCodeId = this.cardParams == null ? "" : this.cardParams.mVideoCardInnerNativeAdCodeId;
        }
        innerAdRequest = AdSlot.create(cardParams == null ? "" : cardParams.mScene)
                .setCodeId(innerAdCodeId)
                .setExtra((Map) null)
                .setWidgetHash(cardParams == null ? 0 : cardParams.hashCode())
                .setChannelId(channelId)
                .setWidth(ScreenUtils.px2dp(ScreenUtils.getScreenWidth(InnerManager.getContext())))
                .setHeight(DrawNormalAdHolder.getAdHeight(0));
        // The inner slot is only registered here, and no loadAd call is made for it in this class.
        AdManager.getInstance().registerInner(materialType, innerAdRequest, cardParams == null ? null : cardParams.mAdListener);
    }
}
