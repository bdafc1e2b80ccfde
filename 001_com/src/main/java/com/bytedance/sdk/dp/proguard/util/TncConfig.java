/*
 * A shared flag gates all TncLog output; a helper builds the per-plugin preference name.
 */
package com.bytedance.sdk.dp.proguard.util;

public class TncConfig {
    public static volatile boolean debugEnabled = false;

    public static String getPrefName(String str) {
        return "adnet_tnc_config_" + str;
    }
}
