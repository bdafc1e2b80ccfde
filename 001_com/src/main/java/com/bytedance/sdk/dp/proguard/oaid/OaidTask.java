package com.bytedance.sdk.dp.proguard.oaid;

/**
 * One OAID refresh: registering the observer again makes AppLog hand over its current OAID,
 * which OaidHelper stores.
 */
public class OaidTask {

    public static void run() {
        OaidHelper.init();
    }
}
