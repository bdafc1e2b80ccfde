/*
 * Adapts an express ad that is shown as an interaction dialog, reusing the rest of
 * NativeExpressAdWrapper. show displays the ad only when the given context is an Activity.
 * dismissDialog closes the ad by reflection instead, taking the first declared field of the ad's
 * runtime class whose type text names android.app.Dialog.
 */
package com.bytedance.sdk.dp.proguard.ad2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.utils.Reflector;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.lang.reflect.Field;

public class DialogExpressAdWrapper extends NativeExpressAdWrapper {
    public DialogExpressAdWrapper(TTNativeExpressAd expressAd, long loadTime) {
        super((TTNativeExpressAd) ZeusTransformUtils.wrapperContextForParams(expressAd, TTNativeExpressAd.class, "com.byted.dpsdklivex"), loadTime);
    }

    @Override
    public void show(Context context) {
        Context context1 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        // Showing needs an Activity, so a plain Context, a null context or a null ad makes this
        // call do nothing.
        if (ZeusTransformUtils.instanceOf(context1, Activity.class) && expressAd != null) {
            expressAd.showInteractionExpressAd((Activity) ZeusTransformUtils.preCheckCast(context1, Activity.class, "com.byted.dpsdklivex"));
        }
    }

    @Override
    public void dismissDialog() {
        if (expressAd == null) {
            return;
        }
        // Finds the ad's first Dialog-typed field by reflection and dismisses it.
        try {
            // getDeclaredFields covers only the runtime class's own fields, not inherited ones.
            // Any exception from the loop or the reflective read is caught and dropped, so this
            // method never throws.
            Field[] developerInfoFields = ((Object) expressAd).getClass().getDeclaredFields();
            if (developerInfoFields == null) {
                return;
            }
            Field[] developerInfoFieldArr = developerInfoFields;
            int length = developerInfoFieldArr.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    break;
                }
                Field fd = developerInfoFieldArr[i];
                // The match is a substring test on the generic type's text, so a field typed as
                // android.app.AlertDialog, which lacks that substring, is not picked up.
                if (fd.getGenericType().toString().contains("android.app.Dialog")) {
                    Dialog fdDialog = (Dialog) ZeusTransformUtils.preCheckCast(Reflector.with(expressAd).field(fd.getName()).get((Object) expressAd), Dialog.class, "com.byted.dpsdklivex");
                    if (fdDialog != null) {
                        fdDialog.dismiss();
                    }
                    // The method stops at the first matching field even when its value is null, so
                    // later Dialog fields are never tried.
                    return;
                } else {
                    i++;
                }
            }
        } catch (Throwable th) {
        }
    }
}
