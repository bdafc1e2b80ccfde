/*
 * Key-value store that reads and writes through MultiProcessSharedProvider rather than opening
 * preferences directly, so every process sees the same values. read asks the provider for a value
 * and falls back to defaultValue; save copies a map into one provider editor and sends it as a
 * single batch.
 */
package com.bytedance.sdk.adtnc.provider;

import android.content.Context;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.al.KeyValueStore;
import com.bytedance.sdk.dp.proguard.util.TncLog;

import java.util.Map;

public class AdTNCDefaultProvider implements KeyValueStore {
    @Override
    public String read(Context context, String key, String defaultValue) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        // The provider answers a single-key query from its cache whatever the type, and the cursor
        // returns text, so a stored Integer 5 reads back as "5" and Boolean true as "1".
        String result = MultiProcessSharedProvider.getReader(context).getString(key, defaultValue);
        TncLog.log("AdTNCDefaultProvider", "getProviderString", "result :", result);
        return result;
    }

    @Override
    public void save(Context context, Map<String, ?> map) {
        Context wrappedContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        Map values = (Map) ZeusTransformUtils.wrapperContextForParams(map, Map.class, "com.byted.dpsdklivex");
        try {
            MultiProcessSharedProvider.ValueEditor newEditor = MultiProcessSharedProvider.newEditor(wrappedContext);
            // A null map collects nothing and skips commit, so no provider call is made.
            if (values != null) {
                for (Object item : values.entrySet()) {
                    Map.Entry entry = (Map.Entry) ZeusTransformUtils.preCheckCast(item, Map.Entry.class, "com.byted.dpsdklivex");
                    Object value = entry.getValue();
                    // Only Integer, Long, Float, Boolean and String values are copied; any other
                    // value, such as a Double or null, is skipped but still logged.
                    if (ZeusTransformUtils.instanceOf(value, Integer.class)) {
                        newEditor.putInt((String) ZeusTransformUtils.preCheckCast(entry.getKey(), String.class, "com.byted.dpsdklivex"), ((Integer) ZeusTransformUtils.preCheckCast(value, Integer.class, "com.byted.dpsdklivex")).intValue());
                    } else if (ZeusTransformUtils.instanceOf(value, Long.class)) {
                        newEditor.putLong((String) ZeusTransformUtils.preCheckCast(entry.getKey(), String.class, "com.byted.dpsdklivex"), ((Long) ZeusTransformUtils.preCheckCast(value, Long.class, "com.byted.dpsdklivex")).longValue());
                    } else if (ZeusTransformUtils.instanceOf(value, Float.class)) {
                        newEditor.putFloat((String) ZeusTransformUtils.preCheckCast(entry.getKey(), String.class, "com.byted.dpsdklivex"), ((Float) ZeusTransformUtils.preCheckCast(value, Float.class, "com.byted.dpsdklivex")).floatValue());
                    } else if (ZeusTransformUtils.instanceOf(value, Boolean.class)) {
                        newEditor.putBoolean((String) ZeusTransformUtils.preCheckCast(entry.getKey(), String.class, "com.byted.dpsdklivex"), ((Boolean) ZeusTransformUtils.preCheckCast(value, Boolean.class, "com.byted.dpsdklivex")).booleanValue());
                    } else if (ZeusTransformUtils.instanceOf(value, String.class)) {
                        newEditor.putString((String) ZeusTransformUtils.preCheckCast(entry.getKey(), String.class, "com.byted.dpsdklivex"), (String) ZeusTransformUtils.preCheckCast(value, String.class, "com.byted.dpsdklivex"));
                    }
                    TncLog.log("AdTNCDefaultProvider", "saveMapToProvider", "key :", entry.getKey(), "value :" + value);
                }
                // One commit sends every collected entry to the provider in a single insert call.
                newEditor.commit();
            }
        } catch (Throwable th) {
        }
    }
}
