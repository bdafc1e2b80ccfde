/*
 * A TextView that draws a light bitmap sweeping across itself in an endless loop. One
 * ValueAnimator runs linearly from 0 to 1 every 1200 ms; its listener stores the value in progress
 * and posts an invalidate, and onDraw shifts the bitmap by that progress. Visibility changes and
 * window attach or detach start, end or cancel this shared animator. Each of these removes all
 * listeners before adding updateListener, so it is never registered twice.
 */
package com.bytedance.sdk.dp.host.core.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.res.R;

public class DPLoadingView extends TextView {

    private Paint paint;
    private Bitmap bitmap;
    private Matrix matrix;
    private float progress = 0;

    private ValueAnimator animator;
    private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            try {
                // If the cast fails, the exception is swallowed and progress keeps its previous
                // value, but the redraw is still posted.
                progress = (Float) ZeusTransformUtils.preCheckCast(animation.getAnimatedValue(), Float.class, "com.byted.dpsdklivex");
            } catch (Throwable e) {
            }
            postInvalidate();
        }
    };

    public DPLoadingView(Context context, AttributeSet attrs) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"), (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.byted.dpsdklivex"));
        // init decodes the bitmap and calls start during construction, so a new view animates at
        // once.
        init(getContext());
    }

    private void init(Context context) {
        Context asHostContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        matrix = new Matrix();
        // If decoding yields null, drawLight throws inside onDraw's catch and only the light is
        // skipped.
        bitmap = BitmapFactory.decodeResource(ZeusTransformUtils.getResources(this, "com.byted.dpsdklivex"),
                ZeusTransformUtils.mapRes(R.drawable.ttdp_loading_light, "drawable", "ttdp_loading_light"));
        start();
    }

    public void stop() {
        progress = 0;
        // Only a started, running animator is ended; otherwise this call just resets progress.
        if (animator != null && animator.isStarted() && animator.isRunning()) {
            animator.end();
        }
    }

    public void start() {
        progress = 0;
        // The animator is built once and reused, so later calls restart the same instance from 0.
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0, 1);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setDuration(1200);
            animator.setInterpolator(new LinearInterpolator());
        }
        // Removing first keeps repeated start calls, such as several setVisibility(VISIBLE) calls,
        // from stacking duplicate listeners.
        animator.removeAllUpdateListeners();
        animator.addUpdateListener(updateListener);
        animator.start();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            start();
        } else {
            stop();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.addUpdateListener(updateListener);
            // A hidden view gets its listener back but stays idle until setVisibility(VISIBLE)
            // calls start.
            if (getVisibility() == VISIBLE && !animator.isStarted()) {
                animator.start();
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            // The animator stops, and a detached view no longer receives updates or
            // invalidates; attaching adds the listener back and restarts it when visible.
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            // The text has already been drawn by super.onDraw, so a failure here loses only the
            // sweep.
            drawLight(canvas);
        } catch (Throwable e) {
        }
    }

    // Sweeps the light bitmap, scaled to the view height, from left to right by the current progress.
    private void drawLight(Canvas canvas) {
        matrix.reset();
        float bitmapWidth = Float.valueOf(bitmap.getWidth());
        float bitmapHeight = Float.valueOf(bitmap.getHeight());
        // A zero height would make the scale below divide by zero, so it is treated as 1.
        bitmapHeight = bitmapHeight == 0 ? 1 : bitmapHeight;

        float scale = (float) getMeasuredHeight() / bitmapHeight;
        int desWidth = Float.valueOf(bitmapWidth * scale).intValue();
        matrix.postScale(scale, scale);
        // For example, a 40x20 bitmap in a 300x60 view gives scale 3 and desWidth 120. The offset
        // is -120 + 420 * progress, so the bitmap starts just off the left edge at 0, sits at 90
        // at 0.5 and ends just past the right edge at 1.
        matrix.postTranslate(-desWidth + (desWidth + getMeasuredWidth()) * progress, 0);
        canvas.drawBitmap(bitmap, matrix, paint);
    }
}
