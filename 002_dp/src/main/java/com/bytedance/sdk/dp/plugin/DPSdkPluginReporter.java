/*
 * Buffers the host part's plugin registration events in a NativeKV store until something reads
 * them. Both log methods build a JSON params object and hand it to store. On first use, store sets
 * up NativeKV from the held application context unless a root directory already exists, then
 * appends the params to the array kept under the event name. The singleton's nativeKVDir records
 * which directory was used, and store fills it on the first call that gets that far.
 */
package com.bytedance.sdk.dp.plugin;

import android.content.Context;

import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.SdkContextHolder;
import com.nativekv.NativeKV;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;

/**
 * Keeps the plugin registration events of the host part until the plugin can report them: each
 * event is appended to a JSON array under its name in the NativeKV store "dpsdk_plugin_reporter",
 * which the plugin's init reads and clears.
 */
public final class DPSdkPluginReporter {

    private static final String TAG = "DPSdkPluginReporter";
    private static final DPSdkPluginReporter INSTANCE = new DPSdkPluginReporter();

    /**
     * Filled inside store, either with the directory store itself initialised NativeKV with or
     * with the root some other caller had already set. It stays null while no context is held.
     */
    private String nativeKVDir;

    private DPSdkPluginReporter() {
    }

    public static DPSdkPluginReporter getInstance() {
        return INSTANCE;
    }

    /**
     * @return the NativeKV directory the events were stored in, or null before the first event
     */
    public String getNativeKVDir() {
        return nativeKVDir;
    }

    public void logEventRegisterStart(boolean installed, String sdkVersion) {
        JSONObject params = new JSONObject();
        try {
            params.put("is_installed", installed);
            params.put("sdk_version", sdkVersion);
        } catch (Exception ignore) {
        }
        store("video_plugin_register_start", params);
    }

    public void logEventRegisterFinish(boolean installed, String sdkVersion, int result, int code,
                                       String pluginVersion, long cost) {
        JSONObject params = new JSONObject();
        try {
            params.put("is_installed", installed);
            params.put("sdk_version", sdkVersion);
            params.put("result", result);
            params.put("code", code);
            params.put("plugin_version", pluginVersion);
            params.put("duration", cost);
        } catch (Exception ignore) {
        }
        store("video_plugin_register_finish", params);
    }

    /**
     * Synchronized so two events stored at once cannot both read the same saved array, with one
     * write then dropping the other's entry.
     */
    private synchronized void store(String event, JSONObject params) {
        try {
            if (NativeKV.getRootDir() == null) {
                Context context = SdkContextHolder.getContext();
                if (context == null) {
                    // With no context there is nowhere to put the store, so the event is dropped
                    // and nativeKVDir stays null.
                    return;
                }
                nativeKVDir = new File(context.getFilesDir(), "dpsdk_kv").getAbsolutePath();
                NativeKV.initialize(context, nativeKVDir);
            } else if (nativeKVDir == null) {
                // NativeKV was set up elsewhere; its root is adopted so getNativeKVDir still
                // reports where the events went.
                nativeKVDir = NativeKV.getRootDir();
            }
            NativeKV kv = NativeKV.mmkvWithID("dpsdk_plugin_reporter");
            String saved = kv.getString(event, null);
            // Each entry is the params object as a string, so a reader parses the array and then
            // each element. Two register_start calls leave a two-element array under
            // video_plugin_register_start.
            JSONArray events = saved == null ? new JSONArray() : new JSONArray(saved);
            events.put(params.toString());
            kv.putString(event, events.toString());
        } catch (Exception e) {
            LG.e(TAG, "store event failed: " + event, e);
        }
    }
}
