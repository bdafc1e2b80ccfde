/*
 * Banner element wrapping one video. It gives the host the video's title, author, comment count
 * and publish time, a single native-data entry, and a lazily created BannerView. It registers an
 * event-bus listener when constructed, so destroy() must be called to unregister it and to release
 * ads keyed by the params' hash code. While registered, card-change and card-insert events can
 * replace the held video and rebind an existing view.
 */
package com.bytedance.sdk.dp.proguard.banner;

import android.view.View;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetBannerParams;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.proguard.ad.AdManager;
import com.bytedance.sdk.dp.proguard.bus.Event;
import com.bytedance.sdk.dp.proguard.bus.EventListener;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.event.CardChangeEvent;
import com.bytedance.sdk.dp.proguard.event.CardInsertEvent;
import com.bytedance.sdk.dp.proguard.exposure.VideoCardReporter;
import com.bytedance.sdk.dp.proguard.lifecycle.BaseElement;
import com.bytedance.sdk.dp.proguard.model.VideoItem;

import java.util.ArrayList;
import java.util.List;

class BannerWidget extends BaseElement {

    private VideoItem feed;
    private DPWidgetBannerParams params;
    private String category;

    /**
     * Created on the first getView() call and reused after that; events rebind it only once it
     * exists.
     */
    private BannerView bannerView;

    public BannerWidget(VideoItem feed, DPWidgetBannerParams params, String category) {
        this.feed = feed;
        this.params = params;
        this.category = category;
        EventBus.getInstance().register(eventListener);
    }

    @Override
    public List<IDPNativeData> getApiDatas() {
        // Returns an empty list when no video is held, otherwise exactly one BannerNativeData
        // built from the video held at call time and this widget's params and category.
        List<IDPNativeData> nativeData = new ArrayList<>();
        if (feed == null) {
            return nativeData;
        }
        nativeData.add(new BannerNativeData(feed, category, params));
        return nativeData;
    }

    public View getView() {
        if (bannerView == null) {
            // The view is built from the video held at the first call; later swaps go through
            // bind() rather than creating a new view.
            bannerView = BannerView.create(params, feed, category);
        }
        return bannerView;
    }

    @Override
    public String getTitle() {
        if (feed == null) {
            return "";
        }
        return feed.getTitle();
    }

    @Override
    public String getUserName() {
        if (feed == null || (feed.getUser() == null)) {
            return "";
        }
        return feed.getUser().getName();
    }

    @Override
    public int getCommentCount() {
        if (feed == null) {
            return 0;
        }
        return feed.getCommentCount();
    }

    @Override
    public long getPublishTime() {
        if (feed == null) {
            return 0;
        }
        // The feed's publish time is scaled by 1000, so a feed value of 1,000 is returned as
        // 1,000,000.
        return feed.getPublishTime() * 1000L;
    }

    @Override
    public void destroy() {
        if (params != null) {
            // Ads are released under params.hashCode(), so the key follows the params object this
            // widget was built with.
            AdManager.getInstance().release(params.hashCode());
        }
        EventBus.getInstance().unregister(eventListener);
    }

    @Override
    public void reportShow() {
        // Keeps the base show reporting and adds a card-show report with the params' position and
        // scene.
        super.reportShow();
        VideoCardReporter.reportCardShow(
                "video_banner",
                params.mComponentPosition,
                params.mScene,
                feed,
                null
        );
    }

    private EventListener eventListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            if (ZeusTransformUtils.instanceOf(event, CardChangeEvent.class)) {
                // A change event replaces this widget's video only when the old video's group id
                // equals the held one. With old id 42 and held id 42 the new video is taken, while
                // an event with a null old video is ignored.
                VideoItem oldVideo = ((CardChangeEvent) ZeusTransformUtils.preCheckCast(event, CardChangeEvent.class, "com.byted.dpsdklivex")).getOldFeed();
                VideoItem newVideo = ((CardChangeEvent) ZeusTransformUtils.preCheckCast(event, CardChangeEvent.class, "com.byted.dpsdklivex")).getNewFeed();
                if (oldVideo == null) {
                    return;
                }
                if (feed != null && oldVideo.getGroupId() == feed.getGroupId()) {
                    feed = newVideo;
                    if (bannerView == null) {
                        return;
                    }
                    // A null replacement is still stored, and the view is bound with a null video
                    // and null extra. The getters then return their empty defaults.
                    if (newVideo == null) {
                        bannerView.bind(null, params, null);
                    } else {
                        bannerView.bind(feed, params, feed.getExtra());
                    }
                }
                return;
            }
            if (ZeusTransformUtils.instanceOf(event, CardInsertEvent.class)) {
                // An insert event replaces the video whenever it carries one, whatever its group
                // id.
                VideoItem channelData = ((CardInsertEvent) ZeusTransformUtils.preCheckCast(event, CardInsertEvent.class, "com.byted.dpsdklivex")).getFeed();
                if (channelData != null) {
                    feed = channelData;
                    if (bannerView != null) {
                        bannerView.bind(feed, params, feed.getExtra());
                    }
                }
            }
        }
    };
}
