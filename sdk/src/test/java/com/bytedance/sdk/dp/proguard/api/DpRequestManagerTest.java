/*
 * Calls DpRequestManager and the social API classes directly against the content server and checks
 * the parsed responses. Reply is the single callback used throughout: it records the answer and
 * whether it came on the main thread, and await and ok wait for that answer and assert on it. The
 * tests cover cursor paging of the channel stream, a digg and a follow showing in later reads, how
 * bad tokens, refusals and HTTP failures surface in onError, and two data lookups.
 */
package com.bytedance.sdk.dp.proguard.api;

import android.os.Looper;

import com.bytedance.sdk.dp.SdkTest;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.login.TokenManager;
import com.bytedance.sdk.dp.proguard.model.UserInfo;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.response.DiggResult;
import com.bytedance.sdk.dp.proguard.response.FeedResponse;
import com.bytedance.sdk.dp.proguard.response.FollowActionResponse;
import com.bytedance.sdk.dp.proguard.response.FollowListResponse;
import com.bytedance.sdk.dp.proguard.response.RelatedWordsResponse;
import com.bytedance.sdk.dp.proguard.response.VideoModelResponse;
import com.bytedance.sdk.dp.proguard.social.FeedQuery;
import com.bytedance.sdk.dp.proguard.social.FollowApi;
import com.bytedance.sdk.dp.proguard.social.FollowListRequest;
import com.bytedance.sdk.dp.proguard.social.FollowParams;

import contentserver.ContentServer;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The API layer against the content server: DpRequestManager's entries and the social API classes
 * beside it, from request to parsed result.
 */
public class DpRequestManagerTest extends SdkTest {

    /** Collects the one answer of a request: the result, or the error code, message and result. */
    static class Reply<T> implements ResponseCallback<T> {
        /**
         * The parsed result; on error it holds whatever data came with the error, which may be
         * null.
         */
        T data;
        /**
         * Null unless an error arrives, so a null code means the request succeeded.
         */
        Integer code;
        String msg;
        /**
         * Set by both callbacks, since onError routes through onSuccess; await waits on it.
         */
        boolean done;
        boolean onMain;

        @Override
        public void onSuccess(T data) {
            this.data = data;
            done = true;
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onError(int code, String msg, T data) {
            this.code = code;
            this.msg = msg;
            // Delegating sets data, done and onMain the same way for both outcomes, while code and
            // msg stay set for ok() to reject.
            onSuccess(data);
        }

        Reply<T> await() throws Exception {
            // Waits up to 10 s for an answer, then requires it to have come on the main thread.
            assertTrue("answered", waitFor(() -> done, 10_000));
            assertTrue("answered on the main thread", onMain);
            return this;
        }

        T ok() throws Exception {
            await();
            // A non-null code fails the test with the code and message in the failure text.
            assertNull("error " + code + " " + msg, code);
            return data;
        }
    }

    private FeedResponse stream(FeedQuery query) throws Exception {
        Reply<FeedResponse> reply = new Reply<>();
        DpRequestManager.getInstance().loadChannelStream(reply, query, null);
        return reply.ok();
    }

    @Test
    public void channelStreamPagesFollowTheCursor() throws Exception {
        FeedResponse first = stream(FeedQuery.create().setCategory("hotsoon_video").setSource("open"));
        List<VideoItem> items = first.getItems();
        // The first hotsoon_video page has 8 items and reports more.
        assertEquals(8, items.size());
        assertTrue(first.hasMore());

        // The last item's cursor is the paging key; the server must receive it unchanged as the
        // cursor parameter.
        long cursor = items.get(items.size() - 1).getCursor();
        FeedResponse next = stream(FeedQuery.create().setCategory("hotsoon_video").setSource("loadmore")
                .setCursor(cursor));
        assertEquals(String.valueOf(cursor), server.lastRequest("/data/stream/v3/").get("cursor"));
        assertEquals(6, next.getItems().size());
        assertFalse(next.hasMore());
        // The next page starts strictly before the cursor, so pages follow publish time downward
        // without overlap.
        assertTrue(next.getItems().get(0).getPublishTime() < cursor);
        assertEquals(7009, next.getItems().get(0).getGroupId());
    }

