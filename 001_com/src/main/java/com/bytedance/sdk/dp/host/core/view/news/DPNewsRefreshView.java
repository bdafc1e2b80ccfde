/*
 * Provides a pull-to-refresh header that inflates a layout holding a DPNewsFrameView and a
 * background view, and drives the frame from the refresh callbacks. onPull turns the pull distance
 * into a progress ratio for the frame. onStart launches the frame's animation. The reset,
 * complete, release and finish callbacks are overridden with empty bodies.
 */
package com.bytedance.sdk.dp.host.core.view.news;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.host.core.view.refresh.DPBaseRefreshView;
import com.bytedance.sdk.dp.proguard.res.ResourceIds;

public class DPNewsRefreshView extends DPBaseRefreshView {

    private DPNewsFrameView frameView;
    private View bgView;

    public DPNewsRefreshView(Context context) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"));
        initView((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"));
    }

    private void initView(Context context) {
        Context wrappedContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        setBackgroundColor(Color.TRANSPARENT);
        // Passing this view as the root attaches the inflated layout to it as a child.
        inflate(wrappedContext, ZeusTransformUtils.mapRes(ResourceIds.layout.ttdp_news_refresh_view2, "layout", "ttdp_news_refresh_view2"), this);
        frameView = (DPNewsFrameView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.id.ttdp_news_refresh_frame, "id", "ttdp_news_refresh_frame")), DPNewsFrameView.class, "com.byted.dpsdklivex");
        bgView = findViewById(ZeusTransformUtils.mapRes(ResourceIds.id.ttdp_news_refresh_view, "id", "ttdp_news_refresh_view"));
    }

    @Override
    public void onPull(float y, float limit, float extra) {
        // The progress is the pull distance over the limit, capped at 1 but not floored. A pull of
        // 50 against a limit of 100 gives 0.5, and 150 gives 1. A zero limit gives Infinity, which
        // the cap turns into 1, or NaN when y is also zero.
        float progress = y / limit;
        if (progress > 1) {
            progress = 1;
        }
        if (frameView != null) {
            frameView.setProgress(progress);
        }
    }

    @Override
    public void onStart() {
        if (frameView != null) {
            frameView.startAnimation();
        }
    }

    public void setBgColor(int color) {
        // The value goes to setBackgroundResource, so callers must pass a drawable or color
        // resource id, not a packed color.
        bgView.setBackgroundResource(color);
    }

    @Override
    public void onReset() {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onFinish() {

    }

}
