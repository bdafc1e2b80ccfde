/*
 * News-feed variant of BaseNativeData that keeps the entry's DPWidgetNewsParams so enterDetail can
 * open a page straight from a loaded item. Routing mirrors NativeDataManager.openNews: cell type 0
 * opens the news detail page, 49 opens the draw play page, and other cell types do nothing. Both
 * paths pass the stored params along, and either path runs with null params.
 */
package com.bytedance.sdk.dp.host.core.bunative;

import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.host.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.host.act.DPNewsDetailActivity;
import com.bytedance.sdk.dp.host.core.bunewsdetail.NewsDetailParams;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.utils.LG;

import java.util.HashMap;
import java.util.Map;

public class NewsNativeData extends BaseNativeData {

    /**
     * May be null; openDrawVideo then uses fixed defaults and openNewsDetail passes null on.
     */
    private final DPWidgetNewsParams newsParams;

    public NewsNativeData(VideoItem feed, String category, DPWidgetNewsParams params) {
        super(feed, category);
        this.newsParams = params;
    }

    @Override
    public void enterDetail() {
        if (mFeed == null) {
            return;
        }
        if (mFeed.getCellType() == 0) {
            openNewsDetail(newsParams, mFeed);
        } else if (mFeed.getCellType() == 49) {
            openDrawVideo(newsParams, mFeed);
        }
    }

    /**
     * 打开沉浸式短视频详情页面
     */
    private void openDrawVideo(DPWidgetNewsParams newsParams, VideoItem feed) {
        LG.d("NewsNativeData", "click native news draw video item, start draw video page");
        if (newsParams == null) {
            // These defaults match NativeDataManager.openDrawVideo: empty ad ids and scene, no
            // listeners, top padding 64, no map and the luck view flag false.
            DPDrawPlayActivity.launchMode5(feed, "", "", "", null, null, 64f, null, false);
            return;
        }
        Map<String, Object> map = new HashMap<>();
        // end_type is "outside" or "inside" depending on mIsOutside and is the map's only entry.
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
        LG.d("NewsNativeData", "click native news item, start news detail page");
        // The category comes from the feed itself, not from the category given to the constructor.
        DPNewsDetailActivity.start(NewsDetailParams.create()
                .setBannerInfo(false, 0L)
                .setArticle(feed)
                .setCategory(feed.getCategory())
                .setParams(newsParams));
    }
}
