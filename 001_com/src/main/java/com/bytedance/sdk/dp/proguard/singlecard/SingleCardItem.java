/*
 * Wraps one video item as a list element whose card view is built on first request, and keeps that
 * item in step with events on the shared EventBus. The constructor registers the listener and
 * destroy unregisters it, so the element listens from construction until destroy. A change event
 * whose before-item has the same group id replaces the held item, and a non-null insert event
 * replaces it outright; either way a view that already exists is re-bound through setData. The
 * getters read the current item and return empty or zero values when it is null.
 */
package com.bytedance.sdk.dp.proguard.singlecard;

import android.view.View;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetVideoSingleCardParams;
import com.bytedance.sdk.dp.proguard.ad.AdManager;
import com.bytedance.sdk.dp.proguard.exposure.VideoCardReporter;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.event.CardChangeEvent;
import com.bytedance.sdk.dp.proguard.event.CardInsertEvent;
import com.bytedance.sdk.dp.proguard.bus.Event;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.bus.EventListener;
import com.bytedance.sdk.dp.proguard.lifecycle.BaseElement;

class SingleCardItem extends BaseElement {
    private DPWidgetVideoSingleCardParams params;
    private VideoItem item;
    /**
     * Card style selector: 0 is reported as the pop card and any other value as the single card,
     * while SingleCardView switches to its news layout only for 1.
     */
    private int cardType = 0;
    private SingleCardView cardView;
    private String source;

    public SingleCardItem(int cardType, VideoItem item, DPWidgetVideoSingleCardParams params, String source) {
        this.cardType = cardType;
        this.item = item;
        this.params = params;
        this.source = source;
        // Registration happens before any view exists, so events that arrive early still update
        // item, and getView later builds the view from that updated item.
        EventBus.getInstance().register(listener);
    }

    public View getView() {
        if (cardView == null) {
            cardView = SingleCardView.create(params, item, cardType, source);
        }

        return cardView;
    }

    @Override
    public void reportShow() {
        super.reportShow();
        // cardType 0 gives "video_pop"; any other value, such as 1, gives "video_single_card".
        String type = cardType == 0 ? "video_pop" : "video_single_card";
        VideoCardReporter.reportCardShow(
                type,
                params.mComponentPosition,
                params.mScene,
                item,
                null);
    }

    @Override
    public void destroy() {
        if (params != null) {
            // The release key is the params object's hash code, so nothing is released when params
            // is null.
            AdManager.getInstance().release(params.hashCode());
        }
        EventBus.getInstance().unregister(listener);
    }

    @Override
    public String getTitle() {
        if (item == null) {
            return "";
        }
        return item.getTitle();
    }

    @Override
    public String getUserName() {
        if (item != null && item.getUserInfo() != null) {
            return item.getUserInfo().getName();
        }
        return "";
    }

    @Override
    public int getCommentCount() {
        if (item == null) {
            return 0;
        }
        return item.getCommentCount();
    }

    @Override
    public long getPublishTime() {
        if (item == null) {
            return 0;
        }
        // The stored value is scaled by 1000, so 120 is returned as 120000; a null item returns 0
        // without scaling.
        return  item.getPublishTime() * 1000L;
    }

    private EventListener listener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            // 卡片数据更新
            if (ZeusTransformUtils.instanceOf(event, CardChangeEvent.class)) {
                VideoItem changeBefore = ((CardChangeEvent) ZeusTransformUtils.preCheckCast(
                        event,
                        CardChangeEvent.class,
                        "com.byted.dpsdklivex")).getBefore();
                VideoItem changeAfter = ((CardChangeEvent) ZeusTransformUtils.preCheckCast(
                        event,
                        CardChangeEvent.class,
                        "com.byted.dpsdklivex")).getAfter();
                // A change with no before-item cannot be matched by group id, so it is ignored.
                if (changeBefore == null) {
                    return;
                }
                // Matching is by group id only, and a null held item ignores every change event.
                if (item != null && changeBefore.getGroupId() == item.getGroupId()) {
                    // The item is replaced even when no view has been built yet, so a later
                    // getView builds from the new data.
                    item = changeAfter;
                    if (cardView == null) {
                        return;
                    }
                    if (changeAfter == null) {
                        // A null after-item re-binds with no item and no source, which makes the
                        // view show its empty placeholder.
                        cardView.setData(cardType, null, params, null);
                    } else {
                        // The item's category becomes the view's source and replaces the source
                        // given to the constructor.
                        cardView.setData(cardType, item, params, item.getCategory());
                    }
                }

                // 卡片数据插入
            } else if (ZeusTransformUtils.instanceOf(event, CardInsertEvent.class)) {
                VideoItem insert = ((CardInsertEvent) ZeusTransformUtils.preCheckCast(
                        event,
                        CardInsertEvent.class,
                        "com.byted.dpsdklivex")).getItem();
                // A null insert is ignored; otherwise it replaces the held item whatever its group
                // id.
                if (insert != null) {
                    item = insert;
                    if (cardView != null) {
                        cardView.setData(cardType, item, params, item.getCategory());
                    }
                }
            }
        }
    };
}
