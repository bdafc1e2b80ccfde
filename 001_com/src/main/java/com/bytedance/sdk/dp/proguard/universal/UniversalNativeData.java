/*
 * Wraps one video item as native data for the universal interface, opening a draw-play detail page
 * when the item is entered and reporting the click.
 */
package com.bytedance.sdk.dp.proguard.universal;

import com.bytedance.sdk.dp.DPWidgetUniversalParams;
import com.bytedance.sdk.dp.host.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.host.core.bunative.BaseNativeData;
import com.bytedance.sdk.dp.proguard.as.ConfigManager;
import com.bytedance.sdk.dp.proguard.report.ActionReporter;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.exposure.VideoCardReporter;

public class UniversalNativeData extends BaseNativeData {

    private final ActionReporter tracker;
    private final DPWidgetUniversalParams params;

    public UniversalNativeData(VideoItem videoItem, String category, DPWidgetUniversalParams params) {
        super(videoItem, category);
        this.params = params;
        tracker = new ActionReporter(null, mCategory, "universal_interface", null);
    }

    @Override
    public void enterDetail() {
        // Without a feed item, nothing is opened or reported.
        if (mFeed == null) {
            return;
        }
        DPDrawPlayActivity.launchMode14(mFeed, ConfigManager.getInstance().getSmallCardDrawCodeId(),
                ConfigManager.getInstance().getSmallCardDrawNativeCodeId(),
                params.mScene,
                params.mListener,
                params.mAdListener,
                params.mDisableLuckView);
        // The click is reported twice: once to VideoCardReporter with the component position and
        // scene, and once through the tracker. Both reports run after the detail page is launched.
        VideoCardReporter.reportCardClick("video_universal_interface",
                params.mComponentPosition,
                params.mScene, mFeed, null);
        tracker.reportClick(params.mScene);
    }
}
