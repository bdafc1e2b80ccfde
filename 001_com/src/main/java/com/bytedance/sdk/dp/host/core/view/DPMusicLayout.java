/*
 * Plays a music-disc effect: the layout inflates a box that spins, an icon image and a note
 * emitter, and drives them through start, pause and reset. The rotation field is shared state
 * between the animator's update callback and the restart path, so a pause followed by start
 * continues from the last angle rather than from zero. Start creates the animator lazily, pause
 * keeps it, and reset discards it so the next start builds a fresh one from 0 degrees.
 */
package com.bytedance.sdk.dp.host.core.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.res.R;

public class DPMusicLayout extends FrameLayout {

    private FrameLayout rotateView;
    private ImageView iconView;
    private DPPeriscopeLayout periscopeLayout;

    private ObjectAnimator rotateAnimator;
    /**
     * Last angle in degrees reported by the running animator; it becomes the start angle of any
     * animator built later.
     */
    private float rotation = 0f;

    public DPMusicLayout(Context context, AttributeSet attrs) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"),
                (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class,
                        "com.byted.dpsdklivex"));
        initViews((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class,
                "com.byted.dpsdklivex"));
    }

    private void initViews(Context context) {
        View view = ZeusTransformUtils.inflate((Context) ZeusTransformUtils.wrapperContextForParams(context,
                Context.class, "com.byted.dpsdklivex"),
                ZeusTransformUtils.mapRes(R.layout.ttdp_view_music_layout, "layout", "ttdp_view_music_layout"),
                this, "com.byted.dpsdklivex");
        rotateView = (FrameLayout) ZeusTransformUtils.preCheckCast(view.findViewById(ZeusTransformUtils.mapRes(
                R.id.ttdp_view_music_layout_box, "id", "ttdp_view_music_layout_box")),
                FrameLayout.class, "com.byted.dpsdklivex");
        iconView = (ImageView) ZeusTransformUtils.preCheckCast(view.findViewById(ZeusTransformUtils.mapRes(
                R.id.ttdp_view_music_layout_icon, "id", "ttdp_view_music_layout_icon")),
                ImageView.class, "com.byted.dpsdklivex");
        periscopeLayout = (DPPeriscopeLayout) ZeusTransformUtils.preCheckCast(view.findViewById(ZeusTransformUtils.mapRes(
                R.id.ttdp_view_music_layout_note, "id", "ttdp_view_music_layout_note")),
                DPPeriscopeLayout.class, "com.byted.dpsdklivex");
    }

    public ImageView getIconView() {
        return iconView;
    }

    /**
     * On KitKat and newer the paused animator is resumed in place; older platforms lack
     * Animator.pause, so the old animator is cancelled and a new one starts from the saved angle.
     * For example, a pause at 90 degrees makes the new animator run 90 to 450.
     */
    public void start() {
        if (rotateAnimator != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                rotateAnimator.resume();
            } else {
                rotateAnimator.cancel();
                rotateView.setRotation(rotation);
                rotateAnimator = createRotateAnimator();
            }
        } else {
            rotateAnimator = createRotateAnimator();
        }
        // Emission is restarted on every start call, alongside the rotation.
        periscopeLayout.startEmitting(800, 3000);
    }

    private ObjectAnimator createRotateAnimator() {
        // One full turn every 8000 ms with a linear interpolator is 45 degrees per second; the
        // range is offset by the saved angle so a restart does not jump back.
        ObjectAnimator animator = ObjectAnimator.ofFloat(rotateView, "Rotation", rotation, rotation + 360);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(8000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // This field holds the current angle of the box in degrees.
                rotation = (Float) animation.getAnimatedValue();
            }
        });
        animator.start();
        return animator;
    }

    /**
     * Tears everything down so the next start behaves like the first: the animator is dropped and
     * the angle, box rotation, notes and icon return to their initial state.
     */
    public void reset() {
        if (rotateAnimator != null) {
            // The target and listeners are detached before cancelling so the cancelled animator
            // keeps no reference to the box and no longer writes the rotation field.
            rotateAnimator.setTarget(null);
            rotateAnimator.removeAllListeners();
            rotateAnimator.removeAllUpdateListeners();
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
        if (rotateView != null) {
            rotateView.clearAnimation();
            rotateView.setRotation(0);
        }
        if (periscopeLayout != null) {
            periscopeLayout.reset();
        }
        if (iconView != null) {
            iconView.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        rotation = 0f;
    }

    /**
     * Below KitKat the animator is cancelled but kept non-null, and the box is pinned at the saved
     * angle so start rebuilds from there.
     */
    public void pause() {
        if (rotateAnimator != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                rotateAnimator.pause();
            } else {
                rotateAnimator.cancel();
                rotateView.setRotation(rotation);
            }
        }
        if (periscopeLayout != null) {
            periscopeLayout.stopEmitting();
        }
    }
}
