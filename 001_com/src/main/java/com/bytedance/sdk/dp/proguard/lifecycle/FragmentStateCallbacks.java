/*
 * Activity lifecycle callback built around one fragment, either a framework Fragment or an
 * androidx Fragment, and it acts only after an activity's instance state has been saved. At that
 * point, if PluginUtils.check accepts the fragment and the activity, it removes the
 * "android:support:fragments" entry from the top-level outState. It also removes that entry from
 * the nested Bundle stored under the saved-state registry key, when one is present. Any exception
 * thrown during the removal is caught and ignored, so saving state goes on.
 */
package com.bytedance.sdk.dp.proguard.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.os.Bundle;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.utils.PluginUtils;

class FragmentStateCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * Only one of fragment and supportFragment is set, by the matching constructor; the other
     * stays null.
     */
    Fragment fragment;
    androidx.fragment.app.Fragment supportFragment;

    public FragmentStateCallbacks(androidx.fragment.app.Fragment supportFragment) {
        this.supportFragment = supportFragment;
    }

    public FragmentStateCallbacks(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Activity wrappedActivity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.byted.dpsdklivex");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Activity wrappedActivity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.byted.dpsdklivex");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Activity wrappedActivity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.byted.dpsdklivex");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Activity wrappedActivity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.byted.dpsdklivex");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Activity wrappedActivity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.byted.dpsdklivex");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Activity wrappedActivity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.byted.dpsdklivex");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Activity wrappedActivity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.byted.dpsdklivex");
    }

    // Drops the saved support fragment state so fragments are not restored from it
    @Override
    public void onActivityPostSaveInstanceState(Activity activity, Bundle outState) {
        // The support fragment is tested first, so the framework branch runs only when no support
        // fragment was given; both branches strip the same keys.
        if (supportFragment != null) {
            // When PluginUtils.check rejects this fragment and activity, outState is left exactly
            // as it was.
            if (!PluginUtils.check(supportFragment, activity)) return;
            try {
                // A null value under this key skips only the nested removal; the top-level removal
                // below still runs.
                Object bundleObj = outState.get("androidx.lifecycle.BundlableSavedStateRegistry.key");
                if (bundleObj != null) {
                    ((Bundle) ZeusTransformUtils.preCheckCast(bundleObj, Bundle.class, "com.byted.dpsdklivex")).remove("android:support:fragments");
                }
                // This runs whether or not a nested Bundle was found, so the fragment entry never
                // stays at the top level once the check passes.
                outState.remove("android:support:fragments");
            } catch (Exception e) {

            }
        } else if (fragment != null) {
            // Same gate as the support branch, applied to the framework fragment.
            if (!PluginUtils.check(fragment, activity)) return;
            try {
                Object bundleObj = outState.get("androidx.lifecycle.BundlableSavedStateRegistry.key");
                if (bundleObj != null) {
                    ((Bundle) ZeusTransformUtils.preCheckCast(bundleObj, Bundle.class, "com.byted.dpsdklivex")).remove("android:support:fragments");
                }
                outState.remove("android:support:fragments");
            } catch (Exception e) {

            }
        }
    }
}
