/*
 * Loads the text chain, banner, bubble, inner push and universal video through DPSdk.factory() and
 * checks each element against the feed the server hands a fresh reader. ElementJobTest's load
 * waits for the callback, show attaches the view to a host Activity, served fetches the reference
 * page, and opened builds the player from the last started intent. One IDPDrawListener records the
 * group ids that were served and any failure. The server is reset between elements so that each
 * one reads the feed from its first page.
 */
package com.bytedance.sdk.dp.host.core.bucomponent;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetBannerParams;
import com.bytedance.sdk.dp.DPWidgetBubbleParams;
import com.bytedance.sdk.dp.DPWidgetInnerPushParams;
import com.bytedance.sdk.dp.DPWidgetTextChainParams;
import com.bytedance.sdk.dp.DPWidgetUniversalParams;
import com.bytedance.sdk.dp.ElementJobTest;
import com.bytedance.sdk.dp.IDPDrawListener;
import com.bytedance.sdk.dp.IDPElement;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.host.core.view.ViewFlipper2;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.res.ResourceIds;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The text chain, banner, inner push, universal video and bubble from the host's
 * side: the element for the served videos, and a tap (or enterDetail) opening the player on one.
 */
public class ComponentJobsTest extends ElementJobTest {

    /** Group ids of the videos the listener heard were served. */
    private final List<Long> heard = new ArrayList<>();
    /**
     * Stored as "code msg", the same shape as ElementJobTest's error, so the two can be compared
     * directly.
     */
    private final List<String> failures = new ArrayList<>();
    private final IDPDrawListener listener = new IDPDrawListener() {
        @Override
        public void onDPRequestSuccess(List<?> list) {
            // Each item arrives as a map keyed by group_id. The order is kept so that heard.get(i)
            // lines up with served.get(i).
            for (Object item : list) {
                heard.add((Long) ((Map<?, ?>) item).get("group_id"));
            }
        }

        @Override
        public void onDPRequestFail(int code, String msg, Map<String, Object> map) {
            failures.add(code + " " + msg);
        }
    };

    /** Waits for the served cover image in the view. */
    private static void assertCoverShown(ImageView cover) throws Exception {
        // The cover is not a BitmapDrawable until the image loader delivers the served image, so
        // the check waits up to 5 s.
        assertTrue("cover shown", waitFor(() -> cover.getDrawable() instanceof BitmapDrawable, 5000));
    }

    @Test
    public void textChainRotatesThroughServedTitlesAndOpensTheShownOne() throws Exception {
        DPWidgetTextChainParams params = DPWidgetTextChainParams.obtain();
        params.mListener = listener;
        // served() runs after the element has loaded and resets the server around its own fetch,
        // so it leaves the element's reading position alone.
        View chain = show(load(cb -> DPSdk.factory().loadTextChain(params, cb)));
        List<VideoItem> served = served();
        // The first ViewFlipper2 in the chain has one child per video that was served.
        ViewFlipper2 flipper = find(chain, ViewFlipper2.class).get(0);
        assertEquals(heard.size(), flipper.getChildCount());
        for (int i = 0; i < heard.size(); i++) {
            assertEquals(served.get(i).getGroupId(), (long) heard.get(i));
            TextView title = flipper.getChildAt(i).findViewById(ResourceIds.IdRes.ttdp_text_chain_item_text);
            assertEquals(served.get(i).getTitle(), title.getText().toString());
        }
        assertEquals(0, flipper.getDisplayedChild());
        // One animation plus one show period, with 100 ms to spare, moves the flipper to child 1.
        // The tap then opens the title being shown, served index 1.
        run(params.mAnimationDuration + params.mShowDuration + 100);
        assertEquals(1, flipper.getDisplayedChild());
        chain.performClick();
        assertEquals(served.get(1).getGroupId(), opened().getGroupId());
    }

