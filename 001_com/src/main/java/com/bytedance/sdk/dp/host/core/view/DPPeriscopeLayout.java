/*
 * Emits a stream of music-note images that rise along a curved path while fading, scaling and
 * rotating. startEmitting stores the animation length and posts emitTask on a main-looper handler
 * after a random delay; each run calls emitNote and reposts itself every intervalMs until
 * stopEmitting, reset or detachment clears the handler. emitNote takes an ImageView from the idle
 * pool or adds a new child, and createAnimator drives it with a ValueAnimator whose
 * NoteUpdateListener moves and styles it. On the final frame the listener hands the view back
 * through recycleView, which returns it to the pool, so children are created only when no idle one
 * is left.
 */
package com.bytedance.sdk.dp.host.core.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.res.R;
import com.bytedance.sdk.dp.utils.ScreenUtils;
import com.bytedance.sdk.dp.utils.WeakHandler;

import java.util.LinkedList;
import java.util.Queue;
import java.util.Random;

public class DPPeriscopeLayout extends FrameLayout implements WeakHandler.Callback {
    /**
     * Shared by the start delay, the path end points and each note's sway and spin directions.
     */
    private Random random = new Random();
    /**
     * Child note views whose animation has ended; they are reused before any new ImageView is
     * created.
     */
    private Queue<ImageView> idleViews;
    private int noteWidth;
    private int noteHeight;
    /**
     * Cached in onMeasure and read by createAnimator; both stay 0 until the first measure pass, so
     * notes emitted before then get paths computed from a zero size.
     */
    private int measuredWidth;
    private int measuredHeight;
    private int intervalMs;
    private int durationMs;
    /**
     * Twice the intrinsic size of the first note drawable, shared by every note view.
     */
    private FrameLayout.LayoutParams noteLayoutParams;
    private Drawable[] noteDrawables;
    private WeakHandler handler;
    private boolean isRtl;
    /**
     * Each run emits one note and reposts itself, so the loop lasts until the handler's callbacks
     * are removed.
     */
    private Runnable emitTask = new Runnable() {

        @Override
        public void run() {
            emitNote();
            if (handler != null) {
                handler.postDelayed(this, intervalMs);
            }
        }
    };
    /**
     * Cycles through the three drawables as 0, 1, 2, 0 and so on.
     */
    private int drawIndex = 0;

