/*
 * Bridges fragment callbacks to page hooks and keeps the page's state. It holds a lazily created
 * hosting fragment of either type, each kept under several field aliases, and arguments to hand to
 * it. It also tracks flags for attached, view alive, resumed, user-visible and hidden. updateShown
 * combines the last three into one shown state and fires the show or hide hooks only when that
 * state changes. Context, activity, fragment manager and view lookups fall back from the androidx
 * host to the platform host to the attached context.
 */
package com.bytedance.sdk.dp.proguard.lifecycle;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.utils.InnerManager;

/**
 * Base of every page and widget. It is the delegate of one hosting fragment, an androidx
 * {@link DelegatingFragmentV4} ({@link #getFragment()}) or a platform {@link DelegatingFragment}
 * ({@link #getFragment2()}), and turns the fragment callbacks into the hooks subclasses override:
 * createView runs onCreateView(Bundle), initData(Bundle), inflates the layout, then
 * initViews/initView and attachPresenter; onViewCreated runs onViewCreated(View), onViewReady,
 * initData(), loadData(), loadContent() and onPostCreate. While resumed, user-visible and not
 * hidden the page is "shown" (onShow, onResumeVisible, onResumeTimer), else hidden (onHide,
 * onInvisible, onPauseTimer).
 */
public abstract class BaseLifecycleView extends FragmentDelegate implements IDPWidget {

    /**
     * Null until onAttach; getContext and getResources fall back to InnerManager's context before
     * that.
     */
    protected Context context;
    protected View rootView;
    /**
     * Set to the same view as rootView in createView.
     */
    protected View animView;

    /**
     * The androidx host, under the names subclasses use.
     */
    protected Fragment supportFragment;
    protected Fragment hostFragment;
    protected Fragment childHost;

    /**
     * The platform host, under the names subclasses use.
     */
    protected android.app.Fragment platformFragment;
    protected android.app.Fragment frameworkFragment;
    protected android.app.Fragment appFragment;
    protected android.app.Fragment legacyHostFragment;

    /**
     * Arguments given before a fragment exists; each fragment receives them when it is created.
     */
    private Bundle args;
    private boolean attached;
    private boolean viewAlive;
    private boolean resumed;
    /**
     * Starts true, so a page that never gets a visibility hint is shown as soon as it resumes.
     */
    private boolean userVisible = true;
    private boolean hidden;
    /**
     * Last state reported by updateShown. It starts false, so the first resume while visible and
     * not hidden fires onShow.
     */
    private boolean shown;

    // ---- hosting ----

    public Fragment getFragment() {
        // Created once, and later calls return the same fragment. Calling both getters gives one
        // fragment of each type, bound to this delegate.
        if (supportFragment == null) {
            DelegatingFragmentV4 fragment = new DelegatingFragmentV4();
            fragment.setDelegate(this);
            if (args != null) {
                fragment.setArguments(args);
            }
            supportFragment = fragment;
            hostFragment = fragment;
            childHost = fragment;
        }
        return supportFragment;
    }

    public android.app.Fragment getFragment2() {
        if (platformFragment == null) {
            DelegatingFragment fragment = new DelegatingFragment();
            fragment.setDelegate(this);
            if (args != null) {
                fragment.setArguments(args);
            }
            platformFragment = fragment;
            frameworkFragment = fragment;
            appFragment = fragment;
            legacyHostFragment = fragment;
        }
        return platformFragment;
    }

    /**
     * True once getFragment has been called, even if a platform host was also created.
     */
    public boolean isSupportFragment() {
        return supportFragment != null;
    }

    public boolean isSupport() {
        return isSupportFragment();
    }

    public boolean isChildFragment() {
        return isSupportFragment();
    }

    public boolean useChildFragmentManager() {
        return isSupportFragment();
    }

    /**
     * Null before any hosting fragment exists, TRUE for the androidx one, FALSE for the platform
     * one.
     */
    public Boolean getHostFragment() {
        // The androidx host wins when both exist.
        if (supportFragment != null) {
            return Boolean.TRUE;
        }
        return platformFragment != null ? Boolean.FALSE : null;
    }

