/*
 * Process-wide registry that maps a non-empty tag to a list of strings. updateList creates the
 * tag's list on first use and adds or removes a key, and getList returns a snapshot copy. The
 * lists are CopyOnWriteArrayList values inside a ConcurrentHashMap, so threads can update and read
 * without extra locking.
 */
package com.bytedance.sdk.dp.proguard.draw;

import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 按标签管理字符串列表的单例。
 *
 */
class StringListRegistry {
    private final Map<String, List<String>> tagListMap = new ConcurrentHashMap<>();
    /**
     * volatile so that the double-checked lazy init in getInstance publishes a fully built
     * instance to other threads.
     */
    private static volatile StringListRegistry instance;

    private StringListRegistry() {
    }

    public static StringListRegistry getInstance() {
        if (instance == null) {
            synchronized (StringListRegistry.class) {
                if (instance == null) {
                    instance = new StringListRegistry();
                }
            }
        }
        return instance;
    }
    private List<String> getOrCreateList(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return null;
        }
        List<String> list = (List<String>) ZeusTransformUtils.preCheckCast(tagListMap.get(tag), List.class, "com.byted.dpsdklivex");
        if (list == null) {
            ((ConcurrentHashMap<String, List<String>>) tagListMap).putIfAbsent(tag, new CopyOnWriteArrayList<String>());
        }
        return (List<String>) ZeusTransformUtils.preCheckCast(tagListMap.get(tag), List.class, "com.byted.dpsdklivex");
    }

    /**
     * 更新指定标签的字符串列表。如果 `up` 为 `true`，则将字符串添加到列表中；否则将其从列表中删除。
     * @param tag 这是用于标识应更新哪个列表的标记。
     * @param key 要添加到列表或从列表中删除的关键字符串。
     * @param up 布尔值，指示是否应更新列表以包含密钥字符串或将其删除。
     */
    public void updateList(String tag, String key, boolean up) {
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(tag)) {
            return;
        }
        List<String> list = getOrCreateList(tag);
        if (list == null) {
            return;
        }
        if (up) {
            // Adding does not check for an existing entry, so a key can appear several times, and
            // remove drops only the first match.
            list.add(key);
        } else {
            list.remove(key);
        }
    }

    /**
     * 获取给定标签的字符串列表副本，如果不存在列表或标签为空，则返回null。
     * @param tag 用于标识特定字符串列表的字符串。
     * @return 一个字符串列表。
     */
    public List<String> getList(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return null;
        }
        List<String> list = (List<String>) ZeusTransformUtils.preCheckCast(tagListMap.get(tag), List.class, "com.byted.dpsdklivex");
        if (list != null) {
            // Callers can change the copy without touching the registry.
            List<String> result = new ArrayList<>(list);
            return result;
        }
        return null;
    }
}
