/*
 * Tracks one state value (idle, pulling, refreshing or loading) and one signed offset that moves
 * the content, header and footer together by translation. tryStartDrag picks the pull direction
 * from the state and the child's scroll ability. onTouchEvent then feeds halved finger moves into
 * setOffset, and release either starts the operation or animates back. Every offset change, from a
 * finger or from animateTo, goes through setOffset, which also reports onPull while a pull state
 * is set. Heights that are not set fall back to the measured header or footer plus its offset.
 */
package com.bytedance.sdk.dp.host.core.view.refresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pull-to-refresh and pull-up-to-load around one scrolling child (the first child in XML).
 * Pulling down while the child is at its top moves the content down and reveals the refresh view;
 * a release past the pull-to-refresh height holds the content at the refresh height and calls
 * OnRefreshListener. Pulling up at the child's end does the same with the load view and
 * OnLoadListener. setRefreshing(false) / setLoading(false) end them and slide the content back.
 * The offsets are the gaps between the content edge and the refresh or load view.
 */
public class DPRefreshLayout extends ViewGroup {

    private static final int STATE_IDLE = 0;
    private static final int STATE_PULL_REFRESH = 1;
    private static final int STATE_REFRESHING = 2;
    private static final int STATE_PULL_LOAD = 3;
    private static final int STATE_LOADING = 4;

    private View target;
    private DPBaseRefreshView refreshView;
    private DPBaseLoadView loadView;
    private OnRefreshListener refreshListener;
    private OnLoadListener loadListener;

    /**
     * Zero or less means the hold height is taken from the measured header, as refreshHoldHeight
     * does.
     */
    private int refreshHeight;
    private int pullToRefreshHeight;
    /**
     * Gap between the header's bottom and the content top. onLayout places the header this far
     * above the top edge.
     */
    private int refreshOffset;
    private int loadHeight;
    private int loadToRefreshHeight;
    private int loadOffset;
    private boolean refreshEnable = true;
    private boolean loadEnable = true;
    private boolean canSecondFloor = true;

    /**
     * A positive offset reveals the header and a negative one the footer.
     */
    private int state = STATE_IDLE;
    private float offset;
    private ValueAnimator animator;

    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastY;
    private boolean dragging;

