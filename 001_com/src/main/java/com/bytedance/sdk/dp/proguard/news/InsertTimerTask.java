package com.bytedance.sdk.dp.proguard.news;

import android.os.Handler;

import com.bytedance.sdk.dp.proguard.ad.AdManager;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;

/**
 * Runs every 500 ms on the timer thread and, while the list is visible and insertion is enabled,
 * asks the ad hub for an ad to insert for the slot (the hub skips the request while one is cached
 * or loading, and announces a loaded one with an AdEvent).
 */
public class InsertTimerTask implements Runnable {
    private static final long PERIOD_MS = 500;

    private final Handler handler;
    private final AdSlot slot;
    private volatile boolean visible;
    private volatile boolean enabled = true;

    public InsertTimerTask(Handler handler, AdSlot slot) {
        this.handler = handler;
        this.slot = slot;
        handler.postDelayed(this, PERIOD_MS);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void cancel() {
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        if (visible && enabled) {
            AdManager.getInstance().load(slot, 0);
        }
        handler.postDelayed(this, PERIOD_MS);
    }
}
