/*
 * Keeps two process-wide registries keyed by a log key, one of senders and one of filters. Code
 * registers a sender or filter under a key, later looks it up, or asks whether some content may be
 * sent. Each object passes through ZeusTransformUtils on the way in and on the way out, always
 * with the same package string.
 */
package com.bytedance.sdk.dp.proguard.log;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 注册需要记录的日志信息
 */
public class LogRegistry {

    /**
     * Concurrent maps allow registration and lookup from different threads. A later registration
     * under the same key replaces the earlier one, and ConcurrentHashMap rejects a null key or
     * value with a NullPointerException.
     */
    private static final ConcurrentHashMap<String, LogSender> senders;
    private static final ConcurrentHashMap<String, LogFilter> filters;

    static {
        senders = new ConcurrentHashMap<>();
        filters = new ConcurrentHashMap<>();
    }

    /**
     * 注册发送器，接收日志，并实现日志发送的方法
     *
     * @param key    日志 key
     * @param sender 日志发送器
     */
    public static void registerSender(String key, LogSender sender) {
        sender = (LogSender) com.bytedance.pangle.transform.ZeusTransformUtils.wrapperContextForParams(sender, LogSender.class, "com.byted.dpsdklivex");
        senders.put(key, sender);
    }

    public static LogSender getSender(String key) {
        return (LogSender) com.bytedance.pangle.transform.ZeusTransformUtils.preCheckCast(senders.get(key), LogSender.class, "com.byted.dpsdklivex");
    }

    /**
     * 注册日志过滤器，对日志进行过滤
     *
     * @param key    日志 key
     * @param filter 过滤器 {@link LogFilter}
     */
    public static void registerFilter(String key, LogFilter filter) {
        filter = (LogFilter) com.bytedance.pangle.transform.ZeusTransformUtils.wrapperContextForParams(filter, LogFilter.class, "com.byted.dpsdklivex");
        filters.put(key, filter);
    }

    public static LogFilter getFilter(String key) {
        return (LogFilter) com.bytedance.pangle.transform.ZeusTransformUtils.preCheckCast(filters.get(key), LogFilter.class, "com.byted.dpsdklivex");
    }

    /**
     * 判断日志是否运行发送
     *
     * @param key     日志 key
     * @param content 日志内容，不建议传入过于复杂的信息，以免造成过大的性能损耗
     * @return true 表示该日志可以发送，false 则言之，不允许发送
     * @see LogRegistry#registerFilter(String, LogFilter)
     */
    public static boolean isAllowed(String key, String content) {
        // TextUtils.isEmpty is true for null as well as for "", so such content is refused before
        // any filter is looked up.
        if (TextUtils.isEmpty(content)) {
            return false;
        }

        LogFilter filter = (LogFilter) com.bytedance.pangle.transform.ZeusTransformUtils.preCheckCast(filters.get(key), LogFilter.class, "com.byted.dpsdklivex");
        // Only the filter decides. For example, content "abc" under key "x" is allowed only if the
        // filter registered under "x" returns true.
        return filter.accept(content);
    }
}
