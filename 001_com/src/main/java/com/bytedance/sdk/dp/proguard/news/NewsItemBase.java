/*
 * Shared base for the news list cells. It holds the item callback, ad slot, channel name and
 * widget params that subclasses read while binding, and it offers static helpers that open the
 * draw video player or the article detail page. The fields are filled through setters after
 * construction. setAdRequest reads newsParams and channelName, so those should be set first when
 * no slot is passed.
 */
package com.bytedance.sdk.dp.proguard.news;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.host.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.host.act.DPNewsDetailActivity;
import com.bytedance.sdk.dp.host.core.bunewsdetail.NewsDetailParams;
import com.bytedance.sdk.dp.proguard.adapter3.AdapterItem;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

abstract class NewsItemBase<T> extends AdapterItem<T> {
    protected ItemCallbacks.ItemCallback listener;
    protected AdSlot adRequest;
    protected String channelName;
    protected DPWidgetNewsParams newsParams;

    public NewsItemBase(T data) {
        super(data);
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setNewsParams(DPWidgetNewsParams newsParams) {
        this.newsParams = newsParams;
    }

    public void setAdRequest(AdSlot adRequest) {
        // without a given slot, build one from the news params
        if (adRequest == null && newsParams != null) {
            Map<String, Object> extraMap = new HashMap<>();
            extraMap.put("end_type", newsParams.mIsOutside ? "outside" : "inside");
            this.adRequest = AdSlot.obtain(newsParams.mScene).setCodeId(newsParams.mNewsListAdCodeId).setExtraMap(extraMap)
                    .setHashCode(newsParams.hashCode()).setCategory(channelName)
                    .setWidth(ScreenUtils.pxToDp(ScreenUtils.getScreenWidth(InnerManager.getContext()) - newsParams.mPadding * 2)).setHeight(0);
        } else {
            this.adRequest = adRequest;
        }
    }

    public void setListener(ItemCallbacks.ItemCallback listener) {
        // The listener is stored in its wrapped form. Subclasses use it for ad errors and for the
        // banner's visibility check.
        this.listener = (ItemCallbacks.ItemCallback) ZeusTransformUtils.wrapperContextForParams(listener,ItemCallbacks.ItemCallback.class,"com.byted.dpsdklivex");
    }

    public static void openDrawVideo(DPWidgetNewsParams newsParams, VideoItem video) {
        LG.d("NewsItemView", "click news draw video item, start draw video page");
        // Without params the player is started with empty code ids and scene, null listeners and
        // extra map, 64 where mReportTopPadding otherwise goes, and false as the last flag.
        if (newsParams == null) {
            DPDrawPlayActivity.launchMode5(video, "", "", "", null, null, 64F, null, false);
        } else {
            Map<String, Object> extraMap = new HashMap<>();
            extraMap.put("end_type", newsParams.mIsOutside ? "outside" : "inside");
            DPDrawPlayActivity.launchMode5(video, newsParams.mNewsDrawAdCodeId, newsParams.mNewsDrawNativeAdCodeId, newsParams.mScene, newsParams.mListener, newsParams.mAdListener, newsParams.mReportTopPadding, extraMap, newsParams.mDisableLuckView);
        }
    }

    public static void openNewsDetail(String channelName, DPWidgetNewsParams newsParams, VideoItem video) {
        LG.d("NewsItemView", "click news item, start news detail page");
        // The detail page gets setBannerInfo(false, 0L), the channel as its category, the item as
        // its article, and the params, which may be null.
        DPNewsDetailActivity.start(NewsDetailParams.create().setBannerInfo(false, 0L)
                .setCategory(channelName).setArticle(video).setParams(newsParams));
    }
}
