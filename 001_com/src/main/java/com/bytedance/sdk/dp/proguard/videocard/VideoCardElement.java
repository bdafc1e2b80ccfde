package com.bytedance.sdk.dp.proguard.videocard;

import android.view.View;

import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.lifecycle.BaseElement;
import com.bytedance.sdk.dp.utils.InnerManager;

import java.util.List;

/**
 * The loaded video card row handed to the host; its view is built once on first request.
 */
public class VideoCardElement extends BaseElement {
    private final List<Object> source;
    private final List<Object> items;
    private final DPWidgetVideoCardParams params;
    private final int cardStyle;
    private final AdSlot adSlot;
    private final String channel;
    private View view;

    /**
     * @param source the videos as loaded
     * @param items  the videos to show, filtered and with ad placeholders inserted
     */
    public VideoCardElement(List<Object> source, List<Object> items, DPWidgetVideoCardParams params,
                            int cardStyle, AdSlot adSlot, String channel) {
        this.source = source;
        this.items = items;
        this.params = params;
        this.cardStyle = cardStyle;
        this.adSlot = adSlot;
        this.channel = channel;
    }

    public View getView() {
        if (view == null) {
            view = VideoCardView.createView(InnerManager.getContext(), params, source, items, cardStyle, adSlot, channel);
        }
        return view;
    }
}
