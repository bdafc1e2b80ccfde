/*
 * Native data for one in-app push item. enterDetail opens the draw player on the item in launch
 * mode 9 with ConfigManager's small-card code ids. It then records a card click and an
 * ActionReporter click for the scene.
 */
package com.bytedance.sdk.dp.proguard.innerpush;

import com.bytedance.sdk.dp.DPWidgetInnerPushParams;
import com.bytedance.sdk.dp.host.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.host.core.bunative.BaseNativeData;
import com.bytedance.sdk.dp.proguard.report.ActionReporter;
import com.bytedance.sdk.dp.proguard.exposure.VideoCardReporter;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.as.ConfigManager;

public class InnerPushNativeData extends BaseNativeData {

    private final DPWidgetInnerPushParams params;
    private final ActionReporter tracker;

    public InnerPushNativeData(VideoItem video, String category, DPWidgetInnerPushParams params) {
        super(video, category);

        this.params = params;
        // Uses the category stored by the base class with the fixed label "inapp_push", the same
        // label InnerPushView reports under.
        tracker = new ActionReporter(null, mCategory, "inapp_push", null);
    }

    @Override
    public void enterDetail() {
        // With no item, nothing is opened and nothing is reported.
        if (mFeed == null) {
            return;
        }
        DPDrawPlayActivity.launchMode9(mFeed,
                ConfigManager.getInstance().getSmallCardDrawCodeId(),
                ConfigManager.getInstance().getSmallCardDrawNativeCodeId(),
                params.mScene, params.mListener, params.mAdListener);
        VideoCardReporter.reportCardClick(
                "video_inner_push",
                params.mComponentPosition,
                params.mScene,
                mFeed,
                null
        );
        tracker.reportClick(params.mScene);
    }
}
