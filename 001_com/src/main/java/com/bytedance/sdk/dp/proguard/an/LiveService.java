package com.bytedance.sdk.dp.proguard.an;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.LiveData;

import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.IDPLiveService;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.ILiveListener;

/**
 * Live service contract on top of IDPLiveService. Its implementation in this package, LiveServiceImpl, answers
 * every call with a no-op, false or null.
 */
public interface LiveService extends IDPLiveService {
    boolean isLive();

    void init(DPSdkConfig.LiveConfig liveConfig, Context sdkContext);

    void prepareLive(ILiveListener liveListener);

    void onTokenRefresh();

    LiveData getFollowListEmpty(View view);

    LiveData getFollowListError(View view);

    boolean isLiveInitialized();

    View getLiveCardView(Context context, int width, int height);

    View getFollowListView(Context context, String enterFrom, int viewWidth, int tabHeight, int roundCorner);

    void refreshFollowListView(View followFeedView);

    void bindRoom(View room,
                  String enterFrom, String params, String pageEventParams,
                  String tabId, boolean hasCategoryView, boolean isFullScreenMode, boolean isUseTopClose);

    void createLiveEntranceView(Context context, IDPWidgetFactory.ILiveEntranceCallback iLiveEntranceCallback);

    /**
     * Returns a cover. The fallback LiveServiceImpl returns null, so callers must check before using
     * it.
     */
    LivePreviewCover makePreviewCoverView(Context hostcontext, String title, String licenseURL);

    void startPreview(View cover);

    void stopPreview(View cover, boolean fade);
}
