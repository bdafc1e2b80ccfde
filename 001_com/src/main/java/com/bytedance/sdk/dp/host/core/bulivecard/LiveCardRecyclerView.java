/*
 * A vertical list that keeps at most one live-card item previewing at a time. When scrolling
 * settles it picks the first visible item that holds the card frame and is at least 80% on screen.
 * It calls stopPreview2 on the previous item and startPreview2 on the new one. During a scroll it
 * only drops the focused item once that item falls below the threshold. focusedPosition is the
 * shared state, with -1 meaning no focus, and only a vertical LinearLayoutManager is handled.
 */
package com.bytedance.sdk.dp.host.core.bulivecard;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.res.ids.IdRes;

public class LiveCardRecyclerView extends RecyclerView {
    /**
     * -1 means no item is focused; every method that reads this returns early or does nothing when
     * it is negative.
     */
    private int focusedPosition = -1;
    private boolean init = true;

    public LiveCardRecyclerView(Context context, AttributeSet attrs) {
        // Both constructor arguments are wrapped by ZeusTransformUtils for the
        // "com.byted.dpsdklivex" package before reaching RecyclerView.
        super(
                (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"),
                (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.byted.dpsdklivex")
        );
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Focus is chosen only once the list comes to rest, not on every scroll frame.
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            updateFocusedItem();
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);

        LayoutManager layoutManager = getLayoutManager();
        if (!ZeusTransformUtils.instanceOf(layoutManager, LinearLayoutManager.class)) {
            return;
        }

        if (((LinearLayoutManager) ZeusTransformUtils.preCheckCast(layoutManager, LinearLayoutManager.class, "com.byted.dpsdklivex")).getOrientation() == LinearLayoutManager.VERTICAL) {
            // While moving, focus can only be dropped; a new item is picked later in
            // updateFocusedItem.
            if (focusedPosition < 0) {
                return;
            }
            View view = layoutManager.findViewByPosition(focusedPosition);
            // A null view, meaning the item is no longer laid out, also fails this check, so focus
            // is cleared.
            if (!isMostlyVisible(view)) {
                setItemFocus(focusedPosition, false);
                focusedPosition = -1;
            }
        }

    }

    public void setInit(boolean init) {
        this.init = init;
    }

    public boolean isInit() {
        return init;
    }

    public void updateFocusedItem() {

        LayoutManager layoutManager = getLayoutManager();
        if (!ZeusTransformUtils.instanceOf(layoutManager, LinearLayoutManager.class)) {
            return;
        }

        if (((LinearLayoutManager) ZeusTransformUtils.preCheckCast(layoutManager, LinearLayoutManager.class, "com.byted.dpsdklivex")).getOrientation() == LinearLayoutManager.VERTICAL) {
            int start = ((LinearLayoutManager) ZeusTransformUtils.preCheckCast(layoutManager, LinearLayoutManager.class, "com.byted.dpsdklivex")).findFirstVisibleItemPosition();
            int end = ((LinearLayoutManager) ZeusTransformUtils.preCheckCast(layoutManager, LinearLayoutManager.class, "com.byted.dpsdklivex")).findLastVisibleItemPosition();

            // Pick the first visible live card that is mostly on screen
            int newFocusPosition = -1;
            for (int i = start; i <= end; i++) {
                if (!hasCardFrame(i)) {
                    continue;
                }
                View view = layoutManager.findViewByPosition(i);
                if (isMostlyVisible(view)) {
                    newFocusPosition = i;
                    break;
                }
            }
            // If no candidate was found, newFocusPosition stays -1. The old item is stopped,
            // focusItem(-1) does nothing, and focus becomes empty.
            if (focusedPosition != newFocusPosition) {
                // The old item is stopped before the new one starts, and focusedPosition is
                // assigned only after both calls.
                setItemFocus(focusedPosition, false);
                focusItem(newFocusPosition);
                focusedPosition = newFocusPosition;
            }
        }
    }

    private boolean hasCardFrame(int i) {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null) {
            return false;
        }
        View view = layoutManager.findViewByPosition(i);
        if (view == null) {
            return false;
        }
        // An item counts as a live card only if its view contains a child with the mapped
        // ttdp_live_card_item_frame id.
        FrameLayout frameLayout = (FrameLayout) ZeusTransformUtils.preCheckCast(view.findViewById(ZeusTransformUtils.mapRes(IdRes.liveCardItemFrame, "id", "ttdp_live_card_item_frame")), FrameLayout.class, "com.byted.dpsdklivex");
        return frameLayout != null;
    }

    public boolean isMostlyVisible(View view) {
        if (view == null) {
            return false;
        }
        int totalHeight = view.getHeight();

        Rect rect = new Rect();
        // A false return means no part of the view is on screen.
        if (!view.getGlobalVisibleRect(rect)) {
            return false;
        }
        int visibleHeight = rect.bottom - rect.top;

        // At least 80% of the item's height must be visible
        double visibleRatio = (double) visibleHeight / totalHeight;
        if (visibleRatio >= 0.8) {
            return true;
        } else {
            return false;
        }
    }

    public void refreshFocus() {
        // This restarts the preview of the current item and does nothing when focusedPosition is
        // -1.
        focusItem(focusedPosition);
    }

    public void focusItem(int position) {
        if (position < 0) {
            return;
        }

        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        View view = layoutManager.findViewByPosition(position);
        if (view == null) {
            return;
        }
        FrameLayout frameLayout = (FrameLayout) ZeusTransformUtils.preCheckCast(view.findViewById(ZeusTransformUtils.mapRes(IdRes.liveCardItemFrame, "id", "ttdp_live_card_item_frame")), FrameLayout.class, "com.byted.dpsdklivex");
        if (frameLayout == null) {
            return;
        }
        // The live view is taken to be the frame's first child.
        LiveRoomWrapper liveRoomWrapper = LiveRoomWrapper.wrap(frameLayout.getChildAt(0));
        liveRoomWrapper.startPreview2();
        // This does not stop a previously focused item, so callers that move focus must call
        // setItemFocus(old, false) first, as updateFocusedItem does.
        focusedPosition = position;
    }

    public void setFocusState(boolean focused) {
        // Only the current item is affected and focusedPosition is left unchanged.
        setItemFocus(focusedPosition, focused);
    }

    public void setItemFocus(int position, boolean focused) {
        if (position < 0) {
            return;
        }

        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        View view = layoutManager.findViewByPosition(position);
        if (view == null) {
            return;
        }
        FrameLayout frameLayout = (FrameLayout) ZeusTransformUtils.preCheckCast(view.findViewById(ZeusTransformUtils.mapRes(IdRes.liveCardItemFrame, "id", "ttdp_live_card_item_frame")), FrameLayout.class, "com.byted.dpsdklivex");
        if (frameLayout == null) {
            return;
        }
        LiveRoomWrapper liveRoomWrapper = LiveRoomWrapper.wrap(frameLayout.getChildAt(0));
        // The focused flag is passed on unchanged; nothing here tracks whether the item is already
        // stopped.
        liveRoomWrapper.stopPreview2(focused);
    }
}
