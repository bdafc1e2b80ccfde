/*
 * Forwards touches to a delegate view when a gesture starts inside the given bounds, then keeps
 * tracking it within those bounds grown by the system touch slop on every side. Each forwarded
 * event is moved to the delegate's center when it counts as a hit, or to a point outside the view
 * when it does not, so the delegate sees the touch either on it or off it.
 */
package com.bytedance.sdk.dp.utils;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewConfiguration;

import com.bytedance.pangle.transform.ZeusTransformUtils;

public class ExpandedTouchDelegate extends TouchDelegate {

    private Rect expandedBounds;
    private Rect originalBounds;
    private View delegateView;
    private boolean isTouchInside;
    private int touchSlop;

    public ExpandedTouchDelegate(Rect bounds, View delegateView) {
        super(bounds, delegateView);
        originalBounds = bounds;
        ViewConfiguration vc = ViewConfiguration.get(ZeusTransformUtils.getContext(delegateView , "com.byte"+"d.dpsdkli"+"vex"));
        touchSlop = vc.getScaledTouchSlop();
        expandedBounds = new Rect(bounds);
        // A negative inset grows the rect: with a slop of 8 px, bounds (0,0,100,100) become
        // (-8,-8,108,108).
        expandedBounds.inset(-touchSlop , -touchSlop);
        this.delegateView = delegateView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        boolean sendToDelegate = false;
        boolean hit = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (originalBounds.contains(x , y)) {
                    isTouchInside = true;
                    sendToDelegate = true;
                } else {
                    isTouchInside = false;
                    sendToDelegate = false;
                    hit = false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                // Moves and the final up are sent only for gestures that began inside the original
                // bounds; a finger drifting past the grown bounds is reported as off the view.
                sendToDelegate = isTouchInside;
                if (sendToDelegate) {
                    if (expandedBounds.contains(x , y)) {
                        hit = true;
                    } else {
                        hit = false;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                sendToDelegate = isTouchInside;
                isTouchInside = false;
                break;
        }
        if (sendToDelegate) {
            final View delegateView = this.delegateView;
            if (hit) {
                event.setLocation(delegateView.getWidth() / 2 , delegateView.getHeight() / 2);
            } else {
                // A point twice the slop above and left of the origin lies outside the delegate,
                // so the delegate treats the finger as having left it.
                event.setLocation(-(touchSlop * 2) , -(touchSlop * 2));
            }
            return delegateView.getVisibility() == View.VISIBLE && delegateView.dispatchTouchEvent(event);
        }
        return false;
    }
}
