/*
 * Entry point for host code: loadVideo and loadNews hand a wrapped listener to a fresh
 * NativePresenter, while openVideo and openNews take back the token produced by
 * BaseNativeData.getDataExtra, rebuild the feed and launch the matching page. parseFeed is the
 * shared decoding step: it splits off and checks the 16-character suffix, decrypts the rest with
 * the group id as key, and parses the nested feed JSON. Nothing is kept between calls; getInstance
 * returns a new object each time and each load creates its own presenter.
 */
package com.bytedance.sdk.dp.host.core.bunative;

import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.DPWidgetVideoParams;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.host.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.host.act.DPNewsDetailActivity;
import com.bytedance.sdk.dp.host.core.bunewsdetail.NewsDetailParams;
import com.bytedance.sdk.dp.proguard.as.ConfigManager;
import com.bytedance.sdk.dp.proguard.exposure.VideoCardReporter;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.social.NewsFeedParser;
import com.bytedance.sdk.dp.proguard.common.StringUtils;
import com.bytedance.sdk.dp.utils.CryptoUtils;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.LG;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NativeDataManager {

    private NativeDataManager() {
    }

    public static NativeDataManager getInstance() {
        // Each call builds a new manager; the class holds no fields, so instances are
        // interchangeable.
        return new NativeDataManager();
    }

    /**
     * 加载短视频列表数据
     *
     * @param preLoadVideoChannel 加载的短视频渠道
     */
    public void loadVideo(DPWidgetVideoParams preLoadVideoChannel, IDPNativeData.DPNativeDataListener listener) {
        // The listener is wrapped here before being passed on, and NativePresenter wraps it again
        // itself.
        listener = (IDPNativeData.DPNativeDataListener) ZeusTransformUtils.wrapperContextForParams(listener, IDPNativeData.DPNativeDataListener.class, "com.byted.dpsdklivex");
        // A new presenter per call means the presenter's loading flag only guards the request
        // started here, not earlier loads.
        new NativePresenter().loadVideo(listener, preLoadVideoChannel);
    }

    /**
     * 打开视频详情页
     *
     * @param params  入口相关参数
     * @param groupId 视频数据id
     * @param data    视频数据token
     */
    public void openVideo(DPWidgetVideoParams params, long groupId, String data) {
        // A null feed, from a too-short token or a suffix that does not match, ends the call with
        // no page and no callback.
        VideoItem feed = parseFeed(groupId, data);
        if (feed == null) {
            return;
        }
        // The channel picks both the launch mode and the report name, and the report names equal
        // the request types NativePresenter.loadVideo sends, e.g. "channel_banner" gives
        // launchMode8 and "video_banner"; any other channel does nothing after decoding.
        switch (params.mChannel) {
            case "channel_inner_push": {
                DPDrawPlayActivity.launchMode9(feed,
                        ConfigManager.getInstance().getSmallCardDrawCodeId(),
                        ConfigManager.getInstance().getSmallCardDrawNativeCodeId(),
                        params.mScene,
                        params.mListener,
                        params.mAdListener);
                VideoCardReporter.reportCardClick("video_inner_push",
                        params.mComponentPosition,
                        params.mScene,
                        feed,
                        null);
                break;
            }
            case "channel_banner": {
                DPDrawPlayActivity.launchMode8(feed,
                        ConfigManager.getInstance().getSmallCardDrawCodeId(),
                        ConfigManager.getInstance().getSmallCardDrawNativeCodeId(),
                        params.mScene,
                        params.mListener,
                        params.mAdListener);
                VideoCardReporter.reportCardClick("video_banner",
                        params.mComponentPosition,
                        params.mScene,
                        feed,
                        null);
                break;
            }
            case "channel_text_chain": {
                DPDrawPlayActivity.launchMode6(feed,
                        ConfigManager.getInstance().getSmallCardDrawCodeId(),
                        ConfigManager.getInstance().getSmallCardDrawNativeCodeId(),
                        params.mScene,
                        params.mListener,
                        params.mAdListener);
                VideoCardReporter.reportCardClick("video_text_chain",
                        params.mComponentPosition,
                        params.mScene,
                        feed,
                        null);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 加载信息流数据
     *
     * @param preLoadConfig 加载的信息流信息
     */
    public void loadNews(DPWidgetNewsParams preLoadConfig, IDPNativeData.DPNativeDataListener listener) {
        listener = (IDPNativeData.DPNativeDataListener) ZeusTransformUtils.wrapperContextForParams(listener, IDPNativeData.DPNativeDataListener.class, "com.byted.dpsdklivex");
        new NativePresenter().loadNews(listener, preLoadConfig);
    }

    /**
     * 打开信息流详情
     *
     * @param params  入口相关参数
     * @param groupId 信息流数据id
     * @param data    信息流数据token
     */
    public void openNews(DPWidgetNewsParams params, long groupId, String data) {
        VideoItem feed = parseFeed(groupId, data);
        if (feed == null) {
            return;
        }
        // Cell type 0 opens the article detail page and 49 the draw play page; any other cell type
        // is ignored without a log.
        if (feed.getCellType() == 0) {
            openNewsDetail(params, feed);
        } else if (feed.getCellType() == 49) {
            openDrawVideo(params, feed);
        }
    }

    private VideoItem parseFeed(long groupId, String data) {
        // A token needs more than 16 characters to hold both the suffix and a payload; exactly 16
        // would leave no ciphertext.
        if (TextUtils.isEmpty(data) || data.length() <= 16) {
            return null;
        }
        // the last 16 characters are a check suffix derived from the group id
        String id = String.valueOf(groupId);
        // Worked example: for a 40-character token, characters 24 to 39 form the suffix and 0 to
        // 23 the ciphertext; the suffix goes through scramble and is compared with the hash of the
        // group id string.
        String oriSuffix = StringUtils.scramble(data.substring(data.length() - 16));
        String newSuffix = CryptoUtils.hash(id);
        if (!TextUtils.isEmpty(oriSuffix)) {
            if (!oriSuffix.equals(newSuffix)) {
                return null;
            }
        }
        // The suffix is removed before decrypting, since getDataExtra appended it after the
        // encrypted text.
        data = data.substring(0, data.length() - 16);
        String content = CryptoUtils.decrypt(data, id);
        JSONObject jsonObject = JSON.build(content);
        // Like and favor come from the token rather than the feed JSON, so the values held when
        // getDataExtra ran are set onto the rebuilt feed.
        boolean isLike = JSON.getBoolean(jsonObject, "is_like");
        boolean isFavor = JSON.getBoolean(jsonObject, "is_favor");
        String category = JSON.getString(jsonObject, "category");

        // feed_original was stored as a string, so it needs a second parse into JSON before
        // NewsFeedParser builds the VideoItem.
        String feedData = JSON.getString(jsonObject, "feed_original");
        JSONObject feedJson = JSON.build(feedData);
        VideoItem feed = NewsFeedParser.parseFeed(feedJson);
        feed.setLike(isLike);
        feed.setFavor(isFavor);
        if (!TextUtils.isEmpty(category)) {
            feed.setCategory(category);
        }
        return feed;
    }

    /**
     * 打开沉浸式短视频详情页面
     */
    private void openDrawVideo(DPWidgetNewsParams newsParams, VideoItem feed) {
        LG.d("DPNativeDataManager", "click native news draw video item, start draw video page");
        // Without params the page opens with empty ad ids and scene, no listeners, a report top
        // padding of 64, no extra map and the luck view flag false.
        if (newsParams == null) {
            DPDrawPlayActivity.launchMode5(feed, "", "", "", null, null, 64f, null, false);
            return;
        }
        Map<String, Object> map = new HashMap<>();
        // end_type is "outside" or "inside" depending on mIsOutside and is the only entry in the
        // extra map.
        map.put("end_type", newsParams.mIsOutside ? "outside" : "inside");
        DPDrawPlayActivity.launchMode5(feed,
                newsParams.mNewsDrawAdCodeId,
                newsParams.mNewsDrawNativeAdCodeId,
                newsParams.mScene,
                newsParams.mListener,
                newsParams.mAdListener,
                newsParams.mReportTopPadding,
                map,
                newsParams.mDisableLuckView);
    }

    /**
     * 打开信息流详情页面
     */
    private void openNewsDetail(DPWidgetNewsParams newsParams, VideoItem feed) {
        if (feed == null) {
            return;
        }
        LG.d("DPNativeDataManager", "click native news item, start news detail page");
        // The detail page gets the feed as article, the feed's category (replaced from the token
        // when one was present) and the entry params; banner info is off with a 0 id.
        DPNewsDetailActivity.start(NewsDetailParams.create()
                .setBannerInfo(false, 0L)
                .setArticle(feed)
                .setCategory(feed.getCategory())
                .setParams(newsParams));
    }
}
