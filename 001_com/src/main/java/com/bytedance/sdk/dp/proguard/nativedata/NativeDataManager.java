/*
 * Public entry point for native news and video cards. The load methods wrap the caller's listener
 * and hand it to a new NativePresenter on each call. The open methods take a group id and the
 * extra string from getDataExtra. parseItem checks and decodes that string into a VideoItem, then
 * a draw-play or news-detail screen is launched. A missing or mismatched extra makes the open
 * methods return without doing anything.
 */
package com.bytedance.sdk.dp.proguard.nativedata;

import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.DPWidgetVideoParams;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.host.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.host.act.DPNewsDetailActivity;
import com.bytedance.sdk.dp.host.core.bunewsdetail.NewsDetailParams;
import com.bytedance.sdk.dp.proguard.social.NewsFeedParser;
import com.bytedance.sdk.dp.proguard.common.StringUtils;
import com.bytedance.sdk.dp.proguard.as.ConfigManager;
import com.bytedance.sdk.dp.proguard.exposure.VideoCardReporter;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.utils.CryptoUtils;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.LG;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NativeDataManager {
    /**
     * Only reachable through create(), which returns a new, stateless instance on each call.
     */
    private NativeDataManager() {

    }

    public static NativeDataManager create() {
        return new NativeDataManager();
    }

    public void loadVideoData(DPWidgetVideoParams params, IDPNativeData.DPNativeDataListener listener) {
        IDPNativeData.DPNativeDataListener listener1 = (IDPNativeData.DPNativeDataListener) ZeusTransformUtils.wrapperContextForParams(
                listener, IDPNativeData.DPNativeDataListener.class, "com.byted.dpsdklivex");
        // A new presenter per call means its loading flag never blocks a load started through
        // another call.
        new NativePresenter().loadVideo(listener1, params);
    }

    /**
     * Reads params.mChannel without a null check, so params and its channel must be set. The
     * channel picks the launch mode and the click event name. An unknown channel still parses the
     * extra, then does nothing.
     */
    public void openVideo(DPWidgetVideoParams params, long groupId, String extra) {
        VideoItem feed = parseItem(groupId, extra);
        if (feed == null) {
            return;
        }
        switch (params.mChannel) {
            case "channel_inner_push":
                DPDrawPlayActivity.launchMode9(feed,
                        ConfigManager.getInstance().getSmallCardDrawCodeId(),
                        ConfigManager.getInstance().getSmallCardDrawNativeCodeId(),
                        params.mScene,
                        params.mListener,
                        params.mAdListener);
                // The click is reported after the launch call, under the same event name that
                // NativePresenter.loadVideo used as the request type for this channel.
                VideoCardReporter.reportCardClick("video_inner_push",
                        params.mComponentPosition,
                        params.mScene,
                        feed,
                        null);
                break;
            case "channel_banner":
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
            case "channel_text_chain":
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
            default:
                break;
        }
    }

    public void loadNewsData(DPWidgetNewsParams params, IDPNativeData.DPNativeDataListener listener) {
        IDPNativeData.DPNativeDataListener listener1 = (IDPNativeData.DPNativeDataListener) ZeusTransformUtils.wrapperContextForParams(
                listener, IDPNativeData.DPNativeDataListener.class, "com.byted.dpsdklivex");
        new NativePresenter().loadNews(listener1, params);
    }

    /**
     * Dispatches the same way as NewsNativeData.enterDetail: cell type 0 opens the article detail
     * and 49 opens the draw-video player. Other cell types are ignored. Unlike enterDetail, the
     * feed is rebuilt from the extra string.
     */
    public void openNews(DPWidgetNewsParams params, long groupId, String extra) {
        VideoItem feed = parseItem(groupId, extra);
        if (feed == null) {
            return;
        }
        if (feed.getCellType() == 0) {
            openNewsDetail(params, feed);
        } else if (feed.getCellType() == 49) {
            openDrawVideo(params, feed);
        }
    }

    /**
     * Reverses getDataExtra and returns null unless the extra is longer than 16 characters and its
     * last 16 characters, transformed back, equal the digest of the given group id string. Only
     * after that check is the rest decrypted with the same id string as the key.
     */
    private VideoItem parseItem(long groupId, String extra) {
        if (!TextUtils.isEmpty(extra) && extra.length() > 16) {
            String groupIdString = String.valueOf(groupId);
            //verify and decrypt extra
            String digest = StringUtils.transform(extra.substring(extra.length() - 16));
            String target = CryptoUtils.digest(groupIdString);
            if (!TextUtils.isEmpty(digest) && digest.equals(target)) {
                // Everything before the 16-character digest suffix is the encrypted payload.
                String json = extra.substring(0, extra.length() - 16);
                json = CryptoUtils.decrypt(json, groupIdString);
                JSONObject jsonObject = JSON.build(json);
                boolean isLike = JSON.getBoolean(jsonObject, "is_like");
                boolean isFavor = JSON.getBoolean(jsonObject, "is_favor");
                String category = JSON.getString(jsonObject, "category");
                String originFeedString = JSON.getString(jsonObject, "feed_original");
                //build feed
                JSONObject feedOriginJson = JSON.build(originFeedString);
                VideoItem feed = NewsFeedParser.parseFeed(feedOriginJson);
                // These flags are applied after parsing, so the values from the payload win over
                // any in the original feed JSON.
                feed.setLike(isLike);
                feed.setFavor(isFavor);
                // An empty category keeps whatever category the parsed feed already carries.
                if (!TextUtils.isEmpty(category)) {
                    feed.setCategory(category);
                }
                return feed;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * With null params it launches with empty ad ids and scene, no listeners, top padding 64, no
     * extra map and false as the last flag. Otherwise it passes the params' ad ids, scene,
     * listeners, padding and flag, plus end_type "outside" or "inside" from mIsOutside.
     */
    private void openDrawVideo(DPWidgetNewsParams params, VideoItem feed) {
        LG.d("DPNativeDataManager", "click native news draw video item, start draw video page");
        if (params == null) {
            DPDrawPlayActivity.launchMode5(feed, "", "", "",
                    null, null, 64.0F, null, false);
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("end_type", params.mIsOutside ? "outside" : "inside");
            DPDrawPlayActivity.launchMode5(feed, params.mNewsDrawAdCodeId, params.mNewsDrawNativeAdCodeId, params.mScene,
                    params.mListener, params.mAdListener, params.mReportTopPadding, map, params.mDisableLuckView);
        }
    }

    /**
     * Opens the article page with banner info off (false, 0), using the feed's own category. The
     * possibly null params are passed on unchanged.
     */
    private void openNewsDetail(DPWidgetNewsParams params, VideoItem feed) {
        if (feed == null) {
            return;
        }
        LG.d("DPNativeDataManager", "click native news item, start news detail page");
        DPNewsDetailActivity.start(NewsDetailParams.create().setBannerInfo(false, 0).setArticle(feed).setCategory(feed.getCategory()).setParams(params));
    }
}
