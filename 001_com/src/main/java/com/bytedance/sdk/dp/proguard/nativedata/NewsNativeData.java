/*
 * Adds the news widget's params to BaseNativeData so that enterDetail can open an item directly
 * from its wrapper. Cell type 0 opens the article detail and 49 opens the draw-video player; any
 * other type does nothing. The launch steps match NativeDataManager's private openers, but they
 * use the stored feed instead of decoding an extra string.
 */
package com.bytedance.sdk.dp.proguard.nativedata;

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
     * Can be null. openDrawVideo then falls back to empty ad ids and defaults, while
     * openNewsDetail passes it on unchanged.
     */
    private final DPWidgetNewsParams params;

    public NewsNativeData(VideoItem feed, String category, DPWidgetNewsParams params) {
        super(feed, category);
        this.params = params;
    }

    @Override
    public void enterDetail() {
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
     * Null params launch with empty ids, padding 64 and no end_type map. Otherwise end_type comes
     * from mIsOutside and the other arguments come from the params.
     */
    private void openDrawVideo(DPWidgetNewsParams params, VideoItem feed) {
        LG.d("NewsNativeData", "click native news draw video item, start draw video page");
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

    private void openNewsDetail(DPWidgetNewsParams params, VideoItem feed) {
        if (feed == null) {
            return;
        }
        LG.d("NewsNativeData", "click native news item, start news detail page");
        // Banner info is turned off, and the article keeps its own category rather than the
        // wrapper's category field.
        DPNewsDetailActivity.start(NewsDetailParams.create().setBannerInfo(false, 0).setArticle(feed).setCategory(feed.getCategory()).setParams(params));
    }
}
