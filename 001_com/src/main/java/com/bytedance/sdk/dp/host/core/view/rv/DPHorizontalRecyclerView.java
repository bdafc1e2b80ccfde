/*
 * RecyclerView for horizontal lists nested inside a vertically scrolling parent, deciding for each
 * gesture whether the parent may intercept touches. On touch-down it records the start point and
 * blocks the parent from intercepting. Each move compares the horizontal and vertical distance
 * from that point, and the event is then dispatched normally.
 */
package com.bytedance.sdk.dp.host.core.view.rv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.utils.LG;

public class DPHorizontalRecyclerView extends RecyclerView {

    public DPHorizontalRecyclerView(Context context, AttributeSet attrs) {
        super(
            (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"),
            (AttributeSet)ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class,
                "com.byted.dpsdklivex"));
    }

    private int startX, startY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = (int) e.getX();
                startY = (int) e.getY();
                // Blocking at touch-down keeps the parent from taking the gesture before its
                // direction is known.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                int disX = (int) (e.getX() - startX);
                int disY = (int) (e.getY() - startY);
                // 纵向滑动交给父布局处理，横向滑动由自身处理
                if (Math.abs(disX) < Math.abs(disY)) {
                    getParent().requestDisallowInterceptTouchEvent(false);

                } else {
                    // Ties, such as equal distances in both directions, stay with this view.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        // An IllegalArgumentException thrown by the normal dispatch is logged, and the event is
        // reported as not handled instead of propagating.
        try {
            return super.dispatchTouchEvent(e);
        } catch (IllegalArgumentException ex) {
            LG.e("DPHorizontalRecyclerView", "dispatchTouchEvent error ", ex);
        }
        return false;
    }
}
