/*
 * LinearLayout for dislike dialog content that reports a press outside one chosen child so the
 * dialog can close. The caller sets both the DismissListener and listenerView. onTouchEvent then
 * checks each ACTION_DOWN against that child's on-screen rectangle through isTouchInside.
 */
package com.bytedance.sdk.dp.host.core.view.dislike;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.bytedance.pangle.transform.ZeusTransformUtils;

public class DPDislikeDialogLinear extends LinearLayout {

    public interface DismissListener {
        void onDismiss();
    }

    DismissListener listener;
    View listenerView;

    /**
     * Reused by every hit test, so no rectangle is allocated per touch.
     */
    RectF bounds = new RectF();

    public DPDislikeDialogLinear(Context context, AttributeSet attrs) {
        this((Context) ZeusTransformUtils
                        .wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"),
                (AttributeSet) ZeusTransformUtils
                        .wrapperContextForParams(attrs, AttributeSet.class, "com.byted.dpsdklivex"), 0);
    }

    public DPDislikeDialogLinear(Context context, AttributeSet attrs, int defStyle) {
        super((Context) ZeusTransformUtils
                        .wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"),
                (AttributeSet) ZeusTransformUtils
                        .wrapperContextForParams(attrs, AttributeSet.class, "com.byted.dpsdklivex"),
                defStyle);
    }

    public void setListener(DismissListener listener) {
        this.listener = (DismissListener) ZeusTransformUtils
                .wrapperContextForParams(listener, DismissListener.class, "com.byted.dpsdklivex");
    }

    public void setListenerView(View view) {
        this.listenerView = view;
    }

    /**
     * Both sides use screen coordinates, getLocationOnScreen for the view and getRawX/getRawY for
     * the event, so parent offsets cancel out. A view at (100, 400) sized 300 by 200 contains a
     * touch at (250, 550) but not one at (250, 650).
     */
    public boolean isTouchInside(View specifiedArea, MotionEvent event) {

        int[] boardcastLocation = new int[2];
        specifiedArea.getLocationOnScreen(boardcastLocation);

        bounds.set(boardcastLocation[0],
                boardcastLocation[1],
                boardcastLocation[0] + specifiedArea.getWidth(),
                boardcastLocation[1] + specifiedArea.getHeight());
        float x = event.getRawX();
        float y = event.getRawY();
        return bounds.contains(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // This is reached only when no child consumed the press. Inside the target, or with either
        // field unset, normal LinearLayout handling applies.
        if (event.getAction() == MotionEvent.ACTION_DOWN && listener != null && listenerView != null) {
            if (!isTouchInside(listenerView, event)) {
                listener.onDismiss();
                // Consuming the down makes this layout the target for the rest of the gesture;
                // those later events are not ACTION_DOWN, so they fall through to
                // super.onTouchEvent.
                return true;
            }
        }

        return super.onTouchEvent(event);
    }
}
