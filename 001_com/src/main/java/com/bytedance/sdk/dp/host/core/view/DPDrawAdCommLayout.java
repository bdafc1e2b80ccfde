/*
 * Builds an ad overlay in code: a full-size inner frame holds a 48dp circular avatar and a music
 * layout stacked at the bottom right, and a fixed-size marquee at the bottom left. Visibility and
 * animation calls reach the inner frame, the music layout and the marquee together: show and
 * refresh reveal and resume, hideContent hides the frame and pauses both, reset stops them and
 * clears the avatar, and release resets and drops the stored listener. The bottom padding from
 * setBottomOffset lifts the whole inner frame.
 */
package com.bytedance.sdk.dp.host.core.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.sdk.dp.proguard.draw.DrawAdapter;
import com.bytedance.sdk.dp.utils.ScreenUtils;

/**
 * Overlay of a draw-feed ad page: the advertiser avatar on the right, the spinning music disc
 * below it and the music marquee at the bottom left. The bottom offset (dp) lifts it all above
 * the host's bottom bar.
 */
public class DPDrawAdCommLayout extends FrameLayout {

    /**
     * Parent of all overlay children, so one visibility change hides or shows them all at once.
     */
    private final FrameLayout contentLayout;
    private final DPCircleImage avatarView;
    private final DPMusicLayout musicLayout;
    private final DPMarqueeView marqueeView;
    private DrawAdapter.Listener drawListener;

    public DPDrawAdCommLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        contentLayout = new FrameLayout(context);
        addView(contentLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int margin = ScreenUtils.dpToPx(12);

        musicLayout = new DPMusicLayout(context, null);
        LayoutParams musicLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT);
        musicLp.rightMargin = margin;
        musicLp.bottomMargin = margin;
        contentLayout.addView(musicLayout, musicLp);

        avatarView = new DPCircleImage(context);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams avatarLp = new LayoutParams(ScreenUtils.dpToPx(48), ScreenUtils.dpToPx(48),
                Gravity.BOTTOM | Gravity.RIGHT);
        avatarLp.rightMargin = margin;
        // The 84dp bottom margin stacks the avatar above the music layout, which sits 12dp from
        // the same corner.
        avatarLp.bottomMargin = ScreenUtils.dpToPx(84);
        contentLayout.addView(avatarView, avatarLp);

        marqueeView = new DPMarqueeView(context, null);
        // Fixed marquee label text.
        marqueeView.setText("广告原声");
        LayoutParams marqueeLp = new LayoutParams(ScreenUtils.dpToPx(150), ScreenUtils.dpToPx(20),
                Gravity.BOTTOM | Gravity.LEFT);
        marqueeLp.leftMargin = margin;
        marqueeLp.bottomMargin = ScreenUtils.dpToPx(20);
        contentLayout.addView(marqueeView, marqueeLp);
    }

    public DPCircleImage getAvatarView() {
        return avatarView;
    }

    public ImageView getMusicImgView() {
        return musicLayout.getIconView();
    }

    /**
     * The page the overlay belongs to.
     */
    public void setClickDrawListener(DrawAdapter.Listener listener) {
        drawListener = listener;
    }

    /**
     * Offset in dp, kept between 0 and half the screen height.
     */
    public void setBottomOffset(int offsetDp) {
        // The converted offset is clamped between 0 and half the screen height: on a 2000px screen
        // anything above 1000px becomes 1000px, and a negative offset gives no padding.
        int px = ScreenUtils.dpToPx(offsetDp);
        int max = ScreenUtils.getScreenHeight(getContext()) / 2;
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), Math.max(0, Math.min(px, max)));
    }

    public void show() {
        setVisibility(VISIBLE);
        contentLayout.setVisibility(VISIBLE);
        // The marquee resumes only if setMarqueeVisible has not set it to GONE.
        if (marqueeView.getVisibility() == VISIBLE) {
            marqueeView.resume();
        }
    }

    public void refresh() {
        // Besides showing, refresh also starts the music layout, which show alone does not.
        show();
        startMusicAnim();
    }

    /**
     * Hides the avatar, disc and marquee; the ad's own overlay takes their place.
     */
    public void hideContent() {
        contentLayout.setVisibility(GONE);
        stopMusicAnim();
    }

    public void setMarqueeVisible(boolean visible) {
        marqueeView.setVisibility(visible ? VISIBLE : GONE);
        if (visible) {
            marqueeView.resume();
        } else {
            // A hidden marquee is paused, and show() does not resume it while it is GONE.
            marqueeView.pause();
        }
    }

    public void startMusicAnim() {
        musicLayout.start();
        marqueeView.resume();
    }

    public void stopMusicAnim() {
        musicLayout.pause();
        marqueeView.pause();
    }

    /**
     * Back to the unbound state: animations stopped and the avatar cleared.
     */
    public void reset() {
        musicLayout.reset();
        marqueeView.stop();
        // A transparent drawable replaces the last avatar, so the previous image is no longer
        // shown.
        avatarView.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Undoes hideContent, so the next bind starts with the inner frame visible.
        contentLayout.setVisibility(VISIBLE);
    }

    public void release() {
        // Goes through reset first, then clears the stored listener.
        reset();
        drawListener = null;
    }
}
