/*
 * Pull-to-refresh header for the draw screen that inflates its own layout and caches a text view
 * and a loading animation. The constructor runs initViews, after which setProgress forwards
 * refresh progress to the animation. The shown methods only look up contentText and never change
 * it afterwards.
 */
package com.bytedance.sdk.dp.host.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.host.core.view.loading.DPDoubleColorBallAnimationView;

public class DPDrawTitleRefresh extends FrameLayout {

    private TextView contentText;
    private DPDoubleColorBallAnimationView loadingView;

    public DPDrawTitleRefresh(Context context, AttributeSet attrs) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"), (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.byted.dpsdklivex"));
        // getContext() is the wrapped context handed to super
        initViews(getContext());
    }

    private void initViews(Context ctx) {
        // Inflation must precede the lookups below, since they search the children just attached
        // to this FrameLayout.
        inflate((Context) ZeusTransformUtils.wrapperContextForParams(ctx, Context.class, "com.byted.dpsdklivex"), ZeusTransformUtils.mapRes(com.bytedance.sdk.dp.proguard.res.ResourceIds.LayoutRes.ttdp_view_draw_title_refresh, "layout", "ttdp_view_draw_title_refresh"), this);
        contentText = (TextView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(com.bytedance.sdk.dp.proguard.res.ResourceIds.IdRes.ttdp_draw_title_refresh_content, "id", "ttdp_draw_title_refresh_content")), TextView.class, "com.byted.dpsdklivex");
        loadingView = (DPDoubleColorBallAnimationView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(com.bytedance.sdk.dp.proguard.res.ResourceIds.IdRes.ttdp_draw_title_refresh_loading, "id", "ttdp_draw_title_refresh_loading")), DPDoubleColorBallAnimationView.class, "com.byted.dpsdklivex");
    }

    /**
     * Passes the value to the animation unchanged, with no clamping here. Calls are ignored if the
     * loading view was not found.
     */
    public void setProgress(float progress) {
        if (loadingView != null) {
            loadingView.setProgress(progress);
        }
    }
}
