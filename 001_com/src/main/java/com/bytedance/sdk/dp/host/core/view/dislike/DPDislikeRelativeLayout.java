/*
 * RelativeLayout that passes touches on the target child through to the children and takes every
 * other touch itself, running a callback when it does. onInterceptTouchEvent decides through
 * isTouchOnTarget, which compares the screen positions of this layout and the target.
 */
package com.bytedance.sdk.dp.host.core.view.dislike;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.bytedance.pangle.transform.ZeusTransformUtils;

public class DPDislikeRelativeLayout extends RelativeLayout {

    public DPDislikeRelativeLayout(Context context, AttributeSet attrs) {
        super((Context) ZeusTransformUtils
                        .wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"),
                (AttributeSet) ZeusTransformUtils
                        .wrapperContextForParams(attrs, AttributeSet.class, "com.byted.dpsdklivex"));
    }

    public interface TouchCallback {
        void call();
    }

    View targetView;
    TouchCallback callback;

    public void setCallback(TouchCallback cb) {
        callback = (TouchCallback) ZeusTransformUtils
                .wrapperContextForParams(cb, TouchCallback.class, "com.byted.dpsdklivex");
    }

    /**
     * A null argument is ignored, so once a target is set it cannot be cleared through this
     * method.
     */
    public void setTargetView(View view) {
        if (view == null) {
            return;
        }
        targetView = view;
    }

    /**
     * Scratch arrays and a scratch rectangle reused on each event.
     */
    int[] tempScreenLocation = new int[2];
    int[] tempLocation = new int[2];
    Rect bounds = new Rect();

    /**
     * Inside the target it returns false so the children get the event. Otherwise the callback
     * runs and the event is taken; after that the rest of the gesture goes to this layout's
     * onTouchEvent without asking here again, so the callback fires at most once per gesture. With
     * no target, every gesture is taken.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();

        if ((bounds != null) && isTouchOnTarget(x, y, targetView)) {
            return false;
        } else {
            if (callback != null) {
                callback.call();
            }
            return true;
        }
    }

    /**
     * The event's x and y are local to this layout, so subtracting the offset between the two
     * screen positions gives target coordinates. With the layout at (0, 100), the target at (20,
     * 300) and a touch at (50, 250), the result is (30, 50), inside a 200 by 100 target.
     */
    private boolean isTouchOnTarget(int x, int y, View targetView) {
        boolean touchTarget = false;
        if (targetView == null) {
            return touchTarget;
        }
        getLocationOnScreen(tempScreenLocation);
        targetView.getLocationOnScreen(tempLocation);

        // Translate the touch point into the target view's coordinates
        int x2 = x - (tempLocation[0] - tempScreenLocation[0]);
        int y2 = y - (tempLocation[1] - tempScreenLocation[1]);

        bounds.set(0, 0, targetView.getWidth(), targetView.getHeight());

        touchTarget = bounds.contains(x2, y2);

        return touchTarget;
    }

}
