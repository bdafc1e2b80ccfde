/*
 * Serves as the live-feature entry point, forwarding calls to the live service singleton and to
 * the card and preview helpers. init must run first: it stores the live config, registers the
 * block-list listener and starts live initialisation. Most view and preview methods then check
 * isLiveInitialized and return null, false or nothing while the live service is unavailable.
 * Callers must handle those empty results.
 */
package com.bytedance.sdk.dp.live;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.LiveData;

import com.bytedance.android.livesdkapi.roomplayer.EnterFromMerge;
import com.bytedance.android.livesdkapi.roomplayer.EnterMethod;
import com.bytedance.android.livesdkapi.roomplayer.LiveMetricsParams;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.ILiveListener;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.live.vod.TTLiveCardHelper;
import com.bytedance.sdk.dp.live.vod.TTLiveHelper;
import com.bytedance.sdk.dp.proguard.features.PluginBlockListManager;
import com.bytedance.sdk.dp.proguard.an.LivePreviewCover;
import com.bytedance.sdk.dp.proguard.livecore.LiveService;
import com.bytedance.sdk.dp.proguard.report.PluginReporter;

public final class DPLiveInnerBridge implements com.bytedance.sdk.dp.proguard.an.LiveService {

    @Override
    public void init(DPSdkConfig.LiveConfig liveConfig, Context context) {
        // The config is assigned before initLive runs, so it is already set for anything initLive
        // reaches.
        DevInfo.sLiveConfig = liveConfig;
        PluginBlockListManager.getInstance().registerListener();
        LiveService.INSTANCE.initLive((Context) ZeusTransformUtils.wrapperContextForParams(context,Context.class,"com.byted.dpsdklivex"));
    }

    @Override
    public boolean isLiveInitialized() {
        // Reports whether the live service is available; this is the gate used by the card and
        // preview methods below.
        return LiveService.INSTANCE.isLiveAvailable();
    }

    public boolean wait4LiveInit() {
        // True only while live is enabled but not yet available, for example after init and before
        // the service is ready. False once it is available, or when live is disabled.
        return LiveService.INSTANCE.isLiveEnabled() &&
                !LiveService.INSTANCE.isLiveAvailable();
    }

    @Override
    public void prepareLive(ILiveListener listener) {
        // Loads the live plugin with the listener and tags the request live_card.
        // registerLiveListener makes the same call tagged developer_register.
        LiveService.INSTANCE.loadPlugin((ILiveListener) ZeusTransformUtils.wrapperContextForParams(listener,ILiveListener.class,"com.byted.dpsdklivex"), "live_card");
    }

    @Override
    public void createLiveEntranceView(Context context, IDPWidgetFactory.ILiveEntranceCallback callback) {
        // Unlike most methods below, this is forwarded without the availability check.
        LiveService.INSTANCE.requestEntranceView(context, (IDPWidgetFactory.ILiveEntranceCallback) ZeusTransformUtils.wrapperContextForParams(callback,IDPWidgetFactory.ILiveEntranceCallback.class,"com.byted.dpsdklivex"));
    }

    @Override
    public View getFollowListView(Context context, String entrance, int width, int height, int bgPaddingTop) {
        // Returns null instead of a view until live is available, so callers must check before
        // adding it to a layout.
        if (!isLiveInitialized()) {
            return null;
        }
        return TTLiveCardHelper.getFollowListView((Context) ZeusTransformUtils.wrapperContextForParams(context,Context.class,"com.byted.dpsdklivex"), entrance, width, height, bgPaddingTop);
    }

    @Override
    public void refreshFollowListView(View view) {
        if (!isLiveInitialized()) {
            return;
        }
        TTLiveCardHelper.refreshFollowListView(view);
    }

    @Override
    public LiveData getFollowListEmpty(View view) {
        if (!isLiveInitialized()) {
            return null;
        }
        return TTLiveCardHelper.getFollowListEmpty(view);
    }

    @Override
    public LiveData getFollowListError(View view) {
        if (!isLiveInitialized()) {
            return null;
        }
        return TTLiveCardHelper.getFollowListError(view);
    }

    @Override
    public View getLiveCardView(Context context, int width, int height) {
        if (!isLiveInitialized()) {
            return null;
        }
        return TTLiveCardHelper.getLiveCardView((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"), width, height);
    }

    @Override
    public void bindRoom(View cardView, String roomId, String enterFrom, String enterMethod, String userId, boolean isVideo, boolean outsideShow, boolean withRadius) {
        if (!isLiveInitialized()) {
            return;
        }
        TTLiveCardHelper.bindRoom(cardView, roomId, enterFrom, enterMethod, userId, isVideo, outsideShow, withRadius);
    }

    @Override
    public void startPreview(View cardView) {
        if (!isLiveInitialized()) {
            return;
        }
        TTLiveCardHelper.startPreview(cardView);
    }

    @Override
    public void stopPreview(View cardView, boolean finishPlay) {
        if (!isLiveInitialized()) {
            return;
        }
        TTLiveCardHelper.stopPreview(cardView, finishPlay);
    }

    /**
     * Returns false while live is unavailable, which callers read the same as preview disabled.
     */
    public boolean enablePreview(View cardView) {
        if (!isLiveInitialized()) {
            return false;
        } else {
            return TTLiveCardHelper.enablePreview(cardView);
        }
    }

    @Override
    public LivePreviewCover makePreviewCoverView(Context context, String enterFrom, String enterMethod) {
        if (!isLiveInitialized()) {
            return null;
        }
        // enterFrom and enterMethod are converted by each type's valueOf. The helper's cover view
        // is then wrapped in the adapter that implements the returned interface.
        return new com.bytedance.sdk.dp.live.vod.LivePreviewCover(TTLiveHelper.makePreviewCoverView((Context) ZeusTransformUtils.wrapperContextForParams(context,Context.class,"com.byted.dpsdklivex"),
                new LiveMetricsParams(EnterFromMerge.valueOf(enterFrom), EnterMethod.valueOf(enterMethod))));
    }

    /**
     * Alias of isLiveInitialized.
     */
    public boolean isLiveInited() {
        return isLiveInitialized();
    }

    public void setPersonalRec(boolean personalRec) {
        // Passes the personalised-recommendation flag straight through as the plugin-allowed
        // setting.
        LiveService.INSTANCE.setPluginAllowed(personalRec);
    }

    public void registerLiveListener(ILiveListener listener) {
        LiveService.INSTANCE.loadPlugin((ILiveListener) ZeusTransformUtils.wrapperContextForParams(listener,ILiveListener.class,"com.byted.dpsdklivex"), "developer_register");
    }

    @Override
    public boolean isLive() {
        // Returns true unconditionally in this implementation.
        return true;
    }

    @Override
    public void onTokenRefresh() {
        // A token refresh only triggers a plugin report here.
        PluginReporter.INSTANCE.report();
    }
}
