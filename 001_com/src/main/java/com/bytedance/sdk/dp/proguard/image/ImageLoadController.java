package com.bytedance.sdk.dp.proguard.image;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Holds back new downloads for one context while its list is flinging. Requests made meanwhile are
 * queued and started on resume. Used on the main thread only.
 */
public final class ImageLoadController {

    private static final Map<Context, List<Runnable>> PAUSED = new WeakHashMap<>();

    private ImageLoadController() {
    }

    public static void pauseRequests(Context context) {
        if (context != null && !PAUSED.containsKey(context)) {
            PAUSED.put(context, new ArrayList<Runnable>());
        }
    }

    public static void resumeRequests(Context context) {
        List<Runnable> pending = context == null ? null : PAUSED.remove(context);
        if (pending != null) {
            for (Runnable task : pending) {
                ImageLoader.EXECUTOR.execute(task);
            }
        }
    }

    /**
     * Starts the task now, or queues it when the request's or the view's context is paused.
     */
    static void submit(Context context, Context viewContext, Runnable task) {
        List<Runnable> pending = context == null ? null : PAUSED.get(context);
        if (pending == null && viewContext != null) {
            pending = PAUSED.get(viewContext);
        }
        if (pending != null) {
            pending.add(task);
        } else {
            ImageLoader.EXECUTOR.execute(task);
        }
    }
}
