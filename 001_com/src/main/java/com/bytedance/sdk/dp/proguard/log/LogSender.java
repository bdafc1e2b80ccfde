package com.bytedance.sdk.dp.proguard.log;

/**
 * 日志发送接口
 */
public interface LogSender {

    /**
     * 发送日志
     *
     * @param key     日志 key
     * @param content 日志的具体内容
     * @return 日志发送的结果
     */
    SendResult sendLog(String key, byte[] content);
}
