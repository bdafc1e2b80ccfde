package com.bytedance.sdk.dp.proguard.ad;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Layout of an ad container.
 */
public class AdViewUtils {

    /** Called right after an ad view was added: shows the container and centres its ad views. */
    public static void bindContainer(FrameLayout container) {
        if (container == null) {
            return;
        }
        container.setVisibility(View.VISIBLE);
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) lp).gravity = Gravity.CENTER;
                child.setLayoutParams(lp);
            }
        }
    }
}
