/*
 * Checks that initializing the monitor for an aid stores the given header and ignores a second
 * init of the same aid. It also checks that a live plugin load failure becomes a record in that
 * aid's monitor, and that init set up AppLog configs and a crash monitor carrying the header's
 * ids.
 */
package com.bytedance.framwork.core.apm;

import com.apm.applog.AppLog;
import com.apm.applog.InitConfig;
import com.apm.insight.MonitorCrash;
import com.bytedance.sdk.dp.SdkTest;
import com.bytedance.sdk.dp.proguard.livestats.LivePluginMonitor;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class SDKMonitorUtilsTest extends SdkTest {

    @Test
    public void initMonitorThenGetInstanceReportsWithTheHeaderGiven() throws Exception {
        String aid = "214182";
        JSONObject header = new JSONObject().put("host_aid", "5001").put("device_id", "dev-1")
                .put("channel", "example").put("app_version", "2.1.0");
        // The report URL is set before init so the register URI asserted below can be derived from
        // it.
        SDKMonitorUtils.setDefaultReportUrl(aid, Collections.singletonList("https://apm.content.test/monitor/collect/"));
        SDKMonitorUtils.initMonitor(app, aid, header, null);
        // A second init of the same aid changes nothing.
        SDKMonitorUtils.initMonitor(app, aid, new JSONObject().put("host_aid", "other"), null);

        LivePluginMonitor.INSTANCE.reportLoadFailure("feed", 1002, 40);
        SDKMonitor monitor = SDKMonitorUtils.getInstance(aid);
        assertTrue(monitor.isInitialized());
        // assertSame expects the first header object itself, so the second init's header must have
        // been ignored.
        assertSame(header, monitor.getHeader());
        List<JSONObject> records = monitor.getRecords();
        // Only the newest record is checked, since earlier records may already be present.
        JSONObject event = records.get(records.size() - 1);
        assertEquals("live_plugin_load", event.getString("name"));
        // The numeric error code 1002 is expected back as the string "1002".
        assertEquals("1002", event.getJSONObject("attrs").getString("error_code"));

        // The host's AppLog carries the header's ids and reports to the monitor's report domain.
        List<InitConfig> configs = AppLog.getInitConfigs();
        // The host's config is second to last, and the config added after it carries the aid as
        // host_app_id.
        InitConfig host = configs.get(configs.size() - 2);
        assertEquals(aid, host.getAid());
        assertEquals("example", host.getChannel());
        assertEquals("dev-1", host.getDid());
        assertEquals("5001", host.getCommonHeader().get("host_app_id"));
        assertEquals("2.1.0", host.getCommonHeader().get("sdk_version"));
        // The report URL's scheme and host are kept, and its path is replaced by
        // /apm/device_register.
        assertEquals("https://apm.content.test/apm/device_register", host.getUriConfig().getRegisterUri());
        assertEquals(aid, configs.get(configs.size() - 1).getCommonHeader().get("host_app_id"));
        List<MonitorCrash> crashes = MonitorCrash.getInstances();
        assertEquals("dev-1", crashes.get(crashes.size() - 1).config().getDeviceId());
    }
}
