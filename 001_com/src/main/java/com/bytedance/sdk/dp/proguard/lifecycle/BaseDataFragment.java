/*
 * Adds a view model and a private LifecycleOwner to the delegate page. The constructor finds the
 * view model class through the subclass's generic superclass chain and instantiates it. createView
 * subscribes once to its actionLive with that owner, and each action maps to showLoading,
 * hideLoading or a toast. The registry is moved through create, start, resume, pause, stop and
 * destroy from the delegate callbacks, so LiveData observers are active only between start and
 * stop and are removed at destroy.
 */
package com.bytedance.sdk.dp.proguard.lifecycle;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.Observer;

import com.bytedance.sdk.dp.proguard.device.ToastUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * Page backed by a view model. The view model is created from the subclass's type argument when
 * the page is constructed; its UI actions drive showLoading/hideLoading and toasts. Observers use
 * {@link #getLifecycleOwner()}, whose lifecycle follows the hosting fragment of either flavour.
 */
public abstract class BaseDataFragment<VM extends BaseViewModel, P> extends BaseLifecycleView {

    /**
     * Null when no type argument in the chain is a BaseViewModel class; createView then observes
     * nothing.
     */
    protected VM viewModel;

    /**
     * The widget params, under the names subclasses use.
     */
    protected P profileParam;
    /**
     * After setParams, both P fields hold the same reference, and so do the three map fields.
     */
    protected P widgetParam;

    /**
     * The common event params, under the names subclasses use.
     */
    protected Map<String, Object> extras;
    protected Map<String, Object> eventParams;
    protected Map<String, Object> commonParams;

    /**
     * The platform host; kept equal to platformFragment.
     */
    protected android.app.Fragment hostFragment;

    /**
     * Assigned in the constructor body, after the lifecycleOwner initialiser has run, so the owner
     * passed to the registry is never null.
     */
    private final LifecycleRegistry lifecycleRegistry;
    /**
     * Prevents a second observe when createView runs again on the same instance; the first
     * observer stays until ON_DESTROY.
     */
    private boolean actionObserved;
    private final LifecycleOwner lifecycleOwner = new LifecycleOwner() {
        @NonNull
        @Override
        public Lifecycle getLifecycle() {
            return lifecycleRegistry;
        }
    };

    public BaseDataFragment() {
        lifecycleRegistry = new LifecycleRegistry(lifecycleOwner);
        // Runs inside the superclass constructor, before subclass fields are initialised; only the
        // class hierarchy is consulted.
        viewModel = createViewModel();
    }

    public void init(P param, Map<String, Object> commonParams) {
        setParams(param, commonParams);
    }

    public void setParams(P param, Map<String, Object> commonParams) {
        this.profileParam = param;
        this.widgetParam = param;
        this.extras = commonParams;
        this.eventParams = commonParams;
        this.commonParams = commonParams;
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    public void showLoading() {
    }

    public void hideLoading() {
    }

    public void goBack() {
        close();
    }

    public void finishDrawPage() {
        close();
    }

    @Override
    public android.app.Fragment getFragment2() {
        android.app.Fragment fragment = super.getFragment2();
        // Stores the platform host in this class's own hostFragment field, which hides
        // BaseLifecycleView's androidx-typed field of the same name.
        hostFragment = fragment;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ON_CREATE and ON_START are signalled after super; resume, pause, stop and destroy are
        // signalled before it.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.createView(inflater, container, savedInstanceState);
        if (viewModel != null && !actionObserved) {
            actionObserved = true;
            viewModel.actionLive.observe(lifecycleOwner, new Observer<BaseViewModel.DataResource<BaseViewModel.UiAction>>() {
                @Override
                public void onChanged(BaseViewModel.DataResource<BaseViewModel.UiAction> action) {
                    onUiAction(action);
                }
            });
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    public void onResume() {
        // Marked before super, so observers are already active when the parent runs onShow and the
        // other shown hooks.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        super.onResume();
    }

    @Override
    public void onPause() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        super.onPause();
    }

    @Override
    public void onStop() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        super.onDestroy();
    }

    private void onUiAction(BaseViewModel.DataResource<BaseViewModel.UiAction> action) {
        if (action == null || action.getData() == null) {
            return;
        }
        switch (action.getData()) {
            case SHOW_PROGRESS:
                showLoading();
                break;
            case DISMISS_PROGRESS:
                hideLoading();
                break;
            case SHOW_TOAST:
                if (!TextUtils.isEmpty(action.getMessage())) {
                    // Shown with the hosting activity when there is one, otherwise the attached
                    // context; empty messages are dropped.
                    ToastUtils.showToast(getHostContext(), action.getMessage());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Instantiates the view model class named by the first type argument that is a
     * BaseViewModel, walking up from the concrete class.
     */
    @SuppressWarnings("unchecked")
    private VM createViewModel() {
        Class<?> cls = getClass();
        while (cls != null && cls != BaseDataFragment.class) {
            Type type = cls.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                // Only the first type argument is checked. For example, a subclass of
                // BaseDataFragment<FeedVM, Params> yields FeedVM. An intermediate generic class
                // whose argument is a type variable is skipped, and the walk continues upward.
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof Class && BaseViewModel.class.isAssignableFrom((Class<?>) arg)) {
                    try {
                        // Needs an accessible no-argument constructor; otherwise constructing the
                        // page fails with IllegalStateException.
                        return (VM) ((Class<?>) arg).newInstance();
                    } catch (Exception e) {
                        throw new IllegalStateException("cannot create " + arg, e);
                    }
                }
            }
            cls = cls.getSuperclass();
        }
        return null;
    }
}
