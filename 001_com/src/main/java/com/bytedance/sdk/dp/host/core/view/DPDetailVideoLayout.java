/*
 * Sizes a video container from its own width: height is width × 211/375, or the full screen height
 * once setFullScreen(true) is called. An invisible placeholder child is measured first, and its
 * measured width is the base for the height. setFullScreen only stores the flag and requests
 * layout, so the new height takes effect on the next measure pass.
 */
package com.bytedance.sdk.dp.host.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.utils.ScreenUtils;

public class DPDetailVideoLayout extends FrameLayout {
    /**
     * Invisible and sized MATCH_PARENT, so it never shows but its measured width follows the width
     * spec from the parent.
     */
    private View placeholderView;

    private boolean fullScreen = false;

    public DPDetailVideoLayout(Context context, AttributeSet attrs) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"), (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.byted.dpsdklivex"));
        init((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"));
    }

    private void init(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        placeholderView = new View(context);
        placeholderView.setVisibility(INVISIBLE);
        // Index 0 places it behind any other children; -1 is MATCH_PARENT for both dimensions.
        addView(placeholderView, 0, new LayoutParams(-1, -1));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { // 占位图的高度 = 宽度 * (211 / 375)
        measureChild(placeholderView, widthMeasureSpec, heightMeasureSpec);
        // Example: a measured width of 1080 gives 1080 × 211 / 375 = 607.68, which rounds to 608;
        // a width of 375 gives exactly 211.
        int placeholderHeight = Math.round(placeholderView.getMeasuredWidth() * 211f / 375f);
        // The parent's height mode is kept, so the computed height is exact only under EXACTLY, is
        // an upper bound under AT_MOST, and is ignored under UNSPECIFIED.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(fullScreen ? ScreenUtils.getScreenHeight(ZeusTransformUtils.getContext(this, "com.byted.dpsdklivex")) : placeholderHeight, MeasureSpec.getMode(heightMeasureSpec))); // 非全屏时直接使用占位图高度，全屏时设置为屏幕高度
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        requestLayout(); // 重新计算播放器高度
    }

}
