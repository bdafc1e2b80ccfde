/*
 * Host callback for the multi-tap like effect, supplying flags, the repeat-tap interval in ms,
 * resource ids and event reports. DiggResourceManager reads each flag under a different name.
 */
package com.bytedance.sdk.dp.host.core.view.digg;

import java.util.List;
import java.util.Map;

public interface DiggConfig {

    // 是否开启了连续点赞功能
    boolean isSplashEnabled();

    boolean isDiggEnabled();

    boolean isHapticEnabled();

    // 一次点赞操作结束
    void finishDigg();

    // 连续点击的单次间隔时长，单位 ms
    long getChangeInterval();

    /**
     * 填充点赞资源 id
     */
    void fillDiggResIds(List<Integer> emojiResIds, Map<Integer, Integer> wordResIds, Map<Integer, Integer> digitResIds);

    /**
     * 上报点赞过程中的事件
     *
     * @param click 事件码
     */
    void reportEvent(int click);
}
