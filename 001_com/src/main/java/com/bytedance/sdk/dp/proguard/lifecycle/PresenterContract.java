/*
 * Pairs a presenter with a view that exposes a Context, attached and detached explicitly.
 */
package com.bytedance.sdk.dp.proguard.lifecycle;

import android.content.Context;

public interface PresenterContract {
    interface Presenter<T extends ContextProvider> {
        void attachView(T view);

        void detachView();
    }

    interface ContextProvider {
        Context getContext();
    }
}
