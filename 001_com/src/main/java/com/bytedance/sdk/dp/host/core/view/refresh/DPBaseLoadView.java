package com.bytedance.sdk.dp.host.core.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Footer of DPRefreshLayout, driven like the header: onPull(y, limit, extra) while pulling up,
 * onStart when loading begins, onComplete when it ends, onReset at rest.
 */
public abstract class DPBaseLoadView extends FrameLayout {

    public DPBaseLoadView(Context context) {
        super(context);
    }

    public DPBaseLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void onStart();

    public abstract void onPull(float y, float limit, float extra);

    public abstract void onComplete();

    public abstract void onReset();
}
