/*
 * Static helpers that change a video's like state before the server answers. doLikeAction checks
 * the item, marks its group id pending in LikeCache, applies the like or unlike locally, sends a
 * DrawActionRequest with the new state, and then calls digg or undigg on DpRequestManager. Each
 * callback clears the pending mark. On failure a callback also restores the previous local state,
 * shows a toast and sends a DrawActionRequest with the reverse state. LikeCache is the shared
 * state that isLiked and isLikePending read.
 */
package com.bytedance.sdk.dp.proguard.draw;

import android.content.Context;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.device.LikeCache;
import com.bytedance.sdk.dp.proguard.device.ToastUtils;
import com.bytedance.sdk.dp.proguard.api.DpRequestManager;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.event.DrawActionRequest;
import com.bytedance.sdk.dp.proguard.response.DiggResult;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.NetworkUtils;

public class DrawLikeHelper {


    public static void like(final VideoItem data, String adCodeId) {
        doLikeAction(true, data, adCodeId);
    }

    public static void unlike(final VideoItem data, String adCodeId) {
        doLikeAction(false, data, adCodeId);
    }

    /**
     * Reads the cached state, which includes changes made by like or unlike that the server has
     * not yet confirmed.
     */
    public static boolean isLiked(long groupId) {
        return LikeCache.getInstance().isLiked(groupId);
    }

    /**
     * True while a digg or undigg for this id is in flight; in this class it is called only with a
     * group id.
     */
    public static boolean isLikePending(long uid) {
        return LikeCache.getInstance().isUnlocked(uid);
    }

    private static void doLikeAction(boolean follow, final VideoItem item, String codeId) {
        // A null item or a group id of zero or less is dropped without a request or a toast.
        if (item == null || item.getGroupId() <= 0) {
            return;
        }
        // While the group id is marked, repeated taps are ignored. The mark is cleared only in the
        // fetch callbacks below, so until one of them runs, further like or unlike calls for
        // this id do nothing.
        if (isLikePending(item.getGroupId())) {
            return;
        }

        // The mark is set before any request, so a second tap that arrives before the response is
        // rejected by the check above.
        LikeCache.getInstance().markUnlocked(item.getGroupId());

        // Local state changes first, so isLiked reflects the tap at once.
        if (follow) {
            LikeCache.getInstance().like(item.getGroupId());
        } else {
            LikeCache.getInstance().unlike(item.getGroupId());
        }

        // The request carries the item's current digg count; nothing in this class changes that
        // count.
        new DrawActionRequest(item)
                .setGroupId(item.getGroupId())
                .setFollow(follow)
                .setCount(item.getDiggCount())
                .execute();


        if (follow) {
            DpRequestManager.getInstance().digg(codeId, item.getGroupId(), new ResponseCallback() {
                @Override
                public void onSuccess(Object obj) {
                    // The response is cast to DiggResult before use; handleSuccess does not read
                    // its contents.
                    DiggResult result = (DiggResult) ZeusTransformUtils.preCheckCast(obj, DiggResult.class, "com.byted.dpsdklivex");
                    handleSuccess(result);
                }

                @Override
                public void onFailure(int code, String message, Object obj) {
                    DiggResult result = (DiggResult) ZeusTransformUtils.preCheckCast(obj, DiggResult.class, "com.byted.dpsdklivex");
                    handleFailure(code, message, result);
                }

                public void handleSuccess(DiggResult result) {
                    // A success only releases the pending mark, so the local like stays.
                    LikeCache.getInstance().clearUnlocked(item.getGroupId());
                }

                // Undoes the like. The opposite request carries one less than the item's digg
                // count; for example, 10 sends 9.
                public void handleFailure(int code, String message, DiggResult result) {
                    // Roll back the locally applied state
                    LikeCache.getInstance().clearUnlocked(item.getGroupId());
                    LikeCache.getInstance().unlike(item.getGroupId());
                    // Passing a null context makes showActionFailed fall back to the SDK's inner
                    // context.
                    showActionFailed(null, true);

                    new DrawActionRequest(item)
                            .setGroupId(item.getGroupId())
                            .setFollow(false)
                            .setCount(item.getDiggCount() - 1)
                            .execute();
                }
            });
        } else {
            // Unlike path: the same as the digg branch, with each state reversed.
            DpRequestManager.getInstance().undigg(codeId, item.getGroupId(), new ResponseCallback() {
                @Override
                public void onSuccess(Object obj) {
                    DiggResult result = (DiggResult) ZeusTransformUtils.preCheckCast(obj, DiggResult.class, "com.byted.dpsdklivex");
                    handleSuccess(result);
                }

                @Override
                public void onFailure(int code, String message, Object obj) {
                    DiggResult result = (DiggResult) ZeusTransformUtils.preCheckCast(obj, DiggResult.class, "com.byted.dpsdklivex");
                    handleFailure(code, message, result);
                }

                public void handleSuccess(DiggResult result) {
                    LikeCache.getInstance().clearUnlocked(item.getGroupId());
                }

                // Undoes the unlike. The opposite request carries one more than the item's digg
                // count; for example, 10 sends 11.
                public void handleFailure(int code, String message, DiggResult result) {
                    // Roll back the locally applied state
                    LikeCache.getInstance().clearUnlocked(item.getGroupId());
                    // Restores the like that the local unlike removed.
                    LikeCache.getInstance().like(item.getGroupId());
                    showActionFailed(null, false);

                    new DrawActionRequest(item)
                            .setGroupId(item.getGroupId())
                            .setFollow(true)
                            .setCount(item.getDiggCount() + 1)
                            .execute();
                }
            });
        }
    }

    // Shows the failure toast and returns true when the network is not active
    public static boolean tryFollowAction(Context context, boolean hasFollowed) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        // The network is checked with the inner context and not with the argument, which is used
        // only for the toast. When offline, this shows the toast and returns true so the caller
        // can skip the action.
        if (NetworkUtils.isActive(InnerManager.getContext())) {
            return false;
        }
        showActionFailed(context, hasFollowed);
        return true;
    }

    private static void showActionFailed(Context context, boolean hasFollowed) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        // A null context, as passed by the network callbacks, falls back to
        // InnerManager.getContext().
        ToastUtils.showToast(context == null ? InnerManager.getContext() : context, "操作失败，请重试");
    }
}
