/*
 * A dislike popup dialog that fills the whole window with a 0.3 dim and places its content panel
 * at explicit X/Y coordinates, with one arrow above or below the panel pointing at an anchor. The
 * constructor inflates the layout, finds the arrows and the page flipper, and fills the first
 * page. showAt or showAtOffset positions and shows the panel, which registers it with
 * DislikeDialogManager. dismiss unregisters it again. When the flipper removes an item,
 * animateToPage resizes the flipper and moves the panel using the position DislikeManager computes
 * into the shared state object. cancel, touch-outside and the content's own dismiss listener all
 * end in dismiss.
 */
package com.bytedance.sdk.dp.host.core.view.dislike;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.view.animation.PathInterpolatorCompat;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.res.ResourceIds;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.ScreenUtils;

/**
 * Serves as its own DislikeSelector and as the DislikeGroup listener, so the flipper reports
 * clicks and removals back here.
 */
public class DislikeDialog extends DPDislikeDialog implements DislikeSelector, DislikeGroup.DislikeItemListener {
    private ImageView topArrow;
    private DPPageFlipper mainLayout;
    private ImageView bottomArrow;
    private DislikeSelector.DislikeCallback listener;
    /**
     * Chooses the direction of the clip animation in animateShow.
     */
    private boolean clipFromTop;
    private boolean dismissing;
    private boolean hasFocus = false;
    private boolean pendingShow = false;
    /**
     * Index of the last clicked item; animateToPage reads its height as the starting height.
     */
    int currentPage = 0;
    DPDislikeDialogLinear dialogContent;
    /**
     * The same object as mainLayout, cast to DislikeGroup in setupPages.
     */
    DislikeGroup flipperController;
    /**
     * Page views by flipper index; setupPages sizes it to 3 but fills only index 0.
     */
    DislikeDialogView[] pages;
    /**
     * Passed to DislikeManager.positionDialog when the panel is repositioned.
     */
    boolean fromBottom;
    private Config callback;
    View anchorView;
    WindowManager.LayoutParams windowParams;
    private DPNewDPDislikeRelativeLayout contentLayout;
    /**
     * Filled by DislikeManager.positionDialog; animateToPage compares its isAbove, isFlipped and y
     * before and after repositioning.
     */
    DislikeManager.PopupPosition state;
    private Resources resources;
    /**
     * Wraps the Config given to the constructor and is handed to the index page.
     */
    private ConfigHolder holder;

