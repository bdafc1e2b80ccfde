/*
 * Does the same lifecycle forwarding as the platform DelegatingFragment, but for androidx
 * fragments through ZeusFragmentV4. Each override calls super first and then the FragmentDelegate
 * if one is set, while onCreateView returns the delegate's view instead of the default. onAttach
 * and onDetach register and unregister a FragmentStateCallbacks instance on the Zeus application.
 * Unlike the platform version, onCreate first clears all child fragments, so the delegate starts
 * each creation with an empty child manager.
 */
package com.bytedance.sdk.dp.proguard.lifecycle;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bytedance.pangle.Zeus;
import com.bytedance.pangle.fragment.ZeusFragmentV4;
import com.bytedance.pangle.transform.ZeusTransformUtils;

import java.util.List;

public class DelegatingFragmentV4 extends ZeusFragmentV4 {
    /**
     * Null until setDelegate is called; all forwarding methods check it.
     */
    private FragmentDelegate delegate;

    /**
     * The same object is used for registering and unregistering, so the pair stays matched.
     */
    Application.ActivityLifecycleCallbacks lifecycleCallbacks =new FragmentStateCallbacks(this);

    void setDelegate(FragmentDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate can restore child fragments from savedInstanceState, which is why the
        // clearing below has to come after it.
        super.onCreate(savedInstanceState);
        // Remove every existing child fragment before the delegate builds its own content
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        FragmentTransaction trans = getChildFragmentManager().beginTransaction();
        for (Object f : fragments) {
            // Each list element passes through preCheckCast before removal; an empty list just
            // commits an empty transaction.
            Fragment fragment = (Fragment) ZeusTransformUtils.preCheckCast(f, Fragment.class, "com.byted.dpsdklivex");
            trans.remove(fragment);
        }
        // commitNow runs the removals synchronously, so they finish before delegate.onCreate adds
        // anything; the state-loss variant does not throw if state was already saved.
        trans.commitNowAllowingStateLoss();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A set delegate's view is returned as-is, even when it is null.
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
        // The delegate gets the wrapped context, the same one super.onAttach sees.
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        super.onAttach(context);
        Zeus.getAppApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        if (delegate != null) {
            delegate.onAttach(context);
        }
    }

    @Override
    public void onDetach() {
        // Unregistering runs before super and the delegate, undoing the registration made in
        // onAttach.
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

    /**
     * Returns the same package string passed to each ZeusTransformUtils call in this class.
     */
    public static String _GET_PLUGIN_PKG() {
        return "com.byted.dpsdklivex";
    }
}
