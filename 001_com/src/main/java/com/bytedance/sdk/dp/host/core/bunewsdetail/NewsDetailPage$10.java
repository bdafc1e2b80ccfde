/*
 * Listens to an ad's video events on a NewsDetailPage and reports each start, pause, continue and
 * complete in two ways. Each event goes to the AdReporter singleton with the page's
 * firstAdRequest. When the page's detail params carry an ad listener, it also goes to that
 * listener as a map. The map holds the id parameters built from firstAdCodeId and the AdData, any
 * durations the event has, and then the extra map given at construction. Progress, preparation and
 * size changes send nothing.
 */
package com.bytedance.sdk.dp.host.core.bunewsdetail;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.ad.AdData;
import com.bytedance.sdk.dp.proguard.ad.AdReporter;
import com.bytedance.sdk.dp.proguard.device.AdReportParams;

import java.util.HashMap;
import java.util.Map;

class NewsDetailPage$10 implements AdData.VideoListener {
    final NewsDetailPage owner;
    /**
     * May be null, in which case the listener maps get no extra keys. Its entries are copied in
     * last, so an extra key with the same name as an id or duration key replaces that value.
     */
    final Map<String, Object> extraParams;

    NewsDetailPage$10(NewsDetailPage this$0, Map<String, Object> extra) {
        this.owner = this$0;
        this.extraParams = (Map) ZeusTransformUtils.wrapperContextForParams(extra, Map.class, "com.byted.dpsdklivex");
    }

    @Override
    public void onVideoStart(AdData adData) {
        adData = (AdData) ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdklivex");
        // The reporter call happens no matter what the listener chain holds; only the map callback
        // depends on it.
        AdReporter.getInstance().reportPlayStart(owner.firstAdRequest);
        // Any of detailParams, params or mAdListener may be null, so each is checked. If one is
        // null, no map is built and the listener is not called.
        if (owner.detailParams != null && owner.detailParams.params != null && owner.detailParams.params.mAdListener != null) {
            Map<String, Object> map = new HashMap<>();
            AdReportParams.addAdIdParams(map, owner.firstAdCodeId, adData);
            // Start reads the total duration from the AdData itself, while pause and complete use
            // the duration passed in with the event.
            AdReportParams.putTotalDuration(adData.getVideoDuration(), map);
            if (extraParams != null) {
                map.putAll(extraParams);
            }
            owner.detailParams.params.mAdListener.onDPAdPlayStart(map);
        }
    }

    @Override
    public void onProgressUpdate(long current, long duration) {

    }

    @Override
    public void onVideoPause(AdData adData, long current, long duration) {
        adData = (AdData) ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdklivex");
        AdReporter.getInstance().reportPlayPause(owner.firstAdRequest);
        if (owner.detailParams != null && owner.detailParams.params != null && owner.detailParams.params.mAdListener != null) {
            Map<String, Object> map = new HashMap<>();
            AdReportParams.addAdIdParams(map, owner.firstAdCodeId, adData);
            AdReportParams.putTotalDuration(duration, map);
            // Pause is the only event that also records the current position. For example, current
            // 4000 with duration 15000 puts both values into the map.
            AdReportParams.putCurrentDuration(current, map);
            if (extraParams != null) {
                map.putAll(extraParams);
            }
            owner.detailParams.params.mAdListener.onDPAdPlayPause(map);
        }
    }

    @Override
    public void onVideoContinue(AdData adData) {
        adData = (AdData) ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdklivex");
        // Continue carries no timing, only the id parameters and the extras.
        AdReporter.getInstance().reportPlayContinue(owner.firstAdRequest);
        if (owner.detailParams != null && owner.detailParams.params != null && owner.detailParams.params.mAdListener != null) {
            Map<String, Object> map = new HashMap<>();
            AdReportParams.addAdIdParams(map, owner.firstAdCodeId, adData);
            if (extraParams != null) {
                map.putAll(extraParams);
            }
            owner.detailParams.params.mAdListener.onDPAdPlayContinue(map);
        }
    }

    @Override
    public void onVideoComplete(AdData adData, long duration) {
        adData = (AdData) ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdklivex");
        AdReporter.getInstance().reportPlayComplete(owner.firstAdRequest);
        if (owner.detailParams != null && owner.detailParams.params != null && owner.detailParams.params.mAdListener != null) {
            Map<String, Object> map = new HashMap<>();
            AdReportParams.addAdIdParams(map, owner.firstAdCodeId, adData);
            AdReportParams.putTotalDuration(duration, map);
            if (extraParams != null) {
                map.putAll(extraParams);
            }
            owner.detailParams.params.mAdListener.onDPAdPlayComplete(map);
        }
    }

    @Override
    public void onVideoPrepared(AdData adData) {
        ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdklivex");
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {

    }
}
