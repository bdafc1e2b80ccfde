/*
 * Delivers events to one listener on the main thread. dispatch posts the event as a message with
 * code 111 to a main-looper handler, and onMessage hands it to the listener. An event is dropped
 * if no listener is set when the message runs; a listener missing at posting time does not matter.
 */
package com.bytedance.sdk.dp.proguard.event;

import android.os.Looper;
import android.os.Message;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.utils.WeakHandler;

public final class EventDispatcher implements WeakHandler.Callback {

    public interface EventListener {

        void onEvent(BaseEvent event);

    }

    public static EventDispatcher newInstance() {
        return new EventDispatcher();
    }

    private final WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);

    private EventListener listener;

    private EventDispatcher() {
    }

    /**
     * There is a single slot, so this replaces any earlier listener.
     */
    public void setListener(EventListener listener) {
        this.listener = (EventListener) ZeusTransformUtils.wrapperContextForParams(listener, EventListener.class, "com.byted.dpsdklivex");
    }

    public void dispatch(BaseEvent event) {
        handler.sendMessage(handler.obtainMessage(111, event));
    }

    @Override
    public void onMessage(Message msg) {
        if (listener == null) {
            return;
        }
        // Messages with another code, or whose object is not a BaseEvent, are ignored.
        if (msg.what == 111 && ZeusTransformUtils.instanceOf(msg.obj, BaseEvent.class)) {
            listener.onEvent((BaseEvent) ZeusTransformUtils.preCheckCast(msg.obj, BaseEvent.class, "com.byted.dpsdklivex"));
        }
    }

}
