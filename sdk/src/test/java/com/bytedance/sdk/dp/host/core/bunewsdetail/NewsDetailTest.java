/*
 * Opens the news detail page the ways a host reaches it (a tap in the news list, pushNews by id,
 * or DPNewsDetailActivity.start with a served article) and checks its title, web pages, related
 * list, buttons and listener calls. Each way ends in started(), which takes the intent the SDK
 * launched, builds the activity with Robolectric and keeps its controller so a test can drive the
 * page through destroy. The listener from params() logs enter and exit with the group id into
 * calls. Related lists load a moment after opening, so waitTimed advances the main looper while it
 * waits.
 */
package com.bytedance.sdk.dp.host.core.bunewsdetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.IDPNewsListener;
import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.SdkTest;
import com.bytedance.sdk.dp.host.act.DPNewsDetailActivity;
import com.bytedance.sdk.dp.host.core.view.digg.MultiDiggView;
import com.bytedance.sdk.dp.proguard.model.VideoItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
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
 * The news detail page and the pushed article from the host's side: the page of a served
 * article, its related articles, like and favour, and the host's news listener.
 */
public class NewsDetailTest extends SdkTest {

    /**
     * Records "enter <id>" and "exit <id>" in callback order, across every page a test opens.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Controller of the most recently built page; each started() replaces it.
     */
    private ActivityController<DPNewsDetailActivity> controller;

    private DPWidgetNewsParams params() {
        DPWidgetNewsParams params = DPWidgetNewsParams.obtain();
        params.mListener = new IDPNewsListener() {
            @Override
            public void onDPNewsDetailEnter(Map<String, Object> map) {
                calls.add("enter " + map.get("group_id"));
            }

            @Override
            public void onDPNewsDetailExit(Map<String, Object> map) {
                calls.add("exit " + map.get("group_id"));
            }
        };
        return params;
    }

    /** Builds the detail Activity the SDK asked to start. */
    private Activity started() {
        // Takes the next started intent off the queue; it must target the detail activity.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DPNewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(DPNewsDetailActivity.class, intent).setup();
        return controller.get();
    }

    private Activity open(VideoItem article) {
        // Starts the detail page directly with the article and its own category, then builds what
        // was started.
        DPNewsDetailActivity.start(NewsDetailParams.create().setArticle(article).setCategory(article.getCategory()).setParams(params()));
        return started();
    }

    /**
     * Returns the first feed item whose video flag matches; a feed without one fails the test.
     */
    private static VideoItem served(List<VideoItem> feed, boolean video) {
        for (VideoItem item : feed) {
            if (item.isVideo() == video) {
                return item;
            }
        }
        throw new AssertionError("no such article served");
    }

    /**
     * Finds a LikeView by its current label, because like and favour are both LikeViews and their
     * label changes once tapped; null when none matches.
     */
    private static LikeView button(Activity page, int title) {
        for (LikeView view : find(page.getWindow().getDecorView(), LikeView.class)) {
            if (((TextView) view.findViewById(R.id.ttdp_news_detail_like_text)).getText().toString().equals(page.getString(title))) {
                return view;
            }
        }
        return null;
    }

    /** Waits with the clock moving: the page loads its related list a moment after it opens. */
    private static boolean waitTimed(Callable<Boolean> condition) throws Exception {
        return waitFor(() -> {
            // Each check first runs 100 ms of main looper time so delayed work posted by the page
            // can run; the whole wait stops at 5000 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        }, 5000);
    }

    private static RecyclerView loadedRelated(Activity page) throws Exception {
        RecyclerView related = page.findViewById(R.id.ttdp_detail_text_related_view);
        assertTrue("related loaded", waitTimed(() -> related.getAdapter().getItemCount() > 0));
        return related;
    }

    @Test
    public void articleFromTheFeedShowsItsPageRelatedArticlesAndActions() throws Exception {
        // the host's news list; a tap on its first article
        RecyclerView list = find(show(DPSdk.factory().createNewsOneTab(params())).getWindow().getDecorView(), RecyclerView.class).get(0);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() > 0, 5000));
        // The first row's group id, taken from the adapter, identifies the article the tap opens.
        long gid = ((VideoItem) ((com.bytedance.sdk.dp.proguard.adapter4.MultiTypeAdapter) list.getAdapter()).getItem(0)).getGroupId();
        list.getChildAt(0).performClick();
        Activity page = started();
        // The server's own article record is the reference for every field checked below.
        Map<?, ?> article = (Map<?, ?>) server.store().articleInfo(gid, null).get("data");
        assertEquals(article.get("title"), ((TextView) page.findViewById(R.id.ttdp_detail_text_title)).getText().toString());
        // Only a prefix check, so the shown source may carry more text after the server's value.
        assertTrue(((TextView) page.findViewById(R.id.ttdp_detail_text_source)).getText().toString().startsWith((String) article.get("source")));
        // the body and the comments are pages of the configured host
        WebView body = page.findViewById(R.id.ttdp_detail_text_web_news);
        // The body loads the article's share URL with a query appended.
        assertTrue(shadowOf(body).getLastLoadedUrl().startsWith(article.get("share_url") + "?"));
        WebView comments = page.findViewById(R.id.ttdp_detail_text_web_comment);
        // Comments load from the test server's base URL under /a<group id>/comment/.
        assertTrue(shadowOf(comments).getLastLoadedUrl().startsWith(server.getBaseUrl() + "/a" + gid + "/comment/"));
        // The enter callback must have fired by the time the page is built, before any
        // interaction.
        assertTrue(calls.contains("enter " + gid));

        // the web engine's part: the body page finished, so the bar with the counts shows
        shadowOf(body).getWebViewClient().onPageFinished(body, shadowOf(body).getLastLoadedUrl());
        // After the body finishes, the bottom bar must be visible and show the server's comment
        // count.
        assertEquals(View.VISIBLE, page.findViewById(R.id.ttdp_news_bottom_layout).getVisibility());
        assertEquals(String.valueOf(article.get("comment_count")), ((TextView) page.findViewById(R.id.ttdp_tv_comment_count)).getText().toString());

        for (Object item : ((com.bytedance.sdk.dp.proguard.adapter2.MultiTypeAdapter) loadedRelated(page).getAdapter()).getItems()) {
            // Every related row that is an article must differ from the open one; rows of other
            // types are skipped.
            assertTrue(!(item instanceof VideoItem) || ((VideoItem) item).getGroupId() != gid);
        }

        // like reaches the server; favour changes the button
        long now = SystemClock.uptimeMillis();
        // A single ACTION_UP at (0, 0) drives the like through its touch handling.
        button(page, R.string.ttdp_news_like_text).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        // The server records the like as "digg <id>".
        assertTrue(waitFor(() -> server.store().actions().contains("digg " + gid), 5000));
        assertNotNull(button(page, R.string.ttdp_news_has_like_text));
        // init installed the digg config, so the like's multi-tap overlay stands over the page
        assertEquals(1, find(page.getWindow().getDecorView(), MultiDiggView.class).size());
        button(page, R.string.ttdp_news_favor_text).performClick();
        // Favour must change the button at once, with no wait for the server.
        assertNotNull(button(page, R.string.ttdp_news_has_favor_text));

        // Running the lifecycle through destroy must fire the exit callback.
        controller.pause().stop().destroy();
        assertTrue(calls.contains("exit " + gid));
    }

