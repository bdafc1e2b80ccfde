/*
 * Thread factory that names each thread after its factory and a running count and sets its
 * priority. A static counter numbers factories across the process, each factory numbers its own
 * threads, and both counters start at 1.
 */
package com.bytedance.sdk.dp.utils.thread;

import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {

    /**
     * Shared by all factories: the first factory built with "dpsdk-api-thread-" names its threads
     * "dpsdk-api-thread-1-thread-1", then "dpsdk-api-thread-1-thread-2", and so on.
     */
    private static final AtomicInteger poolNumber = new AtomicInteger(1);
    private final ThreadGroup group;
    private final AtomicInteger threadNumber = new AtomicInteger(1);
    private final String namePrefix;
    private final int priority;

    NamedThreadFactory(int priority, String name) {
        this.priority = priority;
        SecurityManager s = System.getSecurityManager();
        // Threads join the security manager's group when one is installed, otherwise the creating
        // thread's group.
        group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
        if (TextUtils.isEmpty(name)) {
            namePrefix = "dpsdk-factory-" + poolNumber.getAndIncrement() + "-thread-";
        } else {
            namePrefix = name + poolNumber.getAndIncrement() + "-thread-";
        }
    }

    @Override
    public Thread newThread(Runnable r) {
        r = (Runnable) ZeusTransformUtils.wrapperContextForParams(r,Runnable.class,"com.byted.dpsdklivex");
        // A stack size of 0 leaves the choice to the runtime. Threads inherit daemon status from
        // their creator, so it is cleared to keep them non-daemon.
        Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
        if (t.isDaemon()) {
            t.setDaemon(false);
        }
        // A requested priority of 1 gives priority 1. Otherwise the thread gets 5 if it inherited
        // normal priority and 3 if it inherited any other.
        if (priority == 1) {
            t.setPriority(1);
        } else if (t.getPriority() != Thread.NORM_PRIORITY) {
            t.setPriority(3);
        } else {
            t.setPriority(5);
        }
        return t;
    }
}
