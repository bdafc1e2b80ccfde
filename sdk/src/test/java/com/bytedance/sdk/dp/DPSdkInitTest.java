/*
 * Starts the SDK the way a host app does and checks how that start ends. Before each test, the
 * content server replacement and the ad SDK are started and the process-wide singletons are put
 * back to their first state. Each test then calls DPSdk.init with a config whose listener adds
 * every onInitComplete result to a shared list. The main looper runs until that list has an entry.
 * The tests cover a full success (plugin, token, user id, settings categories), a refused token, a
 * retry after a failed plugin load, and a config file that has no ids.
 */
package com.bytedance.sdk.dp;

import android.app.Application;

import com.bytedance.pangle.Zeus;
import com.bytedance.sdk.dp.plugin.DPSdkPluginLoader;
import com.bytedance.sdk.dp.proguard.login.TokenManager;
import com.bytedance.sdk.dp.proguard.plugin.SettingsManager;
import com.bytedance.sdk.dp.proguard.setting.SettingPresenter;

import contentserver.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The SDK's start from the host's side: DPSdk.init → the plugin loader → the ad SDK loads the plugin →
 * the loader reflects the plugin's DPSdkImpl → InitHelper → token and settings from the content server.
 */
@RunWith(RobolectricTestRunner.class)
public class DPSdkInitTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each onInitComplete adds one entry, so the list's size is the number of answers, and its
     * order is the order of the answers.
     */
    private final List<Boolean> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The server and ad SDK come first, then reset() puts the loader back to INIT with no
        // listeners, so each test starts its init from scratch.
        SdkTest.startServer(app);
        SdkTest.reset();
    }

    /**
     * Only an init listener is set, so live stays off in these tests.
     */
    private DPSdkConfig config() {
        return new DPSdkConfig.Builder().initListener(new DPSdkConfig.InitListener() {
            @Override
            public void onInitComplete(boolean success) {
                results.add(success);
            }
        }).build();
    }

    /**
     * The loader's state field is private, so it is read by reflection to check which LoadState
     * init left behind.
     */
    private static Object state() throws Exception {
        return SdkTest.field(DPSdkPluginLoader.class, "state").get(DPSdkPluginLoader.INSTANCE);
    }

    /**
     * Runs the main looper for up to 5 s and fails the test if no listener answer arrives in that
     * time.
     */
    private void awaitResult() throws Exception {
        assertTrue("init completed", SdkTest.waitFor(() -> !results.isEmpty(), 5000));
    }

    @Test
    public void initLoadsPluginAndGetsTokenAndSettings() throws Exception {
        // Settings are requested once per process (then throttled for 20 min): this test stands for a
        // new process.
        for (String name : new String[]{"requesting", "hasSynced", "lastRequestTime"}) {
            // lastRequestTime gets -1L and the two flags get false, so the presenter acts as if it
            // had never asked for settings.
            SdkTest.field(SettingPresenter.class, name).set(SettingPresenter.getInstance(), name.equals("lastRequestTime") ? (Object) (-1L) : (Object) false);
        }
        DPSdk.init(app, "dp_config.json", config());
        // init returns while the plugin is still loading, so the result can only reach the
        // listener later.
        assertEquals(DPSdkPluginLoader.LoadState.LOADING, state());
        assertTrue("the ad SDK had the plugin framework load the plugin", Zeus.isPluginInstalled("com.byted.dpsdklivex"));

        awaitResult();
        assertEquals(Boolean.TRUE, results.get(0));
        assertTrue(DPSdk.isInitSuccess());
        assertNotNull(DPSdk.factory());
        String token = TokenManager.getInstance().getToken();
        assertTrue("token stored", token != null && !token.isEmpty());
        // The user id checked here is the one in the served token answer.
        assertEquals("900001", TokenManager.getInstance().getUserId());

        // The settings request follows the token; the categories it serves are read back.
        SdkTest.awaitSettings();
        assertNotNull(ContentServer.get().lastRequest("/config/stream/v1"));
        // Four category items are read back from the served settings.
        assertEquals(4, SettingsManager.getInstance().getCategoryItems("").size());
    }

    @Test
    public void initFailsWhenTokenRequestFails() throws Exception {
        // Only the next token request fails, with code 7. The plugin still loads, so the loader
        // reaches LOADED while init reports false.
        ContentServer.get().failNext("/access_token/register/wap/v4", 7, "token denied");
        DPSdk.init(app, "dp_config.json", config());
        awaitResult();
        assertEquals(Boolean.FALSE, results.get(0));
        assertFalse(DPSdk.isInitSuccess());
        assertEquals(DPSdkPluginLoader.LoadState.LOADED, state());
    }

    @Test
    public void initAfterAFailedPluginLoadLoadsAgainAndAnswersEachListenerOnce() throws Exception {
        // The next load of this plugin fails, so the first init answers false.
        Zeus.failNextLoad("com.byted.dpsdklivex", 5);
        DPSdk.init(app, "dp_config.json", config());
        awaitResult();
        assertEquals(Boolean.FALSE, results.get(0));

        // Cleared so that only the second init's answers are counted. "[true]" shows that the
        // first listener is not answered again and the new one is answered exactly once.
        results.clear();
        DPSdk.init(app, "dp_config.json", config());
        awaitResult();
        SdkTest.awaitSettings();
        assertEquals("[true]", results.toString());
        assertTrue(DPSdk.isInitSuccess());
    }

    @Test
    public void initWithoutIdsInConfigFails() {
        try {
            // The parse error is thrown synchronously out of init, before any listener could be
            // answered.
            DPSdk.init(app, "dp_config_no_ids.json", config());
            fail("init must fail without app_id and site_id");
        } catch (RuntimeException e) {
            assertEquals("config file parse error", e.getMessage());
        }
        assertTrue(results.isEmpty());
    }
}
