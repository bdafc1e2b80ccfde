/*
 * Single entry point that forwards feed, video, mix, digg, follow, block, report and refresh-tip
 * requests to per-feature API classes. Instance methods go through a lazily created singleton,
 * while updateFollow, fetchRefreshTip, setUserBlocked and buildCommentUrl are static and need no
 * instance. Every method that takes a callback first passes it through
 * ZeusTransformUtils.wrapperContextForParams with the same fixed string. For the stream loads, the
 * extra-params map is wrapped the same way. The method then hands its arguments to one delegate
 * call. fetchVideoDetail is the only method that builds and sends its HTTP request here, parsing
 * the reply into a VideoModelResponse.
 */
package com.bytedance.sdk.dp.proguard.api;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.model.ApiResponse;
import com.bytedance.sdk.dp.proguard.response.AuthorMixResult;
import com.bytedance.sdk.dp.proguard.model.BlockUserResult;
import com.bytedance.sdk.dp.proguard.response.DiggResult;
import com.bytedance.sdk.dp.proguard.response.FeedResponse;
import com.bytedance.sdk.dp.proguard.response.FollowActionResponse;
import com.bytedance.sdk.dp.proguard.response.MixListResult;
import com.bytedance.sdk.dp.proguard.model.RefreshTipResponse;
import com.bytedance.sdk.dp.proguard.response.RelatedWordsResponse;
import com.bytedance.sdk.dp.proguard.response.ProfileStats;
import com.bytedance.sdk.dp.proguard.response.VideoModelResponse;
import com.bytedance.sdk.dp.proguard.entity.VideoModel;
import com.bytedance.sdk.dp.proguard.net.HttpClient;
import com.bytedance.sdk.dp.utils.CryptoUtils;
import com.bytedance.sdk.dp.proguard.eventlog.PartnerUtils;
import com.bytedance.sdk.dp.proguard.social.DiggApi;
import com.bytedance.sdk.dp.proguard.social.FeedQuery;
import com.bytedance.sdk.dp.proguard.social.FollowApi;
import com.bytedance.sdk.dp.proguard.social.FollowParams;
import com.bytedance.sdk.dp.proguard.social.MixListApi;
import com.bytedance.sdk.dp.proguard.social.NewsFeedParser;
import com.bytedance.sdk.dp.proguard.social.RefreshTipRequest;
import com.bytedance.sdk.dp.proguard.social.RelatedFeedApi;
import com.bytedance.sdk.dp.proguard.social.ReportApi;
import com.bytedance.sdk.dp.proguard.social.TabInfoApi;
import com.bytedance.sdk.dp.proguard.social.UserBlockApi;
import com.bytedance.sdk.dp.proguard.social.UserProfileApi;

