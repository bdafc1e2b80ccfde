/*
 * Shows and cancels SDK toasts. All show methods funnel into showToastAt. It first offers the
 * message to the host's DevInfo.sToastController, unless isAtCorner is set. If the controller does
 * not claim it, showToastAt builds a DPToast with the SDK's tip text id and a 3500 duration.
 */
package com.bytedance.sdk.dp.proguard.device;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPToastType;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.host.toast.DPToast;
import com.bytedance.sdk.dp.proguard.resource.ids.IdRes;

public class ToastUtils {
    private static int cachedIndex = -1;

    /**
     * Shows a centered toast with DPToastType.NONE, with no anchor and zero offset.
     */
    public static void showToast(Context context0, String msg) {
        Context context = (Context) ZeusTransformUtils.wrapperContextForParams(context0, Context.class, "com.byted.dpsdklivex");
        showTypedToast(context, msg, DPToastType.NONE);
    }

    public static void showTypedToast(Context context0, String msg, DPToastType type) {
        Context context = (Context) ZeusTransformUtils.wrapperContextForParams(context0, Context.class, "com.byted.dpsdklivex");
        showToastAt(context, null, Gravity.CENTER, 0, 0, msg, false, type);
    }
    @Deprecated
    public static void showViewToast(Context context0, View anchor, String msg) {
        Context context = (Context) ZeusTransformUtils.wrapperContextForParams(context0, Context.class, "com.byted.dpsdklivex");
        // The anchor is passed through, but gravity stays CENTER with no offset.
        showToastAt(context, anchor, Gravity.CENTER, 0, 0, msg, false, DPToastType.NONE);
    }

    public static void showToastAt(Context context0, View anchor, int gravity, int x, int y, String msg, boolean isAtCorner, DPToastType type) {
        Context context = (Context) ZeusTransformUtils.wrapperContextForParams(context0, Context.class, "com.byted.dpsdklivex");
        // 为 true 时跳过宿主的 Toast 控制器
        boolean skipControl = isAtCorner;
        if (!skipControl && DevInfo.sToastController != null) {
            // A true return means the host showed or suppressed the toast itself, so no DPToast is
            // created. A false return falls through to the SDK toast.
            if (DevInfo.sToastController.onToast(context, msg, type)) {
                return;
            }
        }

        try {
            // Any failure while building or showing the toast is swallowed, so the call shows
            // nothing instead of throwing.
            DPToast.create(context).setAnchorView(anchor).setText(ZeusTransformUtils.mapRes(IdRes.ttdp_toast_tip, "id", "ttdp_toast_tip"), msg).setDuration(3500).setGravity(gravity, x, y).show();
        } catch (Throwable e) {
        }
    }

    public static void cancelToast(Context context0) {
        Context context = (Context) ZeusTransformUtils.wrapperContextForParams(context0, Context.class, "com.byted.dpsdklivex");
        try {
            // Only an Activity context can be cancelled. Other contexts and any exception are
            // silently ignored.
            if (ZeusTransformUtils.instanceOf(context, Activity.class)) {
                DPToast.cancel((Activity) ZeusTransformUtils.preCheckCast(context, Activity.class, "com.byted.dpsdklivex"));
            }
        } catch (Throwable e) {
        }
    }
}
