package com.bytedance.sdk.dp.proguard.ad;

import android.os.SystemClock;

/**
 * How long the feeds hold a page back for its first ad (callers add 500 ms), and the live card's
 * wait before its first request. Without ads these timeouts are what releases the feeds, so they
 * stay short.
 */
public class AdConfig {
    private static final AdConfig INSTANCE = new AdConfig();
    /** Extra ms a feed waits for its first ad. */
    private static final long AD_WAIT_MS = 0L;
    /** Longest the live card defers its first request once a wait has started. */
    private static final long MAX_INIT_WAIT_MS = 3000L;

    private volatile long waitStart;

    private AdConfig() {
    }

    public static AdConfig getInstance() {
        return INSTANCE;
    }

    public long getTimeout() {
        return AD_WAIT_MS;
    }

    public long getDelay() {
        return getTimeout();
    }

    public long getFirstAdTimeout() {
        return getTimeout();
    }

    /** True while a wait started with setWaitStart has not run out. */
    public boolean needWait() {
        long start = waitStart;
        return start > 0 && SystemClock.elapsedRealtime() - start < MAX_INIT_WAIT_MS;
    }

    public void setWaitStart(long elapsedRealtime) {
        waitStart = elapsedRealtime;
    }

    public void resetWait() {
        waitStart = 0;
    }
}
