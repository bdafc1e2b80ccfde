/*
 * Shows one dislike popup at a time and places it vertically next to an anchor view. show builds a
 * result callback and a Config whose confirm action forwards to a touch callback and whose bounds
 * come from computeBounds. showDialog dismisses a previous dialog that is still showing, held only
 * weakly, and then shows the new one. When the dialog reports a result, layoutDialogFor passes it
 * to layoutDialog, which compares free space above and below the anchor within the bounds, picks a
 * side, sets arrows and clipping, shows or moves the dialog and records the placement in the
 * dialog's PopupPosition. layoutDialogAt runs a similar comparison in screen coordinates but only
 * updates the PopupPosition.
 */
package com.bytedance.sdk.dp.host.core.view.dislike;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.res.R;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.lang.ref.WeakReference;

public class DislikeManager {
    private DislikeManager() {
    }

    /**
     * Created lazily by getInstance on the first call, without locking; the field is public, so it
     * can also be assigned directly.
     */
    public static DislikeManager instance;
    /**
     * Weak reference to the last dialog created by showDialog. It is read only to dismiss that
     * dialog if it is still showing, and it does not keep the dialog alive.
     */
    WeakReference<DislikeDialog> dialogRef;

    public static DislikeManager getInstance() {
        if (instance == null) {
            instance = new DislikeManager();
        }
        return instance;
    }

    /**
     * The activity and touch callback are first passed through ZeusTransformUtils, and the
     * returned values are used in their place. The result callback casts the result object to
     * DislikeSelector and lays it out against targetView, using targetView's context rather than
     * the activity.
     */
    public void show(Activity activity, final View targetView, DPDislikeRelativeLayout.TouchCallback callback) {
        final Activity activityChecked = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.byted.dpsdklivex");
        final DPDislikeRelativeLayout.TouchCallback checkedTouchCallback = (DPDislikeRelativeLayout.TouchCallback) ZeusTransformUtils.wrapperContextForParams(callback, DPDislikeRelativeLayout.TouchCallback.class, "com.byted.dpsdklivex");

        getInstance().showDialog(activityChecked, targetView, new DislikeSelector.DislikeCallback() {
            @Override
            public void onResult(Object obj) {
                final DislikeManager manager = DislikeManager.getInstance();
                Context targetContext = ZeusTransformUtils.getContext(targetView, "com.byted.dpsdklivex");
                DislikeSelector selectedItem = (DislikeSelector) ZeusTransformUtils.preCheckCast(obj, DislikeSelector.class, "com.byted.dpsdklivex");
                manager.layoutDialogFor(targetContext,
                        selectedItem,
                        targetView);
            }
        }, new DislikeDialog.Config() {
            @Override
            public void onDislikeConfirmed() {
                // The touch callback may be null, and then confirming does nothing more here.
                if (checkedTouchCallback != null) {
                    checkedTouchCallback.call();
                }
            }

            @Override
            public Bounds getBounds() {
                return computeBounds();
            }
        });
    }

    /**
     * Reserves the bar-height dimension at both the top and the bottom of the screen, and adds the
     * status bar to the top. Example: status bar 60, bar 132 and screen 2340 give top 192 and
     * bottom 2208. anchorTop and anchorBottom are not set here.
     */
    final DislikeDialog.Config.Bounds computeBounds() {
        DislikeDialog.Config.Bounds bounds = new DislikeDialog.Config.Bounds();
        Context targetContext = InnerManager.getContext();
        Resources mResources = ZeusTransformUtils.getResources(targetContext, "com.byted.dpsdklivex");
        int TOP_BAR_HEIGHT = mResources.getDimensionPixelSize(ZeusTransformUtils.mapRes(R.dimen.ttdp_dislike_detail_default_bar_height, "dimen", "ttdp_dislike_detail_default_bar_height"));
        int screenHeight = ScreenUtils.getScreenHeight(targetContext);
        bounds.top = ScreenUtils.getStatusBarHeight(targetContext) + TOP_BAR_HEIGHT;
        bounds.bottom = screenHeight - TOP_BAR_HEIGHT;
        return bounds;
    }

