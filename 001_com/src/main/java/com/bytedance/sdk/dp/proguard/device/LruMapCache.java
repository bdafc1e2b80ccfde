/*
 * Holds at most capacity entries in a LinkedHashMap ordered from least to most recently used. When
 * a new key arrives while the map is full, it evicts the head and passes that value to an optional
 * listener.
 */
package com.bytedance.sdk.dp.proguard.device;

import android.util.Log;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * LRU cache built on LinkedHashMap with evict callback.
 */
public class LruMapCache<K, V> {
    LinkedHashMap<K, V> map;
    int capacity;

    EvictListener<V> evictListener;

    public LruMapCache(int capacity) {
        // Insertion order is preserved by default; we move hits to tail manually
        map = new LinkedHashMap<>(capacity);
        this.capacity = capacity;
    }

    /**
     * A hit is removed and reinserted to move it to the tail; a miss returns null and leaves the
     * order unchanged.
     */
    public V get(K key) {
        if (!map.containsKey(key)) {
            return null;
        }

        V v = map.get(key);
        map.remove(key);
        map.put(key, v);

        return v;
    }

    public void put(K key, V value) {
        // Removing an existing key first means replacing it never evicts, and it moves the key to
        // the tail.
        map.remove(key);

        if (capacity == map.size()) {
            // Evict eldest
            Iterator<K> iterator = map.keySet().iterator();
            V oldestV = map.remove(iterator.next());
            if (evictListener != null) {
                evictListener.onEvict(oldestV);
                Log.d("LiveCardAdItemModel", "put: remove");
            }
        }

        map.put(key, value);
    }

    public interface EvictListener<V> {
        void onEvict(V v);
    }
}
