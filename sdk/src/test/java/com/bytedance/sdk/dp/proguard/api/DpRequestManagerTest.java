package com.bytedance.sdk.dp.proguard.api;

import android.os.Looper;

import com.bytedance.sdk.dp.SdkTest;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.login.TokenManager;
import com.bytedance.sdk.dp.proguard.model.ApiResponse;
import com.bytedance.sdk.dp.proguard.model.BlockUserResult;
import com.bytedance.sdk.dp.proguard.model.FavoriteVideoResult;
import com.bytedance.sdk.dp.proguard.model.GroupInfoResponse;
import com.bytedance.sdk.dp.proguard.model.RefreshTip;
import com.bytedance.sdk.dp.proguard.model.RefreshTipResponse;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.response.AuthorMixResult;
import com.bytedance.sdk.dp.proguard.response.CommentData;
import com.bytedance.sdk.dp.proguard.response.CommentIdData;
import com.bytedance.sdk.dp.proguard.response.DiggResult;
import com.bytedance.sdk.dp.proguard.response.FeedResponse;
import com.bytedance.sdk.dp.proguard.response.FollowActionResponse;
import com.bytedance.sdk.dp.proguard.response.FollowListResponse;
import com.bytedance.sdk.dp.proguard.response.MixListResult;
import com.bytedance.sdk.dp.proguard.response.ProfileStats;
import com.bytedance.sdk.dp.proguard.response.RelatedWordsResponse;
import com.bytedance.sdk.dp.proguard.response.VideoModelResponse;
import com.bytedance.sdk.dp.proguard.social.CommentApi;
import com.bytedance.sdk.dp.proguard.social.FavoriteApi;
import com.bytedance.sdk.dp.proguard.social.FavoriteQuery;
import com.bytedance.sdk.dp.proguard.social.FollowApi;
import com.bytedance.sdk.dp.proguard.social.FollowListRequest;
import com.bytedance.sdk.dp.proguard.social.FollowParams;

import contentserver.ContentServer;

import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The API layer against the content server: DpRequestManager's entries and the social API classes
 * beside it, from request to parsed result.
 */
public class DpRequestManagerTest extends SdkTest {

    /** Collects the one answer of a request: the result, or the error code, message and result. */
    static class Reply<T> implements ResponseCallback<T> {
        T data;
        Integer code;
        String msg;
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
            onSuccess(data);
        }

        Reply<T> await() throws Exception {
            assertTrue("answered", waitFor(() -> done, 10_000));
            assertTrue("answered on the main thread", onMain);
            return this;
        }

