/*
 * Two overloads, for AndroidX and for platform fragments, compare the fragment's current activity
 * with the given one by identity. A null argument or a detached fragment gives false.
 */
package com.bytedance.sdk.dp.utils;

import android.app.Activity;

/**
 * Whether a fragment is hosted by the given activity.
 */
public class PluginUtils {

    public static boolean check(androidx.fragment.app.Fragment fragment, Activity activity) {
        return fragment != null && activity != null && fragment.getActivity() == activity;
    }

    @SuppressWarnings("deprecation")
    public static boolean check(android.app.Fragment fragment, Activity activity) {
        return fragment != null && activity != null && fragment.getActivity() == activity;
    }
}
