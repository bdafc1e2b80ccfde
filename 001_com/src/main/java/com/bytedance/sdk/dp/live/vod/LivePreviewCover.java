package com.bytedance.sdk.dp.live.vod;

import android.view.View;

import com.bytedance.android.livesdkapi.roomplayer.ILivePreviewCoverView;
import com.bytedance.pangle.transform.ZeusTransformUtils;

/**
 * Adapter from the live SDK cover view to the an.LivePreviewCover contract. show maps to onShow, dismiss to
 * release, and setTitle to stream.
 */
public final class LivePreviewCover implements com.bytedance.sdk.dp.proguard.an.LivePreviewCover {
    private final ILivePreviewCoverView view;

    public LivePreviewCover(ILivePreviewCoverView view) {
        this.view = (ILivePreviewCoverView)ZeusTransformUtils.wrapperContextForParams(view, ILivePreviewCoverView.class,"com.byted.dpsdklivex");
    }

    @Override
    public View getView() {
        // The cover object is itself the Android View. The cast is checked through preCheckCast.
        return (View) ZeusTransformUtils.preCheckCast(view, View.class, "com.byted.dpsdklivex");
    }

    @Override
    public void show() {
        view.onShow();
    }

    @Override
    public void dismiss() {
        view.release();
    }

    @Override
    public void setTitle(String title) {
        view.stream(title);
    }
}
