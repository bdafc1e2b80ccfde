package com.bytedance.sdk.dp.proguard.as;

import android.text.TextUtils;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.DPWidgetVideoSingleCardParams;

/**
 * Copies ad code ids from the config held by singleton c into widget params. A null or empty id
 * leaves the value already set on the params.
 */
public class a {

    public static void a(DPWidgetDrawParams params) {
        // With no config set, nothing is copied and the caller's ids stay as they are.
        if (c.a().b() == null) {
            return;
        }

        if (!TextUtils.isEmpty(c.a().b().v)) {
            params.adCodeId(c.a().b().v);
        }

        if (!TextUtils.isEmpty(c.a().b().w)) {
            params.nativeAdCodeId(c.a().b().w);
        }
    }

    public static void a(DPWidgetNewsParams params) {
        if (c.a().b() == null) {
            return;
        }

        if (!TextUtils.isEmpty(c.a().b().e)) {
            params.adNewsListCodeId(c.a().b().e);

            // For outside placement the outer id from c replaces the inner one, but only if the
            // inner id is also set. For example, e empty and n set gives no call at all.
            if (params.mIsOutside && !TextUtils.isEmpty(c.a().d())) {
                params.adNewsListCodeId(c.a().d());
            }
        }
        if (!TextUtils.isEmpty(c.a().b().f)) {
            params.adRelatedCodeId(c.a().b().f);
            if (params.mIsOutside && !TextUtils.isEmpty(c.a().h())) {
                params.adRelatedCodeId(c.a().h());
            }
        }
        if (!TextUtils.isEmpty(c.a().b().g)) {
            params.adNewsFirstCodeId(c.a().b().g);
            if (params.mIsOutside && !TextUtils.isEmpty(c.a().e())) {
                params.adNewsFirstCodeId(c.a().e());
            }
        }
        if (!TextUtils.isEmpty(c.a().b().h)) {
            params.adNewsSecondCodeId(c.a().b().h);
            if (params.mIsOutside && !TextUtils.isEmpty(c.a().f())) {
                params.adNewsSecondCodeId(c.a().f());
            }
        }
        // Video-first has no outer variant, so outside params still receive i.
        if (!TextUtils.isEmpty(c.a().b().i)) {
            params.adVideoFirstCodeId(c.a().b().i);
        }
        if (!TextUtils.isEmpty(c.a().b().j)) {
            params.adVideoSecondCodeId(c.a().b().j);
            if (params.mIsOutside && !TextUtils.isEmpty(c.a().g())) {
                params.adVideoSecondCodeId(c.a().g());
            }
        }
        if (!TextUtils.isEmpty(c.a().b().k)) {
            params.adNewsDrawCodeId(c.a().b().k);
            if (params.mIsOutside && !TextUtils.isEmpty(c.a().i())) {
                params.adNewsDrawCodeId(c.a().i());
            }
        }
        if (!TextUtils.isEmpty(c.a().b().l)) {
            params.adNewsDrawNativeCodeId(c.a().b().l);
            if (params.mIsOutside && !TextUtils.isEmpty(c.a().j())) {
                params.adNewsDrawNativeCodeId(c.a().j());
            }
        }
        if (!TextUtils.isEmpty(c.a().b().m)) {
            params.adNewsInterstitialAdCodeId(c.a().b().m);
            if (params.mIsOutside && !TextUtils.isEmpty(c.a().k())) {
                params.adNewsInterstitialAdCodeId(c.a().k());
            }
        }
    }

    public static void a(DPWidgetVideoCardParams params) {
        if (c.a().b() == null) {
            return;
        }

        // Video card params take C, D and E.
        if (!TextUtils.isEmpty(c.a().b().C)) {
            params.adVideoCardCodeId(c.a().b().C);
        }
        if (!TextUtils.isEmpty(c.a().b().D)) {
            params.adVideoCardInnerCodeId(c.a().b().D);
        }
        if (!TextUtils.isEmpty(c.a().b().E)) {
            params.nativeAdVideoCardInnerCodeId(c.a().b().E);
        }
    }

    public static void a(DPWidgetVideoSingleCardParams params) {
        if (c.a().b() == null) {
            return;
        }

        // Single card params take D and E but not C.
        if (!TextUtils.isEmpty(c.a().b().D)) {
            params.adVideoCardInnerCodeId(c.a().b().D);
        }
        if (!TextUtils.isEmpty(c.a().b().E)) {
            params.nativeAdVideoCardInnerCodeId(c.a().b().E);
        }
    }

    public static void a(DPWidgetGridParams params) {
        if (c.a().b() == null) {
            return;
        }
        // Card style 2 uses the staggered grid ad slots.
        if (params.mCardStyle == 2) {
            if (!TextUtils.isEmpty(c.a().b().F)) {
                params.adGridCodeId(c.a().b().F);
            }
            if (!TextUtils.isEmpty(c.a().b().G)) {
                params.adDrawCodeId(c.a().b().G);
            }
            if (!TextUtils.isEmpty(c.a().b().H)) {
                params.nativeAdDrawCodeId(c.a().b().H);
            }
        } else {
            // Any style other than 2 uses z, A and B.
            if (!TextUtils.isEmpty(c.a().b().z)) {
                params.adGridCodeId(c.a().b().z);
            }
            if (!TextUtils.isEmpty(c.a().b().A)) {
                params.adDrawCodeId(c.a().b().A);
            }
            if (!TextUtils.isEmpty(c.a().b().B)) {
                params.nativeAdDrawCodeId(c.a().b().B);
            }
        }
    }

}
