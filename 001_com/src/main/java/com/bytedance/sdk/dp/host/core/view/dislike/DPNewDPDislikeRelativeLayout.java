/*
 * Dislike layout that can limit its drawing to a horizontal band for a reveal animation. When
 * clipping is enabled, draw and dispatchDraw both clip to the part below drawingClip if fromBottom
 * is set, or to the part above it otherwise. Callers drive the animation by changing drawingClip
 * between frames.
 */
package com.bytedance.sdk.dp.host.core.view.dislike;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.bytedance.pangle.transform.ZeusTransformUtils;

public class DPNewDPDislikeRelativeLayout extends DPDislikeRelativeLayout {

    public DPNewDPDislikeRelativeLayout(Context context, AttributeSet attrs) {
        super((Context) ZeusTransformUtils
                        .wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"),
                (AttributeSet) ZeusTransformUtils
                        .wrapperContextForParams(attrs, AttributeSet.class, "com.byted.dpsdklivex"));
    }

    private boolean clipAnimationEnabled = false;
    private boolean fromBottom;
    private int drawingClip;

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (!clipAnimationEnabled) {
            super.dispatchDraw(canvas);
            return;
        }

        if (fromBottom) {
            canvas.clipRect(0, drawingClip, getWidth(), getHeight());
        } else {
            canvas.clipRect(0, 0, getWidth(), drawingClip);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!clipAnimationEnabled) {
            super.draw(canvas);
            return;
        }

        if (fromBottom) {
            canvas.clipRect(0, drawingClip, getWidth(), getHeight());
        } else {
            canvas.clipRect(0, 0, getWidth(), drawingClip);
        }
        super.draw(canvas);
    }

    public void setFromBottomToTop(boolean fromBottomToTop) {
        this.fromBottom = fromBottomToTop;
    }

    /**
     * Does not invalidate the view, so callers must request a redraw before the new band appears.
     */
    public void setDrawingClip(int clip) {
        drawingClip = clip;
    }

    public void setClipAnimationEnable(boolean clipAnimationEnabled) {
        this.clipAnimationEnabled = clipAnimationEnabled;
    }
}