    public DPPeriscopeLayout(Context context, AttributeSet attrs) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"), (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.byted.dpsdklivex"));
        // Callbacks run on the main thread, where views and animators can be touched.
        handler = new WeakHandler(Looper.getMainLooper(), this);
        initDrawables();
    }

    private void initDrawables() {
        idleViews = new LinkedList<>();
        noteDrawables = new Drawable[3];
        Drawable drawable1 = ZeusTransformUtils.getResources(this, "com.byted.dpsdklivex").getDrawable(ZeusTransformUtils.mapRes(R.drawable.ttdp_music_note1, "drawable", "ttdp_music_note1"));
        Drawable drawable2 = ZeusTransformUtils.getResources(this, "com.byted.dpsdklivex").getDrawable(ZeusTransformUtils.mapRes(R.drawable.ttdp_music_note2, "drawable", "ttdp_music_note2"));
        Drawable drawable3 = ZeusTransformUtils.getResources(this, "com.byted.dpsdklivex").getDrawable(ZeusTransformUtils.mapRes(R.drawable.ttdp_music_note3, "drawable", "ttdp_music_note3"));
        noteDrawables[0] = drawable1;
        noteDrawables[1] = drawable2;
        noteDrawables[2] = drawable3;

        // All note sizes come from the first drawable; the other two are drawn in the same box.
        noteHeight = drawable1.getIntrinsicHeight();
        noteWidth = drawable1.getIntrinsicWidth();

        noteLayoutParams = new FrameLayout.LayoutParams(noteWidth * 2, noteHeight * 2);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
        // Layout direction is read here so createAnimator can mirror the path for right-to-left
        // layouts.
        isRtl = ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Reuses an idle note if there is one; otherwise it creates one and adds it as a child, where
     * it stays for later reuse.
     */
    private ImageView obtainImageView() {
        ImageView imageView;
        if (idleViews.isEmpty()) {
            imageView = new ImageView(ZeusTransformUtils.getContext(this, "com.byted.dpsdklivex"));
            imageView.setLayoutParams(noteLayoutParams);
            addView(imageView);
        } else {
            imageView = (ImageView) ZeusTransformUtils.preCheckCast(idleViews.poll(), ImageView.class, "com.byted.dpsdklivex");
        }
        return imageView;
    }

    /**
     * Only a view with an animator in its tag is in flight; a null tag means it is already idle,
     * which keeps a view from being queued twice. Cancelling the animator and detaching the
     * listener stop late frames from moving the reused view, and alpha and scale are reset to the
     * values the next animation starts from.
     */
    private void recycleView(View view) {
        if (view == null || view.getTag() == null) {
            return;
        }
        idleViews.add((ImageView) ZeusTransformUtils.preCheckCast(view, ImageView.class, "com.byted.dpsdklivex"));

        ValueAnimator animator = (ValueAnimator) ZeusTransformUtils.preCheckCast(view.getTag(), ValueAnimator.class, "com.byted.dpsdklivex");
        if (animator != null) {
            animator.setTarget(null);
            animator.cancel();
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
        }
        if (ZeusTransformUtils.instanceOf(view.getTag(ZeusTransformUtils.mapRes(R.id.ttdp_id_draw_video_music, "id", "ttdp_id_draw_video_music")), NoteUpdateListener.class)) {
            NoteUpdateListener listener = (NoteUpdateListener) ZeusTransformUtils.preCheckCast(view.getTag(ZeusTransformUtils.mapRes(R.id.ttdp_id_draw_video_music, "id", "ttdp_id_draw_video_music")), NoteUpdateListener.class, "com.byted.dpsdklivex");
            if (listener != null) {
                listener.setView(null);
            }
        }
        view.setAlpha(0f);
        view.setScaleX(.3f);
        view.setScaleY(.3f);
        view.setRotation(0);
        view.setTag(null);
    }

    /**
     * Each child still animating goes back to the pool; idle children are skipped by the tag check
     * in recycleView.
     */
    private void recycleAllViews() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View childView = getChildAt(i);
            recycleView(childView);
        }
    }

    public void emitNote() {
        ImageView imageView = obtainImageView();
        imageView.setImageDrawable(noteDrawables[(drawIndex++) % 3]);
        Animator animator = createAnimator(imageView);
        // The tag marks the view as in flight and holds the animator that recycleView cancels.
        imageView.setTag(animator);
        animator.start();
    }

    /**
     * Sets the duration createAnimator reads; notes emitted before the first call get a duration
     * of 0.
     */
    public void startEmitting(int intervalMs, int durationMs) {
        this.durationMs = durationMs;
        scheduleNext(intervalMs);
    }

    public void stopEmitting() {
        cancelEmit();
        handler.removeCallbacks(emitTask);
        recycleAllViews();
    }

    public void reset() {
        recycleAllViews();
        cancelEmit();
        handler.removeCallbacks(emitTask);
    }

    /**
     * Clears any earlier pending emission so only one loop runs, then starts it after 0, 100, 200
     * or 300 ms.
     */
    private void scheduleNext(int intervalMs) {
        this.intervalMs = intervalMs;
        handler.removeCallbacksAndMessages(null);
        int random = this.random.nextInt(4);
        handler.postDelayed(emitTask, random * 100);
    }

    private void cancelEmit() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Builds the path from startPointF near a bottom corner to endPointF on the top edge, bent by
     * two control points; in RTL the x values are taken from measuredWidth instead. For example,
     * nextInt(30) returning 10 puts the LTR end point 22 dp from the left edge at y 0.
     */
    private ValueAnimator createAnimator(View targetView) {
        float offGapX = ScreenUtils.dpToPx(48.0f);
        float offGapY = ScreenUtils.dpToPx(20.0f);
        float marginX = ScreenUtils.dpToPx(20.0f);
        if (isRtl) {
            offGapX = measuredWidth - offGapX - marginX;
            offGapY = measuredWidth - offGapY - marginX;
        }
        PointF point1 = new PointF(offGapX, measuredHeight - noteHeight - ScreenUtils.dpToPx(8.0f));
        PointF point2 = new PointF(offGapY, ScreenUtils.dpToPx(51.0f));

        PointF startPointF = new PointF(
                isRtl ? noteWidth - marginX : measuredWidth - noteWidth,
                measuredHeight - noteHeight - ScreenUtils.dpToPx(2.0f));

        PointF endPointF = new PointF(
                isRtl ? measuredWidth - marginX - ScreenUtils.dpToPx(12 + random.nextInt(30)) : ScreenUtils.dpToPx(12 + random.nextInt(30)), 0);

        ValueAnimator animator = ValueAnimator.ofObject(
                new BezierEvaluator(point1, point2), startPointF, endPointF);

        NoteUpdateListener updateListener = new NoteUpdateListener(targetView);
        animator.addUpdateListener(updateListener);
        animator.setTarget(targetView);
        // The listener is also tagged under a resource id so recycleView can find it and detach
        // it.
        targetView.setTag(ZeusTransformUtils.mapRes(R.id.ttdp_id_draw_video_music, "id", "ttdp_id_draw_video_music"), updateListener);
        animator.setDuration(durationMs);
        return animator;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending emissions; a later startEmitting call starts the loop again.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onMessage(Message msg) {

    }

    /**
     * Moves its view to each animated point and sets alpha, scale and rotation from the animated
     * fraction.
     */
    private class NoteUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private View targetView;
        private int swayDirection;
        private int spinDirection;
        private final float minScale = 0.6f;
        private final float maxAlpha = 0.9f;

        public NoteUpdateListener(View targetView) {
            this.targetView = targetView;
            // Each note picks its own sway and spin directions at random.
            swayDirection = random.nextBoolean() ? 1 : -1;
            spinDirection = random.nextBoolean() ? 1 : -1;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            try {
                // Does nothing once recycleView has cleared the view or its tag.
                if (targetView == null || targetView.getTag() == null) {
                    return;
                }
                PointF pointF = (PointF) ZeusTransformUtils.preCheckCast(animation.getAnimatedValue(), PointF.class, "com.byted.dpsdklivex");
                targetView.setX(pointF.x);
                targetView.setY(pointF.y);

                float fraction = animation.getAnimatedFraction();
                // The first 70 percent fades in to maxAlpha and grows from 0.3 to 0.6: at fraction
                // 0.35, alpha is 0.45 and scale is 0.45.
                if (fraction <= 0.7f) {
                    targetView.setAlpha(fraction / 0.7f * maxAlpha);
                    targetView.setScaleX(0.3f + fraction / 0.7f * 0.3f);
                    targetView.setScaleY(0.3f + fraction / 0.7f * 0.3f);
                } else if (fraction <= 0.8) {
                    targetView.setAlpha(maxAlpha);
                    targetView.setScaleX(minScale);
                    targetView.setScaleY(minScale);
                } else if (fraction <= 1.0f) {
                    targetView.setAlpha((1 - (fraction - 0.8f) / 0.2f) * maxAlpha);
                    targetView.setScaleX(minScale + ((fraction - 0.8f) / 0.2f) * 0.1f);
                    targetView.setScaleY(minScale + ((fraction - 0.8f) / 0.2f) * 0.1f);
                    if (1f - fraction < 1E-10) {
                        recycleView(targetView);
                        return;
                    }
                }

                // Rotation sways to 20 degrees by the midpoint, then turns another 20 in the spin
                // direction, heading toward 0 or plus or minus 40 degrees.
                if (fraction <= 0.5f) {
                    targetView.setRotation(fraction / 0.5f * 20 * swayDirection);
                } else {
                    targetView.setRotation(20 * swayDirection + (fraction - 0.5f) / 0.5f * 20 * spinDirection);
                }
            } catch (Throwable throwable) {
                // ignore
            }
        }

        /**
         * recycleView calls this with null so later frames of the old animator do nothing.
         */
        public void setView(View view) {
            this.targetView = view;
        }
    }
}
