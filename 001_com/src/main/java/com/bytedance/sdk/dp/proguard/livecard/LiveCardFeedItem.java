package com.bytedance.sdk.dp.proguard.livecard;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.host.core.bulivecard.LiveCardRecyclerView;
import com.bytedance.sdk.dp.host.core.bulivecard.LiveRoomWrapper;
import com.bytedance.sdk.dp.proguard.adapter3.AdapterItem;
import com.bytedance.sdk.dp.proguard.adapter3.ItemViewHolder;
import com.bytedance.sdk.dp.proguard.model.VideoItem;

/**
 * One live room of the live card feed: the live SDK's card view, bound to the item's room, in the
 * row's card frame. The list starts the preview of the focused card.
 */
public class LiveCardFeedItem extends AdapterItem<VideoItem> {

    private final LiveCardRecyclerView recyclerView;

    public LiveCardFeedItem(VideoItem data, LiveCardRecyclerView recyclerView) {
        super(data);
        this.recyclerView = recyclerView;
    }

    @Override
    public int getViewType() {
        return ZeusTransformUtils.mapRes(R.layout.ttdp_item_live_card, "layout", "ttdp_item_live_card");
    }

    @Override
    public void onBindView(ItemViewHolder holder) {
        // The widget reads the row's tag to time how long the item is shown.
        holder.itemView.setTag(data);
        FrameLayout frame = holder.getView(ZeusTransformUtils.mapRes(R.id.ttdp_live_card_item_frame, "id",
                "ttdp_live_card_item_frame"));
        LiveRoomWrapper room;
        if (frame.getChildCount() > 0) {
            room = LiveRoomWrapper.wrap(frame.getChildAt(0));
        } else {
            room = LiveRoomWrapper.createLiveCard(ZeusTransformUtils.getContext(frame, "com.byted.dpsdklivex"),
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (room.getView() == null) {
                return;
            }
            frame.addView(room.getView());
        }
        room.bindRoom2(String.valueOf(data.getGroupId()), "LIVE_CHANNEL", "LIVE_CELL", data.getAuthorId(),
                false, true, true);
        // After a new page the first mostly visible card takes the focus once it is laid out.
        if (recyclerView != null && recyclerView.isInit()) {
            recyclerView.setInit(false);
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.updateFocusedItem();
                }
            });
        }
    }

    @Override
    public void onViewRecycled(ItemViewHolder holder) {
        FrameLayout frame = holder.getView(ZeusTransformUtils.mapRes(R.id.ttdp_live_card_item_frame, "id",
                "ttdp_live_card_item_frame"));
        View card = frame.getChildAt(0);
        if (card != null) {
            LiveRoomWrapper.wrap(card).stopPreview2(true);
        }
    }
}
