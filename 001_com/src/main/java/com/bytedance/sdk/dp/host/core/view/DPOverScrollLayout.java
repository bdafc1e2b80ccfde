package com.bytedance.sdk.dp.host.core.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.pangle.transform.ZeusTransformUtils;

/**
 * Wraps a horizontal list. Dragging past its first or last item shifts the list by 30% of the
 * drag, and the list slides back on release.
 */
public class DPOverScrollLayout extends LinearLayout {

    private Rect originalRect = new Rect();
    private boolean isMoved = false;
    private float lastX;
    private float lastY;
    private float downX;
    private boolean passThrough = false;
    private RecyclerView recyclerView;
    private ScrollListener scrollListener;

    /**
     * Constructor that is called when inflating DPOverScrollLayout from XML. This is called
     * when a view is being constructed from an XML file, supplying attributes that were specified
     * in the XML file. This version uses a default style of 0, so the only attribute values applied
     * are those in the Context's Theme and the given AttributeSet.
     *
     * <p>
     * The method onFinishInflate() will be called after all children have been added.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public DPOverScrollLayout(Context context, AttributeSet attrs) {
        this((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"),
                (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class,
                        "com.byted.dpsdklivex"), 0);
    }

    public DPOverScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"),
                (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class,
                        "com.byted.dpsdklivex"), defStyleAttr);
    }

    /**
     * Called at the end of the inflation process, when all children have been added..
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The first child must be a RecyclerView, and isAtStart()/isAtEnd() require a
        // LinearLayoutManager.
        recyclerView = (RecyclerView) ZeusTransformUtils.preCheckCast(getChildAt(0), RecyclerView.class,
                "com.byted.dpsdklivex");
    }

    /**
     * Called from layout when this view should assign a size and position to each of its children.
     * <p>
     * Derived classes with children should override this method and call layout on each of their
     * children.
     *
     * @param changed This is a new size or position for this view
     * @param left    Left position, relative to parent
     * @param top     Top position, relative to parent
     * @param right   Right position, relative to parent
     * @param bottom  Bottom position, relative to parent
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // This is the list's rest position. It also bounds which touches are handled.
        originalRect.set(recyclerView.getLeft(), recyclerView.getTop(),
                recyclerView.getRight(), recyclerView.getBottom());
    }

    public void setScrollListener(ScrollListener listener) {
        this.scrollListener = (ScrollListener) ZeusTransformUtils.wrapperContextForParams(listener,
                ScrollListener.class, "com.byted.dpsdklivex");
    }

    /**
     * Called to process touch screen events.  You can override this to
     * intercept all touch screen events before they are dispatched to the
     * window.  Be sure to call this implementation for touch screen events
     * that should be handled normally.
     *
     * @param ev The touch screen event.
     * @return boolean Return true if this event was consumed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches on or beyond the list's left or right edge are consumed and never reach
        // children, and any active stretch snaps back.
        if (ev.getX() >= originalRect.right || ev.getX() <= originalRect.left) {
            if (isMoved) {
                resetPosition();
            }
            return true;
        }

        float eventX = ev.getX();
        float eventY = ev.getY();

        boolean ret = true;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                lastX = eventX;
                lastY = eventY;
                // fall through: a down event is handled like a move without distance

            case MotionEvent.ACTION_MOVE:
                if (lastX >= 0 && lastY >= 0) {
                    // When horizontal movement outweighs vertical, parents are asked to stop
                    // intercepting so they don't take the sideways drag.
                    if (Math.abs(eventX - lastX) > Math.abs(eventY - lastY)) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                lastX = eventX;
                lastY = eventY;

                // downX resets on every move that doesn't over-scroll, so dx counts only the
                // distance dragged past the edge.
                int dx = (int) (ev.getX() - downX);
                // toLeft means dragging right at the start of the list; toRight means dragging
                // left at the end.
                boolean toLeft = dx > 0 && isAtStart();
                boolean toRight = dx < 0 && isAtEnd();
                if (!toLeft && !toRight) {
                    downX = ev.getX();
                    if (isMoved) {
                        resetPosition();
                    }
                    isMoved = false;
                    passThrough = true;
                    ret = super.dispatchTouchEvent(ev);
                    break;
                }

                // Children get ACTION_CANCEL so the list stops its own scroll while this layout
                // moves it. This changes ev's action in place.
                sendCancelEvent(ev);

                float rate = 0.3f;
                // For example, a 100 px drag shifts the list 30 px.
                int left = (int) (dx * rate);
                recyclerView.layout(originalRect.left + left, originalRect.top,
                        originalRect.right + left, originalRect.bottom);
                if (scrollListener != null) {
                    scrollListener.onScroll(left, false);
                }
                isMoved = true;
                passThrough = false;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrollListener != null) {
                    // The listener always gets the shift at release (0 if nothing moved), before
                    // the list snaps back.
                    scrollListener.onScroll(recyclerView.getLeft() - originalRect.left, true);
                }
                if (isMoved) {
                    resetPosition();
                }
                ret = true;
                // Children see the release only for pass-through gestures. After an over-scroll
                // they already got ACTION_CANCEL.
                if (passThrough) {
                    ret = super.dispatchTouchEvent(ev);
                }
                break;
        }

        return ret;
    }

    private void sendCancelEvent(MotionEvent ev) {
        ev.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(ev);
    }

    private void resetPosition() {
        // The list is laid out back at rest right away. The animation starts at the old shift and
        // slides to 0, so a 30 px shift visibly returns over 400 ms.
        TranslateAnimation anim = new TranslateAnimation(
                recyclerView.getLeft() - originalRect.left, 0, 0, 0);
        anim.setDuration(400);
        recyclerView.startAnimation(anim);
        recyclerView.layout(originalRect.left, originalRect.top,
                originalRect.right, originalRect.bottom);
        isMoved = false;
    }

    private boolean isAtStart() {
        LinearLayoutManager layoutManager = (LinearLayoutManager)
                ZeusTransformUtils.preCheckCast(recyclerView.getLayoutManager(), LinearLayoutManager.class, "com.byted.dpsdklivex");
        int startPosition = layoutManager.findFirstVisibleItemPosition();
        // An empty adapter counts as the start. With no children the list is at its start;
        // otherwise the first child must sit at its margin plus the list's left padding.
        if (startPosition == 0 || recyclerView.getAdapter().getItemCount() == 0) {
            if (recyclerView.getChildCount() > 0) {
                View startView = recyclerView.getChildAt(0);
                RecyclerView.LayoutParams params =
                        (RecyclerView.LayoutParams)
                                ZeusTransformUtils.preCheckCast(startView.getLayoutParams(), RecyclerView.LayoutParams.class, "com.byted.dpsdklivex");
                return startView.getLeft() >= params.leftMargin + recyclerView.getPaddingLeft();
            }
            return true;
        }
        return false;
    }

    private boolean isAtEnd() {
        int itemCount = recyclerView.getAdapter().getItemCount();
        LinearLayoutManager layoutManager = (LinearLayoutManager)
                ZeusTransformUtils.preCheckCast(recyclerView.getLayoutManager(), LinearLayoutManager.class, "com.byted.dpsdklivex");
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        // Child coordinates are relative to the list, so the last child's right edge is compared
        // with the list width minus right padding and margin.
        if (lastPosition >= itemCount - 1) {
            int endPosition = lastPosition - layoutManager.findFirstVisibleItemPosition();
            // With no children the index becomes -1, getChildAt returns null, and the list is not
            // at its end.
            endPosition = Math.min(endPosition, recyclerView.getChildCount() - 1);
            View endView = recyclerView.getChildAt(endPosition);
            if (endView != null) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                        ZeusTransformUtils.preCheckCast(endView.getLayoutParams(), RecyclerView.LayoutParams.class, "com.byted.dpsdklivex");
                return endView.getRight()
                        <= recyclerView.getRight() - recyclerView.getLeft()
                        - recyclerView.getPaddingRight() - params.rightMargin;
            }
        }
        return false;
    }

    public interface ScrollListener {

        /**
         * scroll view
         *
         * @param offset   horizontal offset of the list from its original position
         * @param released true when the touch is released or cancelled, false while moving
         */
        void onScroll(int offset, boolean released);

    }

}
