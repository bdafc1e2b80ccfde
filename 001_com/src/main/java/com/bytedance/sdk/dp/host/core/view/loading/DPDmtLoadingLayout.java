/*
 * Hosts an inflated loading layout in a FrameLayout and keeps an inner loading view's visibility
 * in step with its own. Each constructor first passes its context and attributes through
 * ZeusTransformUtils.wrapperContextForParams. The two-argument constructor hands them on to the
 * three-argument one with a default style of 0. That constructor inflates the layout into this
 * view and looks up the inner view, and setVisibility then forwards each visibility change to it.
 */
package com.bytedance.sdk.dp.host.core.view.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.res.ResourceIds;

public class DPDmtLoadingLayout extends FrameLayout {


    /**
     * Stays null until initView runs, and stays null if the lookup finds no view with that id.
     */
    private View loadingView;

    public DPDmtLoadingLayout(Context context, AttributeSet attrs) {
        this(
                (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"),
                (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.byted.dpsdklivex"),
                0);
    }

    public DPDmtLoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"),
                (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.byted.dpsdklivex"),
                defStyleAttr);
        initView((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"));
    }

    private void initView(Context context) {
        View rootView = ZeusTransformUtils.inflate(
                LayoutInflater.from((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex")),
                ZeusTransformUtils.mapRes(ResourceIds.layout.ttdp_layout_dmt_loading, "layout", "ttdp_layout_dmt_loading"),
                this, true, "com.byted.dpsdklivex");
        // The id is resolved through mapRes by resource type and name before the lookup on the
        // inflated root.
        loadingView = rootView.findViewById(ZeusTransformUtils.mapRes(ResourceIds.id.ttdp_dmt_loading_double_loading_view, "id", "ttdp_dmt_loading_double_loading_view"));
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Skips forwarding while loadingView is still unset or was never found.
        if (loadingView == null) {
            return;
        }
        loadingView.setVisibility(visibility);
    }
}