    @Test
    public void bannerAndBubbleShowTheFirstCoverAndOpenIt() throws Exception {
        IDPElement banner = load(cb -> DPSdk.factory().loadBanner(DPWidgetBannerParams.obtain(), cb));
        View view = show(banner);
        VideoItem first = served().get(0);
        assertCoverShown(view.findViewById(ResourceIds.IdRes.ttdp_banner_cover));
        assertEquals(first.getTitle(), ((TextView) view.findViewById(ResourceIds.IdRes.ttdp_banner_title)).getText().toString());
        // The banner's api data begins with the same video as its cover and title.
        assertEquals(first.getGroupId(), banner.getApiDatas().get(0).getGroupId());
        view.performClick();
        assertEquals(first.getGroupId(), opened().getGroupId());

        server.reset(); // the player read on in the feed; the bubble is a fresh reader's
        IDPElement bubble = load(cb -> DPSdk.factory().loadBubble(DPWidgetBubbleParams.obtain(), cb));
        View round = show(bubble);
        assertEquals(first.getTitle(), bubble.getTitle());
        // The bubble's view is the cover ImageView itself.
        assertCoverShown((ImageView) round);
        round.performClick();
        assertEquals(first.getGroupId(), opened().getGroupId());
    }

    @Test
    public void innerPushPopsUpHidesAndOpensOnTap() throws Exception {
        DPWidgetInnerPushParams params = DPWidgetInnerPushParams.obtain();
        params.mListener = listener;
        // A 3000 ms show duration means that running 3100 ms lets the card hide on its own.
        params.mShowDuration = 3000;
        IDPElement push = load(cb -> DPSdk.factory().loadInnerPush(params, cb));
        View card = show(push);
        VideoItem first = served().get(0);
        assertEquals(first.getGroupId(), (long) heard.get(0));
        assertEquals(first.getTitle(), ((TextView) card.findViewById(ResourceIds.IdRes.ttdp_push_title)).getText().toString());
        // The card stays GONE after loading until showInnerPush is called.
        assertEquals(View.GONE, card.getVisibility());
        push.showInnerPush();
        assertEquals(View.VISIBLE, card.getVisibility());
        run(params.mShowDuration + 100);
        assertEquals(View.GONE, card.getVisibility());
        push.showInnerPush();
        // Tapping hides the card and starts the player on the first served video.
        card.performClick();
        assertEquals(View.GONE, card.getVisibility());
        assertEquals(first.getGroupId(), opened().getGroupId());
    }

    @Test
    public void universalHoldsTheServedVideosAndEntersDetail() throws Exception {
        DPWidgetUniversalParams params = DPWidgetUniversalParams.obtain();
        params.mListener = listener;
        IDPElement universal = load(cb -> DPSdk.factory().loadUniversalVideo(params, cb));
        // The universal element has no view: the host gets only the data and builds its own UI.
        assertNull(universal.getView());
        List<IDPNativeData> data = universal.getApiDatas();
        List<VideoItem> served = served();
        assertEquals(heard.size(), data.size());
        for (int i = 0; i < data.size(); i++) {
            assertEquals(served.get(i).getGroupId(), data.get(i).getGroupId());
            assertEquals(served.get(i).getTitle(), data.get(i).getTitle());
        }
        // enterDetail on the third item opens the player on served index 2.
        data.get(2).enterDetail();
        assertEquals(served.get(2).getGroupId(), opened().getGroupId());

        server.reset();
        // refresh() makes a new stream request, which the reset server records again.
        universal.refresh();
        assertTrue("refresh asks again", waitFor(() -> server.lastRequest("/data/stream/v3/") != null, 5000));

        // Only the next stream request fails, with code 6. load then returns null, and the same "6
        // bad param" also reaches the listener as its first failure.
        server.failNext("/data/stream/v3/", 6, "bad param");
        assertNull(load(cb -> DPSdk.factory().loadUniversalVideo(params, cb)));
        assertEquals("6 bad param", error);
        assertEquals(error, failures.get(0));
    }
}
