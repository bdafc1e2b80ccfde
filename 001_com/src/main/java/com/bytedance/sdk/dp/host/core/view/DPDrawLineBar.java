/*
 * Shows a two-line loading indicator. show fades the lower line in over 300 ms and, when that
 * ends, starts an endless 600 ms pulse that fades and stretches the upper line. hide fades the
 * whole view out over 300 ms, and when that ends it stops the pulse, restores full alpha and makes
 * the view invisible. The three animators are created lazily and kept in fields shared by show,
 * hide and release, and release removes their listeners and cancels whichever of them exist.
 */
package com.bytedance.sdk.dp.host.core.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.resource.ResourceIds;

/*
* 线条加载动画
* */

public class DPDrawLineBar extends FrameLayout {

    private View rootView;

    /**
     * Upper line, driven repeatedly by the pulse animator.
     */
    private View lineUp;

    /**
     * Lower line, faded in once per show.
     */
    private View lineBelow;

    private ObjectAnimator fadeInAnimator;
    private ObjectAnimator fadeOutAnimator;
    private ValueAnimator pulseAnimator;
    private ValueAnimator.AnimatorUpdateListener pulseUpdateListener;


    public DPDrawLineBar(Context context, AttributeSet attrs) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"), (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.byted.dpsdklivex"));
        init((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"));
    }

    private void init(Context context) {
        rootView = inflate((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"), ZeusTransformUtils.mapRes(ResourceIds.LayoutRes.ttdp_view_draw_line_bar, "layout", "ttdp_view_draw_line_bar"), this);
        lineUp = rootView.findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_draw_linebar_line_up, "id", "ttdp_draw_linebar_line_up"));
        lineBelow = rootView.findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_draw_linebar_line_below, "id", "ttdp_draw_linebar_line_below"));

        // Both lines start transparent, so nothing is visible until show animates them.
        lineUp.setAlpha(0f);
        lineBelow.setAlpha(0f);

        createPulseListener();

    }

    // 仅创建更新监听器，不立即设置到动画上
    private void createPulseListener() {
        pulseUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The pulse animator emits integers from 0 to 200, and each half of that range
                // drives one phase.
                int progress = (Integer) ZeusTransformUtils.preCheckCast(animation.getAnimatedValue(), Integer.class, "com.byted.dpsdklivex");

                // 第一阶段：1-100 (淡入)
                if (progress > 0 && progress <= 100) {
                    // For example, progress 50 gives alpha 0.5 and scaleX 0.4, and at 100 the line
                    // is fully opaque at scaleX 0.8.
                    float fraction = progress / 100f;
                    lineUp.setAlpha(fraction);
                    lineUp.setScaleX(fraction * 0.8f);
                }
                // 第二阶段：101-200 (淡出)
                else if (progress > 100 && progress <= 200) {
                    // Progress 150 gives fraction 0.5, so alpha is 0.5 and scaleX is 0.9, and at
                    // 200 the line is transparent at full width. Progress 0 matches neither branch
                    // and leaves the line unchanged.
                    float fraction = (progress - 100) / 100f;
                    lineUp.setAlpha(1f - fraction);
                    lineUp.setScaleX(0.8f + 0.2f * fraction);
                }
            }
        };
    }

    // 动态设置监听器到fadeInAnimator
    private void setupFadeInListener() {
        if (fadeInAnimator == null) return;

        // 仅在没有监听器时添加
        if (fadeInAnimator.getListeners() == null || fadeInAnimator.getListeners().isEmpty()) {
            fadeInAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (pulseAnimator != null) {
                        // 没有动画监听器时添加更新监听器
                        if (pulseAnimator.getListeners() == null || pulseAnimator.getListeners().isEmpty()) {
                            pulseAnimator.addUpdateListener(pulseUpdateListener);
                        }
                        // The pulse starts only after the fade-in finishes. A cancelled fade-in
                        // also reaches onAnimationEnd, so cancelling it starts the pulse too while
                        // this listener is attached.
                        pulseAnimator.start();
                    }
                }
            });
        }
    }


    public void show() {
        // 1. 设置自身为可见
        if (this.getVisibility() != VISIBLE) {
            this.setVisibility(VISIBLE);
        }

        // 2. 初始化脉冲动画
        if (pulseAnimator == null) {
            // One cycle runs from 0 to 200 in 600 ms, so the upper line fades in for about 300 ms
            // and out for about 300 ms, repeating until it is cancelled.
            pulseAnimator = ValueAnimator.ofInt(0, 200);
            pulseAnimator.setDuration(600);
            pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
            pulseAnimator.addUpdateListener(pulseUpdateListener);
        }

        // 3. 初始化淡入动画
        if (fadeInAnimator == null) {
            fadeInAnimator = ObjectAnimator.ofFloat(lineBelow, "alpha", 0f, 1f);
            fadeInAnimator.setDuration(300);
            setupFadeInListener();
        }

        // 4. 根据淡出动画状态选择处理方式
        if (fadeOutAnimator != null && fadeOutAnimator.isRunning()) {
            // 4.1 淡出动画正在运行 → 立即中断并切换为淡入
            // 取消淡出动画（会触发其结束监听，隐藏自身）
            fadeOutAnimator.cancel();
            // Visibility is restored after cancel because the fade-out end callback has just made
            // the view INVISIBLE, cancelled the pulse and reset alpha to 1.
            this.setVisibility(VISIBLE);

            startFadeIn();
        } else {
            // 4.2 淡出动画未运行 → 两个动画都未运行时才启动淡入
            if (!fadeInAnimator.isRunning() && !pulseAnimator.isRunning()) {
                startFadeIn();
            }
        }
    }

    private void startFadeIn() {
        setupFadeInListener();
        fadeInAnimator.start();
    }


    public void hide() {
        // A new animator is built on every hide and replaces the field, so show checks only the
        // latest fade-out. It animates the alpha of this whole view, not of the individual lines.
        fadeOutAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f); // 动画作用于整个View
        fadeOutAnimator.setDuration(300); // 300毫秒淡出动画

        // 设置动画结束后的清理工作
        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // 停止脉冲动画
                if (pulseAnimator != null) {
                    pulseAnimator.cancel();
                }

                // 重置View状态
                DPDrawLineBar.this.setAlpha(1f); // 重置透明度
                DPDrawLineBar.this.setVisibility(INVISIBLE); // 完全隐藏
            }
        });
        fadeOutAnimator.start(); // 启动淡出动画

    }


    public void release() {
        if (pulseAnimator != null) {
            // Listeners are removed before cancel so that cancelling runs no end callbacks.
            // Otherwise the fade-in callback would start the pulse again, and the fade-out
            // callback would change visibility.
            pulseAnimator.removeAllUpdateListeners(); // 移除所有更新监听器
            pulseAnimator.cancel();
        }
        if (fadeInAnimator != null) {
            fadeInAnimator.removeAllListeners(); // 移除所有动画监听器
            fadeInAnimator.cancel();
        }

        if (fadeOutAnimator != null) {
            fadeOutAnimator.removeAllListeners(); // 移除监听器
            fadeOutAnimator.cancel();
        }
    }


}
