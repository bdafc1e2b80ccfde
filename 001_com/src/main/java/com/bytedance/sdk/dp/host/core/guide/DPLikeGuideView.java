/*
 * Shows a dimmed full-screen overlay with a finger image and a tap effect image that play a
 * repeating press-and-release animation. setParentView must be called before attachToParent, which
 * adds the overlay at full size to that parent and starts the animation. A Handler drives the
 * loop: message 0 restarts the animation after each run ends, and message 1, posted by
 * scheduleAnimation after a delay, detaches the overlay. Every touch is consumed, and lifting a
 * finger detaches the overlay at once.
 */
package com.bytedance.sdk.dp.host.core.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.resource.ResourceIds;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.lang.ref.WeakReference;

public class DPLikeGuideView extends ConstraintLayout {

    /**
     * Holds the overlay only weakly, so pending delayed messages do not keep a removed overlay
     * alive; what 0 restarts the animation and what 1 detaches the overlay. Because it is created
     * in a field initialiser, it uses the looper of the thread that constructs the view.
     */
    private static class LikeHandler extends Handler {

        DPLikeGuideView lastOwner;

        WeakReference<DPLikeGuideView> viewRef;

        LikeHandler(DPLikeGuideView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            int msgWhat = msg.what;
            if (viewRef == null) {
                return;
            }
            DPLikeGuideView owner = (DPLikeGuideView) ZeusTransformUtils.preCheckCast(viewRef.get(), DPLikeGuideView.class, "com.byted.dpsdklivex");
            lastOwner = owner;
            if (owner == null) {
                return;
            }
            switch (msgWhat) {
                case 0:
                    owner.startAnimation();
                    break;
                case 1:
                    owner.detachFromParent();
                    break;
            }
            lastOwner = null;
        }
    }


    private LikeHandler handler = new LikeHandler(this);

    private AnimatorSet animatorSet;

    private ImageView fingerImage;
    private ImageView effectImage;
    private ViewGroup parentView;

    /**
     * 是否已经添加到父视图
     */
    private boolean attached = false;

    /**
     * Negative, so the finger moves up by 5dp during the press and back down during the release.
     */
    private float bounceOffset = -ScreenUtils.dpToPx(5.0F);

    public DPLikeGuideView(Context context) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"), null);
        ZeusTransformUtils.inflate(LayoutInflater.from(getContext()),
                ZeusTransformUtils.mapRes(ResourceIds.LayoutRes.ttdp_layout_like_guide_view, "layout", "ttdp_layout_like_guide_view"), this, true, "com.byted.dpsdklivex");

        effectImage = (ImageView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_gesture_effect, "id", "ttdp_gesture_effect")), ImageView.class, "com.byted.dpsdklivex");
        fingerImage = (ImageView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_finger, "id", "ttdp_finger")), ImageView.class, "com.byted.dpsdklivex");

        setBackgroundColor(Color.parseColor("#80000000"));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP dismisses the overlay, so a touch that starts on it finishes before the
        // overlay goes.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            detachFromParent();
        }
        // 引导控件显示后，事件不再往下传递，消耗掉
        return true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 如果在动画执行过程中手动销毁View，停止执行动画；取消会回调结束事件，之后再清除重新开始的消息
        animatorSet.cancel();
        handler.removeMessages(0);
    }

    public void setParentView(ViewGroup parentView) {
        this.parentView = parentView;
    }

    /**
     * Does nothing until setParentView has supplied a parent, and nothing if already attached, so
     * repeated calls add the overlay only once.
     */
    public void attachToParent() {
        if (attached) {
            return;
        }
        if (parentView != null) {
            parentView.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            attached = true;
            startAnimation();
        }
    }

    public void detachFromParent() {
        if (!attached) {
            return;
        }
        if (parentView != null) {
            // The children are removed and the view is hidden before it leaves the parent;
            // clearing attached lets attachToParent add it again.
            this.removeAllViews();
            this.setVisibility(GONE);
            parentView.removeView(this);
            attached = false;
        }
    }

    // 延迟指定时间后移除引导层
    public void scheduleAnimation(long delayMills) {
        // Message 1 stays queued until it fires, because onDetachedFromWindow removes only message
        // 0.
        handler.sendEmptyMessageDelayed(1, delayMills);
    }

    private int clickCount;

    /**
     * Builds a 400ms cycle: compressSet runs for the first 200ms, and bounceSet, started at the
     * same time but delayed by 200ms, runs for the next 200ms, so the press and the release play
     * one after the other. Any previous set is cancelled first.
     */
    private void startAnimation() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();

        // 第一部分动画集合：下压效果
        AnimatorSet compressSet = new AnimatorSet();
        ObjectAnimator comCx = ObjectAnimator.ofFloat(fingerImage, "scaleX", 1.0f, 0.95f);
        ObjectAnimator comCy = ObjectAnimator.ofFloat(fingerImage, "scaleY", 1.0f, 0.95f);
        ObjectAnimator comFy = ObjectAnimator.ofFloat(fingerImage, "translationY", 0, bounceOffset);
        ObjectAnimator comEx = ObjectAnimator.ofFloat(effectImage, "scaleX", 1.0f, 1.15f);
        ObjectAnimator comEy = ObjectAnimator.ofFloat(effectImage, "scaleY", 1.0f, 1.15f);
        // 特效 alpha 0 -> 0.9
        ObjectAnimator comEa = ObjectAnimator.ofFloat(effectImage, "alpha", 0f, 0.9f);
        compressSet.setDuration(200);
        compressSet.setInterpolator(new LinearInterpolator());
        compressSet.playTogether(comCx, comCy, comFy, comEx, comEy, comEa);

        // 第二部分动画集合：上弹效果
        AnimatorSet bounceSet = new AnimatorSet();
        ObjectAnimator bouSx = ObjectAnimator.ofFloat(fingerImage, "scaleX", 0.95f, 1f);
        ObjectAnimator bouSy = ObjectAnimator.ofFloat(fingerImage, "scaleY", 0.95f, 1f);
        ObjectAnimator bouFy = ObjectAnimator.ofFloat(fingerImage, "translationY", bounceOffset, 0);
        ObjectAnimator bouEx = ObjectAnimator.ofFloat(effectImage, "scaleX", 1.15f, 1.0f);
        ObjectAnimator bouEy = ObjectAnimator.ofFloat(effectImage, "scaleY", 1.15f, 1.0f);
        // 特效 alpha 0.9 -> 0.0
        ObjectAnimator bouEa = ObjectAnimator.ofFloat(effectImage, "alpha", 0.9f, 0f);
        bounceSet.setDuration(200);
        bounceSet.setInterpolator(new LinearInterpolator());
        bounceSet.playTogether(bouSx, bouSy, bouFy, bouEx, bouEy, bouEa);
        bounceSet.setStartDelay(200);

        // 将两部分动画添加到总动画集合
        animatorSet.playTogether(compressSet, bounceSet);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                effectImage.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                effectImage.setVisibility(GONE);
                // 每播放 3 次后间隔 300ms 再重新开始动画
                long delay = 0;
                // clickCount counts finished runs: runs 1 and 2 restart at once, run 3 waits
                // 300ms, and the pattern repeats.
                if ((++clickCount) % 3 == 0) {
                    delay = 300;
                }
                // Restarting goes through the handler rather than calling startAnimation directly,
                // so onDetachedFromWindow can drop a pending restart by removing message 0.
                handler.sendEmptyMessageDelayed(0, delay);
            }
        });

        // 启动动画
        animatorSet.start();
    }
}
