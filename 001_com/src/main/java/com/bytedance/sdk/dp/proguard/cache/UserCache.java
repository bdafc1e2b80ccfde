package com.bytedance.sdk.dp.proguard.cache;

import android.text.TextUtils;

import com.bytedance.sdk.dp.proguard.model.UserInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory cache of the latest known state of each user, by user id.
 */
public class UserCache {
    private static final UserCache INSTANCE = new UserCache();

    private final Map<String, UserInfo> users = new ConcurrentHashMap<>();

    public static UserCache getInstance() {
        return INSTANCE;
    }

    public void put(UserInfo user) {
        if (user != null && !TextUtils.isEmpty(user.getUserId())) {
            users.put(user.getUserId(), user);
        }
    }

    /** The cached user, or null if the id is unknown. */
    public UserInfo find(String userId) {
        return TextUtils.isEmpty(userId) ? null : users.get(userId);
    }
}
