/*
 * Drives a player from PlayerFactory through one whole playback of the first item of the
 * hotsoon_video feed. A VideoCallback appends every event to one list, so the test can check the
 * order of the events as well as the duration and the position. start is called before any surface
 * exists, so the list must stay empty until setSurface. From then on the main looper is moved by
 * hand, which makes positions exact milliseconds. The steps depend on each other: the pause fixes
 * the position at 2000 ms, and the seek to 500 ms before the end lets one more second run the
 * video to completion.
 */
package com.bytedance.sdk.dp.proguard.player;

import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.Surface;

import com.bytedance.sdk.dp.SdkTest;
import com.bytedance.sdk.dp.host.vod.VideoCallback;
import com.bytedance.sdk.dp.proguard.model.VideoItem;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A player from PlayerFactory plays a feed item's video model on the engine stand-in; the project's
 * VideoCallback sees each state (-31 loading, -41 playing, -42 paused, -40 stopped).
 */
public class TTVideoPlayerTest extends SdkTest {

    @Test
    public void feedVideoPlaysPausesSeeksAndCompletes() throws Exception {
        VideoItem item = loadFeed("hotsoon_video").get(0);
        final List<String> seen = new ArrayList<>();
        VideoPlayer player = PlayerFactory.createPlayer(app);
        player.setVideoCallback(new VideoCallback() {
            @Override
            public void onPrepared() {
                seen.add("prepared");
            }

            @Override
            public void onRenderStart() {
                seen.add("render");
            }

            @Override
            public void onStateChanged(int type, int extra) {
                seen.add(String.valueOf(type));
            }

            @Override
            public void onCompletion() {
                seen.add("completion");
            }
        });
        player.prepare();
        player.setDataSource(item.getVideoData());
        player.setLooping(false);
        player.start();
        // Even after start, nothing may be reported while no surface is set.
        idle(50);
        assertTrue("play waits for a surface", seen.isEmpty());

        Surface surface = new Surface(new SurfaceTexture(false));
        player.setSurface(surface);
        idle(50);
        // The surface lets the pending start go ahead, in this order: loading (-31), prepared,
        // first frame, then playing (-41).
        assertEquals(Arrays.asList("-31", "prepared", "render", "-41"), seen);
        assertTrue(player.isPlaying());
        // video_duration is in seconds and is rounded to milliseconds, so 12.3456 s gives 12346.
        long duration = Math.round(item.getVideoData().getVideoModelJson().getDouble("video_duration") * 1000);
        assertEquals(duration, player.getDuration());

        advance(2000);
        player.pause();
        advance(1000);
        // The second advance runs while paused, so the position stays at the 2000 ms played before
        // the pause.
        assertEquals(2000, player.getCurrentPosition());

        player.seekTo(duration - 500);
        player.start();
        advance(1000);
        // Starting 500 ms before the end, one second of play goes past it, adding pause (-42),
        // resume (-41), stopped (-40) and completion.
        assertEquals(Arrays.asList("-31", "prepared", "render", "-41", "-42", "-41", "-40", "completion"), seen);
        // The position stops at the duration, not 500 ms beyond it.
        assertEquals(duration, player.getCurrentPosition());
        assertFalse(player.isPlaying());
        player.release();
        surface.release();
    }

    /**
     * Runs the main-looper tasks that fall due within ms of Robolectric's clock and moves the
     * clock by exactly that amount.
     */
    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
