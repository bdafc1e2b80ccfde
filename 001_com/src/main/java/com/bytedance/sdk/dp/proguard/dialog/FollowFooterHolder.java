package com.bytedance.sdk.dp.proguard.dialog;

import android.view.View;

/**
 * The footer's "more" area of a profile list as the favorite page names it.
 */
public class FollowFooterHolder {
    public final View moreView;

    public FollowFooterHolder(View moreView) {
        this.moreView = moreView;
    }
}
