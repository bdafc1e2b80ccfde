package com.bytedance.sdk.dp.proguard.draw;

import android.view.View;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.proguard.ad.AdData;
import com.bytedance.sdk.dp.proguard.ad.AdManager;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Page of a native draw ad: shown like a placed ad, with the overlay's avatar as the click view
 * and the ad frame as the creative one; clicks reach the host's IDPAdListener.
 */
class DrawNativeAdHolder extends DrawNormalAdHolder {

    DrawNativeAdHolder(int feedOffset, AdSlot adSlot, DrawAdapter.Listener callbacks, DPWidgetDrawParams params) {
        super(feedOffset, adSlot, callbacks, params);
    }

    @Override
    void showAd(final AdData ad) {
        super.showAd(ad);
        ad.registerViewForInteraction(adFrame, Collections.<View>singletonList(commLayout.getAvatarView()),
                Collections.<View>singletonList(adFrame), new AdData.InteractionListener() {
                    @Override
                    public void onClick(View view) {
                        IDPAdListener listener = AdManager.getInstance().listenerMap.get(adSlot.getListenerKey());
                        if (listener != null) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("ad_id", adSlot.getAdId());
                            listener.onDPAdClicked(map);
                        }
                    }
                });
    }
}
