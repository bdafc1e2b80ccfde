/*
 * Touch listener that turns each ACTION_UP into onThrottledClick, and can drop ups that arrive
 * within 500 ms of the last accepted one. A subclass overrides shouldThrottle to enable the drop
 * and interceptTouch to claim events before any click handling.
 */
package com.bytedance.sdk.dp.host.core.view.digg;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

public abstract class ThrottledTouchListener implements View.OnTouchListener {
    private long lastClickTime;
    private long intervalMillis = 500L;

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Every path through this method returns true, so the view's own onTouchEvent never runs
        // for these touches.
        if (interceptTouch(view, motionEvent)) {
            return true;
        }

        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            if (shouldThrottle()) {
                // With throttling, after an up accepted at 1000 ms, one at 1300 ms is ignored and
                // one at 1600 ms fires. elapsedRealtime keeps counting through sleep and is
                // unaffected by wall-clock changes.
                if (SystemClock.elapsedRealtime() - lastClickTime > intervalMillis) {
                    lastClickTime = SystemClock.elapsedRealtime();
                    onThrottledClick(view);
                    return true;
                }
            } else {
                lastClickTime = SystemClock.elapsedRealtime();
                onThrottledClick(view);
            }
        }
        return true;
    }

    public abstract void onThrottledClick(View view);

    public boolean shouldThrottle() {
        return false;
    }

    public boolean interceptTouch(View view, MotionEvent motionEvent) {
        return false;
    }

}
