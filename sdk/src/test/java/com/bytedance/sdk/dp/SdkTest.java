package com.bytedance.sdk.dp;

import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.sdk.dp.plugin.DPSdkPluginLoader;
import com.bytedance.sdk.dp.proguard.api.FeedApi;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.host.HostConfig;
import com.bytedance.sdk.dp.proguard.setting.SettingPresenter;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.response.FeedResponse;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import contentserver.ContentServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: starts the content server replacement and the SDK from the host's side, as
 * the example host app does, before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {

    protected final Application app = RuntimeEnvironment.getApplication();
    protected final ContentServer server = ContentServer.get();

    @Before
    public void initSdk() throws Exception {
        startServer(app);
        resetLoader();
        final Boolean[] result = new Boolean[1];
        DPSdk.init(app, "dp_config.json", new DPSdkConfig.Builder().liveConfig(liveConfig()).initListener(new DPSdkConfig.InitListener() {
            @Override
            public void onInitComplete(boolean success) {
                result[0] = success;
            }
        }).build());
        assertTrue("SDK init", waitFor(() -> result[0] != null, 10_000) && result[0]);
        awaitSettings();
    }

    /**
     * Waits for the settings request that init starts: an answer still in flight when a test ends would
     * be dropped with that test's main looper and leave the presenter waiting for good.
     */
    protected static void awaitSettings() throws Exception {
        Field requesting = SettingPresenter.class.getDeclaredField("requesting");
        requesting.setAccessible(true);
        waitFor(() -> !requesting.getBoolean(SettingPresenter.getInstance()), 5000);
    }

    /**
     * The live settings the host passes to init: none (live off) unless a test's host uses live.
     */
    protected DPSdkConfig.LiveConfig liveConfig() {
        return null;
    }

    /**
     * The content server (reset to its data file) and the ad SDK, where the SDK looks for them.
     */
    protected static void startServer(Application app) {
        HostConfig.INSTANCE.setHost(ContentServer.get().start());
        ContentServer.get().reset();
        TTAdSdk.init(app, new TTAdConfig.Builder().appId("5001").build());
    }

    /**
     * The plugin loader is a process-wide singleton: each test starts it from INIT.
     */
    protected static void resetLoader() throws Exception {
        loaderField("state").set(DPSdkPluginLoader.INSTANCE, DPSdkPluginLoader.LoadState.INIT);
        ((List<?>) loaderField("initListeners").get(DPSdkPluginLoader.INSTANCE)).clear();
    }

    protected static Field loaderField(String name) throws Exception {
        Field field = DPSdkPluginLoader.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Runs the main looper until the condition holds (network answers arrive from other threads).
     */
    protected static boolean waitFor(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    protected static void idle(long ms) throws Exception {
        waitFor(() -> false, ms);
    }

    /**
     * Shows a widget's fragment in a host Activity, as a host app does.
     */
    protected static FragmentActivity show(IDPWidget widget) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        root.setId(android.R.id.custom);
        activity.setContentView(root);
        activity.getSupportFragmentManager().beginTransaction().replace(root.getId(), widget.getFragment()).commitNow();
        return activity;
    }

    /**
     * The first page of a channel's feed, from the content server through the SDK's feed API.
     */
    protected static List<VideoItem> loadFeed(String category) throws Exception {
        final List<VideoItem> feed = new ArrayList<>();
        FeedApi.loadFeed(category, 0, 0, 0, new ResponseCallback<FeedResponse>() {
            @Override
            public void onSuccess(FeedResponse response) {
                feed.addAll(response.getFeedList());
            }

            @Override
            public void onError(int code, String msg, FeedResponse response) {
            }
        });
        assertTrue("feed of " + category, waitFor(() -> !feed.isEmpty(), 5000));
        return feed;
    }
}
