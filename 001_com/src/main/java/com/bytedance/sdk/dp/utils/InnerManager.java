/*
 * Holds one process-wide context: setContext ignores null and stores getApplicationContext(), so
 * an Activity passed in is not retained, and getContext returns null until set.
 */
package com.bytedance.sdk.dp.utils;

import android.content.Context;

import com.bytedance.pangle.transform.ZeusTransformUtils;

public final class InnerManager {

    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    public static void setContext(Context context) {
        Context context2 = (Context) ZeusTransformUtils.wrapperContextForParams(context , Context.class , "com.byte"+"d.dpsdkli"+"vex");
        if (context2 != null) {
            sContext = context2.getApplicationContext();
        }
    }
}
