/*
 * Turns an encoded payload string into a VideoItem and opens a screen for it, reporting the
 * outcome to an enter listener. The enter method runs a fixed chain of stages: decode with
 * ApiParamsCoder, build JSON, parse with NewsFeedParser, tag the item, then validate with
 * isFeedError. Any failing stage stops the chain with one callback. Only a fully valid item
 * reaches startFeedPage, which logs a "news_api" action and then launches either the draw-style
 * video player or the article detail page. A single lazily created instance serves all callers.
 */
package com.bytedance.sdk.dp.proguard.news;

import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.host.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.host.act.DPNewsDetailActivity;
import com.bytedance.sdk.dp.host.core.bunewsdetail.NewsDetailParams;
import com.bytedance.sdk.dp.proguard.report.ActionReporter;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.device.ApiParamsCoder;
import com.bytedance.sdk.dp.proguard.device.ResultFilter;
import com.bytedance.sdk.dp.proguard.social.NewsFeedParser;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.LG;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ApiNewsManager {
    /**
     * volatile makes a thread that skips the lock see a fully constructed instance, which the
     * double-checked locking below relies on.
     */
    private volatile static ApiNewsManager managerIns = null;

    public static ApiNewsManager getInstance() {
        if (managerIns == null) {
            synchronized (ApiNewsManager.class) {
                // The second check under the lock stops two threads that both saw null from each
                // creating an instance.
                if (managerIns == null) {
                    managerIns = new ApiNewsManager();
                }
            }
        }
        return managerIns;
    }

    private ApiNewsManager() {
    }

    /**
     * 进入信息流页面
     */
    public void enter(DPWidgetNewsParams newsParams, String data, IDPWidgetFactory.IEnterListener listener) {
        // Every callback below goes through this wrapped listener, and each one is guarded by a
        // null check, so a null listener just means no result is reported.
        IDPWidgetFactory.IEnterListener listener2 = (IDPWidgetFactory.IEnterListener) ZeusTransformUtils.wrapperContextForParams(listener, IDPWidgetFactory.IEnterListener.class, "com.byted.dpsdklivex");
        // Code -1 marks input that never produced an item: empty input, failed decoding or failed
        // parsing. The Chinese messages tell these stages apart.
        if (TextUtils.isEmpty(data)) {
            if (listener2 != null) {
                listener2.onEnterResult(-1, "传入的数据为空");
            }
            return;
        }

        String json = ApiParamsCoder.getInstance().decodeParams(data);
        if (TextUtils.isEmpty(json)) {
            if (listener2 != null) {
                listener2.onEnterResult(-1, "数据解密失败");
            }
            return;
        }
        JSONObject ob = JSON.build(json);
        if (ob == null) {
            if (listener2 != null) {
                listener2.onEnterResult(-1, "数据解析失败1");
            }
            return;
        }
        VideoItem feed = NewsFeedParser.parseVideoItem(ob);
        if (feed == null) {
            if (listener2 != null) {
                listener2.onEnterResult(-1, "数据解析失败2");
            }
            return;
        }
        // The flag has to be set before isFeedError runs, because that check rejects any item
        // without it; removing this line would turn every call into a -2 result.
        feed.setApiStream(true);
        feed.setFromUserId(JSON.getString(ob, "from_user_id", null));
        feed.setFromUserType(JSON.getInt(ob, "from_user_type"));
        // Code -2 is kept apart from -1: the payload parsed, but the item lacks fields the pages
        // need.
        if (isFeedError(feed)) {
            if (listener2 != null) {
                listener2.onEnterResult(-2, "缺少必备参数");
            }
            return;
        }

        // Success is reported only after the page launch call returns.
        startFeedPage(newsParams, feed);
        if (listener2 != null) {
            listener2.onEnterResult(0, "success");
        }
    }

    /**
     * Checks run in a fixed order and the first failure returns true after logging its reason.
     * Example: user type 2, user id "42", empty category name fails at the category check, before
     * the api-stream flag is looked at.
     */
    private boolean isFeedError(VideoItem feed) {
        if (feed == null) {
            LG.d("ApiNewsManager", "isFeedError: feed is null");
            return true;
        }
        if (feed.getUserType() == 0) {
            LG.d("ApiNewsManager", "isFeedError: user type is 0");
            return true;
        }
        if (TextUtils.isEmpty(feed.getUserId())) {
            LG.d("ApiNewsManager", "isFeedError: user id is null");
            return true;
        }
        if (TextUtils.isEmpty(feed.getCategoryName())) {
            LG.d("ApiNewsManager", "isFeedError: category name is null");
            return true;
        }
        if (!feed.isApiStream()) {
            LG.d("ApiNewsManager", "isFeedError: is not api stream");
            return true;
        }
        LG.d("ApiNewsManager", "isFeedError: false");
        return false;
    }

    private void startFeedPage(DPWidgetNewsParams newsParams, VideoItem item) {
        Map<String, Object> extra = new HashMap<>();
        // This map is shared by the reporter and the draw activity, so both see the same end_type.
        extra.put("end_type", newsParams.mIsOutside ? "outside" : "inside");

        // The draw player is chosen for real videos, and also for other items when the params
        // enable the jump and the item allows it; everything else opens as an article.
        boolean needJumpToDraw = newsParams.mVideoJumpDraw && item.canJumpToDraw();
        if (item.isVideo() || needJumpToDraw) {
            // The category is looked up from the scene, with a fixed draw category as the fallback
            // when the lookup comes back empty.
            String category = ResultFilter.findDefaultName(newsParams.mScene);
            if (TextUtils.isEmpty(category)) {
                category = "hotsoon_video_detail_draw";
            }
            ActionReporter reporter = new ActionReporter(null, category, "news_api", extra);
            reporter.report(newsParams.mScene);
            DPDrawPlayActivity.launchMode5(item, newsParams.mNewsDrawAdCodeId, newsParams.mNewsDrawNativeAdCodeId, newsParams.mScene, newsParams.mListener, newsParams.mAdListener, newsParams.mReportTopPadding, extra, newsParams.mDisableLuckView);
        } else {
            // The article branch reports under "__all__", but the detail page itself is given the
            // item's own category name.
            ActionReporter reporter = new ActionReporter(null, "__all__", "news_api", extra);
            reporter.report(newsParams.mScene);
            DPNewsDetailActivity.start(NewsDetailParams.create()
                    .setBannerInfo(false, 0L)
                    .setArticle(item)
                    .setCategory(item.getCategoryName())
                    .setParams(newsParams));
        }
    }
}
