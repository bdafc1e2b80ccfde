package com.bytedance.sdk.dp.proguard.device;

import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.ap.PreviewController;
import com.bytedance.sdk.dp.proguard.follow.FollowManager;
import com.bytedance.sdk.dp.proguard.model.UserInfo;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.event.FollowEvent2;
import com.bytedance.sdk.dp.proguard.plugin.SettingsManager;
import com.bytedance.sdk.dp.utils.service.ServiceManager;

/**
 * Helpers over settings switches and follow state.
 */
public class DrawChecks {

    /**
     * Whether live streaming is enabled for given ids.
     */
    public static boolean isLiveEnabledFor(String categoryId, String scene) {
        return SettingsManager.getInstance().isLiveEnabled()
                && !TextUtils.isEmpty(categoryId)
                && !TextUtils.isEmpty(scene);
    }

    /**
     * Whether the mix-ad setting is enabled.
     */
    public static boolean isMixAdEnabled(int sourceType) {
        // sourceType is not used; the result is the same as isMixAdEnabled().
        return isMixAdEnabled();
    }

    /**
     * Whether the mix-ad setting is enabled.
     */
    public static boolean isMixAdEnabled() {
        // Returns the mix-ad switch. ParamsChecker relies on this value for its role check.
        return SettingsManager.getInstance().isMixAdEnabled();
    }

    /**
     * Whether the "__all__" category is enabled.
     */
    public static boolean isWildcardEnabled(String categoryId) {
        // Only the exact id "__all__" can pass. Any other id returns false without reading
        // settings.
        if (TextUtils.isEmpty(categoryId) || !categoryId.equals("__all__")) {
            return false;
        }
        return SettingsManager.getInstance().isAllChannelEnabled();
    }

    /**
     * Whether the mix-ad setting is enabled and live is blocked by settings.
     */
    public static boolean isLiveBlocked(int sourceType) {
        return isMixAdEnabled(sourceType) && !SettingsManager.getInstance().isLiveUnblocked();
    }

    /**
     * Whether livex plugin can be used.
     */
    public static boolean isLivexAvailable(int sourceType) {
        // Source type 100 is excluded
        if (sourceType == 100) {
            return false;
        }
        // Check plugin availability
        PreviewController controller = (PreviewController) ZeusTransformUtils.preCheckCast(
                ServiceManager.getInstance().getService(PreviewController.class),
                PreviewController.class, "com.byted.dpsdklivex"
        );
        // The plugin must be loaded before the livex setting is consulted. If it is not loaded,
        // the setting is ignored.
        boolean loaded = controller.isLoaded();
        if (!loaded) {
            return false;
        }
        return SettingsManager.getInstance().isLivexEnabled();
    }

    /**
     * Apply a follow result to a feed item.
     */
    public static void applyNewsConfig(VideoItem item, FollowEvent2 event) {
        // A null item or event leaves the item unchanged.
        if (item == null || event == null) {
            return;
        }
        // If the event carries a user, it replaces the item's whole user object. Otherwise only
        // the follow flag changes, and only when the request did not fail; a cancel means not
        // followed.
        if (event.getUser() != null) {
            item.setUser(event.getUser());
        } else if (!event.isFailed()) {
            item.getUser().setFollowed(!event.isCancel());
        }
    }

    /**
     * Apply a follow result to a user.
     */
    public static void applyFeedConfig(UserInfo user, FollowEvent2 event) {
        if (user == null || event == null) {
            return;
        }
        // Copies the counts and follow state field by field, so the caller keeps its own UserInfo
        // instance.
        if (event.getUser() != null) {
            user.setFansCount(event.getUser().getFansCount());
            user.setFollowed(event.getUser().isFollowed());
            user.setFollowingCount(event.getUser().getFollowingCount());
            user.setLikeCount(event.getUser().getLikeCount());
            user.setWorksCount(event.getUser().getWorksCount());
        } else if (!event.isFailed()) {
            user.setFollowed(!event.isCancel());
        }
    }

    /**
     * A null user is never followed. Otherwise the result is true if the user is followed or if
     * FollowManager contains the user id.
     */
    public static boolean isFollowing(UserInfo user) {
        if (user == null) {
            return false;
        }
        return user.isFollowed() || (FollowManager.getInstance().contains(user.getId()));
    }

    /**
     * Whether a tap on a card of this source type opens the tapped video alone.
     */
    public static boolean isSingleMode(int sourceType) {
        return SettingsManager.getInstance().isCardSingleMode();
    }

    /**
     * Whether the player opened from a card of this source type also shows filtered videos.
     */
    public static boolean isShowAll(int sourceType) {
        return SettingsManager.getInstance().isCardShowAll();
    }
}
