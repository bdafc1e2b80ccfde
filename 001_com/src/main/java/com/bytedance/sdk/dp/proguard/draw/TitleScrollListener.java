/*
 * Links the title bar and the refresh view during pull-to-refresh. bind resets their alpha, and
 * onPull moves and cross-fades them by drag progress. The refresh callbacks record a state, and
 * onRefresh shows the loading indicator. bind must run before any callback, because the callbacks
 * use both views.
 */
package com.bytedance.sdk.dp.proguard.draw;

import com.bytedance.sdk.dp.host.core.view.DPDrawTitleBar;
import com.bytedance.sdk.dp.host.core.view.DPDrawTitleRefresh;
import com.bytedance.sdk.dp.host.core.view.refresh.PullRefreshListener;

/**
 * 下拉刷新时标题栏与刷新视图的联动效果
 *
 */
public class TitleScrollListener implements PullRefreshListener {

    private static final float SCALE_HIDE_MODE = 0.5f; // 50%

    private DPDrawTitleBar titleBar;
    private DPDrawTitleRefresh refreshView;

    private int state = 1;

    public void bind(DPDrawTitleBar titleBar, DPDrawTitleRefresh refreshView) {
        this.titleBar = titleBar;
        this.refreshView = refreshView;
        titleBar.setAlpha(1f);
        refreshView.setAlpha(0f);
    }

    @Override
    public void onPull(float percent, float progress, float maxDragSize) {

        // 计算进度，完全滑动的进度/最大距离
        float scale = Math.min(Math.max(percent / progress, 0), 1f);

        float len = Math.min(percent, progress);
        float scrollRatio = 2f;
        titleBar.setTranslationY(len / scrollRatio);
        refreshView.setTranslationY(len);
        // Up to half way the title fades out: scale 0.3 gives a title alpha of 0.4 and a hidden
        // refresh view. Past half the refresh view fades in, and scale 0.8 gives it alpha 0.6.
        if (scale <= SCALE_HIDE_MODE) {
            // 一半
            float alpha = Math.min(scale / SCALE_HIDE_MODE, 1f);
            titleBar.setAlpha(Math.max((1 - alpha), 0));
            refreshView.setAlpha(0f);
        } else {
            float alpha = Math.max((scale / SCALE_HIDE_MODE) - 1f, 0);
            titleBar.setAlpha(0f);
            refreshView.setAlpha(alpha);
        }
        refreshView.setProgress(scale);
    }

    @Override
    public void onRefresh() {
        state = 2;
        titleBar.setLoadingVisible(true);
    }

    @Override
    public void onReset() {
        state = 1;
    }

    @Override
    public void onComplete() {
        state = 3;
    }
}
