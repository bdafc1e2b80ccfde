/*
 * Shows a number as a row of digit drawables followed by an optional trailing drawable, popping it
 * in with a scale-and-rise animation at an anchor point and fading it out one second later.
 * setPosition stores the anchor and flags a move. setNumber fetches the drawables from the
 * provider, requests layout and starts the show animation. onMeasure sums the drawable sizes and
 * shifts anchorX by half of any width change, and onDraw lays the drawables out left to right.
 * Both animators are built lazily in initAnimators, and the scale animator is rebuilt after the
 * anchor moves because its vertical path is fixed from anchorY when it is created.
 */
package com.bytedance.sdk.dp.host.core.view.digg;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.pangle.transform.ZeusTransformUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 多点赞数字控件
 */
public class MultiDiggNumberView extends View {
    /**
     * Starts at -1, so the first setNumber with any other value passes the equality check.
     */
    private int number = -1;
    /**
     * Width from the provider's measureWidth when a provider is set, otherwise the summed drawable
     * width; used to centre the view horizontally on anchorX.
     */
    private int expectedWidth = 0;
    private int expectedHeight = 0;
    private List<Drawable> drawables = new ArrayList<>(); // 数字绘制资源列表
    private Drawable trailingDrawable; // 末尾绘制资源
    private float separatorSpacing; // 末尾分隔符距离前面的距离
    private float itemSpacing;
    private ObjectAnimator scaleAnimator;
    private ObjectAnimator fadeAnimator;
    /**
     * Centre point given by setPosition, -1 until set; onMeasure also shifts anchorX when the
     * width changes.
     */
    private int anchorX = -1;
    private int anchorY = -1;
    /**
     * 10dp floor for translationX, so the left edge is never placed closer to the parent's left
     * than this.
     */
    private int edgeMargin = 0;
    private DiggEmojiProvider resourceManager;
    /**
     * Set by setPosition when the anchor moves; initAnimators rebuilds the scale animator and
     * clears it.
     */
    private boolean positionChanged;
    /**
     * Last width change seen by onMeasure (new minus old); it keeps its old value while the width
     * stays the same.
     */
    private int xMove;

