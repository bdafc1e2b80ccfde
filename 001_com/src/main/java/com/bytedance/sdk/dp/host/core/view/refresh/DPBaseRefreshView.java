package com.bytedance.sdk.dp.host.core.view.refresh;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Header of DPRefreshLayout. onPull(y, limit, extra) gets the distance pulled, the distance that
 * triggers the refresh and the height held while refreshing; then onRelease, onStart when the
 * refresh begins, onComplete when it ends, onFinish once the header is hidden again and onReset
 * when the layout is back at rest.
 */
public abstract class DPBaseRefreshView extends FrameLayout {

    public DPBaseRefreshView(Context context) {
        super(context);
    }

    public abstract void onStart();

    public abstract void onPull(float y, float limit, float extra);

    public abstract void onRelease();

    public abstract void onComplete();

    public abstract void onFinish();

    public abstract void onReset();
}
