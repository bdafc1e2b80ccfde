// Stand-in for the live SDK (outside code): its entry point; init answers at once and the views it builds are plain Views.
package com.bytedance.android.livesdkapi;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.android.livesdkapi.roomplayer.ILivePreviewCoverView;
import com.bytedance.android.livesdkapi.roomplayer.LiveMetricsParams;

/**
 * Init succeeds when the host names its live app id. Views are built only after a successful init
 * (null before).
 */
public final class LiveSdk {

    public interface InitCallback {
        void onInitResult(boolean success);
    }

    private static volatile boolean initialized;

    private LiveSdk() {
    }

    public static void init(Context context, String appId, boolean recommend, InitCallback callback) {
        initialized = context != null && !TextUtils.isEmpty(appId);
        callback.onInitResult(initialized);
    }

    public static void setPersonalRecommend(boolean recommend) {
    }

    public static View createEntranceView(Context context) {
        return initialized ? new FrameLayout(context) : null;
    }

    public static ILivePreviewCoverView createPreviewCover(Context context, LiveMetricsParams params) {
        return initialized ? new LiveRoomView(context, params) : null;
    }

    public static LiveRoomView createRoomView(Context context, int width, int height) {
        if (!initialized) {
            return null;
        }
        LiveRoomView view = new LiveRoomView(context, null);
        view.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        return view;
    }

    public static LiveFollowListView createFollowListView(Context context, String entrance, int width, int height,
                                                          int paddingTop) {
        return initialized ? new LiveFollowListView(context, entrance, width, height, paddingTop) : null;
    }
}
