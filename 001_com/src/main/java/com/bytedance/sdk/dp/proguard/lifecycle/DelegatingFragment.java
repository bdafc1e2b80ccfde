/*
 * Lets a plain platform Fragment hand its lifecycle to a separate FragmentDelegate object. Each
 * override runs the Fragment's own step first and then forwards the same call to the delegate.
 * onCreateView is the exception, where the delegate's view replaces the default one, and so is
 * onDetach, which unregisters callbacks first. While attached, the fragment keeps a
 * FragmentStateCallbacks instance registered with the Zeus application, so activity lifecycle
 * events reach it. With no delegate set, it behaves as an ordinary empty Fragment.
 */
package com.bytedance.sdk.dp.proguard.lifecycle;

import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.pangle.Zeus;
import com.bytedance.pangle.transform.ZeusTransformUtils;

public class DelegatingFragment extends Fragment {

    /**
     * Set through setDelegate; every forwarding method checks it for null, so the fragment also
     * works without one.
     */
    private FragmentDelegate delegate;


    /**
     * One instance per fragment, built with this fragment; the same object is registered in
     * onAttach and unregistered in onDetach, which keeps the removal matched to the registration.
     */
    Application.ActivityLifecycleCallbacks lifecycleCallbacks =new FragmentStateCallbacks(this);


    /**
     * Package-private; only lifecycle calls made after this is set reach the new delegate, and
     * earlier steps are not replayed.
     */
    void setDelegate(FragmentDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (delegate != null) {
            delegate.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (delegate != null) {
            delegate.onViewStateRestored(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A set delegate's result is used as-is, so a delegate returning null, as the
        // FragmentDelegate default does, leaves the fragment with no view.
        if (delegate != null) {
            return delegate.createView(inflater, container, savedInstanceState);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (delegate != null) {
            delegate.onViewCreated(view, savedInstanceState);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (delegate != null) {
            delegate.onActivityCreated(savedInstanceState);
        }

    }

    @Override
    public void onAttach(Context context) {
        // The context is wrapped before super sees it, and the delegate receives the wrapped one,
        // not the original.
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        super.onAttach(context);
        Zeus.getAppApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        if (delegate != null) {
            delegate.onAttach(context);
        }
    }

    @Override
    public void onDetach() {
        // Unregistering happens before super.onDetach and the delegate's onDetach, so activity
        // callbacks to this fragment end first.
        Zeus.getAppApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        super.onDetach();
        if (delegate != null) {
            delegate.onDetach();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (delegate != null) {
            delegate.onUserVisibleHintChanged(isVisibleToUser);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (delegate != null) {
            delegate.onHiddenChanged(hidden);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (delegate != null) {
            delegate.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (delegate != null) {
            delegate.onPause();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (delegate != null) {
            delegate.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (delegate != null) {
            delegate.onStop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (delegate != null) {
            delegate.onDestroyView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (delegate != null) {
            delegate.onDestroy();
        }
    }


}
