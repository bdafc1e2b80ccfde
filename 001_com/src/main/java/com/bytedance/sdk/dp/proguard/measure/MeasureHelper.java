/*
 * Sizes and positions a video view from the video size given to setVideoSize and the screen size
 * from ScreenUtils. measure turns measure specs into a width and height, with branches for
 * landscape or portrait video, screen aspect ratio, a tall-screen setting and the status bar.
 * adjustLayoutParams picks the gravity for FrameLayout params. Both skip the aspect-based steps
 * while either video dimension is not positive.
 */
package com.bytedance.sdk.dp.proguard.measure;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.draw.DrawFragment;
import com.bytedance.sdk.dp.proguard.plugin.SettingsManager;
import com.bytedance.sdk.dp.utils.DeviceInfo;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.ScreenUtils;

public class MeasureHelper {

    private int videoWidth;
    private int videoHeight;

    /**
     * Until positive sizes are set, measure returns the spec defaults.
     */
    public void setVideoSize(int w, int h) {
        videoWidth = w;
        videoHeight = h;
    }

    /**
     * Null or non-FrameLayout params are returned unchanged.
     */
    public ViewGroup.LayoutParams adjustLayoutParams(ViewGroup.LayoutParams lp) {
        if (lp == null) {
            return lp;
        }
        if (ZeusTransformUtils.instanceOf(lp, FrameLayout.LayoutParams.class)) {
            int screenWidth = ScreenUtils.getScreenWidth(InnerManager.getContext());
            int screenHeight = ScreenUtils.getScreenHeight(InnerManager.getContext());
            // Screen height over width; for example, 2340 / 1080 ≈ 2.17 counts as a tall screen
            // (at least 2).
            float diff = (float) screenHeight / (float) screenWidth;
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) ZeusTransformUtils.preCheckCast(lp, FrameLayout.LayoutParams.class, "com.byted.dpsdklivex");
            lp = flp;
            flp.gravity = Gravity.CENTER;
            if (diff >= 2.0f && videoWidth < videoHeight) {
                // 高宽比不小于 2 的屏幕上的竖屏视频，底部居中
                flp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            }

            // 特殊屏幕：按屏幕宽度缩放后的视频高度小于屏幕高度时居中，否则顶部居中
            if (isSpecialScreen() && videoWidth > 0 && videoHeight > 0) {
                // Video height scaled to screen width; for example, 720x1280 video on a 1080x1920
                // screen gives 1280*1080/720 = 1920, which is not below 1920, so the view is
                // top-centred.
                int result = videoHeight * screenWidth / videoWidth;
                if (result < screenHeight) {
                    flp.gravity = Gravity.CENTER;
                } else {
                    flp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                }
            }
        }
        return lp;
    }

    public int[] measure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the video size as the preferred size, limited by each spec's mode.
        int width = View.getDefaultSize(videoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(videoHeight, heightMeasureSpec);
        int screenWidth = ScreenUtils.getScreenWidth(InnerManager.getContext());
        int screenHeight = ScreenUtils.getScreenHeight(InnerManager.getContext());
        float diff = (float) screenHeight / (float) screenWidth;
        if (videoWidth > 0 && videoHeight > 0) {
            if (videoWidth >= videoHeight) {
                // 横屏视频：按视频宽高比调整宽或高
                LG.d("MeasureHelper", "videoWidth>videoHeight: " + videoWidth + "," + videoHeight);
                // A screen ratio below 1 means a landscape screen, so height is kept and width
                // follows the video ratio; for example, height 1080 with 1920x1080 video gives
                // width 1920.
                if (diff < 1) {
                    width = Float.valueOf((float) height / (float) videoHeight * videoWidth).intValue();
                } else {
                    // Width is kept and height is scaled; for example, width 1080 with 1920x1080
                    // video gives 607.5, truncated to 607.
                    height = Float.valueOf((float) width / (float) videoWidth * videoHeight).intValue();
                }
            } else if (diff < 2 || !SettingsManager.getInstance().isTallScreenAdaptEnabled()) {
                // 竖屏视频，屏幕高宽比小于 2 或未开启适配
                LG.d("MeasureHelper", "screen<2: " + screenWidth + "," + screenHeight);
                if (diff < 1) {
                    width = Float.valueOf((float) height / (float) videoHeight * videoWidth).intValue();
                } else {
                    // One pixel is taken off the width, and tmp is the scaled height minus one.
                    width = width - 1;
                    int tmp = videoHeight * width / videoWidth - 1;
                    if (tmp < height && !isSpecialScreen()) {
                        // Widens so the height fills. For example, width 1079 with 720x1280 video
                        // gives tmp 1917, and for height 1920 the width becomes 1079*1920/1917 =
                        // 1080 (integer division).
                        width = width * height / tmp;
                    } else {
                        height = tmp;
                    }
                }
            } else if (diff >= 2) {
                // 竖屏视频并且是高宽比不小于 2 的屏幕，扣除状态栏高度
                int statusBar = ScreenUtils.getStatusBarHeight(InnerManager.getContext());
                LG.d("MeasureHelper", "screen>=2: " + screenWidth + "," + screenHeight + ", bar: " + statusBar);
                width = width - 1;
                // The status bar height is removed before the fit, so the video fills only the
                // space below it.
                height = height - statusBar;
                int tmp = videoHeight * width / videoWidth - 1;
                if (tmp < height) {
                    width = width * height / tmp;
                } else {
                    height = tmp;
                }
            }
        }
        return new int[]{width, height};
    }

    /**
     * Reads the static screen size from DrawFragment rather than from ScreenUtils.
     */
    public static boolean isSpecialScreen() {
        // 设备型号匹配，或屏幕为 1080*1920 时视为特殊屏幕
        int screenWidth = DrawFragment.screenWidth;
        int screenHeight = DrawFragment.screenHeight;
        return DeviceInfo.isStfAl00() || (screenHeight == 1920 && screenWidth == 1080);
    }
}