import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public final class DpRequestManager {

    /**
     * volatile makes the instance assigned inside the lock visible to threads that read it in the
     * unsynchronized first check; without it a thread could see a reference to an object that is
     * not fully constructed.
     */
    private static volatile DpRequestManager instance;

    public static DpRequestManager getInstance() {
        // The outer check skips locking once the instance exists. The inner check, made under the
        // class lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (DpRequestManager.class) {
                if (instance == null) {
                    instance = new DpRequestManager();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private DpRequestManager() {
    }

    public void loadChannelStream(ResponseCallback<FeedResponse> callback, FeedQuery feedQuery, Map<String, Object> extraParams) {
        // wrapperContextForParams receives the callback, the ResponseCallback type and a fixed
        // string. Its return value, not the original reference, is what gets passed on; every
        // callback-taking method below repeats this step.
        callback = (ResponseCallback) ZeusTransformUtils.wrapperContextForParams(callback, ResponseCallback.class, "com.byted.dpsdklivex");
        extraParams = (Map) ZeusTransformUtils.wrapperContextForParams(extraParams, Map.class, "com.byted.dpsdklivex");
        // The callee receives FeedQuery.copyOf(feedQuery) rather than the caller's object.
        NewsFeedParser.loadStream(callback, FeedQuery.copyOf(feedQuery), extraParams);
    }

    public void fetchMixList(long mixId, int cursor, int count, long userId, ResponseCallback<MixListResult> callback) {
        callback = (ResponseCallback) ZeusTransformUtils.wrapperContextForParams(callback, ResponseCallback.class, "com.byted.dpsdklivex");
        MixListApi.fetchMixList(mixId, cursor, count, userId, callback);
    }

    public void fetchAuthorMixes(String userId, int cursor, int count, ResponseCallback<AuthorMixResult> callback) {
        callback = (ResponseCallback) ZeusTransformUtils.wrapperContextForParams(callback, ResponseCallback.class, "com.byted.dpsdklivex");
        MixListApi.fetchAuthorMixes(userId, cursor, count, callback);
    }

    public void loadChannelStreamAlt(ResponseCallback<FeedResponse> callback, FeedQuery feedQuery, Map<String, Object> extraParams) {
        callback = (ResponseCallback) ZeusTransformUtils.wrapperContextForParams(callback, ResponseCallback.class, "com.byted.dpsdklivex");
        extraParams = (Map) ZeusTransformUtils.wrapperContextForParams(extraParams, Map.class, "com.byted.dpsdklivex");
        // Same wrapping and FeedQuery copy as loadChannelStream, but hands off to
        // NewsFeedParser.loadStreamAlt.
        NewsFeedParser.loadStreamAlt(callback, FeedQuery.copyOf(feedQuery), extraParams);
    }

    /**
     * This goes to DiggApi.undigg, while digg below goes to DiggApi.digg. Both report
     * a DiggResult.
     */
    public void undigg(String token, long id, ResponseCallback<DiggResult> callback) {
        callback = (ResponseCallback) ZeusTransformUtils.wrapperContextForParams(callback, ResponseCallback.class, "com.byted.dpsdklivex");
        DiggApi.undigg(token, id, callback);
    }

    public static String buildCommentUrl(String base, long shareItemId) {
        // Fills the share template with the item id and the partner value PartnerUtils derives
        // from base. For example, id 42 and partner p give
        // <host>/a42/comment/?utm_campaign=open&utm_medium=webview&utm_source=p. Because the slot
        // is %s, the long is rendered by its toString, so the default locale does not change its
        // digits.
        return String.format(Locale.getDefault(), ApiUrls.getShareUrlTemplate(), shareItemId, PartnerUtils.getPartner(base));
    }

    public void digg(String versionCode, long id, ResponseCallback<DiggResult> callback) {
        callback = (ResponseCallback) ZeusTransformUtils.wrapperContextForParams(callback, ResponseCallback.class, "com.byted.dpsdklivex");
        DiggApi.digg(versionCode, id, callback);
    }

    /**
     * Loads the playable video of an article from the video-model endpoint; the first argument is
     * not used.
     */
    public void fetchVideoDetail(String unused, String videoId, ResponseCallback<VideoModelResponse> callback) {
        callback = (ResponseCallback) ZeusTransformUtils.wrapperContextForParams(callback, ResponseCallback.class, "com.byted.dpsdklivex");
        // Parameters start from what NewsFeedParser.buildParams gives for a fresh default
        // FeedQuery, with video_id added on top; put overwrites any video_id that map already
        // held.
        Map<String, String> params = NewsFeedParser.buildParams(FeedQuery.create());
        params.put("video_id", videoId);
        // Sent as a form-encoded POST to the video-model URL with a new random Salt header on
        // every call.
        HttpClient.post().url(ApiUrls.getVideoModelUrl())
                .header("Content-Type", "application/x-www-form-urlencoded")
                .header("Salt", CryptoUtils.randomToken())
                .params(params)
                .enqueue(new NewsFeedParser.ReplyCallback<VideoModelResponse>(callback) {
                    @Override
                    protected VideoModelResponse parseReply(JSONObject json) {
                        VideoModelResponse response = new VideoModelResponse();
                        response.parse(json);
                        // parse runs on the whole reply before the data lookup. optJSONObject
                        // yields null when "data" is missing or not an object, and then setData is
                        // skipped, leaving data as parse left it.
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            response.setData(new VideoModel(data));
                        }
                        return response;
                    }
                });
    }

    public void fetchUserProfile(String content, String channel, ResponseCallback<ProfileStats> responseCallback) {
        responseCallback = (ResponseCallback) ZeusTransformUtils.wrapperContextForParams(responseCallback, ResponseCallback.class, "com.byted.dpsdklivex");
        UserProfileApi.fetchProfile(content, channel, responseCallback);
    }

    public Map<String, String> buildRequestParams(FeedQuery feedQuery) {
        // A null query is replaced by a default one with category "open_sv_daoliu_card", so
        // buildParams never receives null from here.
        if (feedQuery == null) {
            feedQuery = FeedQuery.create().setCategory("open_sv_daoliu_card");
        }
        return NewsFeedParser.buildParams(feedQuery);
    }

    public void reportEvent(String eventName, int i, long category, String info, String subCategory, String message, String type, String channel, ResponseCallback<ApiResponse> responseCallback) {
        responseCallback = (ResponseCallback) ZeusTransformUtils.wrapperContextForParams(responseCallback, ResponseCallback.class, "com.byted.dpsdklivex");
        // All eight values are handed to ReportApi.sendReport in the same order, with no checks
        // here.
        ReportApi.sendReport(eventName, i, category, info, subCategory, message, type, channel, responseCallback);
    }

    public void fetchRelatedFeed(String t, long tabId, long userId, long subTabId, ResponseCallback<FeedResponse> callback) {
        callback = (ResponseCallback) ZeusTransformUtils.wrapperContextForParams(callback, ResponseCallback.class, "com.byted.dpsdklivex");
        RelatedFeedApi.fetchRelated(t, tabId, userId, subTabId, callback);
    }

    public void fetchTabInfo(String tabName, long startIndex, ResponseCallback<RelatedWordsResponse> callback) {
        callback = (ResponseCallback) ZeusTransformUtils.wrapperContextForParams(callback, ResponseCallback.class, "com.byted.dpsdklivex");
        TabInfoApi.fetchTabInfo(tabName, startIndex, callback);
    }

    public static void updateFollow(boolean unfollow, FollowParams followParams, ResponseCallback<FollowActionResponse> callback) {
        callback = (ResponseCallback) ZeusTransformUtils.wrapperContextForParams(callback, ResponseCallback.class, "com.byted.dpsdklivex");
        // The unfollow flag and FollowParams go to FollowApi.updateFollow unchanged; being static,
        // this needs no getInstance call.
        FollowApi.updateFollow(unfollow, followParams, callback);
    }

    public static void fetchRefreshTip(ResponseCallback<RefreshTipResponse> callback) {
        callback = (ResponseCallback) ZeusTransformUtils.wrapperContextForParams(callback, ResponseCallback.class, "com.byted.dpsdklivex");
        // The callback wrapped here is wrapped again inside fetchRefreshTip, and once more for its
        // anonymous callback's field.
        RefreshTipRequest.fetchRefreshTip(callback);
    }

    /**
     * Sends the block-user request, passing userId and block through as its two arguments.
     */
    public static void setUserBlocked(String userId, boolean block, ResponseCallback<BlockUserResult> callback) {
        callback = (ResponseCallback) ZeusTransformUtils.wrapperContextForParams(callback, ResponseCallback.class, "com.byted.dpsdklivex");
        UserBlockApi.requestBlockUser(userId, block, callback);
    }
}
