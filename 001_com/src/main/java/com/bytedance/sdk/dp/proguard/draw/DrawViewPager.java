package com.bytedance.sdk.dp.proguard.draw;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager turned vertical for the draw feed: pages are laid out top to bottom and touches are
 * handed to the pager with x and y swapped. A downward pull on the first page is not a page move:
 * it is reported to the PullListener instead, for pull-to-refresh.
 */
class DrawViewPager extends ViewPager {

    interface PullListener {
        void onPull(float distance);

        void onRelease(float distance);
    }

    private final int touchSlop;
    private PullListener pullListener;
    private boolean pullEnabled = true;
    private float downX;
    private float downY;
    private boolean pulling;

    DrawViewPager(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOverScrollMode(OVER_SCROLL_NEVER);
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Cancels the horizontal slide and moves the page vertically instead.
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(position * page.getHeight());
            }
        });
    }

    void setPullListener(PullListener listener) {
        this.pullListener = listener;
    }

    void setPullEnabled(boolean enabled) {
        this.pullEnabled = enabled;
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        if (width > 0 && height > 0) {
            ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        }
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            pulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && canPull()) {
            float dy = ev.getY() - downY;
            if (dy > touchSlop && dy > Math.abs(ev.getX() - downX)) {
                pulling = true;
                return true;
            }
        }
        boolean intercept = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev);
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pulling) {
            // Half the finger distance, so the pull feels elastic.
            float distance = Math.max(0, ev.getY() - downY) / 2;
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                pulling = false;
                pullListener.onRelease(distance);
            } else {
                pullListener.onPull(distance);
            }
            return true;
        }
        return super.onTouchEvent(swapXY(ev));
    }

    private boolean canPull() {
        return pullEnabled && pullListener != null && getCurrentItem() == 0;
    }
}
