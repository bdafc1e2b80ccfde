package com.bytedance.sdk.dp.host.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * LinearLayout that takes a downward drag away from its children when the listener asks for it.
 * The drag then goes unconsumed to whoever is behind (the dialog's onTouchEvent).
 */
public class DPInterceptLinearLayout extends LinearLayout {

    private OnInterceptListener listener;
    private final int touchSlop;
    private float downY;

    public DPInterceptLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnInterceptListener(OnInterceptListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && listener != null
                && ev.getY() - downY > touchSlop && listener.shouldIntercept()) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public interface OnInterceptListener {
        boolean shouldIntercept();
    }
}
