/*
 * Loads video cards through the DPSdk factory with ElementJobTest's load and show helpers and
 * checks them from the host's side: which videos a row holds and in what order, the card sizes,
 * taps opening the tapped video, CardChangeEvent replacing a video, and failures reaching onError.
 * rowVideos reads group ids from the row's MultiTypeAdapter. cardOf finds a card on screen by
 * matching its description text to a video's title and climbing up to the row's direct child. The
 * results are compared with what served() and opened() from the base class report.
 */
package com.bytedance.sdk.dp.proguard.videocard;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.DPWidgetVideoSingleCardParams;
import com.bytedance.sdk.dp.ElementJobTest;
import com.bytedance.sdk.dp.IDPElement;
import com.bytedance.sdk.dp.proguard.adapter2.MultiTypeAdapter;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.event.CardChangeEvent;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.res.ResourceIds;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The video card row (loadVideoCard, loadSmallVideoCard, loadCustomVideoCard) and single card
 * (loadVideoSingleCard, loadVideoSingleCard4News) from the host's side.
 */
public class CardJobsTest extends ElementJobTest {

    private static RecyclerView row(View card) {
        // The first RecyclerView that find returns for the card.
        return find(card, RecyclerView.class).get(0);
    }

    /** The videos the row holds, in order. */
    private static List<Long> rowVideos(View card) {
        List<Long> ids = new ArrayList<>();
        MultiTypeAdapter adapter = (MultiTypeAdapter) row(card).getAdapter();
        // Items that aren't VideoItem are skipped, so only the videos' group ids are collected.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) instanceof VideoItem) {
                ids.add(((VideoItem) adapter.getItem(i)).getGroupId());
            }
        }
        return ids;
    }

    /** The on-screen card of a video. */
    private static View cardOf(View card, VideoItem video) {
        for (TextView text : find(row(card), TextView.class)) {
            // contentEquals compares the text's characters, so styled text still matches a plain
            // title.
            if (text.getId() == ResourceIds.IdRes.ttdp_grid_item_desc && video.getTitle().contentEquals(text.getText())) {
                View item = text;
                // Climbs up until the parent is the row itself, so the returned view is the whole
                // card. If no description matches, the method returns null.
                while (item.getParent() != row(card)) {
                    item = (View) item.getParent();
                }
                return item;
            }
        }
        return null;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void cardModesShowServedVideosInTheirOwnSizes() throws Exception {
        DPWidgetVideoCardParams params = DPWidgetVideoCardParams.obtain();
        View normal = show(load(cb -> DPSdk.factory().loadVideoCard(params, cb)));
        View small = show(load(cb -> DPSdk.factory().loadSmallVideoCard(DPWidgetVideoCardParams.obtain(), cb)));
        DPWidgetVideoCardParams custom = DPWidgetVideoCardParams.obtain();
        // The height is in dp, as the check against dpToPx(150) shows.
        custom.mCardHeight = 150;
        View tall = show(load(cb -> DPSdk.factory().loadCustomVideoCard(custom, cb)));

        List<VideoItem> served = served();
        List<Long> shown = rowVideos(normal);
        // At least three videos must be shown, or the order check would prove little.
        assertTrue(shown.size() >= 3);
        for (int i = 0; i < shown.size(); i++) {
            // The row shows the served videos in served order, starting from the first.
            assertEquals(served.get(i).getGroupId(), (long) shown.get(i));
        }
        // Portrait covers: the small row fits more of narrower cards, the custom one takes the host's height.
        View a = cardOf(normal, served.get(0));
        View b = cardOf(small, served.get(0));
        View c = cardOf(tall, served.get(0));
        // The small row uses narrower cards than the normal one.
        assertTrue(b.getWidth() < a.getWidth());
        // Portrait 9:16 covers: a width of 360 px expects a height of 640 px. The tolerance of 2
        // px allows for rounding.
        assertEquals(a.getWidth() * 16 / 9, a.getHeight(), 2);
        assertEquals(b.getWidth() * 16 / 9, b.getHeight(), 2);
        // The custom card and its row both take the host's 150 dp.
        assertEquals(ScreenUtils.dpToPx(150), c.getHeight());
        assertEquals(ScreenUtils.dpToPx(150), row(tall).getHeight());
    }

    @Test
    public void tapOpensTappedVideoAndChangeEventReplacesCardItems() throws Exception {
        // The single card is shown first, so it is listening when the event is posted.
        View singleView = show(load(cb -> DPSdk.factory().loadVideoSingleCard(DPWidgetVideoSingleCardParams.obtain(), cb)));
        View card = show(load(cb -> DPSdk.factory().loadVideoCard(DPWidgetVideoCardParams.obtain(), cb)));
        List<VideoItem> served = served();
        cardOf(card, served.get(1)).performClick();
        // opened() reports the video the tap opened, which must be the second one, the one tapped.
        assertEquals(served.get(1).getGroupId(), opened().getGroupId());

        // The first video is replaced by one from further down the feed, in the row and the single card.
        VideoItem fresh = served.get(served.size() - 1);
        // The replacement must not already be in the row, so the check after the post proves a
        // real swap.
        assertTrue(!rowVideos(card).contains(fresh.getGroupId()));
        // The event names the video to replace, then its replacement.
        EventBus.getInstance().post(new CardChangeEvent(served.get(0), fresh));
        // The replacement takes the old video's place at position 0.
        assertEquals(fresh.getGroupId(), (long) rowVideos(card).get(0));
        assertEquals(fresh.getTitle(), text(singleView, ResourceIds.IdRes.ttdp_video_single_card_tv));

        // A row leaving the screen leaves the other cards listening.
        ((ViewGroup) card.getParent()).removeView(card);
        EventBus.getInstance().post(new CardChangeEvent(fresh, served.get(2)));
        assertEquals(served.get(2).getTitle(), text(singleView, ResourceIds.IdRes.ttdp_video_single_card_tv));
    }

    @Test
    public void singleCardAndItsNewsFormShowTheFirstVideoLarge() throws Exception {
        View video = show(load(cb -> DPSdk.factory().loadVideoSingleCard(DPWidgetVideoSingleCardParams.obtain(), cb)));
        VideoItem first = served().get(0);
        IDPElement news = load(cb -> DPSdk.factory().loadVideoSingleCard4News(DPWidgetVideoSingleCardParams.obtain(), cb));
        View newsView = show(news);
        // Both forms show the first served video's title.
        assertEquals(first.getTitle(), text(video, ResourceIds.IdRes.ttdp_video_single_card_tv));
        assertEquals(first.getTitle(), text(newsView, ResourceIds.IdRes.ttdp_video_single_card_news_title));
        // The news form uses its own title id, not the plain card's.
        assertNull(newsView.findViewById(ResourceIds.IdRes.ttdp_video_single_card_tv));
        View cover = newsView.findViewById(ResourceIds.IdRes.ttdp_video_single_card_news_cover);
        // The news cover fills its parent's whole width.
        assertEquals(((View) newsView.getParent()).getWidth(), cover.getWidth());
        assertEquals(first.getTitle(), news.getTitle());
        // A click anywhere on the news card opens the video.
        newsView.performClick();
        assertEquals(first.getGroupId(), opened().getGroupId());
    }

    @Test
    public void failedRequestReachesOnError() throws Exception {
        // A code-6 answer makes load return null and leaves "code msg" in error.
        server.failNext("/data/stream/v3/", 6, "bad param");
        assertNull(load(cb -> DPSdk.factory().loadVideoCard(DPWidgetVideoCardParams.obtain(), cb)));
        assertEquals("6 bad param", error);
        // An HTTP 503 reaches onError with the status code first.
        server.failNextHttp("/data/stream/v3/", 503);
        assertNull(load(cb -> DPSdk.factory().loadVideoSingleCard(DPWidgetVideoSingleCardParams.obtain(), cb)));
        assertTrue(error, error.startsWith("503 "));
    }
}
