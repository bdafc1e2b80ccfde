/*
 * Base for runnable tasks ordered by priority in a priority queue; subclasses supply run.
 */
package com.bytedance.sdk.dp.utils.thread;

import com.bytedance.pangle.transform.ZeusTransformUtils;

import java.util.UUID;

public abstract class PriorityRunnable implements TTPriority, Comparable, Runnable {
    /**
     * Every instance starts at NORMAL, which is 5.
     */
    private int priority = Priority.NORMAL;
    private String name = UUID.randomUUID().toString() + "-" + System.nanoTime();

    @Override
    public int compareTo(Object o) {
        return comparePriority((PriorityRunnable)ZeusTransformUtils.preCheckCast(o,PriorityRunnable.class,"com.byted.dpsdklivex"));
    }

    public int getPriority() {
        return priority;
    }

    public int comparePriority(PriorityRunnable object) {
        // The order is reversed so a higher priority sorts first, e.g. 10 against 5 gives -1.
        if (this.getPriority() < object.getPriority()) {
            return 1;
        } else if (this.getPriority() > object.getPriority()) {
            return -1;
        }
        return 0;
    }
}
