/*
 * Singleton registry of InsertTimerTask objects with one background HandlerThread. Its handler
 * reposts message 1 to itself every 500 ms, starting as soon as the instance is created. register
 * and unregister work from an AdSlot's widget hash. setVisible and setEnabled take the same
 * integer key and forward to the matching task; a key with no task is silently ignored. Every task
 * is built with the shared handler.
 */
package com.bytedance.sdk.dp.proguard.news;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one InsertTimerTask per ad slot, keyed by its widget hash, all sharing a single handler thread.
 */
public class InsertTimerManager implements Handler.Callback {

    private static volatile InsertTimerManager mInstance;
    /**
     * A concurrent map lets callers on different threads register, look up and remove tasks
     * without external locking.
     */
    public Map<Integer, InsertTimerTask> timers;
    private final HandlerThread timerThread;
    private final Handler handler;

    private InsertTimerManager() {
        this.timers = new ConcurrentHashMap<>();
        this.timerThread = new HandlerThread("InsertTimerThread");
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive.
        this.timerThread.start();
        this.handler = new Handler(this.timerThread.getLooper(), this);
        // This first message starts the self-rescheduling loop in handleMessage.
        this.handler.sendEmptyMessage(1);
    }

    public static InsertTimerManager getInstance() {
        if (null == mInstance) {
            synchronized (InsertTimerManager.class) {
                if (null == mInstance) {
                    mInstance = new InsertTimerManager();
                }
            }
        }
        return mInstance;
    }

    public void setVisible(int adId, boolean isVisible) {
        InsertTimerTask timer = getTimer(adId);
        if (timer == null) {
            return;
        }
        timer.setVisible(isVisible);
    }


    public void setEnabled(int adId, boolean isEnabled) {
        InsertTimerTask timer = getTimer(adId);
        if (timer == null) {
            return;
        }
        timer.setEnabled(isEnabled);
    }

    public void register(AdSlot slot) {
        if (slot == null) {
            return;
        }
        InsertTimerTask timer = findTimer(slot);
        if (timer == null) {
            // An existing task for the slot is reused, so registering again keeps its state.
            timer = new InsertTimerTask(this.handler, slot);
        }
        // Stored under the widget hash; when the task already existed, the same object is simply
        // put back.
        this.timers.put(slot.getWidgetHash(), timer);
    }

    public InsertTimerTask findTimer(AdSlot slot) {
        if (slot == null) {
            return null;
        }
        return (InsertTimerTask) ZeusTransformUtils.preCheckCast(this.timers.get(slot.getWidgetHash()), InsertTimerTask.class, "com.byted.dpsdklivex");
    }

    /**
     * Only positive keys are looked up. A key of 0 or below, for example a negative hashCode,
     * yields null, and the setters then do nothing.
     */
    public InsertTimerTask getTimer(int adId) {
        if (adId > 0) {
            return (InsertTimerTask) ZeusTransformUtils.preCheckCast(this.timers.get(adId), InsertTimerTask.class, "com.byted.dpsdklivex");
        }
        return null;
    }

    public void unregister(AdSlot slot) {
        if (slot == null) {
            return;
        }
        // The task is removed before it is cancelled, so a later register for the same slot builds
        // a fresh task.
        InsertTimerTask remove = (InsertTimerTask) ZeusTransformUtils.preCheckCast(this.timers.remove(Integer.valueOf(slot.getWidgetHash())), InsertTimerTask.class, "com.byted.dpsdklivex");
        if (remove != null) {
            remove.cancel();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            tick();
        }
        // The delayed message is reposted whatever the message was, so the loop never stops and
        // wakes the thread every 500 ms.
        this.handler.sendEmptyMessageDelayed(1, 500);
        // Returning true marks the message handled, so the Handler's own handleMessage is not
        // called.
        return true;
    }

    private void tick() {
    }
}
