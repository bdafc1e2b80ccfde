/*
 * Lets the user drag its first child vertically and dismiss it, using ViewDragHelper. A drag
 * starts only when the comment web view, found by id in onFinishInflate, is already scrolled to
 * its top. On release, the child either slides to the bottom edge or returns to where it started.
 * computeScroll advances the slide on each frame and calls DismissListener.onDismiss when a
 * dismissing slide settles. onFinishInflate must run before any touch, because the callbacks read
 * contentView and webView.
 */
package com.bytedance.sdk.dp.host.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.host.core.web.DPWebView;
import com.bytedance.sdk.dp.proguard.res.ResourceIds;

public class DPDrawDragView extends FrameLayout {

    /**
     * May be null; computeScroll checks it before calling.
     */
    private DismissListener listener;

    private ViewDragHelper dragHelper;
    private View contentView;
    /**
     * The content's top at the moment of capture, used as the baseline for drag distance.
     */
    private int initialTop;
    /**
     * Holds 500 px only until the first layout, which replaces it with a third of the content
     * height.
     */
    private int dismissDistance = 500;
    /**
     * Set only when a release chooses dismissal, and cleared on a new capture and after the
     * callback, so onDismiss fires at most once for each dismiss slide.
     */
    private boolean dismissing = false;

    private DPWebView webView;

    public DPDrawDragView(Context context, AttributeSet attrs) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"), (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.byted.dpsdklivex"));
        initDragHelper();
    }

    public void setListener(DismissListener listener) {
        this.listener = (DismissListener) ZeusTransformUtils.wrapperContextForParams(listener, DismissListener.class, "com.byted.dpsdklivex");
    }

    private void initDragHelper() {
        // A sensitivity of 1f keeps the helper's default touch slop.
        dragHelper = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // canScrollVertically(-1) returns false when the web view cannot scroll further
                // up, meaning it is at its top.
                if (dragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE && !webView.canScrollVertically(-1)) { // 仅在 web 滑到顶部拖动才有效
                    dismissing = false;
                    // Captures contentView whichever child was actually touched.
                    dragHelper.captureChildView(contentView, pointerId);
                    return false;
                }
                return false;
            }

            @Override
            public void onViewCaptured(View capturedChild, int activePointerId) {
                if (capturedChild == contentView) {
                    initialTop = contentView.getTop();
                }
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                // A range above zero lets the helper treat vertical moves as drags it may
                // intercept.
                return getMeasuredHeight();
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // Keeps top between 0 and the layout's height. Example: with a height of 1600, a
                // top of 1700 becomes 1600 and a top of -20 becomes 0.
                if (top > getMeasuredHeight()) {
                    top = getMeasuredHeight();
                } else if (top < 0) {
                    top = 0;
                }
                return top;
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                if (releasedChild == contentView) {
                    int distance = contentView.getTop() - initialTop; // 内容区域滑动的距离
                    // Example: a content height of 1200 gives a threshold of 400, so a 450 px drag
                    // dismisses; a 300 px drag dismisses only if it is released faster than 800
                    // px/s.
                    if (distance > dismissDistance || yvel > 800) { // 滑动超过指定高度或者速度超过指定速度
                        dismissing = true;
                        dragHelper.smoothSlideViewTo(contentView, contentView.getLeft(), getMeasuredHeight());
                    } else { // 滑动距离不够则回到初始位置
                        dragHelper.smoothSlideViewTo(contentView, contentView.getLeft(), initialTop);
                    }
                    // Starts the frame loop that computeScroll keeps running until settling ends.
                    ViewCompat.postInvalidateOnAnimation(DPDrawDragView.this);
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev); // 交给 DragHelper 判断是否拦截
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture's events coming to the helper.
        return true;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The first child is the draggable content, so the layout must declare it first.
        contentView = getChildAt(0);
        webView = (DPWebView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.id.ttdp_draw_comment_web, "id", "ttdp_draw_comment_web")), DPWebView.class, "com.byted.dpsdklivex");
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Recomputed on every layout, so the threshold follows size changes.
        dismissDistance = contentView.getMeasuredHeight() / 3;
    }

    @Override
    public void computeScroll() {
        // continueSettling returns true while the slide is still moving, and each frame posts the
        // next one.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else { // 滑出当前区域，进行回调
            if (dismissing && listener != null) {
                dismissing = false;
                listener.onDismiss();
            }
        }
    }

    public interface DismissListener {

        /**
         * Called once when a dismissing slide has settled at the bottom edge.
         */
        void onDismiss();
    }

    public interface DragListener extends DismissListener {
    }
}
