/*
 * Holds the state of one universal-interface widget. It creates its own UniversalPresenter on
 * start, receives the filtered video items back through setItems, and exposes them to the host as
 * native data. The callback given at construction is reused for every request, including
 * refreshes.
 */
package com.bytedance.sdk.dp.proguard.universal;

import android.view.View;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPComponentPosition;
import com.bytedance.sdk.dp.DPWidgetUniversalParams;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.proguard.ad.AdManager;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.lifecycle.BaseElement;
import com.bytedance.sdk.dp.proguard.exposure.VideoCardReporter;

import java.util.ArrayList;
import java.util.List;

public class UniversalWidget extends BaseElement {

    private String cardType;
    private DPWidgetUniversalParams params;
    private IDPWidgetFactory.Callback callback;
    private UniversalPresenter presenter;
    private List<VideoItem> items;

    public UniversalWidget(String cardType, DPWidgetUniversalParams params, IDPWidgetFactory.Callback callback) {
        callback = (IDPWidgetFactory.Callback) ZeusTransformUtils.wrapperContextForParams(callback, IDPWidgetFactory.Callback.class, "com.byted.dpsdklivex");
        this.cardType = cardType;
        this.params = params;
        this.callback = callback;
    }

    /**
     * Links the presenter to this widget and its params before requesting, since the presenter's
     * success path calls setItems on this widget.
     */
    public void start() {
        presenter = new UniversalPresenter();
        presenter.setWidget(this);
        presenter.setParams(params);
        presenter.requestCards(callback);
    }

    public void setItems(List<VideoItem> items) {
        this.items = (List<VideoItem>) ZeusTransformUtils.wrapperContextForParams(items, List.class, "com.byted.dpsdklivex");
    }

    public View getView() {
        return null;
    }

    /**
     * Builds a new UniversalNativeData for each stored item, in order, on every call; before any
     * successful load the list is empty.
     */
    @Override
    public List<IDPNativeData> getApiDatas() {
        List<IDPNativeData> list = new ArrayList<>();
        if (items != null) {
            for (Object item : items) {
                list.add(new UniversalNativeData((VideoItem) ZeusTransformUtils.preCheckCast(item, VideoItem.class, "com.byted.dpsdklivex"),
                        cardType, params));
            }
        }
        return list;
    }

    @Override
    public void refresh() {
        super.refresh();
        // presenter is created in start, so refresh requires start to have run first; a refresh
        // while a request is running is ignored by the presenter.
        presenter.requestCards(callback);
    }

    @Override
    public void reportShow() {
        super.reportShow();
        DPComponentPosition position = params.mComponentPosition;
        String scene = params.mScene;
        // Only the first item is reported on show; with no items, a null item is passed.
        VideoItem videoItem = items == null || items.isEmpty() ? null : (VideoItem) ZeusTransformUtils.preCheckCast(items.get(0), VideoItem.class, "com.byted.dpsdklivex");
        VideoCardReporter.reportCardShow("video_universal_interface", position, scene, videoItem, null);
    }

    @Override
    public void destroy() {
        if (params != null) {
            AdManager.getInstance().release(params.hashCode());
        }
    }
}
