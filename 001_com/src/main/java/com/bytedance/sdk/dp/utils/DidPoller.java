/*
 * Polls AppLog on the main thread until it reports a device id, then tells one callback whether an
 * id appeared. setCallback resets the retry count, drops pending polls and starts polling at once;
 * each poll that finds no id schedules another one 50 ms later.
 */
package com.bytedance.sdk.dp.utils;

import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.pangle.transform.ZeusTransformUtils;

public class DidPoller implements WeakHandler.Callback {

    private static volatile DidPoller instance = null;
    private WeakHandler handler = new WeakHandler(Looper.getMainLooper() , this);
    private DidCallback callback;
    private int retryCount = 0;

    private DidPoller() {

    }

    public static DidPoller getInstance() {
        if (instance == null) {
            synchronized (DidPoller.class) {
                if (instance == null) {
                    instance = new DidPoller();
                }
            }
        }
        return instance;
    }

    public void setCallback(DidCallback callback) {
        DidCallback callback2 = (DidCallback) ZeusTransformUtils.wrapperContextForParams(callback , DidCallback.class , "com.byte"+"d.dpsdkli"+"vex");
        retryCount = 0;
        this.callback = callback2;
        // Clearing pending messages first makes a second setCallback restart the poll instead of
        // running two at once; only the newest callback is notified.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessage(60);
    }

    @Override
    public void onMessage(Message msg) {
        if (msg.what == 60) {
            // retryCount exceeds 20 on the 21st empty check, roughly one second after start (20
            // waits of 50 ms), and only then is false reported.
            retryCount++;
            if (TextUtils.isEmpty(AppLog.getDid())) {
                if (retryCount > 20) {
                    handler.removeCallbacksAndMessages(null);
                    if (callback != null) {
                        callback.onResult(false);
                        LG.d("AppLogDidUtils" , "get did" + " false" + ": " + retryCount);
                    }
                } else {
                    handler.sendEmptyMessageDelayed(60 , 50);
                }
            } else {
                handler.removeCallbacksAndMessages(null);
                if (callback != null) {
                    callback.onResult(true);
                    LG.d("AppLogDidUtils" , "get did" + " true" + ": " + retryCount);
                }
            }
        }
    }

    public interface DidCallback {

        void onResult(boolean success);

    }
}
