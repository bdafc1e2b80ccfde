/*
 * Hides system bars on a window, with steps chosen by API level. Below 16, only the window
 * fullscreen flag is added. From 16 to 18, the window flag is swapped for
 * SYSTEM_UI_FLAG_FULLSCREEN on the decor view. From 19, immersive sticky and hide-navigation are
 * added as well.
 */
package com.bytedance.sdk.dp.proguard.fullscreen;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bytedance.pangle.transform.ZeusTransformUtils;

public class ImmersiveModeHelper {

    /**
     * A null activity returns without changing anything.
     */
    public static void applyImmersive(Activity activity) {
        Activity a2 = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.byted.dpsdklivex");
        if (a2 == null) {
            return;
        }
        applyImmersive(a2.getWindow());
    }

    public static void applyImmersive(Window window) {
        if (window == null) {
            return;
        }
        int apiVersion = Build.VERSION.SDK_INT;
        if (apiVersion < Build.VERSION_CODES.JELLY_BEAN) {
            // 16以下: 仅设置窗口全屏
            if (!hasFullscreenFlag(window)) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else if (apiVersion < Build.VERSION_CODES.KITKAT) {
            // Passing 0 adds no extra flag, leaving only SYSTEM_UI_FLAG_FULLSCREEN on these
            // levels.
            setImmersiveFlags(window, window.getDecorView(), 0);
        } else {
            // 19及以上: 额外隐藏导航栏
            setImmersiveFlags(window, window.getDecorView(), View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * Replaces the whole visibility value rather than adding bits to it. For example, on API 19
     * with HIDE_NAVIGATION the result is IMMERSIVE_STICKY | FULLSCREEN | HIDE_NAVIGATION, and any
     * other bits are dropped. The value is set only when it differs from the current one.
     */
    private static void setImmersiveFlags(Window window, View decorView, int immersiveFlag) {
        if (window == null || decorView == null) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return;
        }

        // clear FLAG_FULLSCREEN of window
        if (hasFullscreenFlag(window)) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        int uiFlag = View.SYSTEM_UI_FLAG_FULLSCREEN;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiFlag = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (immersiveFlag != 0) {
            uiFlag |= immersiveFlag;
        }
        int visibility = decorView.getSystemUiVisibility();
        if (visibility != uiFlag) {
            decorView.setSystemUiVisibility(uiFlag);
        }
    }

    /**
     * True only when the window and its attributes are non-null and the fullscreen bit is set.
     */
    private static boolean hasFullscreenFlag(Window window) {
        return window != null && window.getAttributes() != null && (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }
}
