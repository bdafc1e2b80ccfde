/*
 * A lazily built singleton registers itself with the Application for activity lifecycle events and
 * relays each event, synchronously and in the order they were added, to listeners given to
 * registerCallback. Registration needs InnerManager's SDK context, so a constructor run before
 * that context exists leaves it unregistered, and each registerCallback call retries. The started
 * and stopped events also keep a running count of started activities, which isForeground reads.
 */
package com.bytedance.sdk.dp.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the host's activities: counts the started ones (foreground = at least one) and forwards
 * every lifecycle callback to the registered listeners.
 */
public class ActivityLifecycleHelper implements Application.ActivityLifecycleCallbacks {

    /**
     * Volatile, so the double-checked lock in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile ActivityLifecycleHelper sInstance;

    /**
     * Copy-on-write, so each dispatch loop walks a snapshot: a listener added while an event is
     * being delivered causes no ConcurrentModificationException and first hears the next event.
     */
    private final List<Application.ActivityLifecycleCallbacks> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Rises on each start and falls on each stop. Example: A starts (1), B starts (2), A stops
     * (1), so the app still counts as foreground.
     */
    private int startedCount;
    /**
     * Set only after the platform call succeeds. It stops a second registration, which would
     * deliver every event twice.
     */
    private boolean registered;

    public static ActivityLifecycleHelper getInstance() {
        if (sInstance == null) {
            synchronized (ActivityLifecycleHelper.class) {
                if (sInstance == null) {
                    sInstance = new ActivityLifecycleHelper();
                }
            }
        }
        return sInstance;
    }

    private ActivityLifecycleHelper() {
        register();
    }

    private void register() {
        if (registered) {
            return;
        }
        // A missing context, or an application context that is not an Application, leaves
        // registered false so a later call can try again.
        Context context = InnerManager.getContext();
        if (context != null && context.getApplicationContext() instanceof Application) {
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
            registered = true;
        }
    }

    public boolean isForeground() {
        return startedCount > 0;
    }

    /**
     * Null and equal listeners are ignored, so adding the same object twice still delivers each
     * event once.
     */
    public void registerCallback(DefaultActivityLifecycleCallback callback) {
        register();
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        for (Application.ActivityLifecycleCallbacks cb : callbacks) {
            cb.onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Counted before forwarding, so a listener reacting to this start already sees
        // isForeground() as true.
        startedCount++;
        for (Application.ActivityLifecycleCallbacks cb : callbacks) {
            cb.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (Application.ActivityLifecycleCallbacks cb : callbacks) {
            cb.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (Application.ActivityLifecycleCallbacks cb : callbacks) {
            cb.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Activities started before registration can stop after it. The floor keeps the count from
        // going negative; otherwise later starts would never bring it above zero.
        if (startedCount > 0) {
            startedCount--;
        }
        for (Application.ActivityLifecycleCallbacks cb : callbacks) {
            cb.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        for (Application.ActivityLifecycleCallbacks cb : callbacks) {
            cb.onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (Application.ActivityLifecycleCallbacks cb : callbacks) {
            cb.onActivityDestroyed(activity);
        }
    }

    /**
     * Empty callbacks to subclass for the events of interest.
     */
    public static class DefaultActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
