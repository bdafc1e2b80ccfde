/*
 * Runs one JUnit test on top of SdkTest that pushes host settings through DPUpdateImpl's static
 * setters and reads them back, some through DPUpdateImpl's own getters and some through the
 * TokenManager and AvatarManager singletons. The steps share state, so their order matters: the
 * token read early is the one the final debug-text check expects, and the second luckycat check
 * relies on the flag the first one set.
 */
package com.bytedance.sdk.dp.sdk_init;

import android.graphics.Bitmap;

import com.bytedance.sdk.dp.SdkTest;
import com.bytedance.sdk.dp.proguard.draw.AvatarManager;
import com.bytedance.sdk.dp.proguard.login.TokenManager;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The host's switches through DPUpdateImpl → the registered media service (DPMediaServiceImpl),
 * and DPCaveImpl's debug text.
 */
public class DPUpdateImplTest extends SdkTest {

    @Test
    public void hostSwitchesReachTheMediaService() {
        // Writing false and then true shows that the getter follows each write, not just a default
        // value.
        DPUpdateImpl.setPersonalRec(false);
        assertFalse(DPUpdateImpl.getPersonRec());
        DPUpdateImpl.setPersonalRec(true);
        assertTrue(DPUpdateImpl.getPersonRec());

        // Read once here and reused below, so that DPUpdateImpl.getToken and the debug text are
        // compared against the same value.
        String token = TokenManager.getInstance().getToken();
        assertTrue(token != null && !token.isEmpty());
        assertEquals(token, DPUpdateImpl.getToken());

        DPUpdateImpl.setExtraFromLuckycat(Collections.singletonMap("from_luckycat", "1"));
        assertTrue(DPUpdateImpl.getLuckycatInfo());
        // A map without the entry leaves the flag as it was.
        DPUpdateImpl.setExtraFromLuckycat(Collections.emptyMap());
        assertTrue(DPUpdateImpl.getLuckycatInfo());

        // A 2×2 ARGB bitmap is enough for the avatar to come back as a base64 PNG data URI.
        DPUpdateImpl.setAvatarAndUserName(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888), "Ann");
        assertEquals("Ann", AvatarManager.getInstance().getUserName(null));
        assertTrue(AvatarManager.getInstance().getAvatar(null).startsWith("data:image/png;base64,"));
        DPUpdateImpl.clearAvatarAndUserName();
        assertNull(AvatarManager.getInstance().getUserName(null));

        String debug = DPCaveImpl.getDebugInfo();
        // Passing debug as the message prints the whole text on failure; the did line must be
        // digits only.
        assertTrue(debug, debug.matches("did:\\d+\ntoken:" + token + "\nuser_id:900001\nuser_type:1\n"));
    }
}
