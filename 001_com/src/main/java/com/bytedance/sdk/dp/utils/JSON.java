/*
 * Static wrappers over org.json. The parsers return null on empty or malformed text, the getters
 * return a caller's default when the object or key is null, and the putters swallow the exceptions
 * that put throws. Type conversion is left to org.json's opt methods.
 */
package com.bytedance.sdk.dp.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Null-safe JSON helpers: a null object, a missing key or a bad value gives the default instead
 * of an exception.
 */
public class JSON {

    public static JSONObject build() {
        return new JSONObject();
    }

    /**
     * Returns null when the text is empty or not a JSON object.
     */
    public static JSONObject build(String json) {
        // Null and empty text return early, before the parser is built.
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (Throwable e) {
            return null;
        }
    }

    public static JSONArray buildArr() {
        return new JSONArray();
    }

    /**
     * Same contract as build(String) but for arrays; PrefStore uses it to decode stored string
     * sets.
     */
    public static JSONArray buildArr(String json) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return new JSONArray(json);
        } catch (Throwable e) {
            return null;
        }
    }

    public static String getString(JSONObject json, String key) {
        return getString(json, key, "");
    }

    /**
     * A JSON null counts as missing.
     */
    public static String getString(JSONObject json, String key, String def) {
        // The isNull check matters because optString turns a JSON null into the text "null"; here
        // it yields def, just as a missing key does.
        if (json == null || key == null || json.isNull(key)) {
            return def;
        }
        return json.optString(key, def);
    }

    public static int getInt(JSONObject json, String key) {
        return getInt(json, key, 0);
    }

    public static int getInt(JSONObject json, String key, int def) {
        if (json == null || key == null) {
            return def;
        }
        // optInt converts numeric values and numeric strings, so 3.9 and "3.9" both give 3; a
        // non-numeric value gives def.
        return json.optInt(key, def);
    }

    public static long getLong(JSONObject json, String key) {
        return getLong(json, key, 0L);
    }

    public static long getLong(JSONObject json, String key, long def) {
        if (json == null || key == null) {
            return def;
        }
        return json.optLong(key, def);
    }

    public static boolean getBoolean(JSONObject json, String key) {
        return getBoolean(json, key, false);
    }

    public static boolean getBoolean(JSONObject json, String key, boolean def) {
        if (json == null || key == null) {
            return def;
        }
        // optBoolean also accepts the strings "true" and "false" in any case; other values give
        // def.
        return json.optBoolean(key, def);
    }

    public static JSONObject getJsonObject(JSONObject json, String key) {
        if (json == null || key == null) {
            return null;
        }
        // Null when the key is absent or its value is not an object.
        return json.optJSONObject(key);
    }

    public static JSONArray getJsonArray(JSONObject json, String key) {
        if (json == null || key == null) {
            return null;
        }
        return json.optJSONArray(key);
    }

    public static Object getObject(JSONObject json, String key) {
        if (json == null || key == null) {
            return null;
        }
        return json.opt(key);
    }

    public static void putObject(JSONObject json, String key, Object value) {
        if (json == null || key == null) {
            return;
        }
        // put throws JSONException for a non-finite number such as Double.NaN; such a write is
        // dropped without notice.
        try {
            json.put(key, value);
        } catch (Throwable ignored) {
        }
    }

    public static void putInt(JSONObject json, String key, int value) {
        putObject(json, key, value);
    }

    public static void putLong(JSONObject json, String key, long value) {
        putObject(json, key, value);
    }

    public static void putBoolean(JSONObject json, String key, boolean value) {
        putObject(json, key, value);
    }
}
