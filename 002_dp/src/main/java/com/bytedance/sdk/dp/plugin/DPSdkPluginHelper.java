package com.bytedance.sdk.dp.plugin;

import android.content.Context;

import com.bytedance.sdk.dp.utils.LG;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads what the host part needs before the plugin is loaded: the ids of the config file the host
 * names, and the plugin's package and meta-data names.
 */
public final class DPSdkPluginHelper {

    private static final String TAG = "DPSdkPluginHelper";

    public static String sInitAppId;
    public static String sInitSiteId;
    public static String sPackageName;
    public static String sMetaDataName;

    private DPSdkPluginHelper() {
    }

    /**
     * Reads app_id and site_id from the config file in the host's assets; a missing or malformed
     * file leaves them empty.
     */
    public static void initId(Context context, String configName) {
        sInitAppId = null;
        sInitSiteId = null;
        try (InputStream in = context.getAssets().open(configName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            JSONObject config = new JSONObject(out.toString("UTF-8"));
            sInitAppId = config.optString("app_id", null);
            sInitSiteId = config.optString("site_id", null);
        } catch (Exception e) {
            LG.e(TAG, "config file read failed: " + configName, e);
        }
    }

    public static void initPluginInfo(Context context) {
        sPackageName = "com.byted.dpsdklivex";
        sMetaDataName = "ZEUS_PLUGIN_DPSDK";
    }

    public static String getPackageName() {
        return sPackageName;
    }
}
