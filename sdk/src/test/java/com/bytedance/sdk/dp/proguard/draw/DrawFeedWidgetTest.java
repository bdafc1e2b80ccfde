/*
 * Exercises the draw feed and the draw play page as a host would: it shows widgets, lets a
 * recording IDPDrawListener collect served lists and play, over, fail and click events, and
 * asserts on those lists and on the views. Choreographer frames are paused, so runDevice plays the
 * device. It advances the main looper clock, draws the view tree, and hands each laid-out
 * TextureView a surface until a condition holds or the time runs out. Player lookups go through
 * playing, which waits until exactly one player is playing. The other helpers find text, the
 * follow button, the shown error view and the first list.
 */
package com.bytedance.sdk.dp.proguard.draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPRole;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.IDPDrawListener;
import com.bytedance.sdk.dp.SdkTest;
import com.bytedance.sdk.dp.host.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.host.core.view.DPErrorView;
import com.bytedance.sdk.dp.host.vod.DPPlayerView;
import com.bytedance.sdk.dp.proguard.plugin.SettingsManager;
import com.bytedance.sdk.dp.proguard.res.R;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The draw feed (createDraw → DrawFeedWidget → DrawBoxFragment → DrawFragment/DrawVideoPage) and its
 * full-screen page DPDrawPlayActivity, from the host's side. The test plays the display's part:
 * frames every 16 ms of a clock that moves, and a surface for each laid out TextureView.
 */
public class DrawFeedWidgetTest extends SdkTest {

    /**
     * Remembers which views already got a surface, so each TextureView is given one exactly once
     * across all runDevice rounds.
     */
    private final Map<TextureView, SurfaceTexture> surfaces = new HashMap<>();
    /** The lists the listener was told were served, one per request. */
    private final List<List<Map<String, Object>>> served = new ArrayList<>();
    /**
     * The group ids from play, over and click callbacks, in call order; failed holds code and
     * message pairs.
     */
    private final List<Object> played = new ArrayList<>();
    private final List<Object> over = new ArrayList<>();
    private final List<String> failed = new ArrayList<>();
    private final List<Object> clicked = new ArrayList<>();
    /**
     * One listener records every callback into the lists above, and widgets in the same test share
     * it, so counts keep growing across them.
     */
    private final IDPDrawListener listener = new IDPDrawListener() {
        @Override
        @SuppressWarnings("unchecked")
        public void onDPRequestSuccess(List<?> list) {
            served.add((List<Map<String, Object>>) list);
        }

        @Override
        public void onDPRequestFail(int code, String msg, Map<String, Object> map) {
            failed.add(code + " " + msg);
        }

        @Override
        public void onDPVideoPlay(Map<String, Object> map) {
            played.add(map.get("group_id"));
        }

        @Override
        public void onDPVideoOver(Map<String, Object> map) {
            over.add(map.get("group_id"));
        }

        @Override
        public void onDPGridItemClick(Map<String, Object> map) {
            clicked.add(map.get("group_id"));
        }
    };

