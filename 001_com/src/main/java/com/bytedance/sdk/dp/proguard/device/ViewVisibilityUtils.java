/*
 * Decides whether a view counts as visible. isViewVisible requires view.isShown() to be true. It
 * also requires the view's global visible rectangle to cover at least the given percentage of its
 * full area. Any throwable during the check gives false.
 */
package com.bytedance.sdk.dp.proguard.device;

import android.graphics.Rect;
import android.view.View;

/**
 * 视图可见性辅助方法
 */
public class ViewVisibilityUtils {

    private static boolean isVisibleByArea(View view, int visiblePercentageThreshold) {
        // The view must itself be VISIBLE and attached to a parent, and a null view gives false.
        if (null != view && view.getVisibility() == View.VISIBLE && view.getParent() != null) {
            long visibleArea = 0;
            Rect rect = new Rect();
            if (!view.getGlobalVisibleRect(rect)) {
                return false;
            } else {
                // The area is computed in long so large dimensions cannot overflow int.
                visibleArea = (long) rect.height() * rect.width();
            }

            long totalArea = (long) view.getHeight() * view.getWidth();
            // For example, a 200x100 view (20000) with 200x60 visible (12000) at threshold 50
            // gives 1200000 >= 1000000, which is true. A zero-size view always fails.
            return totalArea > 0L && visibleArea * 100L >= totalArea * (long) visiblePercentageThreshold;
        }
        return false;
    }

    private static boolean isViewShown(View view) {
        if (null != view && view.isShown()) {
            return true;
        }
        return false;
    }

    private static final int VISIBLE = 0;
    private static final int GONE = 1;
    private static final int VISIBLE_PERCENT = 2;

    /**
     * GONE and VISIBLE_PERCENT both make isViewVisible return false. Only VISIBLE counts as
     * visible.
     */
    private static int checkVisibility(View view, int visiblePercentageThreshold) throws Throwable{
        if (!isViewShown(view)) {
            return GONE;
        } else if (!isVisibleByArea(view, visiblePercentageThreshold)){
            return VISIBLE_PERCENT;
        }
        return VISIBLE;
    }

    public static boolean isViewVisible(View view, int visiblePercentageThreshold) {
        try {
            return checkVisibility(view, visiblePercentageThreshold) == VISIBLE;
        } catch (Throwable e) {
            // ignore
        }
        return false;
    }
}
