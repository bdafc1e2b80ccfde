/*
 * Supplies empty defaults for every lifecycle hook that DelegatingFragment and
 * DelegatingFragmentV4 forward, so a subclass overrides only the steps it needs.
 */
package com.bytedance.sdk.dp.proguard.lifecycle;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.pangle.transform.ZeusTransformUtils;

/**
 * Package-private, so subclasses must live in this package, as the setDelegate methods that accept
 * them do.
 */
class FragmentDelegate {

    public void onCreate(Bundle savedInstanceState) {

    }

    /**
     * Returning null here gives the hosting fragment no view, because the hosts use this result
     * instead of their own onCreateView.
     */
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {

    }

    public void onActivityCreated(Bundle savedInstanceState) {

    }

    public void onViewStateRestored(Bundle savedInstanceState) {

    }

    public void onAttach(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
    }

    public void onHiddenChanged(boolean hidden) {

    }

    /**
     * Called from setUserVisibleHint after the host has updated its own hint.
     */
    public void onUserVisibleHintChanged(boolean isVisibleToUser) {

    }

    public void onSaveState(Bundle outState) {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public Bundle getSavedState() {
        return null;
    }

    public Resources getResources() {
        return null;
    }

    public void onStart() {

    }

    public void onStop() {

    }

    public void onDestroyView() {

    }

    public void onDetach() {

    }


    public void onDestroy() {

    }
}
