/*
 * Shows the live SDK's list of followed live anchors at the head of the feed. Each bind reuses the
 * list view already in the row's frame or creates one, moves the shared observer onto that
 * holder's empty and error LiveData, then refreshes the list. Recycling the row detaches the
 * observer.
 */
package com.bytedance.sdk.dp.proguard.livecard;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.host.core.bulivecard.FollowListHolder;
import com.bytedance.sdk.dp.host.core.bulivecard.LiveCardConfig;
import com.bytedance.sdk.dp.proguard.adapter3.AdapterItem;
import com.bytedance.sdk.dp.proguard.adapter3.ItemViewHolder;

/**
 * Head of the live card feed: the live SDK's list of followed anchors who are live. It is hidden
 * while that list is empty or failed, and refreshed on every bind.
 */
public class LiveCardHeaderItem extends AdapterItem<LiveCardConfig> {

    private LiveData<Boolean> emptyState;
    private LiveData<Boolean> errorState;
    private View listView;

    /**
     * The delivered value is ignored and both states are read again, so either one being true
     * hides the list. For example, empty false and error true gives GONE; null values count as
     * false.
     */
    private final Observer<Boolean> stateObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean ignored) {
            if (listView != null) {
                boolean hidden = Boolean.TRUE.equals(emptyState == null ? null : emptyState.getValue())
                        || Boolean.TRUE.equals(errorState == null ? null : errorState.getValue());
                listView.setVisibility(hidden ? View.GONE : View.VISIBLE);
            }
        }
    };

    public LiveCardHeaderItem(LiveCardConfig data) {
        super(data);
    }

    @Override
    public int getViewType() {
        return ZeusTransformUtils.mapRes(R.layout.ttdp_item_live_card_header, "layout", "ttdp_item_live_card_header");
    }

    @Override
    public void onBindView(ItemViewHolder holder) {
        FrameLayout frame = holder.getView(ZeusTransformUtils.mapRes(R.id.ttdp_live_card_header_frame, "id",
                "ttdp_live_card_header_frame"));
        FollowListHolder followList;
        // A reused row already holds the list as the frame's first child, so it is wrapped rather
        // than created again.
        if (frame.getChildCount() > 0) {
            followList = FollowListHolder.wrap(frame.getChildAt(0));
        } else {
            followList = FollowListHolder.createFollowList(ZeusTransformUtils.getContext(frame, "com.byted.dpsdklivex"),
                    "live_card", ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
            // When no view can be created, binding stops before any observer is attached.
            if (followList.getView() == null) {
                return;
            }
            frame.addView(followList.getView());
        }
        // observeForever ignores lifecycles, so observers must come off the previous holder's
        // LiveData first, or they would keep firing after the rebind.
        stopObserving();
        listView = followList.getView();
        emptyState = followList.getEmptyLiveData();
        errorState = followList.getErrorLiveData();
        if (emptyState != null) {
            emptyState.observeForever(stateObserver);
        }
        if (errorState != null) {
            errorState.observeForever(stateObserver);
        }
        followList.refresh();
    }

    @Override
    public void onViewRecycled(ItemViewHolder holder) {
        stopObserving();
    }

    /**
     * Clearing the fields makes a late onChanged do nothing, because it checks listView, and makes
     * repeated calls harmless.
     */
    private void stopObserving() {
        if (emptyState != null) {
            emptyState.removeObserver(stateObserver);
        }
        if (errorState != null) {
            errorState.removeObserver(stateObserver);
        }
        emptyState = null;
        errorState = null;
        listView = null;
    }
}
