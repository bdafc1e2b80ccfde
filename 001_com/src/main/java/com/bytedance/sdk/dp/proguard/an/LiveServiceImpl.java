/*
 * Inert LiveService. The boolean queries report false, and every View, LiveData and cover getter
 * returns null. Methods that take a context, listener or callback pass it through
 * ZeusTransformUtils.wrapperContextForParams with the same tag string, assign the result back to
 * the parameter and return. The rest have empty bodies. The class keeps no fields, so calls share
 * no state and may arrive in any order without changing later answers.
 */
package com.bytedance.sdk.dp.proguard.an;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.LiveData;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.ILiveListener;

/**
 * Fallback for LiveService in which every method does nothing. Every query returns false or null, so callers
 * must null-check views, LiveData and covers.
 */
public class LiveServiceImpl implements LiveService {


    @Override
    public boolean isLive() {
        return false;
    }

    /**
     * Not declared by LiveService; it gives the same false as isLiveInitialized.
     */
    public boolean isLiveInited() {
        return false;
    }

    /**
     * Not declared by LiveService; the flag is not kept anywhere.
     */
    public void setPersonalRec(boolean pr) {

    }

    public void registerLiveListener(ILiveListener listener) {
        listener = (ILiveListener) ZeusTransformUtils.wrapperContextForParams(listener, ILiveListener.class, "com.byted.dpsdklivex");
    }

    @Override
    public void init(DPSdkConfig.LiveConfig liveConfig, Context sdkContext) {
        sdkContext = (Context) ZeusTransformUtils.wrapperContextForParams(sdkContext, Context.class, "com.byted.dpsdklivex");
    }

    @Override
    public void prepareLive(ILiveListener liveListener) {
        liveListener = (ILiveListener) ZeusTransformUtils.wrapperContextForParams(liveListener, ILiveListener.class, "com.byted.dpsdklivex");
    }

    @Override
    public void onTokenRefresh() {

    }

    @Override
    public LiveData getFollowListEmpty(View view) {
        return null;
    }

    @Override
    public LiveData getFollowListError(View view) {
        return null;
    }

    @Override
    public boolean isLiveInitialized() {
        return false;
    }

    /**
     * Width and height are not checked; any values, including zero or negative ones, still give
     * null.
     */
    @Override
    public View getLiveCardView(Context context, int width, int height) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        return null;

    }

    @Override
    public View getFollowListView(Context context, String enterFrom, int viewWidth, int tabHeight, int roundCorner) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        return null;
    }

    @Override
    public void refreshFollowListView(View view) {
    }

    /**
     * All eight arguments are accepted and none are read, so a null room view has no effect here.
     */
    @Override
    public void bindRoom(View room,
                         String enterFrom, String params, String pageEventParams,
                         String tabId, boolean hasCategoryView, boolean isFullScreenMode, boolean isUseTopClose) {

    }

    @Override
    public void createLiveEntranceView(Context context, IDPWidgetFactory.ILiveEntranceCallback iLiveEntranceCallback) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        iLiveEntranceCallback = (IDPWidgetFactory.ILiveEntranceCallback) ZeusTransformUtils.wrapperContextForParams(iLiveEntranceCallback, IDPWidgetFactory.ILiveEntranceCallback.class, "com.byted.dpsdklivex");
    }


    @Override
    public LivePreviewCover makePreviewCoverView(Context context, String title, String licenseURL) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        return null;
    }


    /**
     * Empty body, so repeated or out-of-order start and stop calls have no effect.
     */
    @Override
    public void startPreview(View cover) {

    }


    /**
     * The fade flag makes no difference; both values return at once.
     */
    @Override
    public void stopPreview(View cover, boolean fade) {

    }
}
