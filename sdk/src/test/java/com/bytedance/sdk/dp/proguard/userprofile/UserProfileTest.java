package com.bytedance.sdk.dp.proguard.userprofile;

import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetUserProfileParam;
import com.bytedance.sdk.dp.IDPElement;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.SdkTest;
import com.bytedance.sdk.dp.host.act.DPHomePageActivity;
import com.bytedance.sdk.dp.proguard.res.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opens user-profile pages through DPSdk's factory or through DPHomePageActivity. It checks what
 * they show by searching the view tree for visible TextViews with exact texts, waiting with a
 * timeout for asynchronous loads. Actions on the page, such as clearing invalid likes and
 * unfollowing, are checked both on screen and in the test server's recorded actions.
 * loadUserProfile is tested with a callback that appends either the profile or a "code msg" string
 * to one list, so the list's size counts the answers.
 */
public class UserProfileTest extends SdkTest {

    @Test
    public void homePageShowsCountsLikesAndFollows() throws Exception {
        // The home page holds the likes and follows tabs with their counts.
        View root = screen(page(DPWidgetUserProfileParam.PageType.USER_HOME_PAGE));
        assertTrue(waitFor(() -> find(root, "喜欢 2") != null && find(root, "关注 1") != null
                && find(root, "Chef Tomas") != null && find(root, "1个视频已失效，点击清理") != null, 5000));
        RecyclerView likes = (RecyclerView) root.findViewById(R.id.ttdp_favorite_video_recycler_view);
        // Of the two likes, only the valid one gets a row; the other item is the footer.
        assertEquals("the valid liked video and the footer", 2, likes.getAdapter().getItemCount());

        // Clearing the invalid like: the hint's link opens the dialog, whose yes button asks the server.
        TextView hint = find(root, "1个视频已失效，点击清理");
        ((Spanned) hint.getText()).getSpans(hint.length() - 1, hint.length(), ClickableSpan.class)[0].onClick(hint);
        // The span is taken at the last character, where the link sits, and its onClick opens the
        // confirm dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.ttdp_fav_invalid_layout_yes).performClick();
        // The likes count drops by one and the hint disappears once the server confirms.
        assertTrue(waitFor(() -> find(root, "喜欢 1") != null && find(root, "1个视频已失效，点击清理") == null, 5000));
        // The invalid like, group 7015, is the one removed.
        assertTrue(server.store().actions().contains("unlike 7015"));

        // Unfollowing the one followed author removes the row and lowers the count.
        ((View) find(root, "Chef Tomas").getParent()).findViewById(R.id.ttdp_user_follow_text).performClick();
        // Both the count label and the author's row must change.
        assertTrue(waitFor(() -> find(root, "关注 0") != null && find(root, "Chef Tomas") == null, 5000));
        assertTrue(server.store().actions().contains("unfollow 100102"));
    }

    @Test
    public void activityFormOpensTheHomePage() throws Exception {
        // launch starts an activity from no context. Robolectric records the intent, and
        // getNextStartedActivity hands it to buildActivity.
        DPHomePageActivity.launch(new HashMap<>(), null);
        View root = Robolectric.buildActivity(DPHomePageActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get().getWindow().getDecorView();
        // The activity form shows the same home page content.
        assertTrue(waitFor(() -> find(root, "喜欢 2") != null && find(root, "Chef Tomas") != null, 5000));
    }

    @Test
    public void pageTypeSelectsTheStandAlonePage() throws Exception {
        View focus = screen(page(DPWidgetUserProfileParam.PageType.USER_FOCUS_PAGE));
        assertTrue(waitFor(() -> find(focus, "Chef Tomas") != null, 5000));
        // A single page has no tab strip.
        assertNull("no tabs on a single page", focus.findViewById(R.id.ttdp_pager_sliding_tab));
        // backdrop walks up from the name's view to the first solid colour.
        assertEquals("white names read on the page's own dark ground", 0xFF161823, backdrop(find(focus, "Chef Tomas")));

        // With no likes left the favourites page shows its footer alone, with the no-more text.
        server.store().batchUnlike("7005,7015");
        // After batchUnlike removes both likes, the favourites page has nothing to list.
        View favorite = screen(page(DPWidgetUserProfileParam.PageType.USER_FAVORITE_VIDEO_PAGE));
        View loading = favorite.findViewById(R.id.ttdp_loading_layout);
        // The check is for INVISIBLE exactly, so a loading layout that is hidden with GONE would
        // not pass.
        assertTrue("loaded", waitFor(() -> loading.getVisibility() == View.INVISIBLE, 5000));
        RecyclerView likes = (RecyclerView) favorite.findViewById(R.id.ttdp_favorite_video_recycler_view);
        // Only the footer row is left.
        assertEquals(1, likes.getAdapter().getItemCount());
        assertTrue(find(favorite, "没有更多了") != null);
        assertNull(favorite.findViewById(R.id.ttdp_pager_sliding_tab));
        assertEquals(0xFF161823, backdrop(likes));
    }

    @Test
    public void loadUserProfileReportsTheViewerOrTheFailure() throws Exception {
        final List<Object> results = new ArrayList<>();
        IDPWidgetFactory.Callback callback = new IDPWidgetFactory.Callback() {
            @Override
            public void onSuccess(IDPElement element) {
                results.add(element.getUserProfile());
            }

            @Override
            public void onError(int code, String msg) {
                results.add(code + " " + msg);
            }
        };
        DPSdk.factory().loadUserProfile(callback);
        // Each answer adds one entry, so size 1 means the first call has returned.
        assertTrue(waitFor(() -> results.size() == 1, 5000));
        assertEquals("Example viewer", ((com.bytedance.sdk.dp.IDPUserProfile) results.get(0)).getName());
        assertTrue(((com.bytedance.sdk.dp.IDPUserProfile) results.get(0)).getAvatar().contains("/img/avatar_900001"));

        // Makes the next user/tab request fail with code 6, whose code and message must reach
        // onError.
        server.failNext("/data/stream/user/tab/v3", 6, "no profile");
        DPSdk.factory().loadUserProfile(callback);
        assertTrue(waitFor(() -> results.size() == 2, 5000));
        // onError's code and message, joined with a space.
        assertEquals("6 no profile", results.get(1));
    }

    private static View screen(com.bytedance.sdk.dp.IDPWidget widget) {
        // Shows the widget through SdkTest and returns the window's root view for searching.
        return SdkTest.show(widget).getWindow().getDecorView();
    }

    private static com.bytedance.sdk.dp.IDPWidget page(DPWidgetUserProfileParam.PageType type) {
        // The page type alone picks the kind of page built.
        return DPSdk.factory().create(DPWidgetUserProfileParam.get().pageType(type));
    }

    /** The colour of the nearest solid background behind a view. */
    private static int backdrop(View v) {
        // Views with no background, or a background that isn't a plain colour, are skipped on the
        // way up.
        while (!(v.getBackground() instanceof ColorDrawable)) {
            v = (View) v.getParent();
        }
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    private static TextView find(View v, String text) {
        // isShown needs the view and all its ancestors to be visible, so hidden text doesn't
        // count. That is what lets the tests wait for a text to disappear.
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            // Depth-first; the first match in child order wins.
            TextView found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
