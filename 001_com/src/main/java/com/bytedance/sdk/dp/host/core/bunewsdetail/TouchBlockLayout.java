/*
 * A container that swallows every touch event sent to it.
 */
package com.bytedance.sdk.dp.host.core.bunewsdetail;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.bytedance.pangle.transform.ZeusTransformUtils;

/**
 * 主要用来消除子 View 的事件，防止穿透
 */
class TouchBlockLayout extends FrameLayout {

    public TouchBlockLayout(Context context) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"));
    }

    /**
     * Returns true without calling super, so neither the children nor this view's own listeners
     * see the event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return true;
    }
}
