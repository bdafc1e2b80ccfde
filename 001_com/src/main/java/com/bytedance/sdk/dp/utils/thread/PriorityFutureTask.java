/*
 * FutureTask carrying a priority and a type, ordered so that a PriorityBlockingQueue hands out
 * higher priorities first.
 */
package com.bytedance.sdk.dp.utils.thread;

import com.bytedance.pangle.transform.ZeusTransformUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class PriorityFutureTask<V> extends FutureTask<V> implements TTPriority, Comparable {

    private int priority;

    /**
     * Stored as given and only read back through getType.
     */
    private int type;

    public PriorityFutureTask(Callable<V> callable, int priority, int type) {
        super((Callable<V>) ZeusTransformUtils.wrapperContextForParams(callable,Callable.class,"com.byted.dpsdklivex"));
        this.priority = priority;
        this.type = type;
    }

    @Override
    public int compareTo(Object o) {
        // The other object must be a PriorityFutureTask.
        return comparePriority((PriorityFutureTask)ZeusTransformUtils.preCheckCast(o,PriorityFutureTask.class,"com.byted.dpsdklivex"));
    }

    public int comparePriority(PriorityFutureTask object) {
        // Higher priority compares as smaller, e.g. 10 against 5 returns -1, so it is taken first;
        // equal priorities give 0 and have no fixed order.
        if (this.getPriority() < object.getPriority()) {
            return 1;
        } else if (this.getPriority() > object.getPriority()) {
            return -1;
        }
        return 0;
    }

    public int getPriority() {
        return priority;
    }

    public int getType() {
        return type;
    }
}
