/*
 * Finds the height of the screen cutout on the current device. getNotchHeight checks the ROM
 * through RomUtils: Huawei first, then Oppo, then Vivo. It takes the second element of the
 * matching vendor's {width, height} array. On any other ROM it returns the status bar height.
 * Every method passes its Context through ZeusTransformUtils.wrapperContextForParams before using
 * it.
 */
package com.bytedance.sdk.dp.proguard.device;

import android.content.Context;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.lang.reflect.Method;

public class NotchUtils {

    /**
     * Returns 0 for a null context. Because Huawei is tested first, a device that also matches a
     * later check is treated as Huawei.
     */
    public static int getNotchHeight(Context context0) {
        Context context = (Context) ZeusTransformUtils.wrapperContextForParams(context0, Context.class, "com.byted.dpsdklivex");
        //获取刘海屏高度
        if (context == null) {
            return 0;
        }
        if (RomUtils.isHuawei()) {
            int[] size = getHuaweiNotchSize(context);
            return size[1];
        } else if (RomUtils.isOppo()) {
            int[] size = getOppoNotchSize(context);
            return size[1];
        } else if (RomUtils.isVivo()) {
            int[] size = getVivoNotchSize(context);
            return size[1];
        }
        return ScreenUtils.getStatusBarHeight(context);
    }

    public static int[] getHuaweiNotchSize(Context context0) {
        Context context = (Context) ZeusTransformUtils.wrapperContextForParams(context0, Context.class, "com.byted.dpsdklivex");
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            // The vendor class is looked up by reflection. If the class or method is missing, or
            // the call throws, the catch keeps {0, 0}, so getNotchHeight returns 0.
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            // getNotchSize is static, so the class object is passed only as the receiver argument.
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (Throwable e) {
        }
        return ret;
    }

    /**
     * The size is fixed rather than queried: 100dp by 27dp, converted to pixels by ScreenUtils.
     */
    public static int[] getVivoNotchSize(Context context0) {
        Context context = (Context) ZeusTransformUtils.wrapperContextForParams(context0, Context.class, "com.byted.dpsdklivex");
        int[] ret = new int[]{0, 0};
        ret[0] = ScreenUtils.dp2px(100.0F);
        ret[1] = ScreenUtils.dp2px(27.0F);

        return ret;
    }

    public static int[] getOppoNotchSize(Context context0) {
        Context context = (Context) ZeusTransformUtils.wrapperContextForParams(context0, Context.class, "com.byted.dpsdklivex");
        // These are fixed values used directly as pixels, with no dp2px conversion as in the Vivo
        // case.
        int[] ret = new int[]{0, 0};
        ret[0] = 324;
        ret[1] = 80;

        return ret;
    }
}
