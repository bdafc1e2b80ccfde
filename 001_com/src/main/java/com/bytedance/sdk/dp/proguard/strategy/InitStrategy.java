/*
 * Fires one non-forced trigger after construction through the main looper; when built on the main
 * thread, a client set in the same turn is already in place when it runs.
 */
package com.bytedance.sdk.dp.proguard.strategy;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.dp.proguard.util.TncLog;
import com.bytedance.sdk.dp.proguard.al.BaseHost;

public class InitStrategy extends BaseStrategy {
    public InitStrategy(BaseHost baseHost) {
        super(baseHost);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                TncLog.log("InitializeStrategy", "InitializeHandler", "strategy trigger ");
                InitStrategy.this.trigger(false);
            }
        });
    }
}
