package com.bytedance.sdk.dp;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.bytedance.pangle.Zeus;
import com.bytedance.sdk.dp.plugin.DPSdkPluginLoader;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK's start from the host's side: DPSdk.init → the plugin loader → the ad SDK loads the plugin →
 * the loader reflects the plugin's DPSdkImpl.
 */
@RunWith(RobolectricTestRunner.class)
public class DPSdkInitTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Boolean> results = new ArrayList<>();

    private DPSdkConfig config() {
        return new DPSdkConfig.Builder().initListener(new DPSdkConfig.InitListener() {
            @Override
            public void onInitComplete(boolean success) {
                results.add(success);
            }
        }).build();
    }

    private static Object state() throws Exception {
        Field field = DPSdkPluginLoader.class.getDeclaredField("state");
        field.setAccessible(true);
        return field.get(DPSdkPluginLoader.INSTANCE);
    }

    @Test
    public void initLoadsPluginThroughAdSdkAndReflectsSdkImpl() throws Exception {
        TTAdSdk.init(app, new TTAdConfig.Builder().appId("5001").build());
        assertEquals(DPSdkPluginLoader.LoadState.INIT, state());

        DPSdk.init(app, "dp_config.json", config());
        assertEquals(DPSdkPluginLoader.LoadState.LOADING, state());
        assertTrue("the ad SDK had the plugin framework load the plugin", Zeus.isPluginInstalled("com.byted.dpsdklivex"));

        shadowOf(Looper.getMainLooper()).idle();
        // DPSdkImpl is not in the build yet: the loader takes its failure path.
        assertEquals(DPSdkPluginLoader.LoadState.LOADED, state());
        assertFalse(results.isEmpty());
        assertFalse(results.get(0));
        assertFalse(DPSdk.isInitSuccess());
    }

    @Test
    public void initWithoutIdsInConfigFails() {
        TTAdSdk.init(app, new TTAdConfig.Builder().appId("5001").build());
        try {
            DPSdk.init(app, "dp_config_no_ids.json", config());
            fail("init must fail without app_id and site_id");
        } catch (RuntimeException e) {
            assertEquals("config file parse error", e.getMessage());
        }
        assertTrue(results.isEmpty());
    }
}