    @Test
    public void pushOpensTheArticleById() throws Exception {
        DPWidgetNewsParams push = params();
        // 7105 must be an article id the test server knows; its title is read back below.
        push.mPushGroupId = "7105";
        DPSdk.factory().pushNews(push);
        // the page shows once the article of that id has come
        Activity page = started();
        Object served = ((Map<?, ?>) server.store().articleInfo(7105, null).get("data")).get("title");
        // The title view may be missing or not yet hold the title until the article arrives, so
        // both are checked on each poll.
        assertTrue(waitFor(() -> page.findViewById(R.id.ttdp_detail_text_title) != null
                && served.equals(((TextView) page.findViewById(R.id.ttdp_detail_text_title)).getText().toString()), 5000));
    }

    @Test
    public void videoArticleGetsThePlayerPageAndTextTheTextPage() throws Exception {
        List<VideoItem> feed = loadFeed("news_sports");
        // A text article must get the web body and no video layout, and a video one the reverse.
        Activity text = open(served(feed, false));
        assertNotNull(text.findViewById(R.id.ttdp_detail_text_web_news));
        assertNull(text.findViewById(R.id.ttdp_detail_video_layout));
        Activity video = open(served(feed, true));
        assertNotNull(video.findViewById(R.id.ttdp_detail_video_layout));
        assertNull(video.findViewById(R.id.ttdp_detail_text_web_news));
    }

    @Test
    public void relatedArticleOpensTheNextDetail() throws Exception {
        Activity page = open(served(loadFeed("news_tech"), false));
        RecyclerView related = loadedRelated(page);
        int row = 0;
        // Skips leading rows that are not articles; with no article row the index runs past the
        // list and the test fails.
        while (!(((com.bytedance.sdk.dp.proguard.adapter2.MultiTypeAdapter) related.getAdapter()).getItems().get(row) instanceof VideoItem)) {
            row++;
        }
        VideoItem next = (VideoItem) ((com.bytedance.sdk.dp.proguard.adapter2.MultiTypeAdapter) related.getAdapter()).getItems().get(row);
        // Taps through the view holder at that adapter position, which needs the row to be laid
        // out.
        related.findViewHolderForAdapterPosition(row).itemView.performClick();
        // Opening a related article finishes the current page.
        assertTrue(page.isFinishing());
        TextView title = started().findViewById(R.id.ttdp_detail_text_title);
        assertEquals(next.getTitle(), title.getText().toString());
    }

    @Test
    public void failedRelatedRequestLeavesTheArticleWithoutRelated() throws Exception {
        // The next related request fails with HTTP 500.
        server.failNextHttp("/data/stream/related/v1/", 500);
        Activity page = open(served(loadFeed("news_tech"), false));
        RecyclerView related = page.findViewById(R.id.ttdp_detail_text_related_view);
        assertTrue(waitTimed(() -> server.lastRequest("/data/stream/related/v1/") != null));
        // Gives the failure 300 ms to be handled before checking.
        idle(300);
        assertEquals(0, related.getAdapter().getItemCount());
        // The related list stays empty and hidden while the article keeps its title.
        assertEquals(View.GONE, related.getVisibility());
        assertFalse(((TextView) page.findViewById(R.id.ttdp_detail_text_title)).getText().toString().isEmpty());
    }
}
