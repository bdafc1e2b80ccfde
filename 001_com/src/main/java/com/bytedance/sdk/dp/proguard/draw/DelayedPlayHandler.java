/*
 * Delays a show or hide callback on the main looper and lets the wait be paused and resumed
 * without losing elapsed time. start posts message 20 for show or 21 for hide. pause removes the
 * queued message, remembers its kind and subtracts the elapsed time, and resume reposts it with
 * what is left. handleMessage forwards to the listener. reset clears all queued messages and
 * counters, and release also drops the listener.
 */
package com.bytedance.sdk.dp.proguard.draw;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.bytedance.pangle.transform.ZeusTransformUtils;

/**
 * 支持暂停和恢复的延迟播放 Handler
 */
class DelayedPlayHandler implements Handler.Callback {

    private final Handler mHandler;
    private PlayStateListener mListener;

    // 暂停时剩余的延迟时间
    private long mRemainingDelay;
    private long mStartTime; // 记录延迟开始的时间
    /**
     * Nonzero only between a pause that found a queued message and the next resume or reset, which
     * is what hasPending reports.
     */
    private int mPendingWhat = 0; // 记录待处理的消息类型

    public DelayedPlayHandler() {
        mHandler = new Handler(Looper.getMainLooper(), this);
    }

    public boolean hasPending() {
        return mPendingWhat != 0;
    }

    /**
     * 开始延迟播放
     * @param what 类型 (1:展示 2:隐藏)
     * @param delayMillis 延迟毫秒数
     */
    public void start(PlayStateListener listener, int what, int delayMillis) {
        PlayStateListener wrappedListener = (PlayStateListener) ZeusTransformUtils.wrapperContextForParams(listener, PlayStateListener.class, "com.byted.dpsdklivex");
        mListener = wrappedListener;
        mStartTime = SystemClock.uptimeMillis();
        mRemainingDelay = delayMillis;
        // Any other value of what posts nothing, though the listener and start time are still
        // recorded.
        if (what == 1) {
            mHandler.sendEmptyMessageDelayed(20, delayMillis);
        } else if (what == 2) {
            mHandler.sendEmptyMessageDelayed(21, delayMillis);
        }
    }

    /**
     * 暂停延迟
     */
    public void pause() {
        if (mHandler.hasMessages(20)) {
            mHandler.removeMessages(20);
            mPendingWhat =  20;
            // Example: start with 3000 ms, pause 1200 ms later, and mRemainingDelay becomes 1800.
            long elapsed = SystemClock.uptimeMillis() - mStartTime;
            mRemainingDelay -= elapsed;
        } else if (mHandler.hasMessages(21)) {
            mHandler.removeMessages(21);
            mPendingWhat = 21;
            long elapsed = SystemClock.uptimeMillis() - mStartTime;
            mRemainingDelay -= elapsed;
        }
    }

    /**
     * 恢复延迟
     */
    public void resume() {
        // The new start time lets a later pause subtract only the time spent since this resume.
        mStartTime = SystemClock.uptimeMillis();
        // 如果剩余延迟为负数（已经过了延迟时间），立即触发
        long delay = mRemainingDelay < 0 ? 0 : mRemainingDelay;
        if (mPendingWhat == 21) {
            mHandler.sendEmptyMessageDelayed(21, delay);
        } else if (mPendingWhat == 20){
            mHandler.sendEmptyMessageDelayed(20, delay);
        }
        mPendingWhat = 0; // 重置待处理消息
    }

    /**
     * 取消所有延迟并重置状态
     */
    public void reset() {
        mPendingWhat = 0;
        mStartTime = 0;
        mRemainingDelay = 0;
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 销毁 Handler
     */
    public void release() {
        reset();
        mListener = null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 20) {
            // Removing any other queued copy of the same message means two starts in a row fire
            // the listener once.
            mHandler.removeMessages(20);
            if (mListener != null) {
                mListener.onShow();
            }
        } else if (msg.what == 21) {
            mHandler.removeMessages(21);
            if (mListener != null) {
                mListener.onHide();
            }
        }
        return true;
    }

    /**
     * 播放状态监听器
     */
    interface PlayStateListener {
        void onShow();

        void onHide();
    }
}
