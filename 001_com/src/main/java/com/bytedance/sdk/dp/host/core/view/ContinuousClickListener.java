package com.bytedance.sdk.dp.host.core.view;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that fires once after five quick clicks, each within 500 ms of the one before.
 */
public abstract class ContinuousClickListener implements View.OnClickListener {

    private static final int COUNT = 5;
    private static final long INTERVAL = 500L;

    private int clickCount;
    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        clickCount = now - lastClickTime <= INTERVAL ? clickCount + 1 : 1;
        lastClickTime = now;
        if (clickCount >= COUNT) {
            clickCount = 0;
            onContinuousClick();
        }
    }

    public void onContinuousClick() {
    }
}
