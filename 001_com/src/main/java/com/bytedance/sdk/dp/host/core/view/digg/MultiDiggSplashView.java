/*
 * Sends bursts of drawables flying out from an origin point along an arc, each burst driven by its
 * own 0-to-1 ValueAnimator. setNumber gets drawables from the provider, spreads their launch
 * angles over a range from toward the top-right to toward the top-left, gives each a random rise
 * height, and stores the resulting DiggTrajectory list under its animator in activeAnimations. A
 * shared infinitely repeating loopAnimator only calls postInvalidate each frame; it starts with a
 * burst and is cancelled when the last one ends. onDraw asks each trajectory for bounds and alpha
 * at its burst's current fraction, and setNumber reads the origin last given to setOrigin.
 */
package com.bytedance.sdk.dp.host.core.view.digg;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 多击点赞弹出View，点赞图标在扇形区域内散开。
 */
public class MultiDiggSplashView extends View {
    /**
     * Screen width taken at construction; setOrigin compares x with half of it.
     */
    private int viewWidth; // 屏幕宽度
    private int maxHeight;
    private int minHeight;
    private double launchAngle; // 抛物线角度
    private int directionX;
    private int directionY;
    /**
     * Default 550ms; setDuration affects only bursts created later, while loopAnimator keeps the
     * duration it was built with.
     */
    private long duration = 550; // 动画完成时间
    private int originX;
    private int originY;
    /**
     * Repeating animator whose only job is to request a redraw each frame while any burst is
     * active.
     */
    private ValueAnimator loopAnimator;
    private DiggEmojiProvider likeResources;
    private ValueAnimator.AnimatorUpdateListener invalidateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            postInvalidate();
        }
    };
    /**
     * Maps each burst's animator to its trajectories; setNumber adds entries, the end listener
     * removes them and onDraw walks them all.
     */
    private ArrayMap<ValueAnimator, List<DiggTrajectory>> activeAnimations = new ArrayMap<>();

    public MultiDiggSplashView(@NonNull Context context) {
        this((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"), null);
    }

    public MultiDiggSplashView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"), (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.byted.dpsdklivex"), 0);
    }

    public MultiDiggSplashView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"), (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.byted.dpsdklivex"), defStyleAttr);
        maxHeight = (int) dpToPx(getContext(), 350); // 初始化抛物线上升最大距离
        minHeight = (int) dpToPx(getContext(), 200); // 初始化抛物线上升最小距离
        viewWidth = ScreenUtils.getScreenWidth(getContext());
        loopAnimator = ValueAnimator.ofFloat(0, 1).setDuration(duration);
        loopAnimator.addUpdateListener(invalidateListener);
        // Repeats until cancelled by the end listener of the last running burst.
        loopAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    public void setDuration(long duration) {
        // Zero or negative values are ignored.
        if (duration > 0) {
            this.duration = duration;
        }
    }

    public void setOrigin(int x, int y) {
        originX = x;
        originY = y;
        // The first matching branch wins, based on which half of the screen x is in and how y
        // compares with the rise distances. If none match, for example when x is exactly half the
        // width, the previous values stay.
        if (x < viewWidth / 2 && y > minHeight) { // 右上空间够
            launchAngle = 0;
            directionX = 1;
            directionY = -1;
        } else if (x < viewWidth / 2 && y < maxHeight - minHeight) { // 右下空间够
            launchAngle = -Math.PI / 2d;
            directionX = 1;
            directionY = 1;
        } else if (x > viewWidth / 2 && y > minHeight) { // 左上空间够
            launchAngle = Math.PI / 2d;
            directionX = -1;
            directionY = -1;
        } else if (x > viewWidth / 2 && y < maxHeight - minHeight) { // 左下空间够
            launchAngle = Math.PI;
            directionX = -1;
            directionY = 1;
        }
    }

    /**
     * 根据点赞数添加点赞图标动画
     *
     * @param number 点赞数
     */
    public void setNumber(int number) {
        if (likeResources != null) {
            List<Drawable> drawables = likeResources.getRandomDrawables(ZeusTransformUtils.getContext(this, "com.byted.dpsdklivex"), number);
            Random random = new Random();
            List<DiggTrajectory> trajectories = new ArrayList<>();
            // Random rise in [minHeight, maxHeight) pixels; nextInt needs a positive bound, which
            // 350dp minus 200dp gives.
            int trajectoryHeight = minHeight + random.nextInt(maxHeight - minHeight);
            Rect rect = new Rect();
            rect.left = 0;
            rect.right = getMeasuredWidth();
            rect.top = originY - trajectoryHeight;
            rect.bottom = originY;
            // 指向右上角的角度
            double tan0 = Math.atan(trajectoryHeight * 1d / (rect.right - originX));
            double from = Math.max(0, tan0 - random.nextDouble() * (Math.PI / 2 - tan0)); // 起始角度，随机减小，不小于0
            // 指向左上角的角度
            double tan90 = Math.PI + Math.atan(-1 * trajectoryHeight * 1d / originX);
            double target = tan90 + random.nextDouble() * (tan90 - Math.PI / 4); // 结束角度，随机增大
            // The arc is split into equal slices, and each drawable takes a random angle inside
            // its own slice, so angles rise in order without overlapping. With no drawables the
            // loop does not run, but an empty burst is still registered and started.
            double gap = (Math.min(Math.PI, target) - from) / drawables.size(); // 每个元素平均角度
            for (int i = 0; i < drawables.size(); i++) {
                double end = from + random.nextDouble() * gap;
                from += gap;
                Drawable drawable = (Drawable) ZeusTransformUtils.preCheckCast(drawables.get(i), Drawable.class, "com.byted.dpsdklivex");
                // Each drawable gets its own rise height; its box spans the full view width and
                // reaches from the origin up by that height.
                trajectoryHeight = minHeight + random.nextInt(maxHeight - minHeight);
                rect = new Rect();
                rect.left = 0;
                rect.right = getMeasuredWidth();
                rect.top = originY - trajectoryHeight;
                rect.bottom = originY;
                trajectories.add(new DiggTrajectory(drawable, originX, originY, rect, end));
            }
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(duration);
            activeAnimations.put(animator, trajectories);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Starts the shared redraw loop only if it is not already running, so
                    // overlapping bursts share one loop.
                    if (!loopAnimator.isRunning()) {
                        loopAnimator.start();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The loop stops only once no burst remains, so a burst ending early does not
                    // freeze the others.
                    activeAnimations.remove(animation);
                    if (activeAnimations.size() == 0) {
                        loopAnimator.cancel();
                    }
                }
            });
            animator.start();
        }
    }

    public void setLikeResourceManager(DiggEmojiProvider resourceManager) {
        this.likeResources = resourceManager;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Bounds and alpha are set right before each draw, because they are state on the drawable
        // itself and change with the burst's current fraction.
        for (Object object : activeAnimations.entrySet()) {
            Map.Entry entry = (Map.Entry) ZeusTransformUtils.preCheckCast(object, Map.Entry.class, "com.byted.dpsdklivex");
            ValueAnimator animator = (ValueAnimator) ZeusTransformUtils.preCheckCast(entry.getKey(), ValueAnimator.class, "com.byted.dpsdklivex");
            List<DiggTrajectory> trajectories = (List<DiggTrajectory>) ZeusTransformUtils.preCheckCast(entry.getValue(), List.class, "com.byted.dpsdklivex");
            for (int i = 0; i < trajectories.size(); i++) {
                DiggTrajectory path = (DiggTrajectory) ZeusTransformUtils.preCheckCast(trajectories.get(i), DiggTrajectory.class, "com.byted.dpsdklivex");
                Drawable drawable = path.getDrawable();
                float percent = (Float) ZeusTransformUtils.preCheckCast(animator.getAnimatedValue(), Float.class, "com.byted.dpsdklivex");
                Rect rect = path.computeBounds(percent);
                drawable.setBounds(rect.left, rect.top, rect.right, rect.bottom);
                drawable.setAlpha(path.getAlpha(percent));
                drawable.draw(canvas);
            }
        }
    }

    private float dpToPx(Context context, float dp) {
        float density = ZeusTransformUtils.getResources((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"), "com.byted.dpsdklivex").getDisplayMetrics().density;
        // Adds 0.5 so the int casts in the constructor round positive values to the nearest pixel.
        return dp * density + 0.5f;
    }
}
