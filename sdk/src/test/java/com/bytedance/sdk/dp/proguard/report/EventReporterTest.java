package com.bytedance.sdk.dp.proguard.report;

import com.bytedance.applog.AppLog;
import com.bytedance.sdk.dp.SdkTest;
import com.bytedance.sdk.dp.proguard.eventlog.LogEventBuilder;
import com.bytedance.sdk.dp.proguard.userid.UserIdProcessor;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A LogEventBuilder event goes through report.EventReporter (off the main thread, processors in
 * order) into the app log.
 */
public class EventReporterTest extends SdkTest {

    @Test
    public void eventArrivesInAppLogWithItsProcessorsApplied() throws Exception {
        AppLog.clearEvents();
        // UserIdProcessor writes the content author's ids, keeping the old user_id as sdk_user_id.
        LogEventBuilder.create("news", "go_detail", null, null).putString("user_id", "old")
                .addProcessors(UserIdProcessor.of("77", 2), UserIdProcessor.of("", 5)).send();
        assertTrue("in the app log", waitFor(() -> appLogged("go_detail") != null, 3000));
        JSONObject detail = appLogged("go_detail");
        assertEquals("77", detail.getString("user_id"));
        assertEquals(2, detail.getInt("user_type"));
        assertEquals("2_77", detail.getString("user_unique_id"));
        assertEquals("old", detail.getString("sdk_user_id"));
        assertEquals("inside", detail.getString("end_type"));
    }
}
