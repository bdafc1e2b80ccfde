package com.bytedance.sdk.dp.utils;

/**
 * Hint appended to errors caused by the developer's config file.
 */
public class HintUtils {

    public static String getHint() {
        return "Please check app_id in the config file passed to DPSdk.init.\n" + DebugInfo.dump();
    }
}
