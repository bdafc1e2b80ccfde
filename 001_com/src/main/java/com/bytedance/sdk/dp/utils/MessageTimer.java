/*
 * Runs one-shot and repeating timers: delays are counted on a private background HandlerThread,
 * while callbacks run on the main thread. addTimer registers a TimerInfo in activeTimers and posts
 * a message carrying it. When that message arrives, the callback is posted to the main thread and
 * repeating timers are posted again. activeTimers, guarded by its own lock, decides what may fire:
 * removeTimer and cancelAll drop entries and their pending messages, and a callback runs only if
 * its timer is still registered when it reaches the main thread.
 */
package com.bytedance.sdk.dp.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.bytedance.pangle.transform.ZeusTransformUtils;

import java.util.HashSet;
import java.util.Iterator;

public class MessageTimer {

    private final Handler timerHandler;
    private final Handler mainHandler;
    /**
     * TimerInfo does not override equals or hashCode, so membership is by object identity, and the
     * returned TimerInfo is the handle for removeTimer.
     */
    private final HashSet<TimerInfo> activeTimers = new HashSet<>();

    private MessageTimer() {
        mainHandler = new Handler(Looper.getMainLooper());

        // handler thread
        HandlerThread handlerThread = new HandlerThread("MessageTimer");
        handlerThread.start();
        Handler.Callback callback = new Handler.Callback() {
            @Override
            public boolean handleMessage(final Message msg) {
                LG.i("MessageTimer", "handleMessage msg = " + msg);
                Object object = msg.obj;
                if (ZeusTransformUtils.instanceOf(object , TimerInfo.class)) {
                    final TimerInfo timerInfo = (TimerInfo) ZeusTransformUtils.preCheckCast(object , TimerInfo.class , "com.byte"+"d.dpsdkli"+"vex");
                    LG.i("MessageTimer", "messageInfo = " + timerInfo);
                    if (timerInfo.callback != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                synchronized (activeTimers) {
                                    // Covers a timer removed after its message fired but before
                                    // the main thread ran it; one-shot timers unregister
                                    // themselves here, before their callback runs.
                                    if (!activeTimers.contains(timerInfo)) {
                                        return;
                                    }
                                    if (!timerInfo.cyclicSend) {
                                        activeTimers.remove(timerInfo);
                                    }
                                }
                                timerInfo.callback.onTimer();
                            }
                        });

                        // The next run is scheduled from the moment this message is handled, not
                        // from when the callback finishes, so slow callbacks do not stretch the
                        // period.
                        if (timerInfo.cyclicSend) {
                            synchronized (activeTimers) {
                                if (activeTimers.contains(timerInfo)) {
                                    Message msg2 = Message.obtain();
                                    msg2.obj = timerInfo;
                                    timerHandler.sendMessageDelayed(msg2, timerInfo.interval);
                                }
                            }
                        }
                    }
                }
                return true;
            }
        };
        timerHandler = new Handler(handlerThread.getLooper(), callback);
    }

    public static MessageTimer getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public TimerInfo addTimer(long interval, boolean cyclicSend, TimerCallback callback) {
        callback = (TimerCallback) ZeusTransformUtils.wrapperContextForParams(callback , TimerCallback.class , "com.byte"+"d.dpsdkli"+"vex");
        if (callback == null) {
            // A null callback registers nothing and returns null.
            return null;
        }
        TimerInfo messageInfo = TimerInfo.create()
            .setCyclicSend(cyclicSend).setInterval(interval).setCallback(callback);
        LG.i("MessageTimer", "add Timer, messageInfo = " + messageInfo);
        synchronized (activeTimers) {
            activeTimers.add(messageInfo);
            Message msg = Message.obtain();
            msg.obj = messageInfo;
            // The first run comes after one full interval, not immediately.
            timerHandler.sendMessageDelayed(msg, interval);
        }
        return messageInfo;
    }

    public void removeTimer(TimerInfo messageInfo) {
        LG.i("MessageTimer", "remove Timer, messageInfo = " + messageInfo);
        synchronized (activeTimers) {
            activeTimers.remove(messageInfo);
            // With the TimerInfo as token, removeCallbacksAndMessages drops queued messages whose
            // obj is that same object.
            timerHandler.removeCallbacksAndMessages(messageInfo);
        }
    }

    public void cancelAll() {
        synchronized (activeTimers) {
            Iterator iterator = activeTimers.iterator();
            while (iterator.hasNext()) {
                final TimerInfo timerInfo = (TimerInfo) ZeusTransformUtils.preCheckCast(iterator.next() , TimerInfo.class , "com.byte"+"d.dpsdkli"+"vex");
                timerHandler.removeCallbacksAndMessages(timerInfo);
            }
            activeTimers.clear();
        }
    }

    public static class TimerInfo {

        long interval;
        boolean cyclicSend;
        TimerCallback callback;

        static TimerInfo create() {
            return new TimerInfo();
        }

        public TimerInfo setInterval(long interval) {
            this.interval = interval;
            return this;
        }

        public TimerInfo setCyclicSend(boolean cyclicSend) {
            this.cyclicSend = cyclicSend;
            return this;
        }

        public TimerInfo setCallback(TimerCallback callback) {
            callback = (TimerCallback) ZeusTransformUtils.wrapperContextForParams(callback , TimerCallback.class , "com.byte"+"d.dpsdkli"+"vex");
            this.callback = callback;
            return this;
        }

        @Override
        public String toString() {
            return "MessageInfo{" + "interval=" + interval + ", cyclicSend=" + cyclicSend + ", callback=" + callback + '}';
        }
    }

    public interface TimerCallback {

        void onTimer();
    }

    private static class SingletonHolder {

        /**
         * Holder idiom: the background thread starts on the first getInstance call and is never
         * stopped.
         */
        private static final MessageTimer INSTANCE = new MessageTimer();
    }
}
