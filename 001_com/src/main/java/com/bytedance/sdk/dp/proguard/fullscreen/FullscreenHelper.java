/*
 * Switches an activity between normal portrait display and landscape fullscreen. On entry it saves
 * the window's cutout mode and system UI visibility into fields, adds the fullscreen and no-limits
 * window flags, requests landscape, and posts message 100 to a main-looper handler. About 100 ms
 * later, onMessage resolves the activity again and hands it to ImmersiveModeHelper. exitFullscreen
 * cancels that pending message, writes the saved values back and requests portrait, so its restore
 * depends on an earlier enterFullscreen. release drops any queued handler work.
 */
package com.bytedance.sdk.dp.proguard.fullscreen;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.utils.WeakHandler;

public class FullscreenHelper implements WeakHandler.Callback {

    private Context context;

    /**
     * Set before any window work, so isFullscreen and toggle follow the requested mode even when
     * no activity can be resolved.
     */
    private boolean isFullscreen;
    /**
     * True only if the fullscreen bit was read back from the window after enterFullscreen added
     * it; exitFullscreen clears the two window flags only when this is set.
     */
    private boolean hadCutoutFlags = false;

    /**
     * Cutout mode saved on entry (API 28 and up) and written back on exit; starts at 0.
     */
    private int cutoutMode = 0;
    /**
     * Visibility saved on entry and applied unchanged on exit; starts at -1.
     */
    private int uiVisibility = -1;
    /**
     * Built on the main looper with this object as callback, so message 100 is handled on the UI
     * thread in onMessage.
     */
    private WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);

    private FullscreenHelper(Context context) {
        Context context2 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        this.context = ZeusTransformUtils.wrapperContext(context2, "com.byted.dpsdklivex");
    }

    public static FullscreenHelper create(Context context) {
        Context context2 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        return new FullscreenHelper(context2);
    }

    public boolean isFullscreen() {
        return isFullscreen;
    }

    public void toggle(View decorView) {
        if (isFullscreen()) {
            exitFullscreen(decorView);
        } else {
            enterFullscreen(decorView);
        }
    }

    public void exitFullscreen(View decorView) {
        isFullscreen = false;
        // Cancels a pending immersive step from a recent entry, so it cannot reapply immersive
        // flags after the visibility is restored below.
        handler.removeMessages(100);
        Activity activity = getActivity(decorView);
        if (activity != null) {
            if (activity.getWindow() != null) {
                Window window = activity.getWindow();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    attributes.layoutInDisplayCutoutMode = cutoutMode;
                    window.setAttributes(attributes);
                }
                // Writes back the visibility saved by enterFullscreen, which also undoes flags set
                // later by ImmersiveModeHelper.
                window.getDecorView().setSystemUiVisibility(uiVisibility);
            }

            if (hadCutoutFlags && activity.getWindow() != null) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
            // Always requests portrait, whatever the orientation was before entry.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void enterFullscreen(View decorView) {
        isFullscreen = true;
        hadCutoutFlags = false;
        Activity activity = getActivity(decorView);
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    // The current mode is saved before the override so that exitFullscreen can
                    // restore it.
                    cutoutMode = attributes.layoutInDisplayCutoutMode;
                    // 允许内容延伸到短边的刘海区域
                    attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    window.setAttributes(attributes);
                }
                if (window.getDecorView() != null) {
                    uiVisibility = window.getDecorView().getSystemUiVisibility();
                }
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                // Reads the flags back so exit clears them only if they actually took effect.
                hadCutoutFlags = (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
            }
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // 延迟 100ms 后设置沉浸式
        Message msg = handler.obtainMessage(100, decorView);
        // Posted even when no activity was found; the view travels in msg.obj so onMessage can
        // resolve the activity again.
        handler.sendMessageDelayed(msg, 100);
    }

    /**
     * Tries four sources in order and stops at the first Activity: the view's context, this
     * helper's context, then the base context of each if it is a ContextWrapper. Only one level of
     * wrapping is unwrapped, and the result is null when none match.
     */
    private Activity getActivity(View decorView) {
        Activity activity = null;
        if (decorView != null && ZeusTransformUtils.instanceOf(ZeusTransformUtils.getContext(decorView, "com.byted.dpsdklivex"), Activity.class)) {
            activity = (Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.getContext(decorView, "com.byted.dpsdklivex"), Activity.class, "com.byted.dpsdklivex");
        }
        if (activity == null && ZeusTransformUtils.instanceOf(this.context, Activity.class)) {
            activity = (Activity) ZeusTransformUtils.preCheckCast(this.context, Activity.class, "com.byted.dpsdklivex");
        }

        if (activity == null && decorView != null && ZeusTransformUtils.instanceOf(ZeusTransformUtils.getContext(decorView, "com.byted.dpsdklivex"), ContextWrapper.class)) {
            ContextWrapper cw = (ContextWrapper) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.getContext(decorView, "com.byted.dpsdklivex"), ContextWrapper.class, "com.byted.dpsdklivex");
            if (cw.getBaseContext() != null && ZeusTransformUtils.instanceOf(cw.getBaseContext(), Activity.class)) {
                activity = (Activity) ZeusTransformUtils.preCheckCast(cw.getBaseContext(), Activity.class, "com.byted.dpsdklivex");
            }
        }
        if (activity == null && ZeusTransformUtils.instanceOf(this.context, ContextWrapper.class)) {
            ContextWrapper cw2 = (ContextWrapper) ZeusTransformUtils.preCheckCast(this.context, ContextWrapper.class, "com.byted.dpsdklivex");
            if (cw2.getBaseContext() != null && ZeusTransformUtils.instanceOf(cw2.getBaseContext(), Activity.class)) {
                activity = (Activity) ZeusTransformUtils.preCheckCast(cw2.getBaseContext(), Activity.class, "com.byted.dpsdklivex");
            }
        }
        return activity;
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case 100:
                try {
                    // A non-View obj gives a null view, so resolution falls back to this helper's
                    // context. Any throwable is swallowed so a failing window call does not escape
                    // the handler.
                    ImmersiveModeHelper.applyImmersive(getActivity(ZeusTransformUtils.instanceOf(msg.obj, View.class) ? (View) ZeusTransformUtils.preCheckCast(msg.obj, View.class, "com.byted.dpsdklivex") : null));
                } catch (Throwable e) {
                    // ignore
                }
                break;
            default:
                break;
        }
    }

    /**
     * Removes every pending message, including a queued immersive step.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
