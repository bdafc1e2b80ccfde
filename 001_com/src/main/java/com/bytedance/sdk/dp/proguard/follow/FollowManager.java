/*
 * Routes follow and unfollow actions to DpRequestManager.updateFollow, using a FollowParams built
 * from group id, user id, source and category. A synchronized set marks users with a request in
 * flight. send adds the id first and both callbacks remove it, so a second action on the same user
 * is dropped until the answer arrives. On success a FollowEvent2 with the new state is sent and
 * the callback gets 0. On error only the callback hears, with the server's code. Follow-state
 * queries read UserCache.
 */
package com.bytedance.sdk.dp.proguard.follow;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.dp.proguard.api.DpRequestManager;
import com.bytedance.sdk.dp.proguard.cache.UserCache;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.draw.DrawLikeHelper;
import com.bytedance.sdk.dp.proguard.event.FollowEvent2;
import com.bytedance.sdk.dp.proguard.model.UserInfo;
import com.bytedance.sdk.dp.proguard.response.FollowActionResponse;
import com.bytedance.sdk.dp.proguard.social.FollowParams;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Sends follow and unfollow requests, one at a time per user,
 * keeps the latest state of each user in UserCache and announces each success with a FollowEvent2.
 */
public class FollowManager {
    private static final FollowManager INSTANCE = new FollowManager();

    /**
     * Ids of users whose follow request has not answered yet. It is synchronized because the
     * response callbacks may run on another thread than the taps.
     */
    private final Set<String> pending = Collections.synchronizedSet(new HashSet<String>());

    public static FollowManager getInstance() {
        return INSTANCE;
    }

    /**
     * Swallows the tap while offline, after the failure toast.
     */
    public boolean interceptFollow(Context context, boolean following) {
        return DrawLikeHelper.tryFollowAction(context, !following);
    }

    public boolean isFollowPending(String userId) {
        return userId != null && pending.contains(userId);
    }

    public boolean isRequesting(String userId) {
        return isFollowPending(userId);
    }

    public void updateUserState(UserInfo user) {
        UserCache.getInstance().put(user);
    }

    public void updateUser(UserInfo user) {
        updateUserState(user);
    }

    /**
     * Whether the latest known state of this user is followed.
     */
    public boolean contains(String userId) {
        UserInfo user = UserCache.getInstance().find(userId);
        // A user missing from the cache reads as not followed.
        return user != null && user.isFollowed();
    }

    public void follow(long groupId, String userId, int source, String category) {
        follow(groupId, userId, source, category, null);
    }

    public void follow(long groupId, String userId, int source, String category, FollowCallback callback) {
        // follow passes false and unfollow passes true as the first argument of send. unfollow
        // gives no callback.
        send(false, groupId, userId, source, category, callback);
    }

    public void unfollow(long groupId, String userId, int source, String category) {
        send(true, groupId, userId, source, category, null);
    }

    private void send(final boolean unfollow, long groupId, final String userId, int source, String category,
                      final FollowCallback callback) {
        // An empty id, or one already pending, returns at once, and the callback is then never
        // called. Set.add returning false is what rejects the duplicate.
        if (TextUtils.isEmpty(userId) || !pending.add(userId)) {
            return;
        }
        FollowParams params = FollowParams.create().setFromGid(groupId).setUserId(userId)
                .setSource(source).setCategoryName(category);
        DpRequestManager.updateFollow(unfollow, params, new ResponseCallback<FollowActionResponse>() {
            @Override
            public void onSuccess(FollowActionResponse response) {
                // Cleared before the event is sent, so listeners that check isFollowPending
                // already see false.
                pending.remove(userId);
                FollowEvent2 event = new FollowEvent2();
                event.userId = userId;
                event.followed = !unfollow;
                // The user may be null when the response carries no data. Listeners must then fall
                // back to userId and followed.
                event.user = response != null && response.getData() != null ? response.getData().getUserInfo() : null;
                if (event.user != null) {
                    // The follow flag is set from the request direction, not from the response, so
                    // the event's user always matches followed.
                    event.user.setFollowed(!unfollow);
                }
                // The event goes out before the callback, so bus listeners update ahead of the
                // caller's own handler.
                event.send();
                if (callback != null) {
                    callback.onResult(0);
                }
            }

            @Override
            public void onError(int code, String msg, FollowActionResponse response) {
                pending.remove(userId);
                if (callback != null) {
                    callback.onResult(code);
                }
            }
        });
    }
}
