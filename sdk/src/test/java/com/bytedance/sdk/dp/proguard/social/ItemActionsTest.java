/*
 * Exercises like, unlike, dislike and the mix sheet on draw and grid pages shown through SdkTest.
 * It checks the screen, the test server's store of actions and counts, LikeCache, toasts and
 * app-log events. Actions are sent as real touch events or clicks, and each test then waits, with
 * a timeout, for the asynchronous server round trip before it reads the store. A restart is
 * imitated by clearing LikeCache's static instance field by reflection, after waiting for quiet so
 * that pending saves have finished first.
 */
package com.bytedance.sdk.dp.proguard.social;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bytedance.applog.AppLog;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.SdkTest;
import com.bytedance.sdk.dp.host.core.view.BasePagerAdapter;
import com.bytedance.sdk.dp.proguard.adapter2.MultiTypeAdapter;
import com.bytedance.sdk.dp.proguard.device.LikeCache;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.res.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Like, dislike and the mix sheet, done as a user does on the feeds a host shows.
 */
public class ItemActionsTest extends SdkTest {

    /**
     * Request path given to server.failNext so that the next like request fails.
     */
    private static final String ITEM_ACTION = "/data/stream/item_action/v1/";

    @Test
    public void likeRaisesTheCountSurvivesARestartAndUnlikeLowersIt() throws Exception {
        FragmentActivity activity = showDraw();
        TextView count = activity.findViewById(R.id.ttdp_draw_video_like_count);
        int before = Integer.parseInt(count.getText().toString());
        // A double tap on the video likes it.
        View video = activity.findViewById(R.id.ttdp_draw_video_like_layout);
        // Two taps 100 ms apart, each held for 20 ms, fall inside Android's double-tap timeout, so
        // the second tap completes a double tap.
        long time = SystemClock.uptimeMillis();
        for (long at : new long[]{time, time + 100}) {
            // obtain takes down time, event time, action, x, y and meta state.
            video.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 100, 100, 0));
            video.dispatchTouchEvent(MotionEvent.obtain(at, at + 20, MotionEvent.ACTION_UP, 100, 100, 0));
        }
        // The count goes up at once, before the server answers.
        assertEquals(String.valueOf(before + 1), count.getText().toString());
        assertTrue(waitFor(() -> server.store().actions().contains("digg 7001"), 5000));
        // The server's own digg_count must have gone up too, not just the label.
        assertEquals(before + 1, servedCount(7001));

        // A restart, once the like is saved: it is read back from the device's cache and the page
        // shows it once.
        assertTrue(waitFor(SdkTest::quiet, 5000));
        // Clearing the static singleton makes the next getInstance build a new cache that loads
        // what was saved on the device.
        field(LikeCache.class, "instance").set(null, null);
        // The new cache may fill after getInstance returns, so its state is waited for.
        assertTrue(waitFor(() -> LikeCache.getInstance().isLiked(7001), 5000));
        activity = showDraw();
        TextView shown = activity.findViewById(R.id.ttdp_draw_video_like_count);
        // The cached like must not be counted again on top of the served count, which already
        // includes it.
        assertEquals(String.valueOf(before + 1), shown.getText().toString());

        // One click on the like button on a liked video takes the like back.
        activity.findViewById(R.id.ttdp_draw_video_like).performClick();
        assertEquals(String.valueOf(before), shown.getText().toString());
        assertTrue(waitFor(() -> server.store().actions().contains("undigg 7001"), 5000));
        assertEquals(before, servedCount(7001));

        // The unlike survives a restart too, though no flag is left to save.
        assertTrue(waitFor(SdkTest::quiet, 5000));
        field(LikeCache.class, "instance").set(null, null);
        // getInstance alone starts the reload; the wait after it lets the load finish before
        // isLiked is asked.
        LikeCache.getInstance();
        assertTrue(waitFor(SdkTest::quiet, 5000));
        assertFalse(LikeCache.getInstance().isLiked(7001));
    }

    @Test
    public void failedDiggUndoesTheLikeAndTapsWaitForTheAnswer() throws Exception {
        FragmentActivity activity = showDraw();
        TextView count = activity.findViewById(R.id.ttdp_draw_video_like_count);
        String before = count.getText().toString();
        // Makes the next item_action request fail, so the like is rejected.
        server.failNext(ITEM_ACTION, 1, "busy");
        View like = activity.findViewById(R.id.ttdp_draw_video_like);
        like.performClick();
        // The second tap comes while the first request is still pending.
        like.performClick();
        // The count changes at once, before the failure comes back.
        assertFalse(before.equals(count.getText().toString()));
        // The failure puts the count back to its old value.
        assertTrue(waitFor(() -> before.equals(count.getText().toString()), 5000));
        assertFalse(LikeCache.getInstance().isLiked(7001));
        // The toast uses a custom view, so its text is read from that view's tip TextView.
        assertEquals("操作失败，请重试", title(ShadowToast.getLatestToast().getView(), R.id.ttdp_toast_tip));
        // Neither the failed digg nor an undigg of the second tap reached the server's state.
        assertFalse(server.store().actions().toString().contains("digg 7001"));
    }

    @Test
    public void dislikeRemovesTheCardAndReportsItBackKeepsIt() throws Exception {
        // A grid page, whose cards carry a close button for dislike.
        FragmentActivity activity = show(DPSdk.factory().createGrid(DPWidgetGridParams.obtain()));
        RecyclerView grid = activity.findViewById(R.id.ttdp_grid_recycler_view);
        // More than one card must be on screen before the first is used.
        assertTrue(waitFor(() -> grid.getChildCount() > 1, 10_000));
        MultiTypeAdapter cards = (MultiTypeAdapter) grid.getAdapter();
        int count = cards.getItemCount();
        Object disliked = cards.getItem(0);

        // The close button opens the dislike dialog.
        grid.getChildAt(0).findViewById(R.id.ttdp_grid_item_close).performClick();
        idle(300);
        // Back dismisses the dialog with nothing chosen, so no card may be removed.
        ShadowDialog.getLatestDialog().onBackPressed();
        idle(300);
        assertEquals(count, cards.getItemCount());

        // Clearing the log makes sure the rt_dislike event found below comes from this dislike.
        AppLog.clearEvents();
        grid.getChildAt(0).findViewById(R.id.ttdp_grid_item_close).performClick();
        idle(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.ttdp_dislike_no_dislike_item).performClick();
        idle(300);
        // Choosing the dislike option removes exactly the tapped card.
        assertEquals(count - 1, cards.getItemCount());
        assertFalse(cards.getItems().contains(disliked));
        assertTrue(waitFor(() -> AppLog.getEvents().stream().anyMatch(e -> e.name.equals("rt_dislike")), 5000));
        AppLog.Event event = AppLog.getEvents().stream().filter(e -> e.name.equals("rt_dislike")).findFirst().get();
        // The cast assumes grid items are VideoItem, which the first card is here.
        assertEquals(((VideoItem) disliked).getGroupId(), event.params.getLong("group_id"));
        assertEquals("list", event.params.getString("position"));
    }

    @Test
    public void mixSheetListsEpisodesInOrderLoadsMoreAndPlaysThePickedOne() throws Exception {
        FragmentActivity activity = showDraw();
        // The mix button opens the sheet asynchronously, so the test waits for it to show.
        activity.findViewById(R.id.ttdp_draw_video_mix).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Coast to Coast·更新至4集", title(sheet.getWindow().getDecorView(), R.id.ttdp_draw_mix_dialog_title));
        RecyclerView rows = sheet.findViewById(R.id.ttdp_recycler_view);
        idle(200);
        // The first page of the sheet holds three rows.
        assertEquals(3, rows.getAdapter().getItemCount());

        View sheetList = sheet.findViewById(R.id.ttdp_refresh_layout);
        // A negative distance drags the list up by three quarters of its height, which loads the
        // next page.
        drag(sheetList, -sheetList.getHeight() * 3 / 4f);
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() == 5, 5000));
        // The first four rows must each start with their own episode number, i + 1, in order.
        for (int i = 0; i < 4; i++) {
            rows.scrollToPosition(i);
            idle(100);
            View row = rows.getLayoutManager().findViewByPosition(i);
            assertTrue(title(row, R.id.ttdp_video_title), title(row, R.id.ttdp_video_title).startsWith("第" + (i + 1) + "集 | "));
        }

        // Picks the third row; the sheet closes and the feed moves to that video.
        rows.getLayoutManager().findViewByPosition(2).performClick();
        idle(300);
        assertFalse(sheet.isShowing());
        ViewPager pager = feed(activity.getWindow().getDecorView());
        // The feed now holds four videos, and the current one is group 7003.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(7003, ((VideoItem) ((BasePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem())).getGroupId());

        // Opened on the last episode, the sheet starts at its page; pulling down loads the ones before.
        pager.setCurrentItem(3, false);
        // Gives the pager time to lay out the pages around the new position.
        idle(300);
        // Child order in a ViewPager doesn't follow adapter position, so the last episode's page
        // is found by its title.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (title(pager.getChildAt(i), R.id.ttdp_draw_video_title).equals("Last stop: the western cliffs")) {
                pager.getChildAt(i).findViewById(R.id.ttdp_draw_video_mix).performClick();
            }
        }
        // Waits for a second dialog, different from the first sheet.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != sheet && ShadowDialog.getLatestDialog().isShowing(), 5000));
        RecyclerView last = ShadowDialog.getLatestDialog().findViewById(R.id.ttdp_recycler_view);
        // Opened on the last episode, the sheet holds only two rows at first.
        assertEquals(2, last.getAdapter().getItemCount());
        View lastList = ShadowDialog.getLatestDialog().findViewById(R.id.ttdp_refresh_layout);
        // A positive distance drags the list down, which loads the earlier episodes.
        drag(lastList, lastList.getHeight() * 3 / 4f);
        assertTrue(waitFor(() -> last.getAdapter().getItemCount() == 5, 5000));
        last.scrollToPosition(0);
        idle(100);
        // After loading backwards, the top row is episode 1.
        assertTrue(title(last.getChildAt(0), R.id.ttdp_video_title).startsWith("第1集 | "));
    }

    /**
     * The draw page, once the feeds of both its tabs have come in and been shown.
     */
    private static FragmentActivity showDraw() throws Exception {
        FragmentActivity activity = show(DPSdk.factory().createDraw(DPWidgetDrawParams.obtain()));
        // The like count only exists once a video page is bound. quiet() also waits for the tabs'
        // feeds to finish loading.
        assertTrue(waitFor(() -> activity.findViewById(R.id.ttdp_draw_video_like_count) != null && quiet(), 5000));
        return activity;
    }

    /**
     * The like count the content server serves for the item now.
     */
    private long servedCount(long groupId) {
        // The server's article info wraps the count in a data map. Casting to Number accepts
        // either Integer or Long.
        return ((Number) ((Map<?, ?>) server.store().articleInfo(groupId, null).get("data")).get("digg_count")).longValue();
    }

    /**
     * Expects the id to be present and to be a TextView.
     */
    private static String title(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * The pager of the draw feed's videos (the tabs' pager holds it).
     */
    private static ViewPager feed(View view) {
        // Depth-first search for the first ViewPager whose adapter is a BasePagerAdapter, which
        // skips the tabs' pager that holds the feed.
        if (view instanceof ViewPager && ((ViewPager) view).getAdapter() instanceof BasePagerAdapter) {
            return (ViewPager) view;
        }
        // For a view that isn't a ViewGroup, the loop doesn't run and null is returned.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ViewPager found = feed(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
