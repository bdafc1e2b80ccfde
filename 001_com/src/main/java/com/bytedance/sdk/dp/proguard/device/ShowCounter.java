/*
 * Keeps in-memory marks per string key as bit 1 of an integer, using LikeCache.BitOps. Nothing is
 * persisted, so all marks are lost when the process ends. Every key-taking method ignores null or
 * empty keys.
 */
package com.bytedance.sdk.dp.proguard.device;

import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tracks whether a key has been marked.
 */
public class ShowCounter {

    /**
     * Double-checked singleton; volatile makes the constructed instance visible to other threads.
     */
    private static volatile ShowCounter instance;

    public static ShowCounter getInstance() {
        if (instance == null) {
            synchronized (ShowCounter.class) {
                if (instance == null) {
                    instance = new ShowCounter();
                }
            }
        }
        return instance;
    }

    /**
     * Values are bit masks, but only bit 1 (value 2) is used here.
     */
    private final Map<String, Integer> counts = new ConcurrentHashMap<>();

    private ShowCounter() {
    }

    /**
     * Mark a key.
     */
    public void increment(String key) {
        updateCount(true, key);
    }

    /**
     * Clear the mark of a key.
     */
    public void decrement(String key) {
        updateCount(false, key);
    }

    public boolean isMarked(String key) {
        return checkCount(key);
    }

    /**
     * Marking creates the entry at 0 and sets bit 1, giving 2, and repeated marks leave it at 2.
     * Clearing keeps the entry but drops it to 0, so isMarked then returns false.
     */
    private void updateCount(boolean mark, String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (mark) {
            if (!counts.containsKey(key)) {
                counts.put(key, 0);
            }
            int cur = LikeCache.BitOps.setBit((Integer) ZeusTransformUtils.preCheckCast(counts.get(key),
                    Integer.class, "com.byted.dpsdklivex"), 1);
            counts.put(key, cur);
        } else if (counts.containsKey(key)) {
            int cur = LikeCache.BitOps.clearBit((Integer) ZeusTransformUtils.preCheckCast(counts.get(key),
                    Integer.class, "com.byted.dpsdklivex"), 1);
            counts.put(key, cur);
        }
    }

    /**
     * Missing or empty keys read as unmarked, and any error while reading also yields false.
     */
    private boolean checkCount(String key) {
        try {
            if (TextUtils.isEmpty(key) || !counts.containsKey(key)) {
                return false;
            }
            int cur = (Integer) ZeusTransformUtils.preCheckCast(counts.get(key), Integer.class,
                    "com.byted.dpsdklivex");
            return LikeCache.BitOps.isBitSet(cur, 1);
        } catch (Throwable ignore) {
        }
        return false;
    }
}
