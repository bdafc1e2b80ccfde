/*
 * Creates the SDK's executors. The default, API and log executors are fixed-size pools fed by
 * static priority queues, so queued tasks run highest priority first. The API and log executors
 * share one queue, and repeated calls to the same factory method share its queue as well. The
 * delay executor is a single scheduled thread at priority 1.
 */
package com.bytedance.sdk.dp.utils.thread;

import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPools {
    private final static int cpuCount = Runtime.getRuntime().availableProcessors();

    /**
     * Half the processors plus one, but at least 4: 8 cores give 5, while 4 cores give 3, which is
     * raised to 4.
     */
    private final static int defaultPoolSize = cpuCount / 2 + 1 < 4 ? 4 : cpuCount / 2 + 1;

    private final static int apiPoolSize = cpuCount / 2 + 1 < 4 ? 4 : cpuCount / 2 + 1;

    private final static int logPoolSize = cpuCount / 2 + 1 < 4 ? 4 : cpuCount / 2 + 1;

    /**
     * The queue orders by natural order, so tasks passed to execute must be Comparable, such as
     * PriorityRunnable; any other task fails with ClassCastException when it is queued.
     */
    private final static PriorityBlockingQueue<Runnable> defaultQueue = new PriorityBlockingQueue<>();

    private final static PriorityBlockingQueue<Runnable> apiLogQueue = new PriorityBlockingQueue<>();

    public static ThreadPoolExecutor newDefaultExecutor() {
        // Core and maximum size are equal and the queue is unbounded, so the pool stays at this
        // size; the 5 second keep-alive applies only to threads above the core size.
        return new ThreadPoolExecutor(defaultPoolSize, defaultPoolSize, 5L, TimeUnit.SECONDS, defaultQueue,
                new NamedThreadFactory(5, "dpsdk-default-thread-"));
    }

    public static ThreadPoolExecutor newApiExecutor() {
        return new ThreadPoolExecutor(apiPoolSize, apiPoolSize, 5L, TimeUnit.SECONDS, apiLogQueue,
                new NamedThreadFactory(5, "dpsdk-api-thread-"));
    }

    public static ThreadPoolExecutor newLogExecutor() {
        // Uses the API executor's queue, so a task queued through either executor may run on the
        // threads of either.
        return new ThreadPoolExecutor(logPoolSize, logPoolSize, 5L, TimeUnit.SECONDS, apiLogQueue,
                new NamedThreadFactory(5, "dpsdk-log-thread-"));
    }

    public static ScheduledExecutorService newDelayExecutor() {
        // Priority 1 passed to NamedThreadFactory gives this thread priority 1.
        return Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory(1, "dpsdk-delay-thread-"));
    }
}
