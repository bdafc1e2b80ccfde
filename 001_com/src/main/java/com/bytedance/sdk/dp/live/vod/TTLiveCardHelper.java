/*
 * Wraps the live SDK's follow-list and room (live card) views behind plain View handles. The two
 * create methods return whatever LiveSdk builds, and each other method checks the view's runtime
 * type with instanceof before casting and calling it. Callers bind a room to a card view and then
 * start or stop its preview; this class enforces no order between those calls and keeps no state
 * of its own.
 */
package com.bytedance.sdk.dp.live.vod;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.LiveData;

import com.bytedance.android.livesdkapi.LiveFollowListView;
import com.bytedance.android.livesdkapi.LiveRoomView;
import com.bytedance.android.livesdkapi.LiveSdk;

/**
 * Live card and follow-list views of the live SDK. Calls on a view the SDK did not build are
 * ignored (null or false).
 */
public final class TTLiveCardHelper {

    private TTLiveCardHelper() {
    }

    public static View getFollowListView(Context context, String entrance, int width, int height, int bgPaddingTop) {
        return LiveSdk.createFollowListView(context, entrance, width, height, bgPaddingTop);
    }

    public static void refreshFollowListView(View view) {
        // instanceof is false for null as well, so a null view is a no-op here, as in every other
        // check below.
        if (view instanceof LiveFollowListView) {
            ((LiveFollowListView) view).refresh();
        }
    }

    public static LiveData<Boolean> getFollowListEmpty(View view) {
        // Both state getters hand back LiveData for the caller to observe; null means the view is
        // not a LiveFollowListView, null included.
        return view instanceof LiveFollowListView ? ((LiveFollowListView) view).getEmptyState() : null;
    }

    public static LiveData<Boolean> getFollowListError(View view) {
        return view instanceof LiveFollowListView ? ((LiveFollowListView) view).getErrorState() : null;
    }

    public static View getLiveCardView(Context context, int width, int height) {
        return LiveSdk.createRoomView(context, width, height);
    }

    public static void bindRoom(View cardView, String roomId, String enterFrom, String enterMethod, String userId,
                                boolean isVideo, boolean outsideShow, boolean withRadius) {
        if (cardView instanceof LiveRoomView) {
            ((LiveRoomView) cardView).bindRoom(roomId, enterFrom, enterMethod, userId, isVideo, outsideShow,
                    withRadius);
        }
    }

    public static void startPreview(View cardView) {
        if (cardView instanceof LiveRoomView) {
            ((LiveRoomView) cardView).startPreview();
        }
    }

    public static void stopPreview(View cardView, boolean finishPlay) {
        // finishPlay is passed through to the SDK's stopPreview unchanged.
        if (cardView instanceof LiveRoomView) {
            ((LiveRoomView) cardView).stopPreview(finishPlay);
        }
    }

    public static boolean enablePreview(View cardView) {
        // The && short-circuits, so canPreview runs only on a LiveRoomView; any other view, or
        // null, gives false.
        return cardView instanceof LiveRoomView && ((LiveRoomView) cardView).canPreview();
    }
}
