/*
 * Handler that forwards each message to a callback held only through a weak reference, so the
 * handler and its queued messages do not keep the callback reachable. Once the callback is
 * collected, incoming messages are dropped.
 */
package com.bytedance.sdk.dp.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bytedance.pangle.transform.ZeusTransformUtils;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {
    /**
     * Cleared by the garbage collector once nothing else references the callback.
     */
    private final WeakReference<Callback> callbackRef;

    public WeakHandler(Looper looper, Callback callback) {
        super(looper);
        callback = (Callback) ZeusTransformUtils.wrapperContextForParams(callback,Callback.class,"com.byted.dpsdklivex");
        this.callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        // Null after the callback has been collected; the message is then ignored, as is a null
        // message.
        Callback callback = (Callback) ZeusTransformUtils.preCheckCast(callbackRef.get(),Callback.class,"com.byted.dpsdklivex");
        if (callback == null || msg == null) {
            return;
        }
        callback.onMessage(msg);
    }

    public interface Callback {
        /**
         * Callback interface for you to handle messages posted to this handler.
         *
         * @param msg A {@link Message Message} object
         */
        void onMessage(Message msg);
    }
}
