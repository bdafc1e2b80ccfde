/*
 * Draws a small outlined quadrilateral in the theme color whose corners shift with a progress
 * value from 0 to 1. setProgress stores the value and invalidates the view. onDraw then recomputes
 * the four corner points from it and strokes a path through them. startAnimation drives
 * setProgress by name through an ObjectAnimator. The view always measures 25 by 17 dp, and
 * detaching it from the window cancels any running animation.
 */
package com.bytedance.sdk.dp.host.core.view.news;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.plugin.SettingsManager;
import com.bytedance.sdk.dp.utils.ScreenUtils;

public class DPNewsFrameView extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Point topLeft = new Point(0, 0);
    private Point bottomLeft = new Point(0, 0);
    private Point bottomRight = new Point(0, 0);
    private Point topRight = new Point(0, 0);
    private Path path = new Path();

    /**
     * The animator targets the property by the name "progress", so getProgress and setProgress
     * must keep these names for it to find them.
     */
    private float progress;
    private ObjectAnimator animator;

    public DPNewsFrameView(Context context, AttributeSet attrs) {
        super(
                (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"),
                (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.byted.dpsdklivex")
        );
        initPaint((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"));
    }

    private void initPaint(Context context) {
        ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        // The width of 8 is in pixels, not dp, unlike the sizes used in onMeasure.
        paint.setStrokeWidth(8);
        paint.setStyle(Paint.Style.STROKE);
        // The theme color comes from SettingsManager as a string; Color.parseColor throws
        // IllegalArgumentException if that string is not a recognized color format.
        paint.setColor(Color.parseColor(SettingsManager.getInstance().getThemeColor()));
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimation();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored, so layout params cannot resize this view.
        setMeasuredDimension(ScreenUtils.dpToPx(25.0F), ScreenUtils.dpToPx(17.0F));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawFrame(canvas);
    }

    // Draws the frame outline whose corners move with the current progress
    private void drawFrame(Canvas canvas) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // In the first half of the progress only the right-hand points move, and in the second
        // half only the left-hand points move. For a 43 px height the slope is (43-3)/0.5 = 80 px
        // per unit of progress. At 0.25 both right points sit at y 20; at 0.75 both left points
        // sit at y 3 + 80*0.25 = 23.
        if (progress > 0.5) {
            topLeft.set(0, (int) (3 + (((double) (height - 3) / 0.5) * (progress - 0.5))));
            bottomLeft.set(0, (int) (height - ((double) (height - 3) / 0.5) * (progress - 0.5)));
            bottomRight.set(width, height - 3);
            topRight.set(width, 0);
        } else {
            topLeft.set(0, 3);
            bottomLeft.set(0, height);
            bottomRight.set(width, (int) (((double) (height - 3) / 0.5) * progress));
            topRight.set(width, (int) ((height - 3) - ((double) (height - 3) / 0.5) * progress));
        }

        // The path is rebuilt on every draw from the freshly set points, so reset clears the
        // previous frame's lines first.
        path.reset();
        path.moveTo(topLeft.x, topLeft.y);
        path.lineTo(bottomLeft.x, bottomLeft.y);
        path.lineTo(topRight.x, topRight.y);
        path.lineTo(bottomRight.x, bottomRight.y);
        path.lineTo(topLeft.x, topLeft.y);
        // Clipping to the same path before stroking keeps only the part of the 8 px stroke that
        // lies inside the path's filled region.
        canvas.clipPath(path);
        canvas.drawPath(path, paint);
    }

    public void startAnimation() {
        if (animator == null) {
            // The animator is created once and reused; later calls only reapply the repeat count
            // and duration and restart it.
            animator = ObjectAnimator.ofFloat(this, "progress", 0f, 1f);
        }
        // A repeat count of 5 gives six passes of 600 ms each, about 3.6 s in all, unless it is
        // cancelled earlier.
        animator.setRepeatCount(5);
        animator.setDuration(600);
        animator.start();
    }

    public void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
        }
    }
}
