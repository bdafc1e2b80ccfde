package com.bytedance.sdk.dp.proguard.net;

import com.bytedance.sdk.dp.utils.LG;

/**
 * Records parse-time metrics of the API replies (e.g. "FeedRsp") in the log.
 */
public class Analytics {

    public static void recordDuration(String key, long ms) {
        LG.d("Analytics", key + " parse took " + ms + " ms");
    }

    public static void reportDuration(String key, long ms) {
        recordDuration(key, ms);
    }

    public static void record(String key, long ms) {
        recordDuration(key, ms);
    }

    public static void trackDuration(String key, long ms) {
        recordDuration(key, ms);
    }
}
