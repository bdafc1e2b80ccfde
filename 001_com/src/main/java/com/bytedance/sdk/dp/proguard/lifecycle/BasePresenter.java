/*
 * Base presenter that keeps the view passed to attachView in a protected field for subclasses, and
 * clears it again in detachView.
 */
package com.bytedance.sdk.dp.proguard.lifecycle;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.lifecycle.PresenterContract.ContextProvider;
import com.bytedance.sdk.dp.proguard.lifecycle.PresenterContract.Presenter;

public abstract class BasePresenter<T extends ContextProvider> implements Presenter<T> {

    protected T view;

    @Override
    public void attachView(T view) {
        this.view = (T) ZeusTransformUtils.wrapperContextForParams(view, ContextProvider.class, "com.byted.dpsdklivex");
    }

    @Override
    public void detachView() {
        // The view field is null before attachView and after detachView, so subclass code that
        // runs outside that window must check it.
        this.view = null;
    }
}
