package com.bytedance.sdk.adtnc.provider;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.pangle.provider.PluginContentProvider;
import com.bytedance.pangle.transform.ZeusProviderTransform;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.util.TncLog;
import com.bytedance.sdk.dp.proguard.util.TncUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MultiProcessSharedProvider extends PluginContentProvider {
    public static Uri contentUri;
    /**
     * Kept after the first successful lookup; stays empty, and is looked up again, while no
     * matching provider is declared.
     */
    private static String authority;
    private static UriMatcher uriMatcher;
    /**
     * Single process-wide reader, built from the first context passed to getReader.
     */
    private static ValueReader reader;
    private SharedPreferences preferences;
    /**
     * Mirror of the preferences file, used for change detection in insert and for single-key
     * queries; filled by loadCache in onCreate.
     */
    private Map<String, Object> cache = new ConcurrentHashMap();

    /**
     * Opened once from the application context and reused; synchronized so concurrent provider
     * calls open it only once.
     */
    private synchronized SharedPreferences getPreferences() {
        if (this.preferences == null) {
            int sdkInt = Build.VERSION.SDK_INT;
            // mode 4 is MODE_MULTI_PROCESS, available from API 11
            this.preferences = ZeusTransformUtils.getContext(this, "com.byted.dpsdklivex").getApplicationContext().getSharedPreferences("ad_tnc_multi_process_config", sdkInt >= 11 ? 4 : 0);
        }
        return this.preferences;
    }

    public static final synchronized Uri buildUri(Context context, String key, String type) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        if (contentUri == null) {
            try {
                initMatcher(context);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return contentUri.buildUpon().appendPath(key).appendPath(type).build();
    }

    /**
     * Each call returns a fresh editor with its own empty batch.
     */
    public static ValueEditor newEditor(Context context) {
        return new ValueEditor((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"));
    }

    private void notifyUriChange(Uri uri) {
        ZeusTransformUtils.getContext(this, "com.byted.dpsdklivex").getContentResolver().notifyChange(uri, null);
    }

    /**
     * Later calls ignore their context argument and return the first reader.
     */
    public static synchronized ValueReader getReader(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        if (reader == null) {
            reader = new ValueReader(context);
        }
        return reader;
    }

    /**
     * Returns the first column of the first row as text, or the given default when the cursor is
     * null, empty or throws; the cursor is closed on both paths. MatrixCursor converts a stored
     * value with toString, so an Integer 7 becomes "7".
     */
    private static String readString(Cursor cursor, String value) {
        cursor = (Cursor) ZeusTransformUtils.wrapperContextForParams(cursor, Cursor.class, "com.byted.dpsdklivex");
        if (cursor == null) {
            return value;
        }
        try {
            if (cursor.moveToFirst()) {
                value = cursor.getString(0);
            }
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored) {
                }
            }
            return value;
        } catch (Throwable th) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored) {
                }
            }
            return value;
        }
    }

    /**
     * Copies every entry of the preferences file into the cache.
     */
    private void loadCache() {
        SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            for (Object item : preferences.getAll().entrySet()) {
                Map.Entry entry = (Map.Entry) ZeusTransformUtils.preCheckCast(item, Map.Entry.class, "com.byted.dpsdklivex");
                this.cache.put((String) ZeusTransformUtils.preCheckCast(entry.getKey(), String.class, "com.byted.dpsdklivex"), entry.getValue());
            }
        }
    }

    /**
     * Scans the package's providers through TncUtil.getProviders for the entry with the fixed
     * class name and remembers its authority; returns the empty or null value when none matches.
     */
    private static String getAuthority(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        if (TextUtils.isEmpty(authority)) {
            ProviderInfo[] providers = TncUtil.getProviders(context);
            if (providers != null && providers.length > 0) {
                for (ProviderInfo providerInfo : providers) {
                    if ("com.bytedance.sdk.adtnc.sdk.provider.AdTNCSharedProvider".equals(providerInfo.name)) {
                        authority = providerInfo.authority;
                        break;
                    }
                }
            }
        }
        return authority;
    }

    /**
     * Builds a new matcher and base URI on each call; -1 is the code given to the matcher's root
     * node, the same value as UriMatcher.NO_MATCH.
     */
    private static void initMatcher(Context context) {
        String providerAuthority = getAuthority((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"));
        // every "<key>/<type>" path maps to code 65536
        (uriMatcher = new UriMatcher(-1)).addURI(providerAuthority, "*/*", 65536);
        contentUri = Uri.parse("content://" + providerAuthority);
    }

    /**
     * Any matching URI clears the whole preferences file and the cache, whatever key it names; the
     * selection arguments are not used and the returned count is always 0.
     */
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (uriMatcher.match(uri) == 65536) {
            try {
                getPreferences().edit().clear().commit();
                this.cache.clear();
                // The change notice goes to the fixed key/type URI that ValueEditor.apply also
                // inserts through.
                notifyUriChange(buildUri(ZeusTransformUtils.getContext(this, "com.byted.dpsdklivex"), "key", "type"));
            } catch (Exception e) {
            }
            return 0;
        }
        throw new IllegalArgumentException("Unsupported uri " + uri);
    }

    public String getType(Uri uri) {
        // Built from the authority, e.g. authority a.b gives vnd.android.cursor.item/vnd.a.b.item.
        return "vnd.android.cursor.item/vnd." + getAuthority(ZeusTransformUtils.getContext(this, "com.byted.dpsdklivex")) + ".item";
    }

    public Uri insert(Uri uri, ContentValues contentValues) {
        TncLog.log("MultiProcessAdTNCSharedProvider", "insert", "start");
        // The URI only has to match; keys and values come from contentValues, which is why
        // ValueEditor can insert every batch through one fixed key/type URI.
        if (uriMatcher.match(uri) == 65536) {
            try {
                Iterator<Map.Entry<String, Object>> iterator = contentValues.valueSet().iterator();
                SharedPreferences.Editor editor = null;
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) ZeusTransformUtils.preCheckCast(iterator.next(), Map.Entry.class, "com.byted.dpsdklivex");
                    Object value = entry.getValue();
                    String key = (String) ZeusTransformUtils.preCheckCast(entry.getKey(), String.class, "com.byted.dpsdklivex");
                    TncLog.log("MultiProcessAdTNCSharedProvider", "insert", "key =", key, "value =", value);
                    // A null value deletes the key; a non-null value counts as changed only when
                    // it differs from the cached one by equals, so rewriting an identical value
                    // causes no write and no notification, while Integer 1 replacing Long 1 does
                    // count.
                    boolean changed = false;
                    if (value == null) {
                        this.cache.remove(key);
                        changed = true;
                    } else {
                        Object cached = this.cache.get(key);
                        if (cached == null || !cached.equals(value)) {
                            this.cache.put(key, value);
                            changed = true;
                        }
                    }
                    if (changed) {
                        // The editor is opened on the first change only, so a batch with no
                        // changes never touches the file.
                        if (editor == null) {
                            editor = getPreferences().edit();
                        }
                        // A removal goes to the editor but skips the change notification.
                        if (value == null) {
                            editor.remove(key);
                            continue;
                        }
                        Uri changedUri;
                        if (ZeusTransformUtils.instanceOf(value, String.class)) {
                            editor.putString(key, (String) ZeusTransformUtils.preCheckCast(value, String.class, "com.byted.dpsdklivex"));
                            changedUri = buildUri(ZeusTransformUtils.getContext(this, "com.byted.dpsdklivex"), key, "string");
                        } else if (ZeusTransformUtils.instanceOf(value, Boolean.class)) {
                            editor.putBoolean(key, ((Boolean) ZeusTransformUtils.preCheckCast(value, Boolean.class, "com.byted.dpsdklivex")).booleanValue());
                            changedUri = buildUri(ZeusTransformUtils.getContext(this, "com.byted.dpsdklivex"), key, "boolean");
                        } else if (ZeusTransformUtils.instanceOf(value, Long.class)) {
                            editor.putLong(key, ((Long) ZeusTransformUtils.preCheckCast(value, Long.class, "com.byted.dpsdklivex")).longValue());
                            changedUri = buildUri(ZeusTransformUtils.getContext(this, "com.byted.dpsdklivex"), key, "long");
                        } else if (ZeusTransformUtils.instanceOf(value, Integer.class)) {
                            editor.putInt(key, ((Integer) ZeusTransformUtils.preCheckCast(value, Integer.class, "com.byted.dpsdklivex")).intValue());
                            changedUri = buildUri(ZeusTransformUtils.getContext(this, "com.byted.dpsdklivex"), key, "integer");
                        } else if (!ZeusTransformUtils.instanceOf(value, Float.class)) {
                            // An unsupported type throws; the catch below logs it, and
                            // editor.apply is skipped for the whole batch.
                            throw new IllegalArgumentException("Unsupported type " + uri);
                        } else {
                            editor.putFloat(key, ((Float) ZeusTransformUtils.preCheckCast(value, Float.class, "com.byted.dpsdklivex")).floatValue());
                            changedUri = buildUri(ZeusTransformUtils.getContext(this, "com.byted.dpsdklivex"), key, "float");
                        }
                        notifyUriChange(changedUri);
                    }
                }
                if (editor != null) {
                    // The file write is asynchronous; insert returns null whether or not anything
                    // changed.
                    editor.apply();
                }
            } catch (Exception e) {
                TncLog.log("MultiProcessAdTNCSharedProvider", "insert", "insert error", e);
            }
            return null;
        }
        throw new IllegalArgumentException("Unsupported uri " + uri);
    }

    /**
     * Matcher setup runs only while the static uriMatcher is still null; the cache is always loaded.
     * Returning false reports that the provider failed to load.
     */
    public boolean onCreate() {
        TncLog.log("MultiProcessAdTNCSharedProvider", "onCreate", "init start");
        if (uriMatcher == null) {
            try {
                initMatcher(ZeusTransformUtils.getContext(this, "com.byted.dpsdklivex"));
                loadCache();
                TncLog.log("MultiProcessAdTNCSharedProvider", "onCreate", "init success");
            } catch (Exception e) {
                TncLog.log("MultiProcessAdTNCSharedProvider", "onCreate", "init error", e);
                return false;
            }
        } else {
            try {
                loadCache();
            } catch (Exception e) {
                TncLog.log("MultiProcessAdTNCSharedProvider", "onCreate", "init error", e);
                return false;
            }
            TncLog.log("MultiProcessAdTNCSharedProvider", "onCreate", "sMatcher is null");
        }
        return true;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        TncLog.log("MultiProcessAdTNCSharedProvider", "query", "start");
        // Two shapes: <key>/all lists every stored entry read from the file, while any other type
        // segment reads one key from the cache and ignores the type.
        if (uriMatcher.match(uri) == 65536) {
            MatrixCursor cursor = null;
            try {
                List<String> pathSegments = uri.getPathSegments();
                if ("all".equals((String) ZeusTransformUtils.preCheckCast(pathSegments.get(1), String.class, "com.byted.dpsdklivex"))) {
                    Map<String, ?> all = getPreferences().getAll();
                    // Each row holds key, value and type name; a Boolean becomes 1 or 0 with type
                    // boolean, and a value of an unlisted type keeps the type name string.
                    cursor = new MatrixCursor(new String[]{"key_column", "value_column", "type_column"});
                    Iterator it = all.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry entry = (Map.Entry) ZeusTransformUtils.preCheckCast(it.next(), Map.Entry.class, "com.byted.dpsdklivex");
                        String key = (String) ZeusTransformUtils.preCheckCast(entry.getKey(), String.class, "com.byted.dpsdklivex");
                        Object value = entry.getValue();
                        MatrixCursor.RowBuilder newRow = cursor.newRow();
                        String type = "string";
                        if (!ZeusTransformUtils.instanceOf(value, String.class)) {
                            if (ZeusTransformUtils.instanceOf(value, Boolean.class)) {
                                type = "boolean";
                                value = ((Boolean) ZeusTransformUtils.preCheckCast(value, Boolean.class, "com.byted.dpsdklivex")).booleanValue() ? 1 : 0;
                            } else if (ZeusTransformUtils.instanceOf(value, Integer.class)) {
                                type = "integer";
                            } else if (ZeusTransformUtils.instanceOf(value, Long.class)) {
                                type = "long";
                            } else if (ZeusTransformUtils.instanceOf(value, Float.class)) {
                                type = "float";
                            }
                        }
                        newRow.add(key);
                        newRow.add(value);
                        newRow.add(type);
                    }
                } else {
                    String key = (String) ZeusTransformUtils.preCheckCast(uri.getPathSegments().get(0), String.class, "com.byted.dpsdklivex");
                    // A key missing from the cache yields a null cursor, which readString turns
                    // into the caller's default.
                    if (!this.cache.containsKey(key)) {
                        return null;
                    }
                    cursor = new MatrixCursor(new String[]{key});
                    Object value = this.cache.get(key);
                    // booleans are returned as 1 / 0
                    if (ZeusTransformUtils.instanceOf(value, Boolean.class)) {
                        value = Integer.valueOf(((Boolean) ZeusTransformUtils.preCheckCast(value, Boolean.class, "com.byted.dpsdklivex")).booleanValue() ? 1 : 0);
                    }
                    cursor.newRow().add(value);
                }
            } catch (Exception e) {
                TncLog.log("MultiProcessAdTNCSharedProvider", "query", "query error", e);
            }
            // On an exception the cursor built so far, possibly null, is returned instead of the
            // exception.
            return cursor;
        }
        throw new IllegalArgumentException("Unsupported uri " + uri);
    }

    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        // Writes go through insert and removals through a null value in insert.
        throw new UnsupportedOperationException();
    }

    /**
     * Client-side reader that queries the provider by key through the application context.
     */
    public static class ValueReader {
        private Context context;

        private ValueReader(Context context) {
            this.context = ZeusTransformUtils.wrapperContext(((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex")).getApplicationContext(), "com.byted.dpsdklivex");
        }

        /**
         * Always asks for type "string", but the single-key query ignores the type, so any stored
         * value comes back as text; any failure returns defaultValue.
         */
        public String getString(String key, String defaultValue) {
            try {
                return MultiProcessSharedProvider.readString(ZeusProviderTransform.query(this.context.getContentResolver(), MultiProcessSharedProvider.buildUri(this.context, key, "string"), null, null, null, null, "com.byted.dpsdklivex"), defaultValue);
            } catch (Throwable th) {
                return defaultValue;
            }
        }
    }

    /**
     * Collects typed values in ContentValues; nothing leaves the process until apply or commit.
     */
    public static class ValueEditor {
        Context context;
        /**
         * Not cleared after apply, so applying the same editor again resends every value.
         */
        private ContentValues values = new ContentValues();

        private ValueEditor(Context context) {
            this.context = ZeusTransformUtils.wrapperContext(((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex")).getApplicationContext(), "com.byted.dpsdklivex");
        }

        public ValueEditor putFloat(String key, float value) {
            this.values.put(key, Float.valueOf(value));
            return this;
        }

        public ValueEditor putInt(String key, int value) {
            this.values.put(key, Integer.valueOf(value));
            return this;
        }

        public ValueEditor putLong(String key, long value) {
            this.values.put(key, Long.valueOf(value));
            return this;
        }

        /**
         * A null string is kept as a null value, which insert treats as deleting the key.
         */
        public ValueEditor putString(String key, String value) {
            this.values.put(key, value);
            return this;
        }

        public ValueEditor putBoolean(String key, boolean value) {
            this.values.put(key, Boolean.valueOf(value));
            return this;
        }

        public synchronized void apply() {
            try {
                // Sends the whole batch in one insert to the fixed key/type URI; failures are
                // swallowed, so the caller gets no signal.
                ZeusProviderTransform.insert(this.context.getContentResolver(), MultiProcessSharedProvider.buildUri(this.context, "key", "type"), this.values, "com.byted.dpsdklivex");
            } catch (Throwable th) {
            }
        }

        public synchronized void commit() {
            // Same as apply: the insert call itself is synchronous, but the provider writes the
            // file with SharedPreferences.apply.
            apply();
        }
    }
}
