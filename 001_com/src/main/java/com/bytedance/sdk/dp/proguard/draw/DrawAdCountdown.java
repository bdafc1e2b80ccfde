package com.bytedance.sdk.dp.proguard.draw;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Countdown of an ad's end page: when it runs out, mode 1 replays the ad and mode 2 moves on to
 * the next page. It can be paused and resumed with the page.
 */
class DrawAdCountdown {

    interface Callback {
        void onAutoNext();

        void onAutoReplay();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Callback callback;
    private int mode;
    private long remainingMs;
    private long startedAt;
    private boolean counting;
    private boolean paused;

    private final Runnable timeUp = new Runnable() {
        @Override
        public void run() {
            counting = false;
            if (callback == null) {
                return;
            }
            if (mode == 1) {
                callback.onAutoReplay();
            } else if (mode == 2) {
                callback.onAutoNext();
            }
        }
    };

    /**
     * Starts over, running for the given number of seconds.
     */
    void start(Callback callback, int mode, long seconds) {
        stop();
        this.callback = callback;
        this.mode = mode;
        remainingMs = seconds * 1000;
        counting = true;
        startedAt = SystemClock.uptimeMillis();
        handler.postDelayed(timeUp, remainingMs);
    }

    void pause() {
        if (counting && !paused) {
            paused = true;
            handler.removeCallbacks(timeUp);
            remainingMs -= SystemClock.uptimeMillis() - startedAt;
        }
    }

    void resume() {
        if (counting && paused) {
            paused = false;
            startedAt = SystemClock.uptimeMillis();
            handler.postDelayed(timeUp, Math.max(remainingMs, 0));
        }
    }

    void stop() {
        handler.removeCallbacks(timeUp);
        counting = false;
        paused = false;
    }

    void release() {
        stop();
        callback = null;
    }

    boolean isCounting() {
        return counting;
    }
}
