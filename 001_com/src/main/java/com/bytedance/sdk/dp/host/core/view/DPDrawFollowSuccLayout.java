/*
 * A horizontal, centered bar with a translucent dark background that inflates its children from a
 * layout resource into itself. It is clickable and focusable, and its height is forced to a fixed
 * 38dp whatever the parent or XML asks for, while the width follows the parent's spec.
 */
package com.bytedance.sdk.dp.host.core.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.res.ResourceIds;
import com.bytedance.sdk.dp.utils.ScreenUtils;

public class DPDrawFollowSuccLayout extends LinearLayout {

    /**
     * Converted from dp to pixels once, when the class is initialized.
     */
    public static final int fixedHeight = ScreenUtils.dpToPx(38.0F);

    public DPDrawFollowSuccLayout(Context context, AttributeSet attrs) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"), (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.byted.dpsdklivex"));
        init((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"));
    }

    private void init(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Clickable, so touches on the bar are consumed here and do not reach views beneath it.
        setClickable(true);
        setFocusable(true);
        // Black with alpha 0x33, about 20% opacity.
        setBackgroundColor(Color.parseColor("#33000000"));
        // Passing this as the root adds the inflated views directly as children of the bar.
        inflate(context, ZeusTransformUtils.mapRes(ResourceIds.layout.ttdp_draw_follow_succ_layout, "layout", "ttdp_draw_follow_succ_layout"), this);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { // 宽度自适应，高度使用一个固定值
        // EXACTLY replaces the parent's height spec, so wrap_content or match_parent still yields
        // 38dp.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(fixedHeight, MeasureSpec.EXACTLY));
    }

}
