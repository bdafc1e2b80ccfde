/*
 * Ties a lifecycle view to a presenter that the subclass builds through createPresenter.
 */
package com.bytedance.sdk.dp.proguard.lifecycle;

public abstract class PresenterView<P extends PresenterContract.Presenter>
        extends BaseLifecycleView implements PresenterContract.ContextProvider {

    protected P presenter;

    @Override
    public void attachPresenter() {
        // A fresh presenter comes from createPresenter on every call; a null return throws at
        // attachView.
        presenter = createPresenter();
        presenter.attachView(this);
    }

    @Override
    public void detachPresenter() {
        super.detachPresenter();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    public abstract P createPresenter();


}
