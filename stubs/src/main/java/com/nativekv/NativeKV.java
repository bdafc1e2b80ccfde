// Stand-in for NativeKV (outside code), a key-value store per id: kept in memory and written to a JSON file per id
// under its root dir once initialised.
package com.nativekv;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class NativeKV {

    private static final Map<String, NativeKV> instances = new HashMap<>();
    private static volatile String rootDir;

    private final String id;
    private final Map<String, Object> values = new HashMap<>();
    private boolean loaded;

    private NativeKV(String id) {
        this.id = id;
    }

    /** Null until initialised. */
    public static String getRootDir() {
        return rootDir;
    }

    public static String initialize(Context context) {
        return initialize(context, new File(context.getFilesDir(), "nativekv").getAbsolutePath());
    }

    public static String initialize(Context context, String dir) {
        new File(dir).mkdirs();
        rootDir = dir;
        return dir;
    }

    public static NativeKV mmkvWithID(String id) {
        synchronized (instances) {
            NativeKV kv = instances.get(id);
            if (kv == null) {
                kv = new NativeKV(id);
                instances.put(id, kv);
            }
            return kv;
        }
    }

    public synchronized String getString(String key, String def) {
        Object v = read(key);
        return v instanceof String ? (String) v : def;
    }

    /** A null value removes the key. */
    public synchronized void putString(String key, String value) {
        write(key, value);
    }

    public synchronized boolean getBoolean(String key, boolean def) {
        Object v = read(key);
        return v instanceof Boolean ? (Boolean) v : def;
    }

    public synchronized void putBoolean(String key, boolean value) {
        write(key, value);
    }

    public synchronized int getInt(String key, int def) {
        Object v = read(key);
        return v instanceof Number ? ((Number) v).intValue() : def;
    }

    public synchronized void putInt(String key, int value) {
        write(key, value);
    }

    public synchronized long getLong(String key, long def) {
        Object v = read(key);
        return v instanceof Number ? ((Number) v).longValue() : def;
    }

    public synchronized void putLong(String key, long value) {
        write(key, value);
    }

    /** Copies every entry of the preferences; returns how many were copied. */
    public synchronized int importFromSharedPreferences(SharedPreferences preferences) {
        load();
        int count = 0;
        for (Map.Entry<String, ?> e : preferences.getAll().entrySet()) {
            Object v = e.getValue();
            if (v instanceof Set) {
                v = new HashSet<>((Set<?>) v);
            }
            if (v != null) {
                values.put(e.getKey(), v);
                count++;
            }
        }
        save();
        return count;
    }

    private Object read(String key) {
        load();
        return values.get(key);
    }

    private void write(String key, Object value) {
        load();
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
        save();
    }

    private File file() {
        String dir = rootDir;
        return dir == null ? null : new File(dir, id + ".json");
    }

    /** Reads the file once the root dir is known; values already put in memory win. */
    private void load() {
        File f = file();
        if (loaded || f == null) {
            return;
        }
        loaded = true;
        if (!f.exists()) {
            return;
        }
        try (InputStream in = new FileInputStream(f)) {
            byte[] data = new byte[(int) f.length()];
            int n = 0;
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
            JSONObject json = new JSONObject(new String(data, 0, n, StandardCharsets.UTF_8));
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                if (values.containsKey(key)) {
                    continue;
                }
                Object v = json.get(key);
                if (v instanceof JSONArray) {
                    Set<String> set = new HashSet<>();
                    for (int i = 0; i < ((JSONArray) v).length(); i++) {
                        set.add(((JSONArray) v).getString(i));
                    }
                    v = set;
                }
                values.put(key, v);
            }
        } catch (IOException | JSONException e) {
            // an unreadable file counts as empty
        }
    }

    private void save() {
        File f = file();
        if (f == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, Object> e : values.entrySet()) {
                Object v = e.getValue();
                json.put(e.getKey(), v instanceof Set ? new JSONArray((Set<?>) v) : v);
            }
            File tmp = new File(f.getPath() + ".tmp");
            try (OutputStream out = new FileOutputStream(tmp)) {
                out.write(json.toString().getBytes(StandardCharsets.UTF_8));
            }
            if (!tmp.renameTo(f)) {
                tmp.delete();
            }
        } catch (IOException | JSONException e) {
            // memory still holds the values
        }
    }
}
