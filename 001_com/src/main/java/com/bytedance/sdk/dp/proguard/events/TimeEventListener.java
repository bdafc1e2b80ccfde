package com.bytedance.sdk.dp.proguard.events;

/**
 * 时间监听器
 */
public interface TimeEventListener {
    /**
     * 监听事件
     */
    void onTimeEvent(long timeStamp);
}
