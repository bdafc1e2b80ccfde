/*
 * Detects returns from the background by counting started activities app-wide, and uses a delayed
 * main-looper message as a periodic timer; each trigger re-arms the timer. The constructor
 * registers the callbacks on the application context and arms the first timer.
 */
package com.bytedance.sdk.dp.proguard.strategy;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.util.TncLog;
import com.bytedance.sdk.dp.proguard.al.BaseHost;

/**
 * Triggers with force true when the app returns from the background, and with force false on a
 * periodic timer. Both the lifecycle callbacks and the handler run on the main thread, so the
 * fields are touched from one thread.
 */
public class TimerStrategy extends BaseStrategy {
    private int activityCount = 0;
    private boolean inBackground = false;
    /**
     * Set once at construction, so onTimeout measures time since creation, not since the last
     * trigger.
     */
    private long startTime = System.currentTimeMillis();
    private Handler timerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            TncLog.log("TimerStrategy", "timerHandler", "strategy trigger timer false");
            TimerStrategy.this.onTimeout();
        }
    };

    public TimerStrategy(BaseHost baseHost) {
        super(baseHost);
        registerLifecycle();
        scheduleTimer();
    }

    private void cancelTimer() {
        // Passing null removes every pending message on this handler, so at most one timer is
        // pending at a time.
        this.timerHandler.removeCallbacksAndMessages(null);
    }

    private void registerLifecycle() {
        ((Application) ZeusTransformUtils.preCheckCast((Application) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.getContext(this.config, "com.byted.dpsdklivex").getApplicationContext(), Application.class, "com.byted.dpsdklivex"), Application.class, "com.byted.dpsdklivex")).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                Activity activity2 = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.byted.dpsdklivex");
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Activity activity2 = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.byted.dpsdklivex");
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Activity activity2 = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.byted.dpsdklivex");
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Activity activity2 = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.byted.dpsdklivex");
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                Activity activity2 = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.byted.dpsdklivex");
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Activity activity2 = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.byted.dpsdklivex");
                TimerStrategy.this.activityCount++;
                // The flag is cleared after onReenter, so only the first start after going to the
                // background triggers.
                if (TimerStrategy.this.inBackground) {
                    TimerStrategy.this.onReenter();
                    TimerStrategy.this.inBackground = false;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Activity activity2 = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.byted.dpsdklivex");
                TimerStrategy.this.activityCount--;
                // Background means the count fell to 0. Switching activities starts the new one
                // before stopping the old one, so the count goes 1, 2, 1 and does not signal
                // background.
                TimerStrategy.this.inBackground = TimerStrategy.this.activityCount == 0;
            }
        });
    }

    private void scheduleTimer() {
        cancelTimer();
        // 10801000 ms is 3 hours plus 1 second, just past the 10800000 ms check in onTimeout, so
        // that check passes when the message arrives.
        this.timerHandler.sendEmptyMessageDelayed(1, 10801000L);
    }

    private void onReenter() {
        TncLog.log("TimerStrategy", "appReenter", "strategy trigger focus true");
        // The timer restarts its full delay after a forced trigger, so no periodic trigger follows
        // within 3 hours of a return.
        cancelTimer();
        trigger(true);
        scheduleTimer();
    }

    private void onTimeout() {
        // If less than 3 hours have passed, the timer is not re-armed, and periodic triggers stop
        // until onReenter schedules one.
        if (System.currentTimeMillis() - this.startTime >= 10800000L) {
            trigger(false);
            scheduleTimer();
        }
    }
}
