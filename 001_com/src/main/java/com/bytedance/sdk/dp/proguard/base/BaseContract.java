/*
 * Gives the lifecycle presenter contract a base name and adds no methods.
 */
package com.bytedance.sdk.dp.proguard.base;

import com.bytedance.sdk.dp.proguard.lifecycle.PresenterContract;

public interface BaseContract {

    interface Presenter<V extends PresenterContract.ContextProvider> extends PresenterContract.Presenter<V> {
    }
}