    public DislikeDialog(Activity activity, Config callback, View anchorView) {
        super((Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.byted.dpsdklivex"), ZeusTransformUtils.mapRes(ResourceIds.StyleRes.ttdp_dislike_dialog_style, "style", "ttdp_dislike_dialog_style"));
        // On Lollipop and later the window draws under a translucent status bar, so Y coordinates
        // count from the top of the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        this.callback = callback;
        this.anchorView = anchorView;
        this.holder = new ConfigHolder(callback);
        resources = ZeusTransformUtils.getResources(InnerManager.getContext(), "com.byted.dpsdklivex");
        LayoutInflater inflater = (LayoutInflater) ZeusTransformUtils.preCheckCast(InnerManager.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE), LayoutInflater.class, "com.byted.dpsdklivex");
        // Inflated with a null root, so it has no layout params until setContentView attaches it.
        dialogContent = (DPDislikeDialogLinear) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.inflate(inflater, ZeusTransformUtils.mapRes(ResourceIds.LayoutRes.ttdp_dislike_dialog_layout, "layout", "ttdp_dislike_dialog_layout"), null, "com.byted.dpsdklivex"), DPDislikeDialogLinear.class, "com.byted.dpsdklivex");
        contentLayout = (DPNewDPDislikeRelativeLayout) ZeusTransformUtils.preCheckCast(dialogContent.findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_dislike_content_view, "id", "ttdp_dislike_content_view")), DPNewDPDislikeRelativeLayout.class, "com.byted.dpsdklivex");
        // Must run after contentLayout is found, because initViews returns early when it is null
        // and the arrows and pages would stay unset.
        initViews();
        dialogContent.setListenerView(contentLayout);
        // A dismiss request from the content layout goes through cancel, and so through the same
        // cleanup in dismiss.
        dialogContent.setListener(new DPDislikeDialogLinear.DismissListener() {
            @Override
            public void onDismiss() {
                DislikeDialog.this.cancel();
            }
        });
        // Created after initViews, so page setup must not read state.
        state = new DislikeManager.PopupPosition();
        setContentView(dialogContent);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window window = getWindow();
        windowParams = window.getAttributes();
        // Full-size window with no window animation: the panel is placed by setX/setY inside it
        // rather than by window gravity or offsets, and animateShow provides the entry effect.
        window.setGravity(Gravity.TOP | Gravity.RIGHT);
        windowParams.x = 0;
        windowParams.y = 0;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.alpha = 1;
        windowParams.windowAnimations = 0;
        windowParams.dimAmount = 0.3f;
        window.setAttributes(windowParams);
        // Content touches are forwarded to onContentTouched, whose body is empty here; overriding
        // it is how a subclass reacts.
        contentLayout.setCallback(new DPDislikeRelativeLayout.TouchCallback() {
            @Override
            public void call() {
                onContentTouched();
            }
        });
    }

    public void onContentTouched() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The listener is told on every focus change, both gained and lost, before the flag is
        // recorded.
        if (listener != null) {
            listener.onResult(this);
        }
        setFocused(hasFocus);
    }

    @Override
    public void setCallback(DislikeCallback listener) {
        // The callback passes through ZeusTransformUtils with the package string before it is
        // stored.
        this.listener = (DislikeCallback) ZeusTransformUtils.wrapperContextForParams(listener, DislikeCallback.class, "com.byted.dpsdklivex");
    }

    /**
     * The two arrows are exclusive: true shows the top arrow and hides the bottom one, false does
     * the reverse. Layout is requested so the panel resizes around the arrow that remains.
     */
    public void setArrowsVisible(boolean visible) {
        ScreenUtils.setVisibilityIfChanged(topArrow, visible ? View.VISIBLE : View.GONE);
        ScreenUtils.setVisibilityIfChanged(bottomArrow, visible ? View.GONE : View.VISIBLE);
        contentLayout.requestLayout();
    }

    public int getTopArrowHeight() {
        return topArrow.getHeight();
    }

    public int getBottomArrowHeight() {
        return bottomArrow.getHeight();
    }

    public Config getCallback() {
        return callback;
    }


    /**
     * The panel's right margin inside its parent; the arrow offset setters subtract it so the
     * arrow position is relative to the panel.
     */
    public int getContentRightMargin() {
        return ((ViewGroup.MarginLayoutParams) ZeusTransformUtils.preCheckCast(contentLayout.getLayoutParams(), ViewGroup.MarginLayoutParams.class, "com.byted.dpsdklivex")).rightMargin;
    }

    private void initViews() {
            if (contentLayout == null) {
                return;
            }
            topArrow = (ImageView) ZeusTransformUtils.preCheckCast(contentLayout.findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_dislike_top_arrow, "id", "ttdp_dislike_top_arrow")), ImageView.class, "com.byted.dpsdklivex");
            mainLayout = (DPPageFlipper) ZeusTransformUtils.preCheckCast(contentLayout.findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_dislike_main_layout, "id", "ttdp_dislike_main_layout")), DPPageFlipper.class, "com.byted.dpsdklivex");
            bottomArrow = (ImageView) ZeusTransformUtils.preCheckCast(contentLayout.findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_dislike_bottom_arrow, "id", "ttdp_dislike_bottom_arrow")), ImageView.class, "com.byted.dpsdklivex");
            contentLayout.setTargetView(mainLayout);
            //添加内容
            setupPages();
    }

    /**
     * x is where the arrow's centre should sit, counted from the right edge. Example: x=200, arrow
     * width 24, content margin 16 gives rightMargin 200-12-16=172. A margin below the
     * corner-radius dimension is replaced by half that radius, e.g. radius 8 and computed 5 gives
     * 4.
     */
    public void setTopArrowOffset(int x) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) ZeusTransformUtils.preCheckCast(topArrow.getLayoutParams(), ViewGroup.MarginLayoutParams.class, "com.byted.dpsdklivex");
            // Width is 0 before the first layout; measure(0,0) asks for the unconstrained size so
            // the centring still works.
            if (topArrow.getWidth() == 0) {
                topArrow.measure(0, 0);
                params.rightMargin = x - topArrow.getMeasuredWidth() / 2 - getContentRightMargin();
            } else {
                params.rightMargin = x - topArrow.getWidth() / 2 - getContentRightMargin();
            }
            Resources resources = ZeusTransformUtils.getResources(InnerManager.getContext(), "com.byted.dpsdklivex");
            int defaultRightOffset = resources.getDimensionPixelSize(ZeusTransformUtils.mapRes(ResourceIds.DimenRes.ttdp_dislike_dialog_radius, "dimen", "ttdp_dislike_dialog_radius"));
            if (params.rightMargin < defaultRightOffset) {
                params.rightMargin = defaultRightOffset / 2;
            }
            topArrow.setLayoutParams(params);
    }

    /**
     * Same calculation as setTopArrowOffset, applied to the bottom arrow.
     */
    public void setBottomArrowOffset(int x) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) ZeusTransformUtils.preCheckCast(bottomArrow.getLayoutParams(), ViewGroup.MarginLayoutParams.class, "com.byted.dpsdklivex");
            if (bottomArrow.getWidth() == 0) {
                bottomArrow.measure(0, 0);
                params.rightMargin = x - bottomArrow.getMeasuredWidth() / 2 - getContentRightMargin();
            } else {
                params.rightMargin = x - bottomArrow.getWidth() / 2 - getContentRightMargin();
            }
            Resources resources = ZeusTransformUtils.getResources(InnerManager.getContext(), "com.byted.dpsdklivex");
            int defaultRightOffset = resources.getDimensionPixelSize(ZeusTransformUtils.mapRes(ResourceIds.DimenRes.ttdp_dislike_dialog_radius, "dimen", "ttdp_dislike_dialog_radius"));
            if (params.rightMargin < defaultRightOffset) {
                params.rightMargin = defaultRightOffset / 2;
            }
            bottomArrow.setLayoutParams(params);
    }


    /**
     * Zero until the panel has been measured; animateToPage adds the height change to this value.
     */
    public int getContentHeight() {
        return contentLayout.getMeasuredHeight();
    }

    /**
     * x and y are shifted by the top and left margins of both the root and the panel, because
     * setX/setY ignore margins.
     */
    public void showAt(int x, int y) {

            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) ZeusTransformUtils.preCheckCast(dialogContent.getLayoutParams(), ViewGroup.MarginLayoutParams.class, "com.byted.dpsdklivex");
            ViewGroup.MarginLayoutParams contentLayoutParams = (ViewGroup.MarginLayoutParams) ZeusTransformUtils.preCheckCast(contentLayout.getLayoutParams(), ViewGroup.MarginLayoutParams.class, "com.byted.dpsdklivex");
            x = x + marginLayoutParams.leftMargin + contentLayoutParams.leftMargin;
            y = y + marginLayoutParams.topMargin + contentLayoutParams.topMargin;
            contentLayout.setX(x);
            contentLayout.setY(y);
            show();
            // If the panel has not been measured yet, animateShow returns without animating and
            // the panel appears at once.
            animateShow(true, null);
    }

    /**
     * Sets raw coordinates without adding margins; the values from getX/getY used by animateToPage
     * already include them.
     */
    void setPosition(float x, float y) {
        contentLayout.setX(x);
        contentLayout.setY(y);
    }

    /**
     * The same placement as showAt, but without the clip animation.
     */
    public void showAtOffset(int x, int y, int height) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) ZeusTransformUtils.preCheckCast(dialogContent.getLayoutParams(), ViewGroup.MarginLayoutParams.class, "com.byted.dpsdklivex");
            ViewGroup.MarginLayoutParams contentLayoutParams = (ViewGroup.MarginLayoutParams) ZeusTransformUtils.preCheckCast(contentLayout.getLayoutParams(), ViewGroup.MarginLayoutParams.class, "com.byted.dpsdklivex");
            x = x + marginLayoutParams.leftMargin + contentLayoutParams.leftMargin;
            y = y + marginLayoutParams.topMargin + contentLayoutParams.topMargin;
            contentLayout.setX(x);
            contentLayout.setY(y);
            show();
    }

    @Override
    public void dismiss() {
            // The window is dismissed only when the owning Activity is neither finishing nor (on
            // API 17+) destroyed. A non-Activity context is dismissed directly. Unregistering and
            // clearing the activity happen in every case.
            if (ZeusTransformUtils.instanceOf(activity, Activity.class)) {
                if (!activity.isFinishing()) {
                    if (android.os.Build.VERSION.SDK_INT >= 17) {
                        if (!activity.isDestroyed()) {
                            dismissSafely();
                        }
                    } else {
                        dismissSafely();
                    }
                }
            } else {
                dismissSafely();
            }
            DislikeDialogManager.getInstance().remove(this);
            this.activity = ZeusTransformUtils.wrapperContext2Activity(null, "com.byted.dpsdklivex");
    }

    private void dismissSafely() {
        // Exceptions from the platform dismiss are swallowed, so dismiss still goes on to
        // unregister the dialog.
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    public void setClipFromTop(boolean clipFromTop) {
        this.clipFromTop = clipFromTop;
    }

    @Override
    public void show() {
            // Registered only after super.show; dismiss removes it again.
            super.show();
            DislikeDialogManager.getInstance().add(this);
    }

    public boolean isMeasured() {
        return contentLayout.getMeasuredWidth() > 0 && contentLayout.getMeasuredHeight() > 0;
    }

    /**
     * Returns false and does nothing until the panel has a measured size. With animateIn false it
     * returns true without animating. The clip grows from 0 to the height (e.g. 0→400) when
     * clipFromTop is set, and shrinks from the height to 0 from the bottom otherwise, over 300 ms.
     */
    private boolean animateShow(boolean animateIn, Animation.AnimationListener listener) {
        listener = (Animation.AnimationListener) ZeusTransformUtils.wrapperContextForParams(listener, Animation.AnimationListener.class, "com.byted.dpsdklivex");
        if (!isMeasured()) {
            return false;
        }
        this.contentLayout.setClipAnimationEnable(true); /* 开启ClipVertical动画 */
        int height = this.contentLayout.getMeasuredHeight();
        if (animateIn) {
            if (clipFromTop) {
                ValueAnimator animator = ValueAnimator.ofInt(0, height).setDuration(300);
                contentLayout.setFromBottomToTop(false);
                animator.setInterpolator(PathInterpolatorCompat.create(0.14f, 1.0f, 0.34f, 1.0f));
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int i = (Integer) ZeusTransformUtils.preCheckCast(animation.getAnimatedValue(), Integer.class, "com.byted.dpsdklivex");
                        // Each frame updates the clip and both redraws and re-lays out the panel
                        // so the new clip takes effect at once.
                        contentLayout.setDrawingClip(i);
                        contentLayout.invalidate();
                        contentLayout.requestLayout();
                    }
                });
                animator.start();
            } else {
                ValueAnimator animator = ValueAnimator.ofInt(height, 0).setDuration(300);
                contentLayout.setFromBottomToTop(true);
                animator.setInterpolator(PathInterpolatorCompat.create(0.14f, 1.0f, 0.34f, 1.0f));
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int i = (Integer) ZeusTransformUtils.preCheckCast(animation.getAnimatedValue(), Integer.class, "com.byted.dpsdklivex");
                        contentLayout.setDrawingClip(i);
                        contentLayout.invalidate();
                        contentLayout.requestLayout();
                    }
                });
                animator.start();
            }
            return true;
        }
        return true;

    }

    public DislikeManager.PopupPosition getDislikeState() {
        return state;
    }

    @Override
    public void cancel() {
        // Dialog routes back-press and touch-outside cancels here, so they share dismiss's
        // Activity checks and manager cleanup.
        dismiss();
    }

