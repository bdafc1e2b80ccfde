/*
 * Shows a floating "like" heart where the user taps, with touch handling passed to a
 * LikeTouchHandler that is given the same listener. showLikeAt places an ImageView with its bottom
 * edge centred on the point and calls animateLike. animateLike plays a random tilt, a pop from
 * 1.6x down to 1.0x, then a delayed rise, fade and grow. When the animation ends, the view is
 * detached and kept in a small pool that later calls reuse. The heart drawable is static, so it is
 * loaded once and shared by every instance.
 */
package com.bytedance.sdk.dp.host.core.view.like;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.util.LinkedList;
import java.util.Queue;
import java.util.Random;

public class DPLikeAnimLayout extends FrameLayout {

    private Context context;
    /**
     * Pool of finished heart views; onAnimationEnd adds to it only while it holds fewer than 3.
     */
    private Queue<ImageView> recycledViews = new LinkedList<>();
    /**
     * Loaded lazily the first time showLikeAt has to create a view, then kept for the life of the
     * class.
     */
    private static Drawable likeDrawable;
    private Random random;
    private int likeWidth;
    private int likeHeight;
    private LikeTouchHandler touchHandler;
    private LikeListener listener;
    // 是否可展示点赞动画
    private boolean canShowLikeAnim = true;

    public DPLikeAnimLayout(Context context, AttributeSet attrs) {
        super(
                (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"),
                (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.byted.dpsdklivex")
        );
        init((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"));
    }

    private void init(Context context) {
        // The context is stored so that later ImageViews and the drawable lookup use it.
        this.context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        random = new Random();
        likeWidth = ScreenUtils.dpToPx(72.0F);
        likeHeight = ScreenUtils.dpToPx(79.0F);
        touchHandler = new LikeTouchHandler(this.context, DPLikeAnimLayout.this);
        // The handler's return value decides whether this layout consumes the touch event.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return touchHandler.handleTouch(event);
            }
        });
    }

    /**
     * 是否可展示点赞动画
     *
     * @param show <p>  可展示点赞动画：true
     *            <p>  不可展示点赞动画：false
     */
    public void setCanShowLikeAnim(boolean show) {
        canShowLikeAnim = show;
    }

    /**
     * The wrapped listener is kept here and also passed to the touch handler.
     */
    public void setListener(LikeListener l) {
        listener = (LikeListener) ZeusTransformUtils.wrapperContextForParams(l, LikeListener.class, "com.byted.dpsdklivex");
        if (null != touchHandler) {
            touchHandler.setListener(listener);
        }
    }

    public LikeListener getListener() {
        return listener;
    }

    public void showLikeAt(float x, float y) {
        if (!canShowLikeAnim) { //不可展示点赞动画
            return;
        }
        ImageView likeView;
        // Reuse a pooled view when one exists; otherwise create a new one.
        if (recycledViews.isEmpty()) {
            likeView = new ImageView(context);
            if (likeDrawable == null) {
                likeDrawable = ContextCompat.getDrawable(context, ZeusTransformUtils.mapRes(com.bytedance.sdk.dp.proguard.res.R.drawable.ttdp_like_big, "drawable", "ttdp_like_big"));
            }
        } else {
            likeView = (ImageView) ZeusTransformUtils.preCheckCast(recycledViews.poll(), ImageView.class, "com.byted.dpsdklivex");
        }
        if (null != likeView) {
            likeView.setImageDrawable(likeDrawable);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(likeWidth, likeHeight);
            // Centres the heart on x and puts its bottom edge at y; e.g. likeWidth 200 px,
            // likeHeight 220 px, tap (500, 800) gives margins (400, 580).
            lp.setMargins((int) (x - likeWidth / 2), (int) (y - likeHeight), 0, 0);
            likeView.setLayoutParams(lp);
            // Pooled views have already been removed, so each shown view is attached exactly once.
            if (likeView.getParent() == null) {
                addView(likeView);
            }
            animateLike(likeView);
        }
    }

    private void animateLike(final ImageView likeView) {
        // Random tilt from -20 to 19 degrees.
        int rotation = random.nextInt(40) - 20;
        likeView.setRotation(rotation);
        AnimationSet animationSet = new AnimationSet(false);
        // Phase one: over 300 ms the heart pops from 1.6x to 1.0x around its centre, overshooting
        // a little.
        ScaleAnimation scale1 = new ScaleAnimation(1.6f, 1.0f, 1.6f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale1.setFillAfter(true);
        scale1.setInterpolator(new OvershootInterpolator());
        scale1.setFillBefore(true);
        scale1.setDuration(300);

        // Phase two waits 500 ms, then runs for 500 ms, so the whole effect lasts 1000 ms; the
        // true flag makes its children share the decelerate interpolator.
        AnimationSet animationSet1 = new AnimationSet(true);
        animationSet1.setDuration(500);
        animationSet1.setStartOffset(500);
        animationSet1.setFillAfter(true);
        animationSet1.setInterpolator(new DecelerateInterpolator());

        // nextInt(10) gives 0..9, so the final scale is 2.0 to 2.9.
        float randomScaleRatio = (random.nextInt(10) + 20.0f) / 10.0f;
        // The pivot is the bottom centre, so the heart grows upward from the tap point.
        ScaleAnimation scale2 = new ScaleAnimation(1.6f, randomScaleRatio, 1.6f, randomScaleRatio, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1f);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        int minHorizontalDistant = ScreenUtils.dpToPx(50.0F);
        // Rise distance is 50 dp up to just under 100 dp, in pixels.
        int randomHorizontalDistant = random.nextInt(minHorizontalDistant) + minHorizontalDistant;
        // The sideways drift is the rise times tan of half the tilt; e.g. tilt 20 and rise 100 px
        // gives tan(10°)≈0.176, so about 17.6 px to the left as it rises.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, (float) (-(randomHorizontalDistant) * (Math.tan(rotation * Math.PI / 360))), 0, -(randomHorizontalDistant));
        animationSet1.addAnimation(scale2);
        animationSet1.addAnimation(alphaAnimation);
        animationSet1.addAnimation(translateAnimation);

        animationSet.addAnimation(scale1);
        animationSet.addAnimation(animationSet1);
        likeView.startAnimation(animationSet);
        // 添加监听
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Cleanup is posted to run on a later turn of the message loop rather than inside
                // the end callback.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (recycledViews.size() < 3) {
                            recycledViews.add(likeView);
                        }
                        // The drawable is cleared here and set again by showLikeAt when the view
                        // is reused.
                        likeView.setImageDrawable(null);
                        likeView.clearAnimation();
                        removeView(likeView);
                    }
                });
            }
        });
    }

    /**
     * Removes all hearts and releases the touch handler's resources.
     */
    public void reset() {
        clearAnimation();
        removeAllViews();
        if (null != touchHandler) {
            touchHandler.release();
        }
    }

    public interface LikeListener {

        void onLike();

        void onLikeCancel();

        void onLikeEnd();
    }
}
