package com.bytedance.sdk.dp.proguard.drawad;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.dp.host.core.view.BasePagerAdapter;
import com.bytedance.sdk.dp.proguard.ad.AdData;

/**
 * A page of the draw pager under the drawad names: bindItem when its view is bound, showItem when
 * it is bound as shown or preloaded, and lifecycle hooks that do nothing unless overridden.
 */
public abstract class DrawItemBase extends BasePagerAdapter.Holder {

    @Override
    public void bind(Object data, int position, View view) {
        bindItem(data, position, view);
    }

    @Override
    public void bindVisible(boolean selected, Object data, int position, View view) {
        showItem(selected, data, position, view);
    }

    public void bindItem(Object data, int position, View view) {
    }

    public void showItem(boolean selected, Object data, int position, View view) {
    }

    public void bindActivity(Activity activity, AdData.AdActivityParams params) {
    }

    public void onAttach() {
    }

    public void onDetach() {
    }

    public void onPageSelected() {
    }

    public void onVisibilityChanged(boolean visible) {
    }

    public void onPauseChanged(boolean paused) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onResume() {
    }
}
