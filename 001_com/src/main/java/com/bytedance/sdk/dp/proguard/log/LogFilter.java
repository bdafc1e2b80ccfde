package com.bytedance.sdk.dp.proguard.log;

/**
 * 日志过滤器
 */
public interface LogFilter {

    /**
     * 日志过滤器，用于过滤是否发送某类日志
     *
     * @param content 日志内容
     * @return true 才会发送该日志
     */
    boolean accept(String content);
}
