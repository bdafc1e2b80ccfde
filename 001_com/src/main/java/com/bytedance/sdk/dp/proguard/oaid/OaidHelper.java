/*
 * Registers an observer with AppLog so that each non-empty OAID it reports is written into
 * DeviceInfo. The observer only forwards the id. update then schedules an OaidUpdateTask on the
 * shared ThreadPool, so the store happens off the observer's thread. Any exception thrown while
 * registering or while handling a callback is swallowed.
 */
package com.bytedance.sdk.dp.proguard.oaid;

import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.sdk.dp.utils.DeviceInfo;
import com.bytedance.sdk.dp.utils.thread.PriorityRunnable;
import com.bytedance.sdk.dp.utils.thread.ThreadPool;

public class OaidHelper {

    public static void init() {
        try {
            AppLog.setOaidObserver(new IOaidObserver() {
                @Override
                public void onOaidLoaded(Oaid oaid) {
                    try {
                        if (!TextUtils.isEmpty(oaid.id)) {
                            update(oaid.id);
                        }
                    } catch (Throwable e) {
                    }
                }
            });
        } catch (Throwable e) {
        }
    }

    private static void update(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        ThreadPool.getInstance().execute(new OaidUpdateTask(value));
    }

    /**
     * Holds the id until the pool runs it, and checks again for an empty id before storing it.
     */
    private static class OaidUpdateTask extends PriorityRunnable {
        String oaid;

        OaidUpdateTask(String value) {
            this.oaid = value;
        }

        @Override
        public void run() {
            if (!TextUtils.isEmpty(oaid)) {
                DeviceInfo.setOaid(oaid);
            }
        }
    }
}
