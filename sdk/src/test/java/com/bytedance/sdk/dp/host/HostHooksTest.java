/*
 * Checks factory().notifyUserInfo on the SDK that SdkTest started: user id 4242 is kept in
 * DevInfo.sLuckUser, while ids 0 and -5 and a null user leave it unchanged.
 */
package com.bytedance.sdk.dp.host;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPUser;
import com.bytedance.sdk.dp.SdkTest;
import com.bytedance.sdk.dp.core.DevInfo;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The user info hook from the host's side: factory().notifyUserInfo.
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
}
