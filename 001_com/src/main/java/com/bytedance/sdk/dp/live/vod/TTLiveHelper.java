/*
 * Static pass-throughs to two LiveSdk factory calls: one builds the live entrance view, the other
 * a preview cover view from the given metrics params. Each result is returned exactly as LiveSdk
 * gives it.
 */
package com.bytedance.sdk.dp.live.vod;

import android.content.Context;
import android.view.View;

import com.bytedance.android.livesdkapi.LiveSdk;
import com.bytedance.android.livesdkapi.roomplayer.ILivePreviewCoverView;
import com.bytedance.android.livesdkapi.roomplayer.LiveMetricsParams;

/**
 * Views of the live SDK; null while it is not initialised.
 */
public final class TTLiveHelper {

    /**
     * Private, so the class is used only through its static methods.
     */
    private TTLiveHelper() {
    }

    public static View createLiveEntranceView(Context context) {
        return LiveSdk.createEntranceView(context);
    }

    public static ILivePreviewCoverView makePreviewCoverView(Context context, LiveMetricsParams params) {
        return LiveSdk.createPreviewCover(context, params);
    }
}
