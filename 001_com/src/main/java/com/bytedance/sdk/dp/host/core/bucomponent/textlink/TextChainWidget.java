/*
 * Element that owns the text chain state: params, the callback, the loaded items and a lazily
 * built DPTextChainView. load creates a TextChainPresenter wired back to this widget, which pushes
 * items through setItems before the callback receives the widget. getView builds the view on first
 * call, and later setItems calls update it in place. getApiDatas exposes the same items as
 * TextChainNativeData for hosts that draw their own UI.
 */
package com.bytedance.sdk.dp.host.core.bucomponent.textlink;

import android.view.View;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetTextChainParams;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.proguard.ad.AdManager;
import com.bytedance.sdk.dp.proguard.exposure.VideoCardReporter;
import com.bytedance.sdk.dp.proguard.lifecycle.BaseElement;
import com.bytedance.sdk.dp.proguard.model.VideoItem;

import java.util.ArrayList;
import java.util.List;

public class TextChainWidget extends BaseElement {
    
    private String category;
    private DPWidgetTextChainParams params;
    private IDPWidgetFactory.Callback callback;
    
    private TextChainPresenter presenter;
    private List<VideoItem> items;
    
    private DPTextChainView view;
    
    public TextChainWidget(String category, DPWidgetTextChainParams params, IDPWidgetFactory.Callback callback) {
        callback = (IDPWidgetFactory.Callback) ZeusTransformUtils.wrapperContextForParams(callback, IDPWidgetFactory.Callback.class, "com.byted.dpsdklivex");
        this.category = category;
        this.params = params;
        this.callback = callback;
    }
    
    /**
     * Each call builds a new presenter, so the loading guard of an earlier presenter does not
     * block it.
     */
    public void load() {
        presenter = new TextChainPresenter();
        presenter.setWidget(this);
        presenter.setParams(params);
        presenter.load(callback);
        
    }
    
    /**
     * With no view yet, the items are only stored and are used when getView first builds the view.
     */
    public void setItems(List<VideoItem> items) {
        this.items = (List) ZeusTransformUtils.wrapperContextForParams(items, List.class, "com.byted.dpsdklivex");
        if (view != null) {
            view.setData(this.items, params, category);
        }
    }
    
    public View getView() {
        if (null == view) {
            view = DPTextChainView.create(params, items, category);
        }
        return view;
    }
    
    @Override
    public List<IDPNativeData> getApiDatas() {
        List<IDPNativeData> result = new ArrayList<>();
        if (items != null) {
            for (Object item : items) {
                VideoItem item1 = (VideoItem) ZeusTransformUtils.preCheckCast(item, VideoItem.class, "com.byted.dpsdklivex");
                result.add(new TextChainNativeData(item1, category, params));
            }
        }
        
        return result;
    }
    
    /**
     * Reuses the presenter from load, so load must have run first; the null callback means results
     * reach only the widget and the params listener.
     */
    @Override
    public void refresh() {
        super.refresh();
        presenter.load(null);
    }
    
    @Override
    public void reportShow() {
        super.reportShow();
        // Reports the first item as the shown card, or null when nothing is loaded.
        VideoCardReporter.reportCardShow("video_text_chain",
                params.mComponentPosition, params.mScene,
                items != null && !items.isEmpty() ? (VideoItem) ZeusTransformUtils.preCheckCast(items.get(0), VideoItem.class, "com.byted.dpsdklivex") : null,
                null);
    }
    
    @Override
    public void destroy() {
        if (params != null) {
            // Passes params.hashCode() to AdManager.release; when params is null nothing is
            // released.
            AdManager.getInstance().release(params.hashCode());
        }
    }
}
