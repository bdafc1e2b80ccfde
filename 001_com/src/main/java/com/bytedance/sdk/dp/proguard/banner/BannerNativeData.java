/*
 * Native-data view of a single banner video. On enterDetail it opens the draw-play activity for
 * that video with the small-card code ids from ConfigManager and the scene and listeners from the
 * params. It then records both a card click and an action click, and does nothing when no video is
 * held.
 */
package com.bytedance.sdk.dp.proguard.banner;

import com.bytedance.sdk.dp.DPWidgetBannerParams;
import com.bytedance.sdk.dp.host.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.host.core.bunative.BaseNativeData;
import com.bytedance.sdk.dp.proguard.as.ConfigManager;
import com.bytedance.sdk.dp.proguard.exposure.VideoCardReporter;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.report.ActionReporter;

public class BannerNativeData extends BaseNativeData {

    private final DPWidgetBannerParams params;
    private final ActionReporter reporter;

    public BannerNativeData(VideoItem feed, String category, DPWidgetBannerParams params) {
        super(feed, category);
        this.params = params;
        // One reporter per instance, tagged with the category and a "banner" source, is reused for
        // every click.
        this.reporter = new ActionReporter(null, mCategory, "banner", null);
    }

    @Override
    public void enterDetail() {
        if (mFeed == null) {
            return;
        }
        DPDrawPlayActivity.launchMode8(
                mFeed,
                ConfigManager.getInstance().getSmallCardDrawCodeId(),
                ConfigManager.getInstance().getSmallCardDrawNativeCodeId(),
                params.mScene,
                params.mListener,
                params.mAdListener
        );
        VideoCardReporter.reportCardClick("video_banner", params.mComponentPosition,
                params.mScene, mFeed, null);
        reporter.reportClick(params.mScene);
    }
}
