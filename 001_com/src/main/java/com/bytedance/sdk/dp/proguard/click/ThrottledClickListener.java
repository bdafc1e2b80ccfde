/*
 * Ignores a click that comes less than 900 ms after the last accepted click, and passes every
 * other click to onThrottledClick.
 */
package com.bytedance.sdk.dp.proguard.click;

import android.view.View;

/**
 * 点击防抖：距上次点击不足间隔时间的点击将被忽略
 * 使用方法: view.setOnClickListener(new ThrottledClickListener() {
 * @Override public void onThrottledClick(View v) {
 * // do your job
 * }
 * });
 */
public abstract class ThrottledClickListener extends BaseClickListener {
    /**
     * Static, so all instances share one timestamp: an accepted click on one view blocks clicks on
     * every other view for the interval.
     */
    private static long lastClickTime = 0L;
    private long intervalMillis = 900L;

    /**
     * Only an accepted click records the time, so the window runs from the last accepted click.
     * With the last at 1000 ms, a click at 1500 (500 elapsed) is dropped and one at 1900 (900
     * elapsed) is accepted. Zero or negative elapsed time is accepted too.
     */
    private boolean isWithinInterval() {
        long currentTime = System.currentTimeMillis();
        long elapsedTime = currentTime - lastClickTime;
        if (0 < elapsedTime && elapsedTime < intervalMillis) {
            return true;
        }else{
            lastClickTime = currentTime;
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        if (isWithinInterval()) {
            return;
        }
        onThrottledClick(v);
    }

    public abstract void onThrottledClick(View v);
}
