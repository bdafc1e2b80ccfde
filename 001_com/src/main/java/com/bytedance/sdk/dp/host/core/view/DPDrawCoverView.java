/*
 * Shows a cover image with center-crop scaling and hands both its measured size and its layout
 * params to one MeasureHelper. setAspectRatio passes a width and height to the helper, re-applies
 * the layout params and requests layout, so the next measure uses the new size.
 */
package com.bytedance.sdk.dp.host.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.measure.MeasureHelper;

public class DPDrawCoverView extends ImageView {

    /**
     * This single instance is read by onMeasure and setLayoutParams and is updated by
     * setAspectRatio.
     */
    private MeasureHelper sizeHelper;

    public DPDrawCoverView(Context context, AttributeSet attrs) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"), (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.byted.dpsdklivex"));
        init();
    }

    private void init() {
        sizeHelper = new MeasureHelper();
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] sizes = sizeHelper.measure(widthMeasureSpec, heightMeasureSpec);
        // super.onMeasure is skipped, so the helper's array (index 0 width, index 1 height) is the
        // final size.
        setMeasuredDimension(sizes[0], sizes[1]);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Every params object is adjusted here, including the params set during inflation.
        params = sizeHelper.adjustLayoutParams(params);
        super.setLayoutParams(params);
    }

    public void setAspectRatio(int width, int height) {
        // A zero or negative dimension, such as (0, 720), is ignored and leaves the earlier size
        // in place.
        if (width <= 0 || height <= 0) {
            return;
        }
        sizeHelper.setVideoSize(width, height);
        // Goes through the overridden setLayoutParams; requestLayout then triggers a new measure
        // with the updated size.
        setLayoutParams(sizeHelper.adjustLayoutParams(getLayoutParams()));
        requestLayout();
    }

}
