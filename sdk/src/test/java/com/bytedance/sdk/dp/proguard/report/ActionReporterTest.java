package com.bytedance.sdk.dp.proguard.report;

import com.bytedance.applog.AppLog;
import com.bytedance.sdk.dp.SdkTest;
import com.bytedance.sdk.dp.proguard.eventlog.LogEventBuilder;
import com.bytedance.sdk.dp.proguard.userid.UserIdProcessor;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * J36: a reporter's LogEventBuilder event goes through report.EventReporter (off the main thread,
 * processors in order) into the app log.
 */
public class ActionReporterTest extends SdkTest {

    private static JSONObject awaitEvent(String name) throws Exception {
        final JSONObject[] found = new JSONObject[1];
        assertTrue(name + " in the app log", waitFor(() -> {
            for (AppLog.Event event : AppLog.getEvents()) {
                if (event.name.equals(name)) {
                    found[0] = event.params;
                }
            }
            return found[0] != null;
        }, 3000));
        return found[0];
    }

    @Test
    public void reporterEventArrivesInAppLogWithItsFields() throws Exception {
        AppLog.clearEvents();
        ActionReporter reporter = new ActionReporter(app, "banner_cat", "banner", Collections.singletonMap("end_type", "outside"));
        reporter.stop();
        reporter.start("scene_a");
        reporter.stop();

        JSONObject stay = awaitEvent("stay_category");
        assertEquals("banner_cat", stay.getString("category"));
        assertEquals("banner_cat", stay.getString("category_name"));
        assertEquals("banner", stay.getString("enter_from"));
        assertEquals("scene_a", stay.getString("open_scene"));
        assertEquals("outside", stay.getString("end_type"));
        assertEquals("3.5.0.1", stay.getString("sdk_version"));
        assertTrue(stay.getLong("stay_time") >= 0);
        // Events go out in order on one thread: a stop without a start sent nothing before it.
        assertEquals(1, AppLog.getEvents().stream().filter(e -> e.name.equals("stay_category")).count());

        // UserIdProcessor writes the content author's ids, keeping the old user_id as sdk_user_id.
        LogEventBuilder.create("news", "go_detail", null, null).putString("user_id", "old")
                .addProcessors(UserIdProcessor.of("77", 2), UserIdProcessor.of("", 5)).send();
        JSONObject detail = awaitEvent("go_detail");
        assertEquals("77", detail.getString("user_id"));
        assertEquals(2, detail.getInt("user_type"));
        assertEquals("2_77", detail.getString("user_unique_id"));
        assertEquals("old", detail.getString("sdk_user_id"));
        assertEquals("inside", detail.getString("end_type"));
        assertFalse(detail.has("open_scene"));
    }
}
