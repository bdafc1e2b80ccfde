/*
 * Collects Runnables and runs them in insertion order when flush is called; TTVideoPlayer uses it
 * to hold a start request until a surface arrives.
 */
package com.bytedance.sdk.dp.proguard.player;

import com.bytedance.pangle.transform.ZeusTransformUtils;

import java.util.ArrayList;
import java.util.List;

class PendingTaskQueue {

    /**
     * Created on the first enqueue; null and empty both count as empty.
     */
    private List<Runnable> tasks;
    private boolean flushing;

    public void flush() {
        // A task that calls flush from inside the loop returns here at once, and anything it
        // enqueued runs on the next flush.
        if (flushing) {
            return;
        }
        if (isEmpty()) {
            return;
        }
        flushing = true;
        // A copy is run and the queue cleared first, so tasks enqueued during the loop stay for the
        // next flush.
        List<Runnable> snapshot = new ArrayList<>(tasks);
        tasks.clear();
        for (Runnable task : snapshot) {
            ((Runnable) ZeusTransformUtils.preCheckCast(task, Runnable.class, "com.byted.dpsdklivex")).run();
        }
        flushing = false;
    }

    public void clear() {
        if (isEmpty()) {
            return;
        }
        tasks.clear();
    }

    /**
     * Duplicates are kept, so a task enqueued twice runs twice.
     */
    public void enqueue(Runnable task) {
        task = (Runnable) ZeusTransformUtils.wrapperContextForParams(task, Runnable.class, "com.byted.dpsdklivex");
        if (tasks == null) {
            tasks = new ArrayList<>();
        }
        tasks.add(task);
    }

    public boolean isEmpty() {
        return tasks == null ||  tasks.isEmpty();
    }

}
