/*
 * Turns raw touches of the like layout into tap events, and tap timing into like callbacks, using
 * one main-thread Handler as the only timer. handleTouch keeps the down point and time, and a
 * matching up becomes onTap. onTap compares each tap with the previous one and then either posts a
 * delayed onLikeCancel or shows a heart and pushes onLikeEnd further back. release clears the
 * pending callbacks and the tap history.
 */
package com.bytedance.sdk.dp.host.core.view.like;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Tap detection of DPLikeAnimLayout. A second tap within the double-tap time starts a like
 * sequence: every tap of it shows a heart, the first one calls onLike, and onLikeEnd follows once
 * the taps stop. A single tap that is not followed by another one is reported as onLikeCancel.
 */
public class LikeTouchHandler {

    private final DPLikeAnimLayout layout;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
    private final int touchSlop;
    private DPLikeAnimLayout.LikeListener listener;
    private float downX;
    private float downY;
    private long downTime;
    /**
     * Event time of the previous tap. 0 means there was no tap yet, so the first tap can never
     * count as quick.
     */
    private long lastTapTime;
    private boolean liking;

    private final Runnable singleTap = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onLikeCancel();
            }
        }
    };

    private final Runnable likeEnd = new Runnable() {
        @Override
        public void run() {
            liking = false;
            if (listener != null) {
                listener.onLikeEnd();
            }
        }
    };

    public LikeTouchHandler(Context context, DPLikeAnimLayout layout) {
        this.layout = layout;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setListener(DPLikeAnimLayout.LikeListener listener) {
        this.listener = listener;
    }

    /**
     * Returns true for every action so that the layout keeps receiving the whole gesture.
     */
    public boolean handleTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downTime = event.getEventTime();
                return true;
            case MotionEvent.ACTION_UP:
                // A tap has to end within the touch slop of its down point and before the
                // long-press timeout.
                boolean tap = Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop
                        && event.getEventTime() - downTime < ViewConfiguration.getLongPressTimeout();
                if (tap) {
                    onTap(event.getX(), event.getY(), event.getEventTime());
                }
                return true;
            default:
                return true;
        }
    }

    private void onTap(float x, float y, long time) {
        // Example with a 300 ms timeout: taps at 1000 and 1200 give 200 <= 300. The second tap
        // cancels the pending onLikeCancel, shows a heart, calls onLike and posts onLikeEnd for
        // 1800.
        boolean quick = lastTapTime != 0 && time - lastTapTime <= doubleTapTimeout;
        lastTapTime = time;
        if (liking || quick) {
            handler.removeCallbacks(singleTap);
            handler.removeCallbacks(likeEnd);
            layout.showLikeAt(x, y);
            if (!liking) {
                liking = true;
                if (listener != null) {
                    listener.onLike();
                }
            }
            // Each tap during a sequence moves onLikeEnd back, so the sequence ends only after
            // twice the double-tap time without a tap.
            handler.postDelayed(likeEnd, doubleTapTimeout * 2L);
        } else {
            handler.postDelayed(singleTap, doubleTapTimeout);
        }
    }

    public void release() {
        // Drops any pending onLikeCancel or onLikeEnd without calling it.
        handler.removeCallbacksAndMessages(null);
        liking = false;
        lastTapTime = 0;
    }
}
