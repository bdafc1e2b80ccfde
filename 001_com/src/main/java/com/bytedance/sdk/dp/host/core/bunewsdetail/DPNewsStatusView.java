/*
 * A white overlay, inflated from ttdp_news_status_view, that switches between a loading indicator
 * and an error panel. showLoading and showError each set both children and then make the overlay
 * visible, so the two states never show together. hide collapses the whole overlay. Retry taps on
 * the error panel go to whichever listener was set last, looked up at click time.
 */
package com.bytedance.sdk.dp.host.core.bunewsdetail;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.host.core.view.DPLoadingView;
import com.bytedance.sdk.dp.host.core.view.news.DPNewsErrorView;

public class DPNewsStatusView extends FrameLayout {

    private DPLoadingView loadingView;
    private DPNewsErrorView errorView;

    private OnClickListener retryListener;

    public DPNewsStatusView(Context context, AttributeSet attrs) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"),
                (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.byted.dpsdklivex"));
        initView((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"));
    }

    private void initView(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        // A clickable, focusable overlay consumes touches, so views underneath do not react while
        // the loading or error state is shown.
        setClickable(true);
        setFocusable(true);
        setBackgroundColor(Color.WHITE);
        ZeusTransformUtils.inflate(LayoutInflater.from(context),
                ZeusTransformUtils.mapRes(com.bytedance.sdk.dp.proguard.res.ResourceIds.LayoutRes.ttdp_news_status_view, "layout", "ttdp_news_status_view"),
                this, true, "com.byted.dpsdklivex");
        loadingView = (DPLoadingView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(com.bytedance.sdk.dp.proguard.res.ResourceIds.IdRes.ttdp_detail_text_status_loading,
                "id", "ttdp_detail_text_status_loading")), DPLoadingView.class, "com.byted.dpsdklivex");
        errorView = (DPNewsErrorView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(com.bytedance.sdk.dp.proguard.res.ResourceIds.IdRes.ttdp_detail_text_status_error,
                "id", "ttdp_detail_text_status_error")), DPNewsErrorView.class, "com.byted.dpsdklivex");
        // The inner listener reads the retryListener field on every click. setRetryListener
        // therefore works whether it is called before or after inflation, and a tap with no
        // listener set does nothing.
        errorView.setRetryListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    retryListener.onClick(v);
                }
            }
        });
        // The view starts in the loading state, as showLoading would set it, except that the
        // overlay's own visibility is left unchanged.
        loadingView.setVisibility(VISIBLE);
        errorView.setErrorVisible(false);
    }

    public void setRetryListener(OnClickListener listener) {
        retryListener = (OnClickListener) ZeusTransformUtils.wrapperContextForParams(listener, OnClickListener.class, "com.byted.dpsdklivex");
    }

    public void showLoading() {
        loadingView.setVisibility(VISIBLE);
        errorView.setErrorVisible(false);
        // The overlay is made visible only after its children are set, so it appears already in
        // the right state.
        setVisibility(VISIBLE);
    }

    public void showError() {
        loadingView.setVisibility(GONE);
        errorView.setErrorVisible(true);
        // Same order as showLoading: hide the loader and show the error panel first, then reveal
        // the overlay.
        setVisibility(VISIBLE);
    }

    /**
     * Gives callers the error panel to adjust directly. A later showLoading or showError still
     * overwrites its visibility.
     */
    public DPNewsErrorView getErrorView() {
        return errorView;
    }

    public void hide() {
        // Only the overlay is hidden and the children keep their last state. A later
        // setVisibility(VISIBLE) would show whichever of loading or error was set last.
        setVisibility(GONE);
    }
}
