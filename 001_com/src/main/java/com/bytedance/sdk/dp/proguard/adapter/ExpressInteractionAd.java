/*
 * Adapts an express interaction ad object to BaseInteractionAd. The constructor hands the ad,
 * wrapped by ZeusTransformUtils, and its timestamp to the base class. show displays the ad only
 * over an Activity, and dismissDialog closes the ad's dialog by reflection.
 */
package com.bytedance.sdk.dp.proguard.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.bykv.vk.openvk.TTNtExpressObject;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.utils.Reflector;

import java.lang.reflect.Field;

public class ExpressInteractionAd extends BaseInteractionAd {

    public ExpressInteractionAd(TTNtExpressObject ad, long timestamp) {
        super((TTNtExpressObject) ZeusTransformUtils.wrapperContextForParams(ad, TTNtExpressObject.class, "com.byted.dpsdklivex"), timestamp);
    }

    @Override
    public void show(Context context) {
        Context wrappedContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        // A non-Activity context or a missing ad turns show into a silent no-op.
        if (ZeusTransformUtils.instanceOf(wrappedContext, Activity.class) && expressAd != null) {
            expressAd.showInteractionExpressAd((Activity) ZeusTransformUtils.preCheckCast(wrappedContext, Activity.class, "com.byted.dpsdklivex"));
        }
    }

    /**
     * Dismisses the first Dialog field found on the ad object via reflection.
     */
    @Override
    public void dismissDialog() {
        if (expressAd == null) {
            return;
        }
        try {
            // Only fields declared by the ad's runtime class are scanned, not inherited ones, and
            // they come back in no guaranteed order.
            Field[] fields = ((Object) expressAd).getClass().getDeclaredFields();
            if (fields != null) {
                for (Field field : fields) {
                    // Matching is a substring test on the text of the field's generic type, so the
                    // first scanned field whose type text contains the Dialog class name is taken.
                    if (field.getGenericType().toString().contains("android.app.Dialog")) {
                        Dialog dialog = (Dialog) ZeusTransformUtils.preCheckCast(Reflector.with(expressAd).field(field.getName()).get(expressAd), Dialog.class, "com.byted.dpsdklivex");
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // The loop stops at the first match even if that field holds null.
                        // Reflection and cast failures end the method quietly through the catch
                        // below.
                        break;
                    }
                }
            }
        } catch (Throwable ignored) {
        }

    }
}
