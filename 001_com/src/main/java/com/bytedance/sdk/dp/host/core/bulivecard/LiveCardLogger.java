/*
 * Sends feed analytics events under the saas_live_square_sati category. One event records a shown
 * card group with its display durations, and the other records each feed load with its cost and
 * outcome.
 */
package com.bytedance.sdk.dp.host.core.bulivecard;

import com.bytedance.sdk.dp.proguard.eventlog.LogEventBuilder;
import com.bytedance.sdk.dp.utils.LG;

public class LiveCardLogger {

    /**
     * Returns false and sends nothing when groupId is -1; otherwise sends a client_show event and
     * returns true.
     */
    public boolean reportGroupShow(long groupId, long duration, long maxDuration, String scene) {
        if (groupId == -1) {
            LG.d("LiveCardLog", "live card list show groupId exception");
            return false;
        }

        LogEventBuilder.create("saas_live_square_sati", "client_show", scene, null)
                .putString("category_name", "saas_live_square_sati")
                .putLong("group_id", groupId)
                .putLong("duration", duration)
                .putLong("max_duration", maxDuration)
                .send();
        return true;
    }

    /**
     * requestType goes out as action_type (0 open, 1 refresh, 2 load more) and code goes out as
     * status, which is 0 on success; page_type is always 1.
     */
    public void reportFeedLoad(long elapsed, int requestType, int code, String scene) {
        LogEventBuilder.create("saas_live_square_sati", "feed_load", scene, null)
                .putString("category_name", "saas_live_square_sati")
                .putLong("cost_time", elapsed)
                .putLong("action_type", requestType)
                .putInt("page_type", 1)
                .putInt("status", code)
                .send();
    }
}
