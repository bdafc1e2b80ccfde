package com.bytedance.sdk.dp.utils.thread;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * The SDK's background executor (ThreadPools' default pool). Its queue orders by priority, so
 * tasks should be PriorityRunnables.
 */
public class ThreadPool {

    private static volatile ThreadPool sInstance;

    private final ThreadPoolExecutor executor = ThreadPools.newDefaultExecutor();

    public static ThreadPool getInstance() {
        if (sInstance == null) {
            synchronized (ThreadPool.class) {
                if (sInstance == null) {
                    sInstance = new ThreadPool();
                }
            }
        }
        return sInstance;
    }

    private ThreadPool() {
    }

    public void execute(Runnable runnable) {
        if (runnable != null) {
            executor.execute(runnable);
        }
    }
}
