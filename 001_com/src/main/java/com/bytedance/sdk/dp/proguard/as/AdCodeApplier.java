/*
 * Fills the ad code ids of five widget param types from ConfigManager's current config, with one
 * overload for each type. Each overload returns at once when there is no config. For every slot it
 * calls the params setter only when the config id is non-empty, so an empty id never overwrites
 * what the caller set. The news overload may call a setter twice, the second time with an outer id
 * from ConfigManager's own getters. The grid overload picks its ids by card style.
 */
package com.bytedance.sdk.dp.proguard.as;

import android.text.TextUtils;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.DPWidgetVideoSingleCardParams;

/**
 * Copies ad code ids from the config held by ConfigManager into widget params. A null or empty id
 * leaves the value already set on the params.
 */
public class AdCodeApplier {

    /**
     * The two draw ids are applied independently, so one can be copied while the other keeps the
     * caller's value.
     */
    public static void apply(DPWidgetDrawParams params) {
        // With no config set, nothing is copied and the caller's ids stay as they are.
        if (ConfigManager.getInstance().getConfig() == null) {
            return;
        }

        if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfig().smallDrawCodeId)) {
            params.adCodeId(ConfigManager.getInstance().getConfig().smallDrawCodeId);
        }

        if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfig().smallDrawNativeCodeId)) {
            params.nativeAdCodeId(ConfigManager.getInstance().getConfig().smallDrawNativeCodeId);
        }
    }

    public static void apply(DPWidgetNewsParams params) {
        // Without a config, no news slot is touched, not even the outer ids, although those come
        // from separate ConfigManager getters and not from the config.
        if (ConfigManager.getInstance().getConfig() == null) {
            return;
        }

        if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfig().feedNewsListCodeId)) {
            params.adNewsListCodeId(ConfigManager.getInstance().getConfig().feedNewsListCodeId);

            // For outside placement the outer id from ConfigManager replaces the inner one, but only
            // if the inner id is also set. For example, feedNewsListCodeId empty and
            // feedNewsOuterListCodeId set gives no call at all.
            if (params.mIsOutside && !TextUtils.isEmpty(ConfigManager.getInstance().getFeedNewsOuterListCodeId())) {
                params.adNewsListCodeId(ConfigManager.getInstance().getFeedNewsOuterListCodeId());
            }
        }
        // Related ads follow the same inner-then-outer rule; with mIsOutside false,
        // getFeedOuterRelatedCodeId is never read and only feedRelatedCodeId is applied.
        if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfig().feedRelatedCodeId)) {
            params.adRelatedCodeId(ConfigManager.getInstance().getConfig().feedRelatedCodeId);
            if (params.mIsOutside && !TextUtils.isEmpty(ConfigManager.getInstance().getFeedOuterRelatedCodeId())) {
                params.adRelatedCodeId(ConfigManager.getInstance().getFeedOuterRelatedCodeId());
            }
        }
        // First and second news slots each have their own outer getter; an empty outer id leaves
        // the inner id that was just set.
        if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfig().feedNewsFirstCodeId)) {
            params.adNewsFirstCodeId(ConfigManager.getInstance().getConfig().feedNewsFirstCodeId);
            if (params.mIsOutside && !TextUtils.isEmpty(ConfigManager.getInstance().getFeedNewsOuterFirstCodeId())) {
                params.adNewsFirstCodeId(ConfigManager.getInstance().getFeedNewsOuterFirstCodeId());
            }
        }
        if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfig().feedNewsSecondCodeId)) {
            params.adNewsSecondCodeId(ConfigManager.getInstance().getConfig().feedNewsSecondCodeId);
            if (params.mIsOutside && !TextUtils.isEmpty(ConfigManager.getInstance().getFeedNewsOuterSecondCodeId())) {
                params.adNewsSecondCodeId(ConfigManager.getInstance().getFeedNewsOuterSecondCodeId());
            }
        }
        // Video-first has no outer variant, so outside params still receive feedVideoFirstCodeId.
        if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfig().feedVideoFirstCodeId)) {
            params.adVideoFirstCodeId(ConfigManager.getInstance().getConfig().feedVideoFirstCodeId);
        }
        // Unlike video-first, video-second has an outer variant, so outside params can end up with
        // getFeedOuterVideoSecondCodeId.
        if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfig().feedVideoSecondCodeId)) {
            params.adVideoSecondCodeId(ConfigManager.getInstance().getConfig().feedVideoSecondCodeId);
            if (params.mIsOutside && !TextUtils.isEmpty(ConfigManager.getInstance().getFeedOuterVideoSecondCodeId())) {
                params.adVideoSecondCodeId(ConfigManager.getInstance().getFeedOuterVideoSecondCodeId());
            }
        }
        // Draw and native draw slots are separate: each needs its own inner id before its own
        // outer id is considered, and neither affects the other.
        if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfig().feedNewsDrawCodeId)) {
            params.adNewsDrawCodeId(ConfigManager.getInstance().getConfig().feedNewsDrawCodeId);
            if (params.mIsOutside && !TextUtils.isEmpty(ConfigManager.getInstance().getFeedNewsOuterDrawCodeId())) {
                params.adNewsDrawCodeId(ConfigManager.getInstance().getFeedNewsOuterDrawCodeId());
            }
        }
        if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfig().feedNewsDrawNativeCodeId)) {
            params.adNewsDrawNativeCodeId(ConfigManager.getInstance().getConfig().feedNewsDrawNativeCodeId);
            if (params.mIsOutside && !TextUtils.isEmpty(ConfigManager.getInstance().getFeedNewsOuterDrawNativeCodeId())) {
                params.adNewsDrawNativeCodeId(ConfigManager.getInstance().getFeedNewsOuterDrawNativeCodeId());
            }
        }
        // The interstitial slot is last and uses adNewsInterstitialAdCodeId under the same
        // inner-then-outer rule. Example: inner set, mIsOutside true, outer empty gives one call
        // with the inner id.
        if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfig().feedNewsInterstitialCodeId)) {
            params.adNewsInterstitialAdCodeId(ConfigManager.getInstance().getConfig().feedNewsInterstitialCodeId);
            if (params.mIsOutside && !TextUtils.isEmpty(ConfigManager.getInstance().getFeedNewsOuterInterstitialCodeId())) {
                params.adNewsInterstitialAdCodeId(ConfigManager.getInstance().getFeedNewsOuterInterstitialCodeId());
            }
        }
    }

    public static void apply(DPWidgetVideoCardParams params) {
        if (ConfigManager.getInstance().getConfig() == null) {
            return;
        }

        // Video card params take smallCardCodeId, smallCardDrawCodeId and
        // smallCardDrawNativeCodeId.
        if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfig().smallCardCodeId)) {
            params.adVideoCardCodeId(ConfigManager.getInstance().getConfig().smallCardCodeId);
        }
        // smallCardDrawCodeId goes to the inner setter, the same field and setter the single card
        // overload uses.
        if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfig().smallCardDrawCodeId)) {
            params.adVideoCardInnerCodeId(ConfigManager.getInstance().getConfig().smallCardDrawCodeId);
        }
        if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfig().smallCardDrawNativeCodeId)) {
            params.nativeAdVideoCardInnerCodeId(ConfigManager.getInstance().getConfig().smallCardDrawNativeCodeId);
        }
    }

    /**
     * This overload reads the same two config fields as the video card overload, so one config
     * change alters the inner ids of both widgets.
     */
    public static void apply(DPWidgetVideoSingleCardParams params) {
        if (ConfigManager.getInstance().getConfig() == null) {
            return;
        }

        // Single card params take smallCardDrawCodeId and smallCardDrawNativeCodeId but not
        // smallCardCodeId.
        if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfig().smallCardDrawCodeId)) {
            params.adVideoCardInnerCodeId(ConfigManager.getInstance().getConfig().smallCardDrawCodeId);
        }
        if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfig().smallCardDrawNativeCodeId)) {
            params.nativeAdVideoCardInnerCodeId(ConfigManager.getInstance().getConfig().smallCardDrawNativeCodeId);
        }
    }

    /**
     * Grid params have no outside handling; mCardStyle alone decides which set of three config ids
     * is read.
     */
    public static void apply(DPWidgetGridParams params) {
        if (ConfigManager.getInstance().getConfig() == null) {
            return;
        }
        // Card style 2 uses the staggered grid ad slots.
        if (params.mCardStyle == 2) {
            // Example: with mCardStyle 2 and smallStaggeredGridCodeId empty, the caller's grid id
            // stays even when smallGridCodeId is set, because this branch never reads the plain
            // grid ids.
            if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfig().smallStaggeredGridCodeId)) {
                params.adGridCodeId(ConfigManager.getInstance().getConfig().smallStaggeredGridCodeId);
            }
            if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfig().smallStaggeredGridDrawCodeId)) {
                params.adDrawCodeId(ConfigManager.getInstance().getConfig().smallStaggeredGridDrawCodeId);
            }
            if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfig().smallStaggeredGridDrawNativeCodeId)) {
                params.nativeAdDrawCodeId(ConfigManager.getInstance().getConfig().smallStaggeredGridDrawNativeCodeId);
            }
        } else {
            // Any style other than 2 uses smallGridCodeId, smallGridDrawCodeId and
            // smallGridDrawNativeCodeId.
            if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfig().smallGridCodeId)) {
                params.adGridCodeId(ConfigManager.getInstance().getConfig().smallGridCodeId);
            }
            if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfig().smallGridDrawCodeId)) {
                params.adDrawCodeId(ConfigManager.getInstance().getConfig().smallGridDrawCodeId);
            }
            // The two branches are exclusive, so each grid setter is called at most once per
            // apply.
            if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfig().smallGridDrawNativeCodeId)) {
                params.nativeAdDrawCodeId(ConfigManager.getInstance().getConfig().smallGridDrawNativeCodeId);
            }
        }
    }

}