    @Before
    public void pauseFrames() {
        // Endless animations (music disc, notes) keep an unpaused Choreographer's looper busy.
        ShadowChoreographer.setPaused(true);
        // With frames paused, this 16 ms delay is the frame interval used when runDevice advances
        // the clock.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    @Test
    public void drawFeedPlaysTheFirstServedVideoAndASwipeMovesToTheNext() throws Exception {
        View root = show(DPSdk.factory().createDraw(DPWidgetDrawParams.obtain().listener(listener))).getWindow().getDecorView();
        // The first play callback comes only after the feed is served, laid out and given a
        // surface, all of which runDevice drives.
        assertTrue(runDevice(root, 10_000, () -> played.size() == 1));
        // The played video is looked up in the served lists, so the list it came from gives the
        // expected order of the feed.
        List<Map<String, Object>> feed = servedWith(played.get(0));
        Map<String, Object> first = feed.get(0);
        assertEquals(first.get("group_id"), played.get(0));
        DPPlayerView player = playing(root);
        assertEquals(first.get("title"), text(player, R.id.ttdp_draw_video_title));
        assertEquals("@" + first.get("author_name"), text(player, R.id.ttdp_draw_video_name));

        swipeUp(root);
        assertTrue(runDevice(root, 5000, () -> played.size() == 2));
        // Swiping away ends the first video before the next one starts, so over holds the first
        // group id.
        assertEquals(first.get("group_id"), over.get(0));
        assertEquals(feed.get(1).get("group_id"), played.get(1));
        assertEquals(feed.get(1).get("title"), text(playing(root), R.id.ttdp_draw_video_title));
        // The earlier player object must have stopped once the next page took over.
        assertFalse(player.isPlaying());
    }

    @Test
    public void hideFollowIsHonouredOnlyOnDrawChannelTypeTwo() throws Exception {
        DPWidgetDrawParams params = DPWidgetDrawParams.obtain().listener(listener).hideFollow(true);
        View root = show(DPSdk.factory().createDraw(params)).getWindow().getDecorView();
        assertTrue(runDevice(root, 10_000, () -> played.size() == 1));
        // On the default channel type, hideFollow is ignored: the box's tabs and the follow button
        // both stay visible.
        assertEquals(View.VISIBLE, root.findViewById(R.id.ttdp_draw_box_tabs).getVisibility());
        assertEquals(View.VISIBLE, followButton(root).getVisibility());

        params = DPWidgetDrawParams.obtain().listener(listener).hideFollow(true);
        // Channel type 2 is set on the public field directly; with it, the same hideFollow flag
        // hides the follow button.
        params.mDrawChannelType = 2;
        root = show(DPSdk.factory().createDraw(params)).getWindow().getDecorView();
        // The listener is shared with the first widget, so this widget's first play is the second
        // one recorded.
        assertTrue(runDevice(root, 10_000, () -> played.size() == 2));
        assertEquals(View.GONE, followButton(root).getVisibility());
    }

    @Test
    public void watchTogetherRolesNeedTheMixAdSwitch() throws Exception {
        DPWidgetDrawParams params = DPWidgetDrawParams.obtain();
        params.mRole = DPRole.HOST;
        // Without the mix ad switch, a HOST role gives no widget, while null params still give
        // one.
        assertNull(DPSdk.factory().createDraw(params));
        assertNotNull(DPSdk.factory().createDraw(null));

        // The server's settings with the switch turned on are fed straight to the settings
        // manager, as if freshly downloaded.
        JSONObject settings = new JSONObject(server.store().settings()).put("mix_ad_enabled", true);
        SettingsManager.getInstance().onSettingUpdated(settings);
        assertNotNull(DPSdk.factory().createDraw(params));
    }

    @Test
    public void failedStreamShowsTheErrorViewWhoseRetryLoadsTheFeed() throws Exception {
        server.failNext("/data/stream/v3/", 5, "stream unavailable");
        // Two queued failures make the first two stream requests fail; the test waits for two
        // failure callbacks and a visible error view.
        server.failNext("/data/stream/v3/", 5, "stream unavailable");
        View root = show(DPSdk.factory().createDraw(DPWidgetDrawParams.obtain().listener(listener))).getWindow().getDecorView();
        assertTrue("error view shown", runDevice(root, 10_000, () -> failed.size() == 2 && shownErrorView(root) != null));
        assertEquals("5 stream unavailable", failed.get(0));
        DPErrorView error = shownErrorView(root);

        ((ViewGroup) error).getChildAt(1).performClick();
        assertTrue(runDevice(root, 10_000, () -> played.size() == 1));
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void gridCardTapOpensTheDrawPlayPageOnItsVideo() throws Exception {
        DPWidgetGridParams grid = DPWidgetGridParams.obtain();
        grid.mListener = listener;
        View root = show(DPSdk.factory().createGrid(grid)).getWindow().getDecorView();
        // The grid needs more than one laid-out card, because the tap below goes to the child at
        // index 1.
        assertTrue(runDevice(root, 10_000, () -> recycler(root) != null && recycler(root).getChildCount() > 1));
        recycler(root).getChildAt(1).performClick();
        assertEquals(1, clicked.size());

        android.content.Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DPDrawPlayActivity.class.getName(), intent.getComponent().getClassName());
        // The started intent is replayed into a real activity built by Robolectric, since starting
        // it under Robolectric only records it.
        View page = Robolectric.buildActivity(DPDrawPlayActivity.class, intent).setup().get().getWindow().getDecorView();
        // The page plays the tapped video and tells the grid's listener, which it was opened with.
        assertTrue(runDevice(page, 10_000, () -> played.size() == 1));
        assertEquals(clicked.get(0), played.get(0));
        // The title of the clicked item is taken from the list it was served in and compared with
        // the title shown on the page.
        Object title = servedWith(clicked.get(0)).stream().filter(map -> map.get("group_id").equals(clicked.get(0)))
                .findFirst().get().get("title");
        assertEquals(title, text(playing(page), R.id.ttdp_draw_video_title));
    }

    /** The served list holding the item. */
    private List<Map<String, Object>> servedWith(Object groupId) {
        for (List<Map<String, Object>> list : served) {
            for (Map<String, Object> map : list) {
                if (map.get("group_id").equals(groupId)) {
                    return list;
                }
            }
        }
        throw new AssertionError("not served: " + groupId);
    }

    /**
     * The device: the clock moves with real time, each frame is drawn (scrolls move on in draw)
     * and each laid out TextureView gets a surface, until the condition holds.
     */
    private boolean runDevice(View root, long ms, Callable<Boolean> done) throws Exception {
        // The deadline is wall-clock time, since network replies arrive on other threads in real
        // time while the looper clock is moved by hand.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            // Moves the main looper's clock 20 ms and runs what falls due, including paused frames
            // at 16 ms each.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (root.getWidth() > 0) {
                // Drawing into a throwaway bitmap runs draw code, which scrolls depend on to move
                // forward.
                root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            }
            giveSurfaces(root);
            // A surface starts a deferred play at once; the engine's posted callbacks settle it.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return true;
            }
            // A short real sleep gives background threads time between rounds.
            Thread.sleep(10);
        }
        return false;
    }

    private void giveSurfaces(View view) {
        // A TextureView gets a surface only once it is attached, has width, and has not had one
        // yet. Any other view is searched through its children.
        if (view instanceof TextureView && view.isAttachedToWindow() && view.getWidth() > 0 && !surfaces.containsKey(view)) {
            SurfaceTexture texture = new SurfaceTexture(false);
            surfaces.put((TextureView) view, texture);
            ((TextureView) view).getSurfaceTextureListener().onSurfaceTextureAvailable(texture, view.getWidth(), view.getHeight());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                giveSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** A finger moving up over a third of the screen in 100 ms. */
    private static void swipeUp(View root) {
        long down = SystemClock.uptimeMillis();
        float x = root.getWidth() / 2f;
        // The finger goes from two thirds to one third of the height in five moves 20 ms apart.
        // For example, with a 1920 px height it goes from 1280 to 640 in steps of 128 px.
        float from = root.getHeight() * 2 / 3f;
        float to = root.getHeight() / 3f;
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 5, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, to, 0));
    }

    /**
     * The one player playing on the screen, once the device settles: a page that starts late (on
     * getting its surface) while it is not the shown one pauses again on its start callback.
     */
    private DPPlayerView playing(View root) throws Exception {
        // Gives the device up to 2 s to settle to one playing player, then checks below that
        // exactly one plays.
        runDevice(root, 2000, () -> find(root, DPPlayerView.class).stream().filter(DPPlayerView::isPlaying).count() == 1);
        DPPlayerView found = null;
        for (DPPlayerView player : find(root, DPPlayerView.class)) {
            if (player.isPlaying()) {
                assertNull("one player plays", found);
                found = player;
            }
        }
        assertNotNull("a player plays", found);
        return found;
    }

    private static String text(DPPlayerView player, int id) {
        // Title and author name are siblings of the player, so they are looked up from its parent.
        return ((TextView) ((View) player.getParent()).findViewById(id)).getText().toString();
    }

    private View followButton(View root) throws Exception {
        return ((View) playing(root).getParent()).findViewById(R.id.ttdp_draw_video_follow);
    }

    private static DPErrorView shownErrorView(View root) {
        for (DPErrorView view : find(root, DPErrorView.class)) {
            // Visibility alone is not enough: the view must also take up some of the screen, which
            // rules out error views on pages not shown.
            if (view.getVisibility() == View.VISIBLE && view.getGlobalVisibleRect(new android.graphics.Rect())) {
                return view;
            }
        }
        return null;
    }

    private static RecyclerView recycler(View root) {
        List<RecyclerView> views = find(root, RecyclerView.class);
        // Returns the first RecyclerView that find returns, or null before the list is laid out.
        return views.isEmpty() ? null : views.get(0);
    }
}
