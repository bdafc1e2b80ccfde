package com.bytedance.sdk.dp.proguard.adapter;

import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.proguard.ads.AdSlot;
import com.bytedance.sdk.dp.proguard.ads.BaseAd;
import com.bytedance.sdk.dp.proguard.ads.IAdFactory;

public class AdFactory implements IAdFactory {

    @Override
    public BaseAd createAd(boolean isExpress, int type, AdSlot slot, IDPAdListener listener) {
        // Type codes mean different ads per branch: 2 is a reward video when express but a feed ad
        // otherwise, and 4 is a feed ad versus a draw ad. Codes without a match, such as 3 or 5
        // when express, return null.
        if (isExpress) {
            if (type == 1) {
                return new ListInterstitialAd(slot);
            } else if (type == 4) {
                return new ListFeedExpressAd(slot);
            } else if (type == 2) {
                return new ListRewardVideoAd(slot);
            } else if (type == 6) {
                return new ListSplashAd(slot);
            } else if (type == 7) {
                return new ListBannerAd(slot);
            }
        } else {
            if (type == 1) {
                return new InterstitialAd(slot);
            } else if (type == 2) {
                return new FeedExpressAd(slot);
            } else if (type == 3) {
                return new RewardVideoAd(slot);
            } else if (type == 4) {
                return new DrawAd(slot);
            } else if (type == 5) {
                return new SplashAd(slot);
            } else if (type == 7) {
                return new BannerAd(slot);
            }
        }
        return null;
    }

}
