package com.bytedance.sdk.dp.host.core.view.refresh;

/**
 * Follows a pull-to-refresh gesture: onPull while pulling (distance pulled, distance that
 * triggers the refresh, maximum drag), then onRefresh, onComplete and onReset.
 */
public interface PullRefreshListener {

    void onPull(float percent, float progress, float maxDragSize);

    void onRefresh();

    void onReset();

    void onComplete();
}