    @Test
    public void diggAndFollowShowInTheReadsAfterThem() throws Exception {
        Reply<DiggResult> digg = new Reply<>();
        DpRequestManager.getInstance().digg("hotsoon_video", 7001, digg);
        // The like count the digg returns must match what the next read reports.
        int count = digg.ok().getDiggCount();
        VideoItem read = null;
        for (VideoItem item : stream(FeedQuery.create().setCategory("hotsoon_video").setSource("open")).getItems()) {
            // Keeps the item with group id 7001; if the page lacks it, read stays null and the
            // next line throws.
            read = item.getGroupId() == 7001 ? item : read;
        }
        assertTrue(read.isLike());
        assertEquals(count, read.getDiggCount());

        Reply<FollowActionResponse> follow = new Reply<>();
        // Passing false must follow the user, as the follow list read below shows.
        DpRequestManager.updateFollow(false, FollowParams.create().setUserId("100101"), follow);
        follow.ok();
        Reply<FollowListResponse> following = new Reply<>();
        // First page of the follow list, up to 20 users, from cursor 0.
        FollowApi.fetchFollowList(new FollowListRequest().setCount(20).setCursor(0), following);
        List<String> ids = new ArrayList<>();
        for (UserInfo user : following.ok().getList()) {
            ids.add(user.getId());
        }
        assertTrue(ids.toString(), ids.contains("100101"));
    }

    @Test
    public void failuresReachTheErrorCallbackWithTheirMessage() throws Exception {
        // Swaps the token manager's private token by reflection so the server rejects the request,
        // and restores it right after the answer, before the asserts on it.
        Field token = field(TokenManager.class, "token");
        Object good = token.get(TokenManager.getInstance());
        token.set(TokenManager.getInstance(), "stale");
        Reply<FeedResponse> badToken = new Reply<>();
        DpRequestManager.getInstance().loadChannelStream(badToken, FeedQuery.create().setCategory("hotsoon_video"), null);
        badToken.await();
        token.set(TokenManager.getInstance(), good);
        assertEquals(Integer.valueOf(ContentServer.BAD_TOKEN), badToken.code);
        assertEquals("unknown access_token", badToken.msg);

        // A refusal without a message gets the local text of its code; a failed exchange its HTTP status.
        server.failNext("/data/stream/item_action/v1/", 9, "");
        Reply<DiggResult> refused = new Reply<>();
        DpRequestManager.getInstance().digg("hotsoon_video", 7001, refused);
        // Such a refusal arrives with the local text "request failed (9)", yet the parsed result
        // still comes with code 9.
        assertEquals("request failed (9)", refused.await().msg);
        assertEquals(9, refused.data.getCode());
        server.failNextHttp("/relation/sdk/action/follow/v3/", 503);
        Reply<FollowActionResponse> broken = new Reply<>();
        DpRequestManager.updateFollow(false, FollowParams.create().setUserId("100101"), broken);
        // An HTTP failure reports its status as the code and carries no parsed data.
        assertEquals(Integer.valueOf(503), broken.await().code);
        assertNull(broken.data);
        // Neither failed call may leave an action on the server.
        assertTrue(server.store().actions().isEmpty());
    }

    @Test
    public void relatedWordsAndVideoModelAnswerFromTheData() throws Exception {
        Reply<RelatedWordsResponse> words = new Reply<>();
        DpRequestManager.getInstance().fetchTabInfo("news_tech", 7101, words);
        // Related words for an article in news_tech come back in the server's order.
        assertEquals(Arrays.asList("repair cafe", "right to repair"), words.ok().getWords());
        Reply<VideoModelResponse> video = new Reply<>();
        DpRequestManager.getInstance().fetchVideoDetail(null, "v07003", video);
        // The video id alone selects the model, whose URL must point at the 1080p file.
        assertTrue(video.ok().getData().getUrl().endsWith("/video/v07003/1080p.mp4"));
    }
}
