/*
 * Reads and writes a per-plugin config string through the host's store, keyed "tnc_config_" plus
 * the plugin name. Both methods are synchronized on the class, so a read and a write never
 * interleave.
 */
package com.bytedance.sdk.dp.proguard.util;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.al.BaseHost;

import java.util.LinkedHashMap;
import java.util.Map;

public class TncConfigStore {
    public static synchronized String getConfig(BaseHost baseHost, int i) {
        String str = null;
        try {
            str = "";
            // Only type 1 reads the store; other types, and exceptions such as a null store, leave
            // the empty string.
            if (i == 1) {
                str = baseHost.getStore().getString(ZeusTransformUtils.getContext(baseHost, "com.byted.dpsdklivex"), "tnc_config_" + baseHost.getPluginName(), "");
            }
        } catch (Exception e) {
        }
        return ZeusTransformUtils.instanceOf(str, String.class) ? String.valueOf(str) : "";
    }

    public static synchronized void setConfig(BaseHost baseHost, int i, String str) {
        try {
            Map linkedHashMap = new LinkedHashMap();
            if (i == 1) {
                linkedHashMap.put("tnc_config_" + baseHost.getPluginName(), str);
            }
            // For types other than 1, an empty map is still passed to the store.
            if (baseHost.getStore() != null) {
                baseHost.getStore().putValues(ZeusTransformUtils.getContext(baseHost, "com.byted.dpsdklivex"), linkedHashMap);
            }
        } catch (Exception e) {
        }
    }
}
