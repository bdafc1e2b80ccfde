package com.bytedance.sdk.dp.host;

import com.bytedance.applog.AppLog;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPUser;
import com.bytedance.sdk.dp.SdkTest;
import com.bytedance.sdk.dp.core.DevInfo;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J21 and J20 from the host's side: factory().notifyUserInfo and factory().uploadLog.
 */
public class HostHooksTest extends SdkTest {

    @Test
    public void notifyUserInfoKeepsTheLuckUserAndIgnoresIdsBelowOne() {
        DPSdk.factory().notifyUserInfo(new DPUser().setUserId(4242));
        assertEquals(4242, DevInfo.sLuckUser.getUserId());
        DPSdk.factory().notifyUserInfo(new DPUser().setUserId(0));
        DPSdk.factory().notifyUserInfo(new DPUser().setUserId(-5));
        DPSdk.factory().notifyUserInfo(null);
        assertEquals(4242, DevInfo.sLuckUser.getUserId());
    }

    @Test
    public void uploadLogReachesTheAppLog() throws Exception {
        DPSdk.factory().uploadLog("host_event", "host_click", new JSONObject().put("button", "buy"));
        final JSONObject[] params = new JSONObject[1];
        assertTrue(waitFor(() -> {
            for (AppLog.Event event : AppLog.getEvents()) {
                if (event.name.equals("host_click")) {
                    params[0] = event.params;
                }
            }
            return params[0] != null;
        }, 3000));
        assertEquals("buy", params[0].getString("button"));
        assertEquals("host_event", params[0].getString("category"));
    }
}
