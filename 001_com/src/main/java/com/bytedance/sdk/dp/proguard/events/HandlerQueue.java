/*
 * Runs Runnables on a dedicated HandlerThread and accepts posts made before that thread's Handler
 * exists. Until onLooperPrepared creates the Handler, sendMessageAtTime stores each message with
 * its absolute uptime in pendingMessages. The first thing posted to the new Handler is a
 * QueueFlusher, which re-sends the buffered messages at those times. removeCallbacks clears
 * matching work from the buffers and from the Handler. start must be called before anything runs.
 */
package com.bytedance.sdk.dp.proguard.events;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.util.ListUtils;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 消息队列
 */
public class HandlerQueue {
    /**
     * Used by removeCallbacks on pendingMessages. A non-null target matches only a message whose
     * callback equals it.
     */
    final static ListUtils.Matcher<PendingMessage, Runnable> RUNNABLE_MATCHER =
            new ListUtils.Matcher<PendingMessage, Runnable>() {
                @Override
                public boolean matches(PendingMessage message, Runnable target) {
                    target = (Runnable) ZeusTransformUtils.wrapperContextForParams(target,Runnable.class,"com.byted.dpsdklivex");
                    // 无目标时匹配没有回调的消息
                    if (target == null) {
                        return message == null
                                || message.message == null
                                || message.message.getCallback() == null;
                    }
                    return message != null
                            && message.message != null
                            && target.equals(message.message.getCallback());
                }
            };

    /**
     * Applies the same rule to bare Messages and is used on frontMessages.
     */
    final static ListUtils.Matcher<Message, Runnable> MESSAGE_MATCHER =
            new ListUtils.Matcher<Message, Runnable>() {
                @Override
                public boolean matches(Message message, Runnable target) {
                    target = (Runnable) ZeusTransformUtils.wrapperContextForParams(target,Runnable.class,"com.byted.dpsdklivex");
                    // 无目标时匹配没有回调的消息
                    if (target == null) {
                        return message == null
                                || message.getCallback() == null;
                    }
                    return message != null
                            && target.equals(message.getCallback());
                }
            };

    /**
     * 子线程
     */
    private volatile Handler handler;
    /**
     * Filled only while handler is null, and drained by QueueFlusher on the looper thread.
     */
    private final Queue<PendingMessage> pendingMessages =
            new ConcurrentLinkedQueue<PendingMessage>();
    private final Queue<Message> frontMessages = new ConcurrentLinkedQueue<Message>();
    private final Object lock = new Object();
    private final HandlerThread thread;

    public HandlerQueue(String s) {
        thread = new LooperThread(s);
    }

    /**
     * 启动线程
     */
    public void start() {
        thread.start();
    }

    /**
     * 获取消息
     */
    private Message obtainMessage(Runnable r) {
        // While handler is still null the message has no target yet. Handler.sendMessageAtTime
        // sets the target when the flusher finally sends it.
        return Message.obtain(handler,
                (Runnable)ZeusTransformUtils.wrapperContextForParams(r, Runnable.class, "com.byted.dpsdklivex"));
    }

    /**
     * 将任务放进队列
     */
    public final boolean post(Runnable r) {
        return sendMessageDelayed(obtainMessage((Runnable)ZeusTransformUtils.wrapperContextForParams(r, Runnable.class, "com.byted.dpsdklivex")), 0);
    }

    /**
     * 延迟任务
     */
    public final boolean postDelayed(Runnable r, long delayMillis) {
        return sendMessageDelayed(obtainMessage((Runnable)ZeusTransformUtils.wrapperContextForParams(r, Runnable.class, "com.byted.dpsdklivex")), delayMillis);
    }

    /**
     * 移除任务
     */
    public final void removeCallbacks(Runnable r) {
        r = (Runnable) ZeusTransformUtils.wrapperContextForParams(r, Runnable.class, "com.byted.dpsdklivex");
        // The buffers are scanned only when one of them is non-empty. The live Handler is cleared
        // too, so a callback is removed whether or not it was already handed over.
        if (!pendingMessages.isEmpty() || !frontMessages.isEmpty()) {
            ListUtils.removeMatching(pendingMessages, r, RUNNABLE_MATCHER);
            ListUtils.removeMatching(frontMessages, r, MESSAGE_MATCHER);
        }
        if (handler != null) {
            handler.removeCallbacks(r);
        }
    }

    /**
     * 消息延迟发送
     */
    public final boolean sendMessageDelayed(Message msg, long delayMillis) {
        if (delayMillis < 0) {
            // Negative delays are clamped to zero, so the message is due immediately.
            delayMillis = 0;
        }
        return sendMessageAtTime(msg, SystemClock.uptimeMillis() + delayMillis);
    }

    /**
     * 发送消息
     */
    public final boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        if (handler == null) {
            synchronized (lock) {
                // Rechecked under lock because onLooperPrepared assigns handler under the same
                // lock. Without the recheck a message could be buffered after the flusher had
                // drained the queue, and it would never be sent.
                if (handler == null) {
                    pendingMessages.add(new PendingMessage(msg, uptimeMillis));
                    return true;
                }
            }
        }
        // Once handler exists, messages go straight to it and bypass the buffers.
        return handler.sendMessageAtTime(msg, uptimeMillis);
    }

    /**
     * 待发送消息
     */
    static class PendingMessage {
        Message message;
        long time;

        PendingMessage(Message msg, long time) {
            this.message = msg;
            this.time = time;
        }
    }

    /**
     * 任务执行线程
     */
    class LooperThread extends HandlerThread {
        LooperThread(String s) {
            super(s);
        }

        @Override
        public void onLooperPrepared() {
            super.onLooperPrepared();
            synchronized (lock) {
                // new Handler() binds to this thread's Looper, because onLooperPrepared runs on
                // the HandlerThread before looping starts.
                handler = new Handler();
            }
            // Posted right after handler is set, so buffered work is re-sent as soon as the loop
            // starts.
            handler.post(new QueueFlusher());
            // Looper.loop is re-entered whenever a task throws, so one failing Runnable does not
            // end the thread; the failing message is lost.
            while (true) {
                try {
                    Looper.loop();
                } catch (Throwable e) {

                }
            }
        }
    }

    /**
     * 将缓存的消息发送到 Handler
     */
    class QueueFlusher implements Runnable {

        @Override
        public void run() {
            flushFront();
            flushPending();
        }

        /**
         * 发送 pending 消息
         */
        void flushPending() {
            PendingMessage pending;
            while (!pendingMessages.isEmpty()) {
                pending = (PendingMessage) ZeusTransformUtils.preCheckCast(pendingMessages.poll(),
                        PendingMessage.class, "com.byted.dpsdklivex");
                if (handler != null) {
                    // Each buffered message keeps its original due time. For example, 30000 ms
                    // posted at uptime 1000 is still due at 31000 even if the flush happens at
                    // 1500.
                    handler.sendMessageAtTime(pending.message, pending.time);
                }
            }
        }

        /**
         * 处理消息队列
         */
        void flushFront() {
            while (!frontMessages.isEmpty()) {
                if (handler != null) {
                    // Front messages are placed ahead of everything already queued.
                    handler.sendMessageAtFrontOfQueue((Message) ZeusTransformUtils.preCheckCast(
                            frontMessages.poll(), Message.class, "com.byted.dpsdklivex"));
                }
            }
        }
    }
}
