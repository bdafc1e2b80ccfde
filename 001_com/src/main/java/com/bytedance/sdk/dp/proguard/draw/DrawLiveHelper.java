/*
 * Manages one live preview cover for a video item, created on first use. getLiveView builds the
 * cover through the LiveService from ServiceManager. play() applies the item's live title once
 * through stream2() and shows the cover. pause() dismisses the cover and clears mStreamed, so the
 * next play applies the title again. release() pauses and then drops the context, item and cover.
 */
package com.bytedance.sdk.dp.proguard.draw;

import android.content.Context;
import android.view.View;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.an.LivePreviewCover;
import com.bytedance.sdk.dp.proguard.an.LiveService;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.service.ServiceManager;

public class DrawLiveHelper {

    private Context mContext;
    private VideoItem mData;

    /**
     * True once the title has been applied to the current cover; pause, release and the creation
     * of a new cover reset it.
     */
    private boolean mStreamed = false;
    private LivePreviewCover mLiveView;

    private DrawLiveHelper(Context context, VideoItem data) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        mContext = ZeusTransformUtils.wrapperContext(context, "com.byted.dpsdklivex");
        mData = data;
    }

    public static DrawLiveHelper create(Context context, VideoItem data) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        return new DrawLiveHelper(context, data);
    }

    private Context getContext() {
        // Falls back to the SDK's inner context when mContext is null.
        return mContext == null ? InnerManager.getContext() : mContext;
    }

    public View getLiveView(String codeId, String logId) {
        // The cover is created once and reused until release(), so later calls with a different
        // codeId or logId get the first cover.
        if (mLiveView == null) {
            mStreamed = false;
            mLiveView = createLiveView(codeId, logId);
        }
        // If creation returned null, this returns null, and the next call tries to create the
        // cover again.
        if (mLiveView != null) {
            return mLiveView.getView();
        }
        return null;
    }

    public void stream2() {
        if (!mStreamed) {
            if (mLiveView == null) {
                // Calling play() before getLiveView(), or after release(), ends here and nothing
                // is shown.
                LG.e("DrawLiveHelper", "stream() failed, mLiveView is null");
                return;
            }

            // A null live title becomes an empty string; any other value is converted with
            // toString().
            String title = mData.getLiveTitle() != null ? mData.getLiveTitle().toString() : "";
            mLiveView.setTitle(title);
            mStreamed = true;
        }
    }

    public void play() {
        stream2();

        if (mLiveView != null) {
            mLiveView.show();
        }
    }

    public void pause() {
        if (mLiveView != null) {
            mLiveView.dismiss();
        }
        // Reset so that the next play() sets the title again.
        mStreamed = false;
    }

    public void release() {
        pause();
        mContext = ZeusTransformUtils.wrapperContext(null, "com.byted.dpsdklivex");
        mData = null;
        mStreamed = false;
        // With the cover set to null, a later getLiveView() builds a new one.
        mLiveView = null;
    }

    private LivePreviewCover createLiveView(String codeId, String logId) {
        // Gets the registered LiveService from the shared ServiceManager, which builds the cover
        // with getContext() and the given ids.
        LiveService liveService = (LiveService) ZeusTransformUtils.preCheckCast(ServiceManager.getInstance().getService(LiveService.class), LiveService.class, "com.byted.dpsdklivex");
        return liveService.makePreviewCoverView(getContext(), codeId, logId);
    }

}
