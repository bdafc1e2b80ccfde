/*
 * Stores are cached per name, so every caller of open with one name shares one instance and its
 * lazily opened NativeKV handle. The handle opens on the first read or write, or earlier through
 * preload. Longs and ints become decimal text, string sets become a JSON array and booleans use
 * NativeKV's own boolean entries; a missing or unparsable entry yields the caller's default.
 */
package com.bytedance.sdk.dp.utils;

import android.content.Context;

import com.nativekv.NativeKV;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A named key-value store over NativeKV. Numbers and string sets are kept as text, so every
 * value type goes through the store's string entries.
 */
public class PrefStore {

    /**
     * Guarded by its own lock in open. Entries are never removed, so one instance per name lives
     * for the whole process.
     */
    private static final Map<String, PrefStore> STORES = new HashMap<>();

    private final String name;
    /**
     * Null until getKV runs; written only under this instance's lock.
     */
    private NativeKV kv;

    private PrefStore(String name) {
        this.name = name;
    }

    static PrefStore open(String name) {
        synchronized (STORES) {
            PrefStore store = STORES.get(name);
            if (store == null) {
                store = new PrefStore(name);
                STORES.put(name, store);
            }
            return store;
        }
    }

    /**
     * Opens the NativeKV instance on first use, initialising NativeKV with the SDK context when
     * nobody did before.
     */
    public synchronized NativeKV getKV() {
        if (kv == null) {
            Context context = InnerManager.getContext();
            // A null root directory means NativeKV has not been initialised yet in this process.
            if (NativeKV.getRootDir() == null && context != null) {
                NativeKV.initialize(context);
            }
            kv = NativeKV.mmkvWithID(name);
        }
        return kv;
    }

    public void preload() {
        getKV();
    }

    public String get(String key) {
        return getString(key, null);
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String def) {
        return getKV().getString(key, def);
    }

    /**
     * A null value removes the key.
     */
    public void putString(String key, String value) {
        getKV().putString(key, value);
    }

    public long getLong(String key, long def) {
        // Example: a stored "42" gives 42, while "abc" or a missing key gives def.
        String value = getString(key, null);
        if (value == null) {
            return def;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public void putLong(String key, long value) {
        putString(key, String.valueOf(value));
    }

    public int getInt(String key) {
        // The long is narrowed to an int, so a value out of int range wraps: "4294967297" reads as
        // 1.
        return (int) getLong(key, 0);
    }

    public void putInt(String key, int value) {
        putString(key, String.valueOf(value));
    }

    public boolean get(String key, boolean def) {
        return getKV().getBoolean(key, def);
    }

    public void put(String key, boolean value) {
        getKV().putBoolean(key, value);
    }

    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    /**
     * Example: the entry ["a","b","a"] decodes to {a, b} in array order. Text that is not a JSON
     * array gives def.
     */
    public Set<String> get(String key, Set<String> def) {
        String value = getString(key, null);
        if (value == null) {
            return def;
        }
        JSONArray array = JSON.buildArr(value);
        if (array == null) {
            return def;
        }
        Set<String> result = new LinkedHashSet<>();
        for (int i = 0; i < array.length(); i++) {
            result.add(array.optString(i));
        }
        return result;
    }

    /**
     * A null set removes the key.
     */
    public void put(String key, Set<String> value) {
        if (value == null) {
            putString(key, null);
            return;
        }
        // Items are written in the set's iteration order, so a LinkedHashSet keeps its order when
        // read back through get.
        JSONArray array = new JSONArray();
        for (String item : value) {
            array.put(item);
        }
        putString(key, array.toString());
    }
}
