package com.bytedance.sdk.dp.host.core.view;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that drops clicks arriving within a second of the last accepted one.
 */
public abstract class SafeClickListener implements View.OnClickListener {

    private static final long INTERVAL = 1000L;

    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < INTERVAL) {
            return;
        }
        lastClickTime = now;
        onSafeClick();
    }

    public void onSafeClick() {
    }
}
