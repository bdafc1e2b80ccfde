/*
 * Wraps one video item and its push params as a native element. It supplies the title, author,
 * comment count and publish time, falling back to empty strings or zero when the item is null. It
 * creates the push view on the first getView and exposes the item as a single InnerPushNativeData.
 * showInnerPush shows the view only once getView has created it, and destroy clears ad state keyed
 * by the params' hash code.
 */
package com.bytedance.sdk.dp.proguard.innerpush;

import android.view.View;

import com.bytedance.sdk.dp.DPWidgetInnerPushParams;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.proguard.ad.AdManager;
import com.bytedance.sdk.dp.proguard.exposure.VideoCardReporter;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.lifecycle.BaseElement;

import java.util.ArrayList;
import java.util.List;

class InnerPushNativeCard extends BaseElement {

    private VideoItem feed;
    private DPWidgetInnerPushParams params;
    private String category;
    private InnerPushView pushView;

    public InnerPushNativeCard(VideoItem video, DPWidgetInnerPushParams params, String category) {
        feed = video;
        this.params = params;
        this.category = category;
    }

    /**
     * Creates the view on the first call and returns the same instance afterwards.
     */
    public View getView() {
        if (pushView == null) {
            pushView = InnerPushView.create(params, feed, category);
        }
        return pushView;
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
        if (feed == null || feed.getUser() == null) {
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
        // The time is multiplied by 1000 in long arithmetic; for example, 12 becomes 12000.
        return feed.getPublishTime() * 1000L;
    }

    @Override
    public List<IDPNativeData> getApiDatas() {
        List<IDPNativeData> datas = new ArrayList<>();
        if (feed != null) {
            datas.add(new InnerPushNativeData(feed, category, params));
        }

        return datas;
    }

    @Override
    public void destroy() {
        if (params != null) {
            // Ad state is cleared under the key params.hashCode(); with null params nothing is
            // cleared.
            AdManager.getInstance().clear(params.hashCode());
        }
    }

    @Override
    public void reportShow() {
        super.reportShow();
        // After the base report, adds a card-show report under "video_inner_push" with the
        // component position, scene and item.
        VideoCardReporter.reportCardShow(
                "video_inner_push",
                params.mComponentPosition,
                params.mScene,
                feed,
                null
        );
    }

    @Override
    public void showInnerPush() {
        super.showInnerPush();
        // If getView was never called, there is no view, and only the base behaviour runs.
        if (pushView != null) {
            pushView.show();
        }
    }
}
