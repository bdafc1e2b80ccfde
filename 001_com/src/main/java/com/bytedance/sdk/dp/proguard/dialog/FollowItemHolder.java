package com.bytedance.sdk.dp.proguard.dialog;

import android.view.View;
import android.widget.TextView;

/**
 * The footer text of a profile list as the favorite page names it: textView is the hint text,
 * hintView the icon beside it.
 */
public class FollowItemHolder {
    public final TextView textView;
    public final View hintView;

    public FollowItemHolder(TextView textView, View hintView) {
        this.textView = textView;
        this.hintView = hintView;
    }
}
