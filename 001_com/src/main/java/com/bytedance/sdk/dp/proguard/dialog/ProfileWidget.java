/*
 * Loads a user profile asynchronously and exposes it through IDPUserProfile. Until
 * requestUserProfile succeeds, getUserProfile returns a placeholder whose getters all return null.
 * A valid ProfileStats response replaces that field with a profile backed by the response, and
 * only then is the caller's callback told of success. An invalid or failed response leaves the
 * current profile in place and reports an error.
 */
package com.bytedance.sdk.dp.proguard.dialog;

import android.view.View;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.IDPUserProfile;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.lifecycle.BaseElement;
import com.bytedance.sdk.dp.proguard.response.ProfileStats;
import com.bytedance.sdk.dp.proguard.social.UserProfileApi;

public class ProfileWidget extends BaseElement {

    /**
     * Placeholder until a valid response arrives; the field is reassigned then, so a caller still
     * holding this earlier reference keeps seeing nulls.
     */
    private IDPUserProfile userProfile = new IDPUserProfile() {
        @Override
        public String getAvatar() {
            return null;
        }

        @Override
        public String getCover() {
            return null;
        }

        @Override
        public String getName() {
            return null;
        }
    };
    /**
     * Gets one onSuccess or onError per requestUserProfile call; it is checked for null before
     * every use.
     */
    private final IDPWidgetFactory.Callback callback;

    public ProfileWidget(IDPWidgetFactory.Callback callback) {
        this.callback = (IDPWidgetFactory.Callback) ZeusTransformUtils.wrapperContextForParams(callback,
                IDPWidgetFactory.Callback.class, "com.byted.dpsdklivex");
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public IDPUserProfile getUserProfile() {
        return userProfile;
    }

    /**
     * May be called repeatedly; each valid response replaces the current profile again.
     */
    public void requestUserProfile() {
        UserProfileApi.fetchUserProfile(new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                ProfileStats profileStats = (ProfileStats) ZeusTransformUtils.preCheckCast(data, ProfileStats.class,
                        "com.byted.dpsdklivex");
                handleProfile(profileStats);
            }

            @Override
            public void onError(int code, String message, Object data) {
                ProfileStats profileStats = (ProfileStats) ZeusTransformUtils.preCheckCast(data, ProfileStats.class,
                        "com.byted.dpsdklivex");
                handleError(code, message, profileStats);
            }

            public void handleProfile(ProfileStats profileStats) {
                // A null payload and one that fails isValid share one path and are reported as
                // code -1 with "parse error", not with any server code.
                if (profileStats != null && profileStats.isValid()) {
                    // The profile is swapped in before callback.onSuccess, so the callback can
                    // already read the new values through getUserProfile. Its getters query
                    // profileStats on every call.
                    userProfile = (IDPUserProfile) ZeusTransformUtils.wrapperContextForParams(new IDPUserProfile() {
                        @Override
                        public String getAvatar() {
                            return profileStats.getAvatar();
                        }

                        @Override
                        public String getName() {
                            return profileStats.getName();
                        }

                        @Override
                        public String getCover() {
                            return profileStats.getCover();
                        }
                    }, IDPUserProfile.class, "com.byted.dpsdklivex");
                    if (callback != null) {
                        callback.onSuccess(ProfileWidget.this);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(-1, "parse error");
                    }
                }
            }

            // Forwards the code and message unchanged and leaves the profile field alone, so an
            // earlier successful profile stays available.
            public void handleError(int code, String message, ProfileStats profileStats) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }
}
