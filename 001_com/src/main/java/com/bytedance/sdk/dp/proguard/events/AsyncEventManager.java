/*
 * Runs a process-wide timer that calls each registered TimeEventListener every 30 seconds on its
 * own HandlerQueue thread, and it also runs one-off or delayed tasks there. The singleton is
 * created on the first getInstance call, which starts the thread. Tasks posted before that
 * thread's looper is ready are buffered by HandlerQueue. The tick is armed only by addListener.
 */
package com.bytedance.sdk.dp.proguard.events;

import com.bytedance.pangle.transform.ZeusTransformUtils;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 时间监控队列
 */
public class AsyncEventManager {
    /**
     * 时间间隔
     */
    private static long interval = 30 * 1000;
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
        static final AsyncEventManager INSTANCE = new AsyncEventManager();
    }

    /**
     * 构造类
     */
    private AsyncEventManager() {
        thread = new HandlerQueue("AsyncEventManager-Thread");
        thread.start();
    }

    /**
     * 获取实例
     */
    public static AsyncEventManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 生成任务
     */
    public void post(Runnable runnable) {
        runnable = (Runnable) ZeusTransformUtils.wrapperContextForParams(runnable, Runnable.class, "com.byted.dpsdklivex");
        // A runnable that is null after wrapping is ignored instead of queued.
        if (runnable == null ) {
            return;
        }
        thread.post(runnable);
    }

    /**
     * 延迟任务
     */
    public void postDelayed(Runnable runnable, long delay) {
        runnable = (Runnable) ZeusTransformUtils.wrapperContextForParams(runnable, Runnable.class, "com.byted.dpsdklivex");
        if (runnable == null) {
            return;
        }
        thread.postDelayed(runnable, delay);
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
                    // Removing the pending tick before re-posting restarts the countdown on every
                    // add, so ticks never double up. Adding listeners at 0s and at 20s gives the
                    // first tick at 50s.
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
                // Each listener gets its own currentTimeMillis reading, so a slow listener moves
                // later listeners' timestamps forward.
                for (TimeEventListener listener : listeners) {
                    ((TimeEventListener) ZeusTransformUtils.preCheckCast(listener, TimeEventListener.class, "com.byted.dpsdklivex"))
                            .onTimeEvent(System.currentTimeMillis());
                }
                if (running) {
                    // The tick reschedules itself only after all listeners have run. If any
                    // listener throws, this repost is skipped and ticking stops until the next
                    // addListener.
                    thread.postDelayed(this, interval);
                }
            } catch (OutOfMemoryError e) {

            }
        }
    };
}