    public MultiDiggNumberView(@NonNull Context context) {
        this((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"), null);
    }

    public MultiDiggNumberView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"), (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.byted.dpsdklivex"), 0);
    }

    public MultiDiggNumberView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"), (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.byted.dpsdklivex"), defStyleAttr);
        // Starts hidden; the scale animator's start listener is what makes it visible.
        this.setVisibility(INVISIBLE);
        edgeMargin = (int) dpToPx(getContext(), 10);
    }

    public void setMultiResourceManager(DiggEmojiProvider resourceManager) {
        this.resourceManager = resourceManager;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sums trailing width plus separatorSpacing, then each digit width plus itemSpacing, and
        // takes the tallest height. Example: two 20px digits with itemSpacing 2 and a 30px
        // trailing drawable with separatorSpacing 4 give 4+30+22+22 = 78.
        int desiredHeight = 0;
        int desiredWidth = 0;
        if (trailingDrawable != null) {
            desiredHeight = trailingDrawable.getIntrinsicHeight();
            desiredWidth = (int) (desiredWidth + separatorSpacing + trailingDrawable.getIntrinsicWidth());
        }
        if (drawables.size() > 0) {
            for (Object drawable : drawables) {
                Drawable d = (Drawable) ZeusTransformUtils.preCheckCast(drawable, Drawable.class, "com.byted.dpsdklivex");
                if (d != null) {
                    desiredHeight = Math.max(desiredHeight, d.getIntrinsicHeight());
                    desiredWidth = (int) (desiredWidth + (d.getIntrinsicWidth() + itemSpacing));
                }
            }
        }
        expectedHeight = desiredHeight;
        int oldWidth = expectedWidth;
        if (resourceManager != null) {
            // The provider's width only feeds expectedWidth; the measured dimension below still
            // uses the summed desiredWidth.
            expectedWidth = (int) resourceManager.measureWidth(ZeusTransformUtils.getContext(this, "com.byted.dpsdklivex"), separatorSpacing, itemSpacing, number);
        } else {
            expectedWidth = desiredWidth;
        }
        int newWidth = expectedWidth;
        // Example: anchorX 200 and a width going from 40 to 60 give xMove 20, and anchorX becomes
        // 190.
        if (newWidth != oldWidth) {
            xMove = newWidth - oldWidth;
            anchorX -= xMove / 2; // anchorX保持中心点一致
        }
        setMeasuredDimension(desiredWidth, desiredHeight);
    }

    public int getXMove() {
        return xMove;
    }

    public void setPosition(int x, int y) {
        // Compared before assigning, so passing the same point twice leaves the animators and the
        // visibility alone.
        positionChanged = anchorX != x || anchorY != y;
        anchorX = x;
        anchorY = y;
        if (positionChanged) {
            // When hidden, the view is placed at once, with its left edge clamped to edgeMargin
            // and vertically centred. When visible, it is hidden so the next show animation starts
            // from the new place. Either way the scale animator is rebuilt with the new anchorY.
            if (getVisibility() != VISIBLE) {
                setTranslationX(Math.max(edgeMargin, x - getExpectedWidth() / 2));
                setTranslationY(y - getExpectedHeight() / 2);
            } else {
                this.setVisibility(INVISIBLE);
            }
            initAnimators();
        }
    }

    public int getExpectedWidth() {
        return expectedWidth;
    }

    /**
     * Recomputes the width for a given number without touching anchorX or xMove; without a
     * provider it returns the current value.
     */
    public int updateExpectedWidth(int number) {
        if (resourceManager != null) {
            expectedWidth = (int) resourceManager.measureWidth(ZeusTransformUtils.getContext(this, "com.byted.dpsdklivex"), separatorSpacing, itemSpacing, number);
        }
        return expectedWidth;
    }

    public int getExpectedHeight() {
        return expectedHeight;
    }

    /**
     * 设置点赞总数
     *
     * @param number 点赞总数
     */
    public void setNumber(int number) {
        // A repeated number, or no provider yet, changes nothing and does not replay the
        // animation.
        if (number == this.number) {
            return;
        }
        if (resourceManager == null) {
            return;
        }
        this.number = number;
        drawables.clear();
        // The local list shadows the field; its contents are copied into the field after the
        // clear.
        List<Drawable> drawables = resourceManager.getDigitDrawables(ZeusTransformUtils.getContext(this, "com.byted.dpsdklivex"), number);
        this.drawables.addAll(drawables);
        // May be null, in which case onMeasure and onDraw skip it.
        trailingDrawable = resourceManager.getDrawable2(ZeusTransformUtils.getContext(this, "com.byted.dpsdklivex"), number);
        // 根据数字个数布局
        requestLayout();
        startShowAnimation();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws from x=0 left to right; after the last digit the gap is separatorSpacing instead
        // of itemSpacing, so the trailing drawable sits after that separator.
        int left = 0;
        for (int i = 0; i < drawables.size(); i++) {
            Drawable drawable = (Drawable) ZeusTransformUtils.preCheckCast(drawables.get(i), Drawable.class, "com.byted.dpsdklivex");
            if (drawable != null) {
                drawable.setBounds(left, 0, left + drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                drawable.draw(canvas);
                left = (int) (left + drawable.getIntrinsicWidth() + (i == drawables.size() - 1 ? separatorSpacing : itemSpacing));
            }
        }
        if (trailingDrawable != null) {
            trailingDrawable.setBounds(left, 0, left + trailingDrawable.getIntrinsicWidth(), trailingDrawable.getIntrinsicHeight());
            trailingDrawable.draw(canvas);
        }
    }

    private void startShowAnimation() {
        initAnimators();
        // When hidden, the view is placed and the scale animation replayed, and its start listener
        // shows the view. When already visible, only X is updated, so a new number during display
        // does not pop again.
        if (getVisibility() != VISIBLE) {
            // 从0.5放大到1，同时上移60dp
            setTranslationX(Math.max(edgeMargin, anchorX - getExpectedWidth() / 2));
            setTranslationY(anchorY - getExpectedHeight() / 2);
            fadeAnimator.cancel();
            scaleAnimator.cancel();
            scaleAnimator.start();
        } else {
            // 仅更新X轴位置
            setTranslationX(Math.max(edgeMargin, anchorX - getExpectedWidth() / 2));
        }
        // The fade restarts on every call, so each new number keeps the view up for another
        // 1000ms; alpha is reset in case an earlier fade had partly run.
        fadeAnimator.cancel();
        // 1秒后淡出
        setAlpha(1.0f);
        fadeAnimator.setStartDelay(1000);
        fadeAnimator.start();
    }

    public void hide() {
        // Makes sure both animators exist before cancelling them.
        initAnimators();
        scaleAnimator.cancel();
        fadeAnimator.cancel();
        if (getVisibility() == VISIBLE) {
            setVisibility(View.INVISIBLE);
        }
    }

    private void initAnimators() {
        // Rebuilt on first use or after a move, because the translationY start and end values are
        // fixed here from anchorY and the measured height. Example: anchorY 500, height 40 and
        // density 3 give 480 to 480 - 179.5 = 300.5.
        if (scaleAnimator == null || positionChanged) {
            if (scaleAnimator != null) {
                scaleAnimator.cancel();
            }
            positionChanged = false;
            /*
            从0.5放大到1，同时上移60dp
             */
            PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY", anchorY - getMeasuredHeight() / 2, anchorY - getMeasuredHeight() / 2 + dpToPx(ZeusTransformUtils.getContext(this, "com.byted.dpsdklivex"), -60));
            this.scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(MultiDiggNumberView.this,
                    PropertyValuesHolder.ofFloat("scaleX", 0.5f, 1f),
                    PropertyValuesHolder.ofFloat("scaleY", 0.5f, 1f), translationY).setDuration(450);
            scaleAnimator.setInterpolator(new ElasticOutInterpolator());
            scaleAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Alpha and visibility are set at start, since the view begins INVISIBLE and
                    // an earlier fade may have left alpha at 0.
                    MultiDiggNumberView.this.setAlpha(1.0f);
                    MultiDiggNumberView.this.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
        }
        if (fadeAnimator == null) {
            // An 80ms fade from 1 to 0. Android also calls onAnimationEnd on cancel, so the alpha
            // check keeps a cancelled fade from hiding the view.
            fadeAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f).setDuration(80);
            fadeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (MultiDiggNumberView.this.getAlpha() == 0f) {
                        MultiDiggNumberView.this.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    private float dpToPx(Context context, float dp) {
        float density = ZeusTransformUtils.getResources((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"), "com.byted.dpsdklivex").getDisplayMetrics().density;
        // Adds 0.5 before callers truncate with an int cast, rounding positive values to the
        // nearest pixel; -60dp at density 3 gives -179.5.
        return dp * density + 0.5f;
    }

    /**
     * Elastic ease-out with period 0.6: input 0 gives sin(-π/2)+1 = 0, and input 1 gives
     * 2^-10·sin(5π/6)+1 ≈ 1.0005. Between these it overshoots 1, so the scale briefly passes full
     * size.
     */
    static public class ElasticOutInterpolator implements TimeInterpolator {
        private float period = 0.6f;

        @Override
        public float getInterpolation(float input) {
            return (float) (Math.pow(2, -10 * input) * Math.sin((input - period / 4) * (2 * Math.PI) / period) + 1);
        }
    }
}
