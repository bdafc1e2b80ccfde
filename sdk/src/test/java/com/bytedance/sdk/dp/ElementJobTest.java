package com.bytedance.sdk.dp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.bytedance.sdk.dp.host.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.host.core.view.BasePagerAdapter;
import com.bytedance.sdk.dp.proguard.model.VideoItem;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.List;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the element (card) job tests: a factory job's Callback from the host's side, its view in a
 * host screen, and the video the full-screen player opened on after a tap.
 */
public abstract class ElementJobTest extends SdkTest {

    protected static final String CARD_CHANNEL = "open_sv_daoliu_card";

    /** What Callback.onError got, as "code msg". */
    protected String error;

    @Before
    public void frames() {
        // The clock moves in run(): frames every 16 ms, so endless animations never hold the looper.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    /** Runs a factory job; its element, or null once onError came. */
    protected IDPElement load(Consumer<IDPWidgetFactory.Callback> job) throws Exception {
        final IDPElement[] element = new IDPElement[1];
        error = null;
        job.accept(new IDPWidgetFactory.Callback() {
            @Override
            public void onSuccess(IDPElement e) {
                element[0] = e;
            }

            @Override
            public void onError(int code, String msg) {
                error = code + " " + msg;
            }
        });
        assertTrue("callback", waitFor(() -> element[0] != null || error != null, 10_000));
        return element[0];
    }

    /** Adds the element's view to a host screen, as a host app does, and lets it lay out. */
    protected View show(IDPElement element) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(host);
        host.setContentView(root);
        root.addView(element.getView());
        run(100);
        // The window manager shows the host's window (Robolectric leaves it hidden).
        host.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        run(200);
        return element.getView();
    }

    /** Moves the clock by ms, with the network answering meanwhile. */
    protected static void run(long ms) throws Exception {
        for (long t = 0; t < ms; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(2);
        }
    }

    /** The first page of the card channel as served to a fresh reader; the next reader starts afresh too. */
    protected List<VideoItem> served() throws Exception {
        server.reset();
        List<VideoItem> feed = loadFeed(CARD_CHANNEL);
        server.reset();
        return feed;
    }

    /** Starts the player the last tap asked for; the video on its current page. */
    protected VideoItem opened() throws Exception {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DPDrawPlayActivity.class.getName(), intent.getComponent().getClassName());
        Activity player = Robolectric.buildActivity(DPDrawPlayActivity.class, intent).setup().get();
        run(300);
        ViewPager pager = null;
        for (ViewPager p : find(player.getWindow().getDecorView(), ViewPager.class)) {
            pager = pager == null && p.getAdapter() instanceof BasePagerAdapter ? p : pager;
        }
        return (VideoItem) ((BasePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }
}