    /**
     * Runs in order: dismiss the old dialog, create the new one, store it weakly, attach the
     * result callback, show. The Config is handed to the dialog's constructor and is later read
     * back by the layout methods through getCallback.
     */
    public void showDialog(Activity owner, View focusView, DislikeSelector.DislikeCallback callback, final DislikeDialog.Config config) {
        Activity ownerChecked = (Activity) ZeusTransformUtils.wrapperContextForParams(owner, Activity.class, "com.byted.dpsdklivex");
        DislikeSelector.DislikeCallback dislikeCallbackChecked = (DislikeSelector.DislikeCallback) ZeusTransformUtils.wrapperContextForParams(callback, DislikeSelector.DislikeCallback.class, "com.byted.dpsdklivex");
        // dialogRef is null before the first dialog, and its referent may already be collected, so
        // both cases are checked.
        if (dialogRef != null) {
            DislikeDialog dialog = (DislikeDialog) ZeusTransformUtils.preCheckCast(dialogRef.get(), DislikeDialog.class, "com.byted.dpsdklivex");
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        DislikeDialog dialog = new DislikeDialog(ownerChecked, config, focusView);
        dialogRef = new WeakReference<DislikeDialog>(dialog);
        dialog.setCallback(dislikeCallbackChecked);
        dialog.show();
    }

    /**
     * Does nothing unless the selector is a DislikeDialog. Otherwise it forwards every argument to
     * layoutDialogAt, with tryUp passed as isTop.
     */
    public void positionDialog(Context context, DislikeSelector dialog, View anchorView, boolean tryUp, int offset) {
        Context checkedContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        DislikeSelector checkedDialog = (DislikeSelector) ZeusTransformUtils.wrapperContextForParams(dialog, DislikeSelector.class, "com.byted.dpsdklivex");
        if (!ZeusTransformUtils.instanceOf(checkedDialog, DislikeDialog.class)) {
            return;
        }
        if (tryUp) {
            layoutDialogAt(checkedContext, checkedDialog, anchorView, tryUp, offset);
        } else {
            layoutDialogAt(checkedContext, checkedDialog, anchorView, tryUp, offset);
        }
    }

    // Computes the vertical position of the dialog relative to the anchor view (screen coordinates)
    public void layoutDialogAt(Context context, DislikeSelector dialog, View anchorView, boolean isTop, int resetOffset) {
        Context checkedContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        DislikeSelector checkedDislikeSelector = (DislikeSelector) ZeusTransformUtils.wrapperContextForParams(dialog, DislikeSelector.class, "com.byted.dpsdklivex");
        // A null selector, anchor or context, or a selector that is not a DislikeDialog, ends the
        // call with no change. Missing config, bounds or state below do the same.
        if (checkedDislikeSelector == null || anchorView == null || checkedContext == null || !ZeusTransformUtils.instanceOf(checkedDislikeSelector, DislikeDialog.class)) {
            return;
        }
        DislikeDialog dislikeDialog = (DislikeDialog) ZeusTransformUtils.preCheckCast(checkedDislikeSelector, DislikeDialog.class, "com.byted.dpsdklivex");
        DislikeDialog.Config callback = dislikeDialog.getCallback();
        if (callback == null) {
            return;
        }
        DislikeDialog.Config.Bounds bounds = callback.getBounds();
        if (bounds == null) {
            return;
        }

        // The dialog's PopupPosition is the only output: isAbove, isFlipped and y are written into
        // it, and nothing is shown.
        PopupPosition state = dislikeDialog.getDislikeState();
        if (state == null) {
            return;
        }
        // Runs only after the config, bounds and state were all found, so any earlier return
        // leaves the selector's result callback attached.
        checkedDislikeSelector.setCallback(null);
        int[] anchorLocation = new int[2];
        // Screen coordinates, unlike layoutDialog, which uses window coordinates.
        anchorView.getLocationOnScreen(anchorLocation);
        //屏幕宽
        int screenWidth = ScreenUtils.getScreenWidth(checkedContext);
        //屏幕高
        int screenHeight = ScreenUtils.getScreenHeight(checkedContext);
        int statusBarHeight = ScreenUtils.getStatusBarHeight(checkedContext);
        // On API 21 and later the top limit is 0; below that, the status bar height is kept clear.
        int limitTop = Build.VERSION.SDK_INT >= 21 ? 0 : statusBarHeight;
        int anchorCenterX = (anchorView.getWidth() + anchorView.getPaddingLeft() - anchorView.getPaddingRight()) / 2;
        int screenCenterX = anchorLocation[0];
        int arrowShiftDp = (int) ZeusTransformUtils.getResources(checkedContext, "com.byted.dpsdklivex")
                .getDimension(ZeusTransformUtils.mapRes(R.dimen.ttdp_dislike_dialog_arrow_shift, "dimen", "ttdp_dislike_dialog_arrow_shift"));

        int bounceFromY = anchorLocation[1];
        int anchorHeight;
        anchorHeight = anchorView.getHeight();
        int spaceBelow;
        int spaceAbove;
        // When both anchor fields are positive, anchorBottom is added to anchorTop as a height to
        // get the lower limit. Example: anchorTop 200 and anchorBottom 1800 give a limit of 2000;
        // an anchor at y 900 with height 300 has 800 below and 700 above.
        if (bounds.anchorTop > 0 && bounds.anchorBottom > 0) {
            int anchorBottom = bounds.anchorTop + bounds.anchorBottom;
            spaceBelow = anchorBottom - bounceFromY - anchorHeight;
            spaceAbove = bounceFromY - bounds.anchorTop;
        } else {
            // Otherwise the bounds are clamped to the screen, and an empty or inverted range falls
            // back to the full screen. Example: bounds 192..2208 on a 2340 screen, anchor at y
            // 1500 with height 300, give 408 below and 1308 above.
            int topSearchBound = Math.max(bounds.top, limitTop);
            int lastSearchBound = Math.min(screenHeight, bounds.bottom);
            if (topSearchBound >= lastSearchBound) {
                lastSearchBound = screenHeight;
                topSearchBound = limitTop;
            }
            spaceBelow = lastSearchBound - bounceFromY - anchorHeight;
            spaceAbove = bounceFromY - topSearchBound;
        }
        int yPos;
        int tabHeight = ZeusTransformUtils.getResources(checkedContext, "com.byted.dpsdklivex").
                getDimensionPixelSize(ZeusTransformUtils.mapRes(R.dimen.ttdp_dislike_dialog_tobar_space, "dimen", "ttdp_dislike_dialog_tobar_space"));
        // Goes above only when there is at least as much room above and the state allows it:
        // isEnabled is still true before the first layoutDialog, or the last placement was above.
        // Ties go above.
        if (spaceBelow <= spaceAbove && (state.isEnabled || state.isAbove)) {
            // show above the anchor
            DislikeDialog checkDialog = (DislikeDialog) ZeusTransformUtils.preCheckCast(checkedDislikeSelector, DislikeDialog.class, "com.byted.dpsdklivex");
            checkDialog.setClipFromTop(false);
            // Falls back to the bottom arrow's height when the top arrow's height is not positive.
            int topArrowHeight = dislikeDialog.getTopArrowHeight() > 0 ? dislikeDialog.getTopArrowHeight() : dislikeDialog.getBottomArrowHeight();
            yPos = bounceFromY - resetOffset;
            // When the room above is within tabHeight plus resetOffset, the position moves down by
            // the shortfall plus the arrow height. Example: tab 40, offset 20, room 30 and arrow
            // 24 give anchorY minus 20 plus 54.
            if (spaceAbove <= (tabHeight + resetOffset)) {
                state.isFlipped = false;
                yPos += tabHeight + resetOffset - spaceAbove + topArrowHeight;
            }
            state.isAbove = true;
        } else {
            // show below the anchor
            yPos = bounceFromY + anchorHeight;
            int topArrowHeight = dislikeDialog.getTopArrowHeight() > 0 ? dislikeDialog.getTopArrowHeight() : dislikeDialog.getBottomArrowHeight();
            // Below the anchor, the start is its bottom edge; when room is short, the position
            // moves up by the same shortfall-plus-arrow amount.
            if (spaceBelow <= (tabHeight + resetOffset)) {
                yPos -= tabHeight + resetOffset - spaceBelow + topArrowHeight;
                state.isFlipped = false;
            }
            DislikeDialog checkDialog1 = (DislikeDialog) ZeusTransformUtils.preCheckCast(checkedDislikeSelector, DislikeDialog.class, "com.byted.dpsdklivex");
            checkDialog1.setClipFromTop(true);
            state.isAbove = false;
        }
        // isEnabled is left unchanged here, unlike in layoutDialog.
        state.y = yPos;
    }

    // Positions the dialog relative to the anchor view (window coordinates) and shows it
    public void layoutDialog(Context context, DislikeDialog dialog, View anchorView) {
        Context checkedContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        // Any null input, or a missing config, bounds or state, ends the call before the dialog's
        // callback is cleared or anything is shown.
        if (dialog == null || anchorView == null || checkedContext == null) {
            return;
        }
        DislikeDialog.Config callback = dialog.getCallback();
        if (callback == null) {
            return;
        }
        DislikeDialog.Config.Bounds bounds = callback.getBounds();
        if (bounds == null) {
            return;
        }
        PopupPosition state = dialog.getDislikeState();
        if (state == null) {
            return;
        }
        dialog.setCallback(null);
        int[] anchorLocation = new int[2];
        // Window coordinates, so the anchor's y is measured from the window's top edge.
        anchorView.getLocationInWindow(anchorLocation);
        int screenWidth = ScreenUtils.getScreenWidth(checkedContext);
        int screenHeight = ScreenUtils.getScreenHeight(checkedContext);
        int statusBarHeight = ScreenUtils.getStatusBarHeight(checkedContext);
        int limitTop = Build.VERSION.SDK_INT >= 21 ? 0 : statusBarHeight;
        // (anchorWidth + PL - PR)/2
        int anchorCenterX = (anchorView.getWidth() + anchorView.getPaddingLeft() - anchorView.getPaddingRight()) / 2;
        // Example: screen width 1080 and anchor width 100 with no padding give anchorCenterX 50
        // and screenCenterX 1030; with the anchor's x at 960 and an arrow shift of 10, xOffset is
        // 80.
        int screenCenterX = screenWidth - anchorCenterX;
        int xOffset = screenCenterX - anchorLocation[0] + (int) ZeusTransformUtils.getResources(checkedContext, "com.byted.dpsdklivex")
                .getDimension(ZeusTransformUtils.mapRes(R.dimen.ttdp_dislike_dialog_arrow_shift, "dimen", "ttdp_dislike_dialog_arrow_shift"));
        int anchorY = anchorLocation[1];
        int anchorHeight = anchorView.getHeight();
        int spaceBelow;
        int spaceAbove;
        // Same limit rules as in layoutDialogAt: anchorBottom acts as a height above anchorTop
        // when both are positive.
        if (bounds.anchorTop > 0 && bounds.anchorBottom > 0) {
            int height = bounds.anchorTop + bounds.anchorBottom;
            spaceBelow = height - anchorY - anchorHeight;
            spaceAbove = anchorY - bounds.anchorTop;
        } else {
            int top = Math.max(bounds.top, limitTop);
            int bottom = Math.min(screenHeight, bounds.bottom);
            // fall back to the screen bounds when the configured ones are empty
            if (top >= bottom) {
                top = limitTop;
                bottom = screenHeight;
            }
            spaceBelow = bottom - anchorY - anchorHeight;
            spaceAbove = anchorY - top;
        }
        int yPos;
        int tabHeight = ZeusTransformUtils.getResources(checkedContext, "com.byted.dpsdklivex")
                .getDimensionPixelSize(ZeusTransformUtils.mapRes(R.dimen.ttdp_dislike_dialog_tobar_space, "dimen", "ttdp_dislike_dialog_tobar_space"));
        // Goes below only when there is strictly more room below; ties go above.
        if (spaceBelow > spaceAbove) {
            // show below the anchor
            dialog.setArrowsVisible(true);
            // limitTop is subtracted, so below API 21 the y is measured from below the status bar.
            yPos = anchorY + anchorHeight - limitTop;
            dialog.setTopArrowOffset(xOffset);
            int topArrowHeight = dialog.getTopArrowHeight() > 0 ? dialog.getTopArrowHeight() : dialog.getBottomArrowHeight();
            // When the content plus tabHeight fits strictly, the arrows stay and isFlipped is
            // true. Otherwise the arrows are hidden and the dialog moves up by the overflow plus
            // the arrow height. Example: content 600, tab 40 and room 500 give a margin of 140;
            // with arrow 24 the dialog moves up 164.
            if (spaceBelow > dialog.getContentHeight() + tabHeight) {
                state.isFlipped = true;
            } else {
                dialog.hideArrows();
                int margin = dialog.getContentHeight() + tabHeight - spaceBelow;
                yPos -= (margin + topArrowHeight);
                state.isFlipped = false;
            }
            dialog.setClipFromTop(true);
            state.isAbove = false;
        } else {
            // show above the anchor
            dialog.setBottomArrowOffset(xOffset);
            dialog.setArrowsVisible(false);
            dialog.setClipFromTop(false);
            int bh = dialog.getContentHeight();
            int topArrowHeight = dialog.getTopArrowHeight() > 0 ? dialog.getTopArrowHeight() : dialog.getBottomArrowHeight();
            // Places the content's bottom edge on the anchor's top edge. Example: anchor at y 1500
            // and content 600 give 900 when limitTop is 0.
            yPos = anchorY - bh - limitTop;
            // If the content does not fit above, the arrows are hidden and the dialog moves down
            // by the overflow plus the arrow height.
            if (spaceAbove > bh + tabHeight) {
                state.isFlipped = true;
            } else {
                state.isFlipped = false;
                dialog.hideArrows();
                int margin = bh + tabHeight - spaceAbove;
                yPos += (topArrowHeight + margin);
            }
            state.isAbove = true;
        }
        // The flipper width is updated before showing, so it reflects the arrow and clip settings
        // made above.
        dialog.updateFlipperWidth();
        // The first layout shows the dialog with showAt. Later layouts move it only when the new
        // placement is above, and state.y still holds the previous y when it is passed. A later
        // placement below is not re-shown here.
        if (state.isEnabled) {
            dialog.showAt(0, yPos);
        } else if (state.isAbove) {
            dialog.showAtOffset(0, yPos, state.y);
        }
        state.y = yPos;
        // Clearing isEnabled makes the showAt path one-time. It also means layoutDialogAt
        // afterwards places above only when the last placement was above.
        state.isEnabled = false;
    }

    /**
     * Ignores selectors that are not a DislikeDialog; otherwise it delegates to layoutDialog.
     */
    public void layoutDialogFor(Context context, DislikeSelector selector, View anchorView) {
        Context checkedContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        DislikeSelector checkedDislikeSelector = (DislikeSelector) ZeusTransformUtils.wrapperContextForParams(selector, DislikeSelector.class, "com.byted.dpsdklivex");
        if (!ZeusTransformUtils.instanceOf(checkedDislikeSelector, DislikeDialog.class)) {
            return;
        }
        DislikeDialog dislikeDialog = (DislikeDialog) ZeusTransformUtils.preCheckCast(checkedDislikeSelector, DislikeDialog.class, "com.byted.dpsdklivex");
        layoutDialog(checkedContext, dislikeDialog, anchorView);
    }

    /**
     * Per-dialog placement record. isEnabled stays true until the first layoutDialog, isAbove
     * records the chosen side and y the last computed position. isFlipped is set true only by
     * layoutDialog, when the content fits with its arrows.
     */
    public static class PopupPosition {
        public boolean isFlipped;
        //是否在上
        public boolean isAbove = false;
        //y位置值
        public int y;
        public boolean isEnabled = true;
    }
}
