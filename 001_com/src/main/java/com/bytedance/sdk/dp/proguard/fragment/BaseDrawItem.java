package com.bytedance.sdk.dp.proguard.fragment;

import android.os.Bundle;
import android.view.View;

import com.bytedance.sdk.dp.proguard.lifecycle.BaseLifecycleView;

/**
 * Base of the pages of the draw box.
 */
public abstract class BaseDrawItem extends BaseLifecycleView {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateFragment(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyPendingAwakeData();
    }

    public void onCreateFragment(Bundle savedInstanceState) {
    }

    /**
     * Hands over awake data that arrived before the views existed.
     */
    public void applyPendingAwakeData() {
    }
}
