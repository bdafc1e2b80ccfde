package com.bytedance.sdk.dp;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.applog.AppLog;
import com.bytedance.pangle.Zeus;
import com.bytedance.sdk.dp.plugin.DPSdkPluginLoader;
import com.bytedance.sdk.dp.proguard.api.FeedApi;
import com.bytedance.sdk.dp.proguard.cache.UserCache;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.click.ThrottledClickListener;
import com.bytedance.sdk.dp.proguard.host.HostConfig;
import com.bytedance.sdk.dp.proguard.image.ImageLoader;
import com.bytedance.sdk.dp.proguard.livecore.LiveService;
import com.bytedance.sdk.dp.proguard.setting.SettingPresenter;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.net.HttpClient;
import com.bytedance.sdk.dp.proguard.response.FeedResponse;
import com.bytedance.sdk.dp.utils.thread.ThreadPool;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import contentserver.ContentServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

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
        reset();
        DPSdkConfig.LiveConfig live = null;
        if (usesLive()) {
            live = new DPSdkConfig.LiveConfig();
            live.generalAppId = "5001";
        }
        final Boolean[] result = new Boolean[1];
        DPSdk.init(app, "dp_config.json", new DPSdkConfig.Builder().liveConfig(live).initListener(new DPSdkConfig.InitListener() {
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
        Field requesting = field(SettingPresenter.class, "requesting");
        waitFor(() -> !requesting.getBoolean(SettingPresenter.getInstance()), 5000);
    }

    /**
     * A test ends with nothing of its own still running: an answer or image landing later would post
     * work for its views into the main looper, which the next test's set-up would run.
     */
    @After
    public void settle() throws Exception {
        assertTrue("the test's work settled", waitFor(SdkTest::quiet, 10_000));
    }

    /**
     * Whether no background task (a save, a load) runs or waits, no image is loading, no request is
     * in flight and nothing is due on the main looper; checked in that order, as each can start the
     * next.
     */
    protected static boolean quiet() throws Exception {
        return done((ThreadPoolExecutor) field(ThreadPool.class, "executor").get(ThreadPool.getInstance()))
                && done((ThreadPoolExecutor) field(ImageLoader.class, "EXECUTOR").get(null))
                && HttpClient.getInstance().getClient().dispatcher().runningCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle();
    }

    /**
     * Whether a pool runs no task and holds none waiting.
     */
    public static boolean done(ThreadPoolExecutor pool) {
        return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
    }

    /**
     * Whether the host passes live settings to init (else live stays off).
     */
    protected boolean usesLive() {
        return false;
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
     * Process-wide singletons outlive a test: the plugin loader starts from INIT, live is not loaded,
     * no earlier tap throttles this test's taps and no follow state is remembered.
     */
    protected static void reset() throws Exception {
        field(DPSdkPluginLoader.class, "state").set(DPSdkPluginLoader.INSTANCE, DPSdkPluginLoader.LoadState.INIT);
        ((List<?>) field(DPSdkPluginLoader.class, "initListeners").get(DPSdkPluginLoader.INSTANCE)).clear();
        resetLive();
        field(ThrottledClickListener.class, "lastClickTime").set(null, 0L);
        ((Map<?, ?>) field(UserCache.class, "users").get(UserCache.getInstance())).clear();
    }

    /**
     * The live plugin not loaded, in the version the plugin framework serves by default.
     */
    protected static void resetLive() throws Exception {
        for (String name : new String[]{"liveAvailable", "pluginLoaded", "pluginLoading", "retryOnNetwork"}) {
            field(LiveService.class, name).set(LiveService.INSTANCE, false);
        }
        field(LiveService.class, "liveEnabled").set(LiveService.INSTANCE, true);
        field(LiveService.class, "retryCount").set(LiveService.INSTANCE, 0);
        ((List<?>) field(LiveService.class, "initListeners").get(LiveService.INSTANCE)).clear();
        ((List<?>) field(LiveService.class, "entranceCallbacks").get(LiveService.INSTANCE)).clear();
        Zeus.setPluginVersion("com.byted.live", Zeus.DEFAULT_PLUGIN_VERSION);
    }

    protected static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Runs the main looper until the condition holds (network answers arrive from other threads).
     * With the Choreographer paused, a view laid out meanwhile holds the queue behind its next frame,
     * which comes only as the clock moves: the clock then moves a frame at a time.
     */
    protected static boolean waitFor(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            if (ShadowChoreographer.isPaused()) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            } else {
                shadowOf(Looper.getMainLooper()).idle();
            }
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
     * A finger dragging a view's content by dy px from around its middle, in ten steps over 120 ms.
     */
    protected static void drag(View view, float dy) {
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = (view.getHeight() - dy) / 2;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /**
     * The views of a type in a view tree, in drawing order.
     */
    protected static <T> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(find(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }

    /**
     * The params of the last event of that name in the app log, or null.
     */
    protected static JSONObject appLogged(String name) {
        JSONObject params = null;
        for (AppLog.Event event : AppLog.getEvents()) {
            params = event.name.equals(name) ? event.params : params;
        }
        return params;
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
