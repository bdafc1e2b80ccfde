/*
 * Opens DPAuthor2Activity for the first hotsoon_video item by the author 100101 and checks the
 * author's header, video list, mixes, follow button and menu. open() starts the page, builds it
 * with Robolectric from the started intent and keeps the page, its video list and its follow
 * button in fields for the tests. Follow state is checked both on the button's label and in the
 * test server's following list, and waits on follow requests use FollowManager.isRequesting for
 * the author.
 */
package com.bytedance.sdk.dp.proguard.author;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.dp.SdkTest;
import com.bytedance.sdk.dp.host.act.DPAuthor2Activity;
import com.bytedance.sdk.dp.host.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.host.core.privacy.DPPrivacySettingActivity;
import com.bytedance.sdk.dp.proguard.follow.FollowManager;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.res.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The author page opened for the author of a served video, and following that author.
 */
public class AuthorPageTest extends SdkTest {

    private static final String AUTHOR = "100101";

    private DPAuthor2Activity page;
    private RecyclerView videos;
    private TextView follow;

    private VideoItem open() throws Exception {
        VideoItem item = null;
        for (VideoItem it : loadFeed("hotsoon_video")) {
            // Keeps the first item whose author matches; if none matches, item stays null and is
            // passed on as is.
            item = item == null && AUTHOR.equals(it.getUserInfo().getId()) ? it : item;
        }
        DPAuthor2Activity.start(item, null, "hotsoon_video", "host", AuthorParams.create(), null);
        // Builds the page from the intent start() launched, taking it off the queue.
        page = Robolectric.buildActivity(DPAuthor2Activity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        videos = page.findViewById(R.id.ttdp_author2_recycler);
        follow = page.findViewById(R.id.ttdp_author2_header_btn_follow);
        // Waits up to 5000 ms until the video adapter exists and has rows.
        assertTrue(waitFor(() -> videos.getAdapter() != null && videos.getAdapter().getItemCount() > 0, 5000));
        return item;
    }

    private List<Object> following() {
        List<Object> ids = new ArrayList<>();
        // Reads the server's following list directly, not through the SDK, collecting user_id
        // values.
        for (Object user : (List<?>) server.store().followingList(new HashMap<>()).get("data")) {
            ids.add(((Map<?, ?>) user).get("user_id"));
        }
        return ids;
    }

    /** Taps the follow button and waits for the request it starts to come back. */
    private void tapFollow() throws Exception {
        follow.performClick();
        // The wait ends once no follow request for this author is in flight, whatever its result.
        assertTrue(waitFor(() -> !FollowManager.getInstance().isRequesting(AUTHOR), 5000));
    }

    @Test
    public void hostOpensAuthorWithVideosAndMixesAndTapPlays() throws Exception {
        VideoItem item = open();
        assertEquals(item.getUserInfo().getName(), ((TextView) page.findViewById(R.id.ttdp_author2_header_name)).getText());
        // The author's first page shows 4 videos.
        assertEquals(4, videos.getAdapter().getItemCount());
        String works = ((TextView) page.findViewById(R.id.ttdp_author2_header_works)).getText().toString();
        // The label must be the works prefix, a space and a count of 1 or more with no leading
        // zero, e.g. "作品 12".
        assertTrue(works, works.matches("作品 [1-9]\\d*"));
        RecyclerView mixes = page.findViewById(R.id.ttdp_author2_recycler_mix);
        // The mixes list loads separately and must settle at one mix.
        assertTrue(waitFor(() -> mixes.getAdapter().getItemCount() == 1, 5000));
        // The video list request must name this author's id.
        assertEquals(AUTHOR, server.lastRequest("/data/stream/user/video/list/v3/").get("user_id"));

        videos.getChildAt(0).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DPDrawPlayActivity.class.getName(), next.getComponent().getClassName());
        // The page takes its launch's arguments; left pending, they would reach the next launch.
        assertFalse(Robolectric.buildActivity(DPDrawPlayActivity.class, next).setup().get().isFinishing());
    }

    @Test
    public void followThenUnfollowChangesButtonAndServer() throws Exception {
        open();
        // The button starts with its not-followed label.
        assertEquals("+关注", follow.getText().toString());
        tapFollow();
        assertEquals("已关注", follow.getText().toString());
        assertTrue(following().contains(AUTHOR));

        // Unfollowing asks first.
        follow.performClick();
        // Tapping the dialog's ttdp_author_follow_no button goes through with the unfollow, as the
        // next checks show.
        ShadowDialog.getLatestDialog().findViewById(R.id.ttdp_author_follow_no).performClick();
        assertTrue(waitFor(() -> !FollowManager.getInstance().isRequesting(AUTHOR), 5000));
        assertFalse(following().contains(AUTHOR));
        assertEquals("+关注", follow.getText().toString());
    }

    @Test
    public void failedFollowKeepsButtonFollowedAndTells() throws Exception {
        open();
        // The next follow call is refused with code 1001 and message busy.
        server.failNext("/relation/sdk/action/follow/v3/", 1001, "busy");
        tapFollow();
        // Following is optimistic: a failure only shows a toast.
        assertEquals("已关注", follow.getText().toString());
        // The server records no follow.
        assertFalse(following().contains(AUTHOR));
        // The toast is found in the page's decor view and must show the follow-failed text.
        TextView toast = page.getWindow().getDecorView().findViewById(R.id.ttdp_toast_tip);
        assertEquals(app.getString(R.string.ttdp_follow_failed_tips), toast.getText().toString());
    }

    @Test
    public void blockHidesVideosAndMenuThenOffersUnblockAndPrivacy() throws Exception {
        open();
        RecyclerView.Adapter<?> feed = videos.getAdapter();
        // Before blocking, the first menu row starts the block and asks for confirmation.
        menuRow(0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.ttdp_author_follow_no).performClick();
        // Blocking swaps in a new video adapter, so the wait compares adapter instances.
        assertTrue(waitFor(() -> videos.getAdapter() != feed, 5000));
        // One row is left after the block, with the author's videos hidden.
        assertEquals(1, videos.getAdapter().getItemCount());
        assertTrue(server.store().actions().contains("block " + AUTHOR));

        // Once blocked, the first menu row offers unblocking.
        assertEquals(app.getString(R.string.ttdp_unblock_author), menuRow(0));
        // The second row opens the privacy settings.
        menuRow(1);
        assertEquals(DPPrivacySettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the page's menu and taps its row at that position; returns the row's title. */
    private String menuRow(int position) throws Exception {
        page.findViewById(R.id.ttdp_author2_title_menu).performClick();
        // 100 ms lets the menu dialog lay out its rows before they are read.
        idle(100);
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.ttdp_recycler_view);
        String title = ((TextView) rows.getChildAt(position).findViewById(R.id.ttdp_tv_title)).getText().toString();
        // The tap goes to the row's ttdp_ll_channel child rather than the row itself.
        rows.getChildAt(position).findViewById(R.id.ttdp_ll_channel).performClick();
        // Gives the tap's effects 100 ms before the caller checks them.
        idle(100);
        return title;
    }
}