    public DPRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            // Only the first inflated child becomes the target. Headers and footers added later
            // through the setters come after it.
            target = getChildAt(0);
        }
    }

    public void setRefreshView(DPBaseRefreshView view) {
        if (refreshView != null) {
            removeView(refreshView);
        }
        refreshView = view;
        if (view != null) {
            addView(view, headerParams(view));
        }
    }

    public void setLoadView(DPBaseLoadView view) {
        if (loadView != null) {
            removeView(loadView);
        }
        loadView = view;
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, headerParams(view));
        }
    }

    /**
     * A header or footer keeps the height its layout gives it; otherwise it wraps its content.
     */
    private static LayoutParams headerParams(View view) {
        LayoutParams params = view.getLayoutParams();
        return params != null ? params : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        loadListener = listener;
    }

    public void setRefreshHeight(int height) {
        refreshHeight = height;
    }

    public void setPullToRefreshHeight(int height) {
        pullToRefreshHeight = height;
    }

    public void setRefreshOffset(int refreshOffset) {
        this.refreshOffset = refreshOffset;
        requestLayout();
    }

    public void setLoadHeight(int height) {
        loadHeight = height;
    }

    public void setLoadToRefreshHeight(int height) {
        loadToRefreshHeight = height;
    }

    public void setLoadOffset(int loadOffset) {
        this.loadOffset = loadOffset;
        requestLayout();
    }

    public void setRefreshEnable(boolean enable) {
        refreshEnable = enable;
    }

    public void setLoadEnable(boolean enable) {
        loadEnable = enable;
    }

    /**
     * Without the second floor a pull stops at twice the distance that triggers it.
     */
    public void setIsCanSecondFloor(boolean can) {
        canSecondFloor = can;
    }

    /**
     * Shows or ends the refresh without calling the listener.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            // Starts without calling the listener. A second true while already refreshing is
            // ignored.
            if (state != STATE_REFRESHING && refreshView != null) {
                startRefresh(false);
            }
        } else if (state == STATE_REFRESHING) {
            // The state goes to idle before the content slides back, so setOffset reports no
            // onPull during the hide. onFinish and onReset run only when the animation ends.
            state = STATE_IDLE;
            refreshView.onComplete();
            animateTo(0, new Runnable() {
                @Override
                public void run() {
                    refreshView.onFinish();
                    refreshView.onReset();
                }
            });
        }
    }

    /**
     * Shows or ends the loading without calling the listener.
     */
    public void setLoading(boolean loading) {
        if (loading) {
            if (state != STATE_LOADING && loadView != null) {
                startLoad(false);
            }
        } else if (state == STATE_LOADING) {
            state = STATE_IDLE;
            loadView.onComplete();
            animateTo(0, new Runnable() {
                @Override
                public void run() {
                    loadView.onReset();
                }
            });
        }
    }

    private int refreshHoldHeight() {
        if (refreshHeight > 0) {
            return refreshHeight;
        }
        // Example: a 60 px header with a 10 px offset gives 70, the offset at which the whole
        // header shows above the content. Before the header is measured this is only the offset.
        return refreshView == null ? 0 : refreshView.getMeasuredHeight() + refreshOffset;
    }

    private int refreshTriggerHeight() {
        // The trigger defaults to the hold height, so when no pull-to-refresh height is set a pull
        // must reveal the whole header.
        return pullToRefreshHeight > 0 ? pullToRefreshHeight : refreshHoldHeight();
    }

    private int loadHoldHeight() {
        if (loadHeight > 0) {
            return loadHeight;
        }
        return loadView == null ? 0 : loadView.getMeasuredHeight() + loadOffset;
    }

    private int loadTriggerHeight() {
        return loadToRefreshHeight > 0 ? loadToRefreshHeight : loadHoldHeight();
    }

    private boolean canPullRefresh() {
        return refreshEnable && refreshView != null && state == STATE_IDLE
                && (target == null || !target.canScrollVertically(-1));
    }

    private boolean canPullLoad() {
        return loadEnable && loadView != null && state == STATE_IDLE
                && target != null && !target.canScrollVertically(1);
    }

    private void startRefresh(boolean notify) {
        state = STATE_REFRESHING;
        refreshView.onStart();
        // The listener runs after the state is set and the animation has started, so it sees the
        // refreshing state.
        animateTo(refreshHoldHeight(), null);
        if (notify && refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    private void startLoad(boolean notify) {
        state = STATE_LOADING;
        loadView.onStart();
        // The negative offset moves the content up to show the footer.
        animateTo(-loadHoldHeight(), null);
        if (notify && loadListener != null) {
            loadListener.onLoad();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    tryStartDrag(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        // Once a drag starts, the gesture is taken from the child and the rest arrives in
        // onTouchEvent.
        return dragging;
    }

    private void tryStartDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // Ignores moves within the touch slop and moves that are more horizontal than vertical, so
        // horizontal gestures stay with the child.
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return;
        }
        if (dy > 0 && canPullRefresh()) {
            state = STATE_PULL_REFRESH;
        } else if (dy < 0 && canPullLoad()) {
            state = STATE_PULL_LOAD;
        } else {
            return;
        }
        // Stops a running offset animation without running its end action, so the finger takes
        // over from the current offset.
        cancelAnimator();
        dragging = true;
        lastY = ev.getY();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                // Taking the down here keeps the later moves when no child consumed the touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    tryStartDrag(ev);
                    return true;
                }
                // Only half of the finger movement is applied. Example: 100 px down gives 50 px of
                // offset.
                float delta = (ev.getY() - lastY) / 2f;
                lastY = ev.getY();
                if (state == STATE_PULL_REFRESH) {
                    // Without the second floor the pull stops at twice the trigger, for example
                    // 140 for a 70 px trigger. With it, the pull stops at the layout height.
                    float max = canSecondFloor ? getHeight() : refreshTriggerHeight() * 2f;
                    setOffset(Math.max(0, Math.min(max, offset + delta)));
                } else if (state == STATE_PULL_LOAD) {
                    float max = canSecondFloor ? getHeight() : loadTriggerHeight() * 2f;
                    // Offsets of a load pull are clamped to -max..0.
                    setOffset(Math.min(0, Math.max(-max, offset + delta)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void release() {
        if (state == STATE_PULL_REFRESH) {
            refreshView.onRelease();
            // A pull that reaches the trigger starts the refresh and notifies the listener.
            // Otherwise the content slides back and the state stays in the pull state until the
            // animation ends. Meanwhile no new pull can start, and onPull keeps reporting the way
            // back.
            if (offset >= refreshTriggerHeight()) {
                startRefresh(true);
            } else {
                animateTo(0, new Runnable() {
                    @Override
                    public void run() {
                        state = STATE_IDLE;
                        refreshView.onReset();
                    }
                });
            }
        } else if (state == STATE_PULL_LOAD) {
            // The footer gets no release call. The offset is negated so that the comparison uses
            // the distance pulled up.
            if (-offset >= loadTriggerHeight()) {
                startLoad(true);
            } else {
                animateTo(0, new Runnable() {
                    @Override
                    public void run() {
                        state = STATE_IDLE;
                        loadView.onReset();
                    }
                });
            }
        }
    }

    private void setOffset(float value) {
        offset = value;
        if (target != null) {
            // Target, header and footer share one translation, so at any offset the header sits
            // right above the content and the footer right below it.
            target.setTranslationY(value);
        }
        if (refreshView != null) {
            refreshView.setTranslationY(value);
        }
        if (loadView != null) {
            loadView.setTranslationY(value);
        }
        if (state == STATE_PULL_REFRESH) {
            refreshView.onPull(value, refreshTriggerHeight(), refreshHoldHeight());
        } else if (state == STATE_PULL_LOAD) {
            // The footer receives the pull as a positive distance.
            loadView.onPull(-value, loadTriggerHeight(), loadHoldHeight());
        }
    }

    private void cancelAnimator() {
        if (animator != null) {
            // Listeners are removed before cancelling because cancel still calls onAnimationEnd
            // and would run the old end action.
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }

    private void animateTo(float to, final Runnable end) {
        cancelAnimator();
        // Starts from the current offset, so an interrupted slide continues from where it stopped.
        animator = ValueAnimator.ofFloat(offset, to);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
                if (end != null) {
                    end.run();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            // end jumps to the final offset and runs the pending end action, so the state and the
            // headers are not left mid-way when the view leaves the window.
            animator.end();
        }
        cancelAnimator();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int innerHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int widthSpec = MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY);
            // Header and footer are measured at most as tall as the padded area, using their own
            // layout height. Every other child fills the padded area exactly.
            int heightSpec = child == refreshView || child == loadView
                    ? getChildMeasureSpec(MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.AT_MOST), 0,
                            child.getLayoutParams().height)
                    : MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY);
            child.measure(widthSpec, heightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = b - t - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (child == refreshView) {
                // The header sits above the top edge, hidden until a positive offset brings it
                // into view.
                child.layout(left, top - refreshOffset - h, left + w, top - refreshOffset);
            } else if (child == loadView) {
                // The footer sits below the bottom edge, loadOffset further down.
                child.layout(left, bottom + loadOffset, left + w, bottom + loadOffset + h);
            } else {
                child.layout(left, top, left + w, top + h);
            }
        }
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
