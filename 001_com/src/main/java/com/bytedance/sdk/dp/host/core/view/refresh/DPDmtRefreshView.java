/*
 * Wraps one centred ball view and maps the header callbacks onto it. onRelease and onFinish leave
 * it unchanged, so the balls keep their pulled state until onStart, onComplete or onReset.
 */
package com.bytedance.sdk.dp.host.core.view.refresh;

import android.content.Context;
import android.view.Gravity;

import com.bytedance.sdk.dp.host.core.view.loading.DPDoubleColorBallAnimationView;

/**
 * Default refresh header: the two balls spread with the pull and circle while refreshing.
 */
public class DPDmtRefreshView extends DPBaseRefreshView {

    private final DPDoubleColorBallAnimationView ballView;

    public DPDmtRefreshView(Context context) {
        super(context);
        ballView = new DPDoubleColorBallAnimationView(context);
        // Collapses the balls and keeps the loop off until onStart.
        ballView.setProgress(0);
        addView(ballView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public void onStart() {
        ballView.start();
    }

    @Override
    public void onPull(float y, float limit, float extra) {
        ballView.setProgress(limit > 0 ? y / limit : 1f);
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onComplete() {
        // Stops the loop. The balls stay drawn at the last progress with phase 0 until onReset.
        ballView.stop();
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onReset() {
        ballView.setProgress(0);
    }
}
