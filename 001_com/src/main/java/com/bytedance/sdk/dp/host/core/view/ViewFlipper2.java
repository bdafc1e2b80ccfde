package com.bytedance.sdk.dp.host.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * ViewFlipper that flips only on request, and only when it has more than one child.
 */
public class ViewFlipper2 extends ViewFlipper {

    public ViewFlipper2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoFlip() {
        if (getChildCount() > 1) {
            startFlipping();
        } else {
            stopFlipping();
        }
    }
}
