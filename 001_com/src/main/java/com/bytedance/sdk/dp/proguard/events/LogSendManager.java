/*
 * Follows the same ticker pattern as AsyncEventManager, but on its own thread, with a 5-second
 * period and no task posting. The singleton starts its HandlerQueue thread on the first
 * getInstance call. addListener arms or restarts a tick that calls every listener and then
 * reschedules itself.
 */
package com.bytedance.sdk.dp.proguard.events;

import com.bytedance.pangle.transform.ZeusTransformUtils;

import java.util.concurrent.CopyOnWriteArraySet;

public class LogSendManager {
    /**
     * 时间间隔
     */
    private static long interval = 5 * 1000;
    /**
     * 是否启动标志
     */
    private volatile boolean running = true;
    /**
     * 监听器集合
     */
    CopyOnWriteArraySet<TimeEventListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * 工作线程
     */
    private HandlerQueue thread;

    /**
     * 单例类
     */
    private static final class InstanceHolder {
        static final LogSendManager INSTANCE = new LogSendManager();
    }

    /**
     * 构造类
     */
    private LogSendManager() {
        thread = new HandlerQueue("LogSendManager-Thread");
        thread.start();
    }

    /**
     * 获取实例
     */
    public static LogSendManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 添加监听内容.
     */
    public void addListener(TimeEventListener listener) {
        listener = (TimeEventListener) ZeusTransformUtils.wrapperContextForParams(listener, TimeEventListener.class, "com.byted.dpsdklivex");
        if (listener != null) {
            try {
                listeners.add(listener);
                if (running) {
                    // Each add cancels the pending tick and re-posts it. Listeners added at 0s and
                    // at 3s therefore see the first tick at 8s.
                    thread.removeCallbacks(ticker);
                    thread.postDelayed(ticker, interval);
                }
            } catch (Throwable e) {}
        }
    }

    /**
     * 监听任务
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            try {
                for (TimeEventListener listener : listeners) {
                    ((TimeEventListener) ZeusTransformUtils.preCheckCast(listener, TimeEventListener.class, "com.byted.dpsdklivex"))
                            .onTimeEvent(System.currentTimeMillis());
                }
                if (running) {
                    // The next tick is posted only after all listeners return. A throw from any
                    // listener skips it, and ticking stops until another add.
                    thread.postDelayed(this, interval);
                }
            }  catch (OutOfMemoryError e) {

            }
        }
    };
}
