/*
 * Draws two balls with one Paint and drives them from either a repeating ValueAnimator or a pull
 * fraction. start creates a 700 ms linear loop that writes phase and invalidates. stop cancels the
 * loop and resets phase, and setProgress stops the loop before it stores the fraction. Attachment
 * and visibility changes start or stop the loop, and onDraw turns phase and progress into ball
 * positions and sizes.
 */
package com.bytedance.sdk.dp.host.core.view.loading;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.bytedance.sdk.dp.utils.ScreenUtils;

/**
 * Two coloured balls. While loading they circle round each other; during a pull, setProgress
 * spreads them apart from the centre (0) to their full distance (1).
 */
public class DPDoubleColorBallAnimationView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int radius = ScreenUtils.dpToPx(4);
    private final int distance = ScreenUtils.dpToPx(10);
    private final int colorLeft = Color.parseColor("#FF25F4EE");
    private final int colorRight = Color.parseColor("#FFFE2C55");
    private ValueAnimator animator;
    private float phase;
    /**
     * Fraction of the full spread, clamped to 0..1. start sets it back to 1, so the loop always
     * circles at full distance.
     */
    private float progress = 1f;

    public DPDoubleColorBallAnimationView(Context context) {
        super(context);
    }

    public DPDoubleColorBallAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stops the loading loop and shows the balls spread by the pull progress.
     */
    public void setProgress(float progress) {
        stop();
        this.progress = Math.max(0, Math.min(1, progress));
        invalidate();
    }

    public void start() {
        // A start while the loop is running keeps the current animator and phase.
        if (animator != null) {
            return;
        }
        progress = 1f;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(700);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        phase = 0;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Showing the view starts the loop only when it is attached. Any other visibility, or a
        // detached view, stops it.
        if (visibility == VISIBLE && isAttachedToWindow()) {
            start();
        } else {
            stop();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view left at a partial pull (progress below 1) is not started on attach.
        if (getVisibility() == VISIBLE && progress >= 1f) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width fits the gap plus room for both scaled balls. With a 4 dp radius and a 10 dp
        // distance that is 26 dp by 16 dp, which resolveSize then fits to the parent's limits.
        setMeasuredDimension(resolveSize(distance + radius * 4, widthMeasureSpec),
                resolveSize(radius * 4, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        double angle = 2 * Math.PI * phase;
        // Half the centre-to-centre gap. At progress 0 both balls sit on the centre.
        float half = distance / 2f * progress;
        // The ball moving towards the viewer is drawn last and a little larger.
        float dx = (float) (half * Math.cos(angle));
        // Example: phase 0.25 gives angle pi/2, dx 0 and scale 0.15, so the right ball is drawn
        // first at 0.85 of the radius and the left one last at 1.15. Phase 0 gives dx equal to
        // half, with both balls at full size.
        float scale = (float) (0.15 * Math.sin(angle));
        if (scale >= 0) {
            drawBall(canvas, cx + dx, cy, colorRight, 1 - scale);
            drawBall(canvas, cx - dx, cy, colorLeft, 1 + scale);
        } else {
            drawBall(canvas, cx - dx, cy, colorLeft, 1 + scale);
            drawBall(canvas, cx + dx, cy, colorRight, 1 - scale);
        }
    }

    private void drawBall(Canvas canvas, float x, float y, int color, float scale) {
        paint.setColor(color);
        canvas.drawCircle(x, y, radius * scale, paint);
    }
}
