/*
 * Screen metrics and view helpers. Density and screen size sit in static fields at -1 until the
 * static block or a later call fills them from a context's display metrics. After that the metrics
 * are not read again, but each refreshMetrics call swaps width and height to match the current
 * orientation. The unit conversions read the system resources directly instead of this cache, and
 * the status bar height is cached on its own once it is positive.
 */
package com.bytedance.sdk.dp.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;

import com.bytedance.pangle.transform.ZeusTransformUtils;

/**
 * 工具类
 */

public final class ScreenUtils {

    /**
     * -1 marks a value not yet read.
     */
    private static float density = -1;
    private static int densityDpi = -1;
    private static float scaledDensity = -1;

    private static int screenWidth = -1;
    private static int screenHeight = -1;

    private static int statusBarHeight = -1;
    private static int navBarHeight = -1;

    static {
        // Runs when the class is first used; with no context yet, the fields stay -1 and later
        // getters try again.
        refreshMetrics(InnerManager.getContext());
    }

    private static boolean needsMetricsRefresh() {
        return density < 0 || densityDpi < 0 || scaledDensity < 0 ||
                screenWidth < 0 || screenHeight < 0;
    }

    /**
     * Falls back to the InnerManager context when the given one is null; with neither, the cache
     * is left unchanged.
     */
    private static void refreshMetrics(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context,android.content.Context.class,"com.byted.dpsdklivex");
        if (context == null) {
            context = InnerManager.getContext();
            if (context == null) {
                return;
            }
        }

