/*
 * Turns a user-profile widget parameter into one of three fragment pages chosen by its page type.
 * Each fragment is initialised with the parameter and a null second argument before it is returned
 * as an IDPWidget.
 */
package com.bytedance.sdk.dp.proguard.userprofile;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetParam;
import com.bytedance.sdk.dp.DPWidgetUserProfileParam;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.proguard.dialog.FavoriteVideoFragment;
import com.bytedance.sdk.dp.proguard.dialog.UserFollowFragment;
import com.bytedance.sdk.dp.proguard.dialog.UserHomePageFragment;
import com.bytedance.sdk.dp.proguard.lifecycle.BaseDataFragment;
import com.bytedance.sdk.dp.proguard.widget.WidgetCreator;

public class UserProfileWidgetCreator implements WidgetCreator {
    @Override
    public IDPWidget createWidget(DPWidgetParam params) {
        // Expects the generic parameter to be a DPWidgetUserProfileParam and forwards it to the
        // typed method.
        return createUserProfileWidget((DPWidgetUserProfileParam) ZeusTransformUtils.preCheckCast(params, DPWidgetUserProfileParam.class,
                "com.byted.dpsdklivex"));
    }

    public IDPWidget createUserProfileWidget(DPWidgetUserProfileParam params) {
        DPWidgetUserProfileParam.PageType pageType = params.mPageType;
        BaseDataFragment widget;
        // A null page type makes this enum switch throw NullPointerException; a value outside the
        // three cases throws IllegalArgumentException.
        switch (pageType) {
            case USER_HOME_PAGE:
                widget = new UserHomePageFragment();
                ((UserHomePageFragment) widget).init(params, null);
                break;
            case USER_FAVORITE_VIDEO_PAGE:
                widget = new FavoriteVideoFragment();
                ((FavoriteVideoFragment) widget).init(params, null);
                break;
            case USER_FOCUS_PAGE:
                widget = new UserFollowFragment();
                ((UserFollowFragment) widget).init(params, null);
                break;
            default:
                throw new IllegalArgumentException("not valid page type");
        }
        return widget;
    }
}