//MULTI_LEVEL-------------------------------------------------

    public void updateFlipperWidth() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ZeusTransformUtils.preCheckCast(mainLayout.getLayoutParams(), RelativeLayout.LayoutParams.class, "com.byted.dpsdklivex");
        int maxWidth = resources.getDimensionPixelSize(ZeusTransformUtils.mapRes(ResourceIds.DimenRes.ttdp_dislike_dialog_max_width, "dimen", "ttdp_dislike_dialog_max_width"));
        final int margin = resources.getDimensionPixelSize(ZeusTransformUtils.mapRes(ResourceIds.DimenRes.ttdp_dislike_list_item_horizontal_outside_padding, "dimen", "ttdp_dislike_list_item_horizontal_outside_padding"));
        if (ScreenUtils.getScreenWidth(InnerManager.getContext()) <= (maxWidth + 2 * margin)) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.width = maxWidth;
        }
        mainLayout.setLayoutParams(layoutParams);
    }

    /**
     * Only records the focus state; repeated values are ignored.
     */
    public void setFocused(boolean hasFocus) {
        if (this.hasFocus == hasFocus) {
            return;
        }
        this.hasFocus = hasFocus;
    }

    public void hideArrows() {
        topArrow.setVisibility(View.GONE);
        bottomArrow.setVisibility(View.GONE);
    }

    /**
     * Stores the flag and then always dismisses.
     */
    public void setDismissing(boolean dismissing) {
        this.dismissing = dismissing;
        this.dismiss();
    }

    /**
     * Returns the page at the given index, or null when the index is out of range.
     */
    private DislikeDialogView getPage(int index) {
        if (pages == null || pages.length <= 0 || index >= pages.length || index < 0) {
            return null;
        }

        return pages[index];
    }
    /**
     * add flipper item view
     */
    private void setupPages() {
        // mainLayout must be both a DPPageFlipper and a DislikeGroup for this cast to succeed.
        flipperController = (DislikeGroup) mainLayout;

        pages = new DislikeDialogView[3];
        DislikeDialogView indexPage = new DislikeIndexView((DPPageFlipper) flipperController, this, holder);
        pages[0] = indexPage;

        // The item count of 1 matches the single filled slot; getItemView serves the views.
        flipperController.setItems(1, this, true);
    }

    @Override
    public View getItemView(int index) {
        // Slots 1 and 2 are never filled, so they yield null just like out-of-range indexes.
        DislikeDialogView page = getPage(index);
        return page != null ? page.getView() : null;
    }

    private void animateToPage(final int nextPage) {
        // isAbove is captured before positionDialog rewrites state, so the animation follows the
        // side the panel was on.
        final boolean above = state.isAbove;
        final float fromX = contentLayout.getX();
        final float fromY = contentLayout.getY();
        final int startHeight = flipperController.getItemHeight(currentPage);
        final int endHeight = flipperController.getItemHeight(nextPage);
        final boolean oldFlipped = state.isFlipped;
        final int oldStateY = state.y;

        // Predicted panel height after the resize. Example: content 400, start 300, end 200 gives
        // 300.
        final int winHeight = getContentHeight() + (endHeight - startHeight);
        DislikeManager.getInstance().positionDialog(InnerManager.getContext(), this, anchorView, fromBottom, winHeight);

        // When the panel was flipped before and positionDialog un-flips it, the difference between
        // the new and old state.y is the distance to slide. The arrows are hidden for that case.
        final int flipOffset =  oldFlipped && !state.isFlipped ? (state.y - oldStateY) : 0;
        if (oldFlipped && !state.isFlipped) {
            hideArrows();
        }
        ValueAnimator animator = ValueAnimator.ofInt(startHeight, endHeight)
                .setDuration(300);
        animator.setInterpolator(PathInterpolatorCompat.create(0.14f, 1.0f, 0.34f, 1.0f));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (Integer) ZeusTransformUtils.preCheckCast(animation.getAnimatedValue(), Integer.class, "com.byted.dpsdklivex");
                ViewGroup.LayoutParams params = mainLayout.getLayoutParams();
                params.height = height;
                mainLayout.setLayoutParams(params);
                // Equal heights still apply the height once, but skip the position update so the
                // division below never divides by zero.
                if (endHeight == startHeight) {
                    return;
                }
                // Fraction of the height change done, from 0 to 1. Example: start 300, end 200,
                // current 250 gives 0.5.
                float progress = (float)(Math.abs(height - startHeight) * 1.0 / Math.abs(endHeight - startHeight));
                if (above) {
                    if (flipOffset != 0) {
                        setPosition(fromX, fromY + flipOffset * progress);
                    } else {
                        // Above the anchor, the panel moves by the opposite of the growth so its
                        // bottom edge stays put. Example: 300→250 moves it down by 50.
                        setPosition(fromX, fromY - (height - startHeight));
                    }
                } else {
                    // Below the anchor, the top edge stays fixed and the panel moves only for a
                    // flip change.
                    if (flipOffset != 0) {
                        setPosition(fromX, fromY + flipOffset * progress);
                    }
                }
            }
        });
        animator.start();
    }

    //MULTI_LEVEL-------------------------------------------------
    public static abstract class Config {
        public static class Bounds {
            public int left;
            public int top;
            public int right;
            public int bottom;
            public int anchorTop;
            public int anchorBottom;
        }
        public abstract Config.Bounds getBounds();
        public abstract void onDislikeConfirmed();
    }

    /**
     * Its config field is public and non-final, so whoever holds the holder sees a replacement
     * made through it.
     */
    public static class ConfigHolder {
        public Config config;
        public ConfigHolder(Config config) {
            this.config = config;
        }
    }

    @Override
    public void onItemRemoved(int position) {
        DislikeDialogView page = getPage(position);
        if (page == null) {
            return;
        }
        page.release();
        //动画
        contentLayout.setClipAnimationEnable(false);
        animateToPage(position);
    }

    @Override
    public void onItemChanged(int from, int to, int height) {
    }

    @Override
    public void onItemClick(int index) {
        // Only the index is recorded; the next removal animation starts from this item's height.
        currentPage = index;
    }
}
