package com.bytedance.sdk.dp.proguard.draw;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.proguard.drawad.DrawBoxFragment;
import com.bytedance.sdk.dp.proguard.drawad.DrawRequestBuilder;

/**
 * The draw feed handed to the host (createDraw) and shown by DPDrawPlayActivity: the draw box with
 * its recommend and follow pages. Opened on given videos, the first page starts on them.
 */
public class DrawFeedWidget extends DrawBoxFragment {

    public void setParams(DPWidgetDrawParams params) {
        setDrawParams(params);
    }

    public void setDrawBuilder(DrawHolderBuilder builder) {
        setDrawData(DrawRequestBuilder.obtain().setSceneType(builder.type).setScene(builder.scene)
                .setExtra(builder.extraMap).setHolder(builder));
    }
}
