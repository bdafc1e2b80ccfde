/*
 * Wraps one VideoItem as native data for hosts that build their own UI, carrying the text chain
 * params. enterDetail repeats DPTextChainView's click path: it opens the draw player on the item,
 * reports the card click and logs an action through an ActionReporter built once with the category
 * given to the base class.
 */
package com.bytedance.sdk.dp.host.core.bucomponent.textlink;

import com.bytedance.sdk.dp.DPWidgetTextChainParams;
import com.bytedance.sdk.dp.host.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.host.core.bunative.BaseNativeData;
import com.bytedance.sdk.dp.proguard.as.ConfigManager;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.exposure.VideoCardReporter;
import com.bytedance.sdk.dp.proguard.report.ActionReporter;

public class TextChainNativeData extends BaseNativeData {
    
    private DPWidgetTextChainParams params;
    private final ActionReporter tracker;
    
    public TextChainNativeData(VideoItem feed, String category, DPWidgetTextChainParams params) {
        super(feed, category);
        this.params = params;
        tracker = new ActionReporter(null, mCategory, "textlink", null);
    }
    
    @Override
    public void enterDetail() {
        // With no feed there is nothing to open, so no launch and no report happen.
        if (mFeed == null) return;
        DPDrawPlayActivity.launchMode6(mFeed, ConfigManager.getInstance().getSmallCardDrawCodeId(),
                ConfigManager.getInstance().getSmallCardDrawNativeCodeId(),
                params.mScene, params.mListener, params.mAdListener);
        VideoCardReporter.reportCardClick("video_text_chain", params.mComponentPosition,
                params.mScene, mFeed, null);
        tracker.reportClick(params.mScene);
    }
}
