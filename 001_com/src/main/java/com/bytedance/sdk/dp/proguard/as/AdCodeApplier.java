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

    public static void apply(DPWidgetDrawParams params) {
        // With no config set, nothing is copied and the caller's ids stay as they are.
        if (ConfigManager.getInstance().getConfig() == null) {
            return;
        }

        if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfig().v)) {
            params.adCodeId(ConfigManager.getInstance().getConfig().v);
        }

        if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfig().w)) {
            params.nativeAdCodeId(ConfigManager.getInstance().getConfig().w);
        }
    }

    public static void apply(DPWidgetNewsParams params) {
        if (ConfigManager.getInstance().getConfig() == null) {
            return;
        }

        if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfig().e)) {
            params.adNewsListCodeId(ConfigManager.getInstance().getConfig().e);

            // For outside placement the outer id from ConfigManager replaces the inner one, but only
            // if the inner id is also set. For example, e empty and n set gives no call at all.
            if (params.mIsOutside && !TextUtils.isEmpty(ConfigManager.getInstance().d())) {
                params.adNewsListCodeId(ConfigManager.getInstance().d());
            }
        }
        if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfig().f)) {
            params.adRelatedCodeId(ConfigManager.getInstance().getConfig().f);
            if (params.mIsOutside && !TextUtils.isEmpty(ConfigManager.getInstance().h())) {
                params.adRelatedCodeId(ConfigManager.getInstance().h());
            }
        }
        if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfig().g)) {
            params.adNewsFirstCodeId(ConfigManager.getInstance().getConfig().g);
            if (params.mIsOutside && !TextUtils.isEmpty(ConfigManager.getInstance().e())) {
                params.adNewsFirstCodeId(ConfigManager.getInstance().e());
            }
        }
        if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfig().h)) {
            params.adNewsSecondCodeId(ConfigManager.getInstance().getConfig().h);
            if (params.mIsOutside && !TextUtils.isEmpty(ConfigManager.getInstance().f())) {
                params.adNewsSecondCodeId(ConfigManager.getInstance().f());
            }
        }
        // Video-first has no outer variant, so outside params still receive i.
        if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfig().i)) {
            params.adVideoFirstCodeId(ConfigManager.getInstance().getConfig().i);
        }
        if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfig().j)) {
            params.adVideoSecondCodeId(ConfigManager.getInstance().getConfig().j);
            if (params.mIsOutside && !TextUtils.isEmpty(ConfigManager.getInstance().g())) {
                params.adVideoSecondCodeId(ConfigManager.getInstance().g());
            }
        }
        if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfig().k)) {
            params.adNewsDrawCodeId(ConfigManager.getInstance().getConfig().k);
            if (params.mIsOutside && !TextUtils.isEmpty(ConfigManager.getInstance().i())) {
                params.adNewsDrawCodeId(ConfigManager.getInstance().i());
            }
        }
        if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfig().l)) {
            params.adNewsDrawNativeCodeId(ConfigManager.getInstance().getConfig().l);
            if (params.mIsOutside && !TextUtils.isEmpty(ConfigManager.getInstance().j())) {
                params.adNewsDrawNativeCodeId(ConfigManager.getInstance().j());
            }
        }
        if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfig().m)) {
            params.adNewsInterstitialAdCodeId(ConfigManager.getInstance().getConfig().m);
            if (params.mIsOutside && !TextUtils.isEmpty(ConfigManager.getInstance().k())) {
                params.adNewsInterstitialAdCodeId(ConfigManager.getInstance().k());
            }
        }
    }

    public static void apply(DPWidgetVideoCardParams params) {
        if (ConfigManager.getInstance().getConfig() == null) {
            return;
        }

        // Video card params take C, D and E.
        if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfig().C)) {
            params.adVideoCardCodeId(ConfigManager.getInstance().getConfig().C);
        }
        if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfig().D)) {
            params.adVideoCardInnerCodeId(ConfigManager.getInstance().getConfig().D);
        }
        if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfig().E)) {
            params.nativeAdVideoCardInnerCodeId(ConfigManager.getInstance().getConfig().E);
        }
    }

    public static void apply(DPWidgetVideoSingleCardParams params) {
        if (ConfigManager.getInstance().getConfig() == null) {
            return;
        }

        // Single card params take D and E but not C.
        if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfig().D)) {
            params.adVideoCardInnerCodeId(ConfigManager.getInstance().getConfig().D);
        }
        if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfig().E)) {
            params.nativeAdVideoCardInnerCodeId(ConfigManager.getInstance().getConfig().E);
        }
    }

    public static void apply(DPWidgetGridParams params) {
        if (ConfigManager.getInstance().getConfig() == null) {
            return;
        }
        // Card style 2 uses the staggered grid ad slots.
        if (params.mCardStyle == 2) {
            if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfig().F)) {
                params.adGridCodeId(ConfigManager.getInstance().getConfig().F);
            }
            if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfig().G)) {
                params.adDrawCodeId(ConfigManager.getInstance().getConfig().G);
            }
            if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfig().H)) {
                params.nativeAdDrawCodeId(ConfigManager.getInstance().getConfig().H);
            }
        } else {
            // Any style other than 2 uses z, A and B.
            if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfig().z)) {
                params.adGridCodeId(ConfigManager.getInstance().getConfig().z);
            }
            if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfig().A)) {
                params.adDrawCodeId(ConfigManager.getInstance().getConfig().A);
            }
            if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfig().B)) {
                params.nativeAdDrawCodeId(ConfigManager.getInstance().getConfig().B);
            }
        }
    }

}