        // Display metrics are read only while some cached value is still negative.
        if (needsMetricsRefresh()) {
            DisplayMetrics dm = ZeusTransformUtils.getResources(context,"com.byted.dpsdklivex").getDisplayMetrics();
            density = dm.density;
            densityDpi = dm.densityDpi;
            scaledDensity = dm.scaledDensity;
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        }
        // Width and height are swapped when they disagree with the orientation, e.g. a cached 1080
        // by 2340 becomes 2340 by 1080 in landscape; any orientation other than portrait is
        // treated as landscape.
        if (ZeusTransformUtils.getResources(context,"com.byted.dpsdklivex") != null && ZeusTransformUtils.getResources(context,"com.byted.dpsdklivex").getConfiguration() != null) {
            Configuration configuration = ZeusTransformUtils.getResources(context,"com.byted.dpsdklivex").getConfiguration();
            if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (screenWidth > screenHeight) {
                    int temp = screenWidth;
                    screenWidth = screenHeight;
                    screenHeight = temp;
                }
            } else {
                if (screenWidth < screenHeight) {
                    int temp = screenWidth;
                    screenWidth = screenHeight;
                    screenHeight = temp;
                }
            }
        }
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dpToPx(float dpValue) {
        // Adding 0.5 before truncating rounds positive results to the nearest pixel, e.g. 16 dp at
        // density 2.75 gives 44.5 and then 44.
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int pxToDp(float pxValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        // A zero density is replaced by 1 so the division cannot be by zero.
        return (int) (pxValue / (scale == 0 ? 1 : scale) + 0.5f);
    }

    public static int dp2px(float dpValue) {
        return dpToPx(dpValue);
    }

    public static int px2dp(float pxValue) {
        return pxToDp(pxValue);
    }

    /**
     * 根据手机的分辨率从 sp 的单位 转成为 px(像素)
     */
    public static int spToPx(float spValue) {
        // scaledDensity includes the user's font scale, so the same sp value can map to different
        // pixel counts on the same screen.
        final float fontScale = Resources.getSystem().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context,android.content.Context.class,"com.byted.dpsdklivex");
        // Refreshing first makes width and height match the current orientation before one is
        // returned.
        refreshMetrics(context);
        return screenWidth;
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context,android.content.Context.class,"com.byted.dpsdklivex");
        refreshMetrics(context);
        return screenHeight;
    }

    /**
     * 获取竖屏时的屏幕宽度
     */
    public static int getOrientedWidth(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context,android.content.Context.class,"com.byted.dpsdklivex");
        refreshMetrics(context);
        // In landscape, refreshMetrics has made the cached height the shorter side, so returning
        // it gives the portrait width.
        Configuration configuration = ZeusTransformUtils.getResources(context,"com.byted.dpsdklivex").getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            return screenWidth;
        } else { //屏幕为横屏，获取竖屏的宽
            return screenHeight;
        }
    }

    /**
     * 扩大View的touch区域，基于View的HitRect计算
     */
    public static void expandTouchArea(View view, int top, int bottom, int left, int right) {
        // The hit rectangle is in the parent's coordinates and each edge moves outward by its own
        // amount, e.g. (10, 10, 50, 50) grown by 8 on every side becomes (2, 2, 58, 58).
        Rect rect = new Rect();
        view.getHitRect(rect);
        rect.top -= top;
        rect.bottom += bottom;
        rect.left -= left;
        rect.right += right;
        ExpandedTouchDelegate delegate = new ExpandedTouchDelegate(rect, view);
        // The parent must be a View; it holds a single touch delegate, so a later call for a
        // sibling replaces this one.
        View parent = (View) ZeusTransformUtils.preCheckCast(view.getParent(),android.view.View.class,"com.byted.dpsdklivex");
        parent.setTouchDelegate(delegate);
    }

    /**
     * 扩大View的touch区域，基于View的HitRect计算
     *
     * @param view         自身的view
     * @param deviationPx  上下左右的扩大的像素
     */
    public static void expandTouchArea(View view, int deviationPx){
        expandTouchArea(view, deviationPx, deviationPx, deviationPx, deviationPx);
    }

    /**
     * 更改View的隐藏状态
     * @param view
     * @param visibility View.VISIBLE, View.GONE 或 View.INVISIBLE
     */
    public static void setVisibilityIfChanged(View view, int visibility){
        // Skips a null view, an unchanged value and any value other than the three visibility
        // constants.
        if(view != null && view.getVisibility() != visibility && isValidVisibility(visibility)){
            view.setVisibility(visibility);
        }
    }

    public static int getStatusBarHeight(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context,android.content.Context.class,"com.byted.dpsdklivex");
        // Only a positive height is cached, so a result of 0 is looked up again on the next call.
        if (statusBarHeight > 0) {
            return statusBarHeight;
        }

        if (context == null) {
            return 0;
        }

        int result = 0;
        // Looks up the platform's status_bar_height dimension by name; an id of 0 means it was not
        // found.
        int resourceId = ZeusTransformUtils.getIdentifier(ZeusTransformUtils.getResources(context,"com.byted.dpsdklivex"), "status_bar_height", "dimen", "android","com.byted.dpsdklivex");
        if (resourceId > 0) {
            result = ZeusTransformUtils.getResources(context,"com.byted.dpsdklivex").getDimensionPixelSize(resourceId);
        }

        /*
         * if failed to get height from system resources, fallback to the internal R$dimen via reflection
         */
        if (result <= 0) {
            try {
                Class<?> cls = ZeusTransformUtils.forName("com.android.internal.R$dimen","com.byted.dpsdklivex");
                // Falls back to reading the id from the internal R$dimen class by reflection; any
                // failure leaves the result at 0.
                Object obj = cls.newInstance();
                int intValue = Integer.parseInt(cls.getField("status_bar_height").get(obj).toString());
                result = ZeusTransformUtils.getResources(context,"com.byted.dpsdklivex").getDimensionPixelSize(intValue);
            } catch (Throwable ignored) {
                // ignored
            }
        }
        statusBarHeight = result;
        return statusBarHeight;
    }


    /**
     * 禁用WebView的长按事件
     */
    public static void blockWebViewLongClick(WebView webView){
        if (webView == null){
            return;
        }
        // The view must be long-clickable for the listener to be called, and returning true
        // consumes the long click so the default handling does not run.
        webView.setLongClickable(true);
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

    }

    /**
     * 如果color转换失败，设置为默认颜色
     */
    public static String parseColorOrDefault(String color, String defaultColor){
        // Color.parseColor throws for a string it cannot parse. A parsable string such as
        // "#FF0000" is returned itself, and otherwise defaultColor is returned without being
        // checked.
        try {
            Color.parseColor(color);
            return color;
        }catch (Throwable t){
            // ignore
        }
        return defaultColor;
    }

    private static boolean isValidVisibility(int visibility){
        return visibility == View.VISIBLE || visibility == View.GONE || visibility == View.INVISIBLE;
    }
}
