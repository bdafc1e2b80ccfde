/*
 * Routes touches to a ViewDragHelper that may capture the content view only when the gesture
 * starts at the left edge, and lets it move horizontally between 0 and the full width. Each
 * position change turns the content's left edge into a fraction of the width, dims the uncovered
 * area and tells the listeners. The threshold and finish callbacks fire once per crossing. On
 * release the helper settles the content out or back, driven frame by frame by computeScroll.
 */
package com.bytedance.sdk.dp.host.core.view.swipe;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipe-to-close container: a drag that starts at the left edge moves the content view to the
 * right; released past a third of the width (or flung right) it slides out and the listeners'
 * onFinish / onSwipeBack run, otherwise it slides back.
 */
public class DPSwipeBackLayout extends FrameLayout {

    public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;
    private static final float THRESHOLD = 0.3f;

    private final ViewDragHelper dragHelper;
    private final List<SwipeListener> listeners = new ArrayList<>();
    private View contentView;
    private boolean enableGesture = true;
    private boolean enableShadow = true;
    /**
     * Content left edge over the layout width, from 0 at rest to 1 when fully out.
     */
    private float scrollPercent;
    /**
     * Whether onScrollOverThreshold has fired since the fraction was last below THRESHOLD; each
     * edge touch clears it.
     */
    private boolean overThreshold;
    /**
     * Guards onFinish and onSwipeBack so they run once on reaching the full width; cleared once
     * the content moves back.
     */
    private boolean finishing;

    public DPSwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        // Only the left edge is tracked, which isEdgeTouched in tryCaptureView relies on.
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    public void setContentView(View view) {
        contentView = view;
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    /**
     * With the shadow on, the uncovered area is dimmed, fading out as the content leaves.
     */
    public void setEnableShadow(boolean enable) {
        enableShadow = enable;
        invalidate();
    }

    public void addSwipeListener(SwipeListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enableGesture || contentView == null) {
            return false;
        }
        // An IllegalArgumentException from the helper counts as not intercepting, leaving the
        // event to the children.
        try {
            return dragHelper.shouldInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableGesture || contentView == null) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Claims the whole gesture so the helper sees every move and the release.
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        // Drawn after the content, clipped to the area left of it, and only while dragging or
        // settling. The alpha falls with the fraction: at 0.25 it is three quarters of 0x99, and
        // at 1 it is 0.
        if (enableShadow && child == contentView && scrollPercent > 0 && dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE) {
            int alpha = (int) (0x99 * (1 - scrollPercent));
            canvas.save();
            canvas.clipRect(0, 0, child.getLeft(), getHeight());
            canvas.drawColor(Color.argb(alpha, 0, 0, 0));
            canvas.restore();
        }
        return result;
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // The drag must begin on the left edge with this pointer; touches elsewhere never move
            // the content.
            return child == contentView && dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
        }

        @Override
        public void onEdgeTouched(int edgeFlags, int pointerId) {
            overThreshold = false;
            for (SwipeListener listener : listeners) {
                listener.onEdgeTouch();
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return child == contentView ? getWidth() : 0;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Example: width 1080 and left 324 give 0.3, which reaches THRESHOLD and fires
            // onScrollOverThreshold once.
            scrollPercent = getWidth() == 0 ? 0 : Math.abs((float) left / getWidth());
            invalidate();
            for (SwipeListener listener : listeners) {
                listener.onScroll(EDGE_LEFT, scrollPercent);
                listener.onScrolled(EDGE_LEFT, scrollPercent);
            }
            if (scrollPercent >= THRESHOLD && !overThreshold) {
                overThreshold = true;
                for (SwipeListener listener : listeners) {
                    listener.onScrollOverThreshold();
                }
            } else if (scrollPercent < THRESHOLD) {
                overThreshold = false;
            }
            // A settle to full width arrives here with a fraction of 1, which is how a completed
            // swipe reports onFinish and onSwipeBack.
            if (scrollPercent >= 1 && !finishing) {
                finishing = true;
                for (SwipeListener listener : listeners) {
                    listener.onFinish();
                    listener.onSwipeBack();
                }
            } else if (scrollPercent < 1) {
                finishing = false;
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Any rightward velocity slides the content out and any leftward one slides it back.
            // With no velocity the fraction decides, and exactly THRESHOLD settles back.
            int left = xvel > 0 || (xvel == 0 && scrollPercent > THRESHOLD) ? getWidth() : 0;
            dragHelper.settleCapturedViewAt(left, releasedChild.getTop());
            invalidate();
        }

        /**
         * Forwards the helper's state constants (idle, dragging, settling).
         */
        @Override
        public void onViewDragStateChanged(int state) {
            for (SwipeListener listener : listeners) {
                listener.onStateChanged(state);
            }
        }
    }

    /**
     * Callbacks of the swipe; override the ones needed. onFinish and onSwipeBack both report that
     * the content has been swiped out; onScroll and onScrolled both report the moved fraction.
     */
    public abstract static class SwipeListener {

        public void onStateChanged(int state) {
        }

        public void onScroll(int edge, float percent) {
        }

        public void onScrolled(int edge, float percent) {
        }

        public void onEdgeTouch() {
        }

        public void onScrollOverThreshold() {
        }

        public void onFinish() {
        }

        public void onSwipeBack() {
        }
    }
}
