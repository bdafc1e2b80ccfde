/*
 * Wraps a MotionEvent in a BaseEvent whose type marks the touch phase: 11 for down, 12 for up, 13
 * for move and 14 for cancel. The constructor is private, so instances come only from the four
 * factory methods, which differ only in that code.
 */
package com.bytedance.sdk.dp.proguard.event;

import android.view.MotionEvent;

public class TouchEvent extends BaseEvent {

    public static TouchEvent ofTouchDown(MotionEvent motionEvent) {
        TouchEvent event = new TouchEvent();
        event.setType(11);
        event.setMotionEvent(motionEvent);
        return event;
    }

    public static TouchEvent ofTouchUp(MotionEvent motionEvent) {
        TouchEvent event = new TouchEvent();
        event.setType(12);
        event.setMotionEvent(motionEvent);
        return event;
    }

    public static TouchEvent ofTouchMove(MotionEvent motionEvent) {
        TouchEvent event = new TouchEvent();
        event.setType(13);
        event.setMotionEvent(motionEvent);
        return event;
    }

    public static TouchEvent ofTouchCancel(MotionEvent motionEvent) {
        TouchEvent event = new TouchEvent();
        event.setType(14);
        event.setMotionEvent(motionEvent);
        return event;
    }


    private MotionEvent motionEvent;

    private TouchEvent() {
    }

    /**
     * Replaces the wrapped motion event and leaves the type code set by the factory unchanged.
     */
    public void setMotionEvent(MotionEvent motionEvent) {
        this.motionEvent = motionEvent;
    }
}