    public Bundle getArgs() {
        // Locally set arguments take precedence over the fragment's own, even after it was added.
        if (args != null) {
            return args;
        }
        if (supportFragment != null) {
            return supportFragment.getArguments();
        }
        return platformFragment != null ? platformFragment.getArguments() : null;
    }

    public void setArgs(Bundle args) {
        // Stored first, so getArgs reflects the new value even when an added fragment can no
        // longer take it.
        this.args = args;
        // Arguments can only be set before the fragment is added.
        if (supportFragment != null && !supportFragment.isAdded()) {
            supportFragment.setArguments(args);
        }
        if (platformFragment != null && !platformFragment.isAdded()) {
            platformFragment.setArguments(args);
        }
    }

    public boolean isAttached() {
        return attached;
    }

    public boolean isActive() {
        // True only while attached and between a createView that produced a root view and
        // onDestroyView.
        return attached && viewAlive;
    }

    // ---- context ----

    public Activity getHostActivity() {
        // Tried in order: androidx host, platform host, then the context when it is an Activity.
        if (supportFragment != null && supportFragment.getActivity() != null) {
            return supportFragment.getActivity();
        }
        if (platformFragment != null && platformFragment.getActivity() != null) {
            return platformFragment.getActivity();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /**
     * The hosting context once attached, before that the SDK's (pages build views in field
     * initialisers).
     */
    public Context getContext() {
        return context != null ? context : InnerManager.getContext();
    }

    public Context getHostContext() {
        Activity activity = getHostActivity();
        // May be null before attach when no activity is found.
        return activity != null ? activity : context;
    }

    @Override
    public Resources getResources() {
        Context ctx = context != null ? context : InnerManager.getContext();
        return ctx != null ? ctx.getResources() : null;
    }

    // ---- fragment managers ----

    public FragmentManager getSupportFragmentManager() {
        return getChildFragmentManager();
    }

    public FragmentManager getSupportChildFragmentManager() {
        return getChildFragmentManager();
    }

    public FragmentManager getChildFragmentManager() {
        // Null for platform-hosted pages; the three androidx manager getters all share this
        // result.
        return supportFragment != null ? supportFragment.getChildFragmentManager() : null;
    }

    public android.app.FragmentManager getPlatformFragmentManager() {
        if (platformFragment == null) {
            return null;
        }
        // Platform child fragment managers exist from API 17 (JELLY_BEAN_MR1); before that, the
        // fragment's own manager is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return platformFragment.getChildFragmentManager();
        }
        return platformFragment.getFragmentManager();
    }

    public android.app.FragmentManager getAppChildFragmentManager() {
        return getPlatformFragmentManager();
    }

    /**
     * Returns the platform fragment manager, the same as getPlatformFragmentManager.
     */
    public android.app.FragmentManager getLifecycle() {
        return getPlatformFragmentManager();
    }

    // ---- views ----

    public View findView(int id) {
        return rootView != null ? rootView.findViewById(id) : null;
    }

    public View findViewById(int id) {
        return findView(id);
    }

    public View findById(int id) {
        return findView(id);
    }

    /**
     * Floats the view over the page content.
     */
    public void addLuckView(View view) {
        // Skips a view that already has a parent, which addView would reject with an exception,
        // and a root that is not a ViewGroup.
        if (view != null && view.getParent() == null && rootView instanceof ViewGroup) {
            ((ViewGroup) rootView).addView(view);
        }
    }

    public boolean isListAtTop() {
        return false;
    }

    // ---- hooks, no-op by default ----

    /**
     * An Integer is a layout id to inflate, a View is used as is; the first non-null of
     * getLayoutId, getLayout and getLayoutRes wins.
     */
    public Object getLayoutId() {
        return null;
    }

    public Object getLayout() {
        return null;
    }

    public Object getLayoutRes() {
        return null;
    }

    public void onCreateView(Bundle savedInstanceState) {
    }

    public void initData(Bundle savedInstanceState) {
    }

    public void initViews(View view) {
    }

    public void initView(View view) {
    }

    public void onViewCreated(View view) {
    }

    public void onViewReady(View view, Bundle savedInstanceState) {
    }

    public void initData() {
    }

    public void loadData() {
    }

    public void loadContent() {
    }

    public void onPostCreate(Bundle savedInstanceState) {
    }

    public void attachPresenter() {
    }

    public void detachPresenter() {
    }

    public Object buildPresenter() {
        return null;
    }

    public void onFragmentResume() {
    }

    public void onFragmentPause() {
    }

    public void onFragmentStop() {
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void onInvisible() {
    }

    public void onResumeVisible() {
    }

    public void onResumeTimer() {
    }

    public void onPauseTimer() {
    }

    public void setUserVisible(boolean visible) {
        userVisible = visible;
        updateShown();
    }

    public void onVisibilityChanged(boolean visible) {
        // Stored inverted as hidden, so being shown also depends on the last onHiddenChanged.
        hidden = !visible;
        updateShown();
    }

    /**
     * Leaves the page: finishes the activity that hosts it.
     */
    public void close() {
        Activity activity = getHostActivity();
        // Skips an activity that is already finishing, so repeated close calls finish it once.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Returns true when the page consumed the back press.
     */
    public boolean onBackPressed() {
        return false;
    }

    // ---- IDPWidget ----

    public void refresh() {
    }

    public void scrollToTop() {
    }

    public void destroy() {
    }

    public void backRefresh() {
    }

    /**
     * Whether the host may handle the back press itself.
     */
    public boolean canBackPress() {
        return true;
    }

    public void setAwakeData(String awakeData) {
    }

    public void setAwakeShareData(long shareId) {
    }

    // ---- fragment callbacks ----

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored after super, so every hook called later sees the attached context.
        this.context = context;
        attached = true;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        onCreateView(savedInstanceState);
        initData(savedInstanceState);
        Object layout = getLayoutId();
        if (layout == null) {
            layout = getLayout();
        }
        if (layout == null) {
            layout = getLayoutRes();
        }
        if (layout instanceof Integer) {
            // Inflated without attaching to the container, since a fragment's returned view is
            // added by its host. A non-null container still supplies the layout params.
            rootView = ZeusTransformUtils.inflate(inflater, (Integer) layout, container, false, "com.byted.dpsdklivex");
        } else if (layout instanceof View) {
            rootView = (View) layout;
        }
        animView = rootView;
        // A null or unrecognised layout leaves rootView null. viewAlive is then false and the init
        // hooks are skipped, but attachPresenter still runs and a null view is returned.
        viewAlive = rootView != null;
        if (rootView != null) {
            initViews(rootView);
            initView(rootView);
        }
        attachPresenter();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewCreated(view);
        onViewReady(view, savedInstanceState);
        initData();
        loadData();
        loadContent();
        onPostCreate(savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // hidden true is passed as visible false.
        onVisibilityChanged(!hidden);
    }

    @Override
    public void onUserVisibleHintChanged(boolean isVisibleToUser) {
        super.onUserVisibleHintChanged(isVisibleToUser);
        setUserVisible(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before updateShown so the shown state is computed with the new value.
        resumed = true;
        onFragmentResume();
        updateShown();
    }

    @Override
    public void onPause() {
        super.onPause();
        // For example, while resumed, visible and not hidden the page is shown; pausing makes show
        // false, firing onHide, onInvisible and onPauseTimer once.
        resumed = false;
        onFragmentPause();
        updateShown();
    }

    @Override
    public void onStop() {
        super.onStop();
        onFragmentStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared before detachPresenter, so isActive is already false while it runs.
        viewAlive = false;
        detachPresenter();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attached = false;
    }

    private void updateShown() {
        // Fires a hook group only on a change. For example, resuming while userVisible is false
        // fires nothing; a later setUserVisible(true) fires onShow, onResumeVisible and
        // onResumeTimer. A second hide while already hidden fires nothing, so the show and hide
        // groups always alternate.
        boolean show = resumed && userVisible && !hidden;
        if (show == shown) {
            return;
        }
        shown = show;
        if (show) {
            onShow();
            onResumeVisible();
            onResumeTimer();
        } else {
            onHide();
            onInvisible();
            onPauseTimer();
        }
    }
}
