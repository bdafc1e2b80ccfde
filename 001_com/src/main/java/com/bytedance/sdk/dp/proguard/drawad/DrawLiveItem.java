package com.bytedance.sdk.dp.proguard.drawad;

import com.bytedance.sdk.dp.host.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.host.act.DPSearchActivity;
import com.bytedance.sdk.dp.proguard.draw.DrawFragment;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.report.ActionReporter;

/**
 * A page of the draw box: the draw feed of one tab. Each time it is shown it reports entering its
 * category, with how the user got there (slide, click or others) as the box's source provider
 * says, and on leaving the tab how long it stayed.
 */
public class DrawLiveItem extends DrawFragment {

    private DrawBoxFragment.SourceProvider sourceProvider;
    private ActionReporter reporter;
    private boolean selected;

    public void setDrawData(DrawRequestBuilder data) {
        setSource(data.sceneType, data.feedScene, data.scene, data.extra, data.holder);
    }

    void setSourceProvider(DrawBoxFragment.SourceProvider sourceProvider) {
        this.sourceProvider = sourceProvider;
    }

    /**
     * Opens the draw feed of the live entrance.
     */
    public void enterLive() {
        DPDrawPlayActivity.launchMode100(drawParams, extraMap);
    }

    public void openSearch() {
        Object data = getCurrentItemData();
        long groupId = data instanceof VideoItem ? ((VideoItem) data).getGroupId() : -1L;
        DPSearchActivity.start(null, getCategory(), getEnterFrom(), groupId, null, "video", scene, getCategory(),
                "", "", extraMap);
    }

    /**
     * The tab's red point said there is something new: back to the top, reloaded.
     */
    public void refreshWithRedPoint() {
        backRefresh();
    }

    public void onTabUnselected() {
        setSelectedState(false);
    }

    public void setSelectedState(boolean selected) {
        if (this.selected && !selected && reporter != null) {
            reporter.stop();
        }
        this.selected = selected;
    }

    @Override
    public void onShow() {
        super.onShow();
        if (!selected) {
            String source = sourceProvider != null ? sourceProvider.getSourceName() : "others";
            reporter = new ActionReporter(getContext(), getCategory(), source, extraMap);
            reporter.reportClick(scene);
            reporter.start(scene);
        }
        selected = true;
    }

    @Override
    public void onHide() {
        super.onHide();
        setSelectedState(false);
    }
}