        T ok() throws Exception {
            await();
            assertNull("error " + code + " " + msg, code);
            return data;
        }
    }

    private FeedResponse stream(FavoriteQuery query) throws Exception {
        Reply<FeedResponse> reply = new Reply<>();
        DpRequestManager.getInstance().loadChannelStream(reply, query, null);
        return reply.ok();
    }

    @Test
    public void channelStreamPagesFollowTheCursor() throws Exception {
        FeedResponse first = stream(FavoriteQuery.create().setAuthor("hotsoon_video").setSource("open"));
        List<VideoItem> items = first.getItems();
        assertEquals(8, items.size());
        assertTrue(first.hasMore());
        assertEquals(14, first.getTotalCount());
        VideoItem top = items.get(0);
        assertEquals(7001, top.getGroupId());
        assertEquals("Sunrise over the harbour wall", top.getTitle());
        assertEquals("Mira Lane", top.getUserInfo().getName());
        assertEquals("v07001", top.getVideoId());
        assertNotNull(top.getVideoModel());
        assertNotNull(top.getCoverImage().getUrl());
        assertEquals(1204, top.getDiggCount());
        assertEquals(2, top.getCommentCount());

        long cursor = items.get(items.size() - 1).getCursor();
        FeedResponse next = stream(FavoriteQuery.create().setAuthor("hotsoon_video").setSource("loadmore")
                .setStartTime(cursor));
        assertEquals(String.valueOf(cursor), server.lastRequest("/data/stream/v3/").get("cursor"));
        assertEquals(6, next.getItems().size());
        assertFalse(next.hasMore());
        assertTrue(next.getItems().get(0).getPublishTime() < cursor);
        assertEquals(7009, next.getItems().get(0).getGroupId());
    }

    @Test
    public void diggShowsInTheReadsAndUndiggTakesItBack() throws Exception {
        Reply<DiggResult> digg = new Reply<>();
        DpRequestManager.getInstance().fetchVideoDetail("hotsoon_video", 7001, digg);
        assertEquals(1205, digg.ok().getDiggCount());

        VideoItem item = stream(FavoriteQuery.create().setAuthor("hotsoon_video").setSource("open")).getItems().get(0);
        assertTrue(item.isLike());
        assertEquals(1205, item.getDiggCount());
        Reply<FavoriteVideoResult> likes = new Reply<>();
        FavoriteApi.loadFavoriteVideos(10, 0, likes);
        assertEquals(7001, likes.ok().getList().get(0).getGroupId());

        Reply<DiggResult> undigg = new Reply<>();
        DpRequestManager.getInstance().fetchVideoDetailById("hotsoon_video", 7001, undigg);
        assertEquals(1204, undigg.ok().getDiggCount());
        assertEquals("[digg 7001, undigg 7001]", server.store().actions().toString());
    }

    @Test
    public void followPutsTheAuthorInTheFollowingList() throws Exception {
        Reply<FollowActionResponse> follow = new Reply<>();
        DpRequestManager.submitFeedback(false, FollowParams.create().setUserId("100101").setFromGid(7001)
                .setCategoryName("hotsoon_video").setSource(1), follow);
        assertTrue(follow.ok().getData().getUserInfo().isFollowed());

        Reply<FollowListResponse> list = new Reply<>();
        FollowApi.fetchFollowList(new FollowListRequest().setCount(10), list);
        assertEquals("100101", list.ok().getList().get(0).getUserId());
        assertEquals(2, list.data.getList().size());

        Reply<FollowActionResponse> unfollow = new Reply<>();
        DpRequestManager.submitFeedback(true, FollowParams.create().setUserId("100101"), unfollow);
        assertFalse(unfollow.ok().getData().getUserInfo().isFollowed());
    }

    @Test
    public void failuresReachTheErrorCallbackWithTheirMessage() throws Exception {
        Field token = TokenManager.class.getDeclaredField("token");
        token.setAccessible(true);
        Object good = token.get(TokenManager.getInstance());
        token.set(TokenManager.getInstance(), "stale");
        Reply<FeedResponse> badToken = new Reply<>();
        DpRequestManager.getInstance().loadChannelStream(badToken, FavoriteQuery.create().setAuthor("hotsoon_video"), null);
        badToken.await();
        token.set(TokenManager.getInstance(), good);
        assertEquals(Integer.valueOf(ContentServer.BAD_TOKEN), badToken.code);
        assertEquals("unknown access_token", badToken.msg);

        // A refusal without a message gets the local text of its code; a failed exchange its HTTP status.
        server.failNext("/data/stream/item_action/v1/", 9, "");
        Reply<DiggResult> refused = new Reply<>();
        DpRequestManager.getInstance().fetchVideoDetail("hotsoon_video", 7001, refused);
        assertEquals("request failed (9)", refused.await().msg);
        assertEquals(9, refused.data.getCode());
        server.failNextHttp("/relation/sdk/action/follow/v3/", 503);
        Reply<FollowActionResponse> broken = new Reply<>();
        DpRequestManager.submitFeedback(false, FollowParams.create().setUserId("100101"), broken);
        assertEquals(Integer.valueOf(503), broken.await().code);
        assertNull(broken.data);
        assertTrue(server.store().actions().isEmpty());
    }

    @Test
    public void detailAndAuthorEntriesAnswerFromTheData() throws Exception {
        DpRequestManager m = DpRequestManager.getInstance();
        Reply<FeedResponse> related = new Reply<>();
        m.fetchRelatedFeed("news_tech", 7101, 7101, 7101, related);
        assertEquals(Arrays.asList(7102L, 7103L, 7104L), groupIds(related.ok().getItems()).subList(0, 3));
        assertEquals(3, related.data.getItems().get(0).getImageList().size());
        Reply<RelatedWordsResponse> words = new Reply<>();
        m.fetchTabInfo("news_tech", 7101, words);
        assertEquals(Arrays.asList("repair cafe", "right to repair"), words.ok().getWords());
        Reply<VideoModelResponse> video = new Reply<>();
        m.fetchVideoDetail(null, "v07003", video);
        assertTrue(video.ok().getData().getUrl().endsWith("/video/v07003/1080p.mp4"));

        Reply<MixListResult> mix = new Reply<>();
        m.submitAction(9002, 1, 10, 0, mix);
        assertEquals(Arrays.asList(7006L, 7007L), groupIds(mix.ok().getData()));
        Reply<AuthorMixResult> mixes = new Reply<>();
        m.fetchComments("100102", 0, 20, mixes);
        assertEquals("Pasta Week", mixes.ok().getItems().get(0).getTitle());
        assertEquals(3, mixes.data.getItems().get(0).getCount());

        Reply<BlockUserResult> block = new Reply<>();
        DpRequestManager.fetchCategory("100102", true, block);
        assertTrue(block.ok().getData().block);
        Reply<ProfileStats> profile = new Reply<>();
        m.fetchUserProfile(null, null, profile);
        assertEquals("Example viewer", profile.ok().getName());
        assertEquals(0, profile.data.getFollowCount());
        assertEquals(2, profile.data.getLikeCount());

        Reply<CommentData> comment = new Reply<>();
        CommentApi.postComment(7101L, "Count me in", comment);
        String commentId = comment.ok().getCommentId();
        Reply<GroupInfoResponse> info = new Reply<>();
        GroupInfoApi.loadGroupInfo("news_tech", 7101, info);
        JSONObject newest = info.ok().getData().getJSONArray("comments").getJSONObject(0);
        assertEquals(commentId + " Count me in", newest.getLong("id") + " " + newest.getString("text"));
        Reply<CommentIdData> deleted = new Reply<>();
        CommentApi.deleteComment(commentId, deleted);
        assertEquals(commentId, deleted.ok().getCommentId());

        Reply<ApiResponse> report = new Reply<>();
        m.reportEvent("hotsoon_video", 3, 7002, "spam", "", "", "", "", report);
        report.ok();
        Reply<RefreshTipResponse> tip = new Reply<>();
        DpRequestManager.fetchRefreshTip(tip);
        RefreshTip unseen = tip.ok().getData();
        assertEquals(unseen.getCount() + " new items for you", unseen.getContent());
        assertEquals("[block 100102, comment 7101 " + commentId + ", uncomment 7101 " + commentId
                + ", report 7002 3 spam]", server.store().actions().toString());
    }

    private static List<Long> groupIds(List<VideoItem> items) {
        List<Long> ids = new ArrayList<>();
        for (VideoItem item : items) {
            ids.add(item.getGroupId());
        }
        return ids;
    }
}
