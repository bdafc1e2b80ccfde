/*
 * Adds no members; it only fixes the type parameters of BaseDataFragment for subclasses.
 */
package com.bytedance.sdk.dp.proguard.mvvm;

import com.bytedance.sdk.dp.proguard.lifecycle.BaseDataFragment;
import com.bytedance.sdk.dp.proguard.lifecycle.BaseViewModel;

public abstract class MvvmFragment<VM extends BaseViewModel, P> extends BaseDataFragment<VM, P> {
}
