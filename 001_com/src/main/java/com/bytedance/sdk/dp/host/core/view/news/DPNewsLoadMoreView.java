/*
 * Serves as a load-more footer that takes all its behavior from DPBaseLoadView. The constructor
 * only wraps its context and attributes before passing them up. Each of the four callbacks is
 * overridden with an empty body, so start, reset, pull and complete events cause no change in this
 * view.
 */
package com.bytedance.sdk.dp.host.core.view.news;

import android.content.Context;
import android.util.AttributeSet;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.host.core.view.refresh.DPBaseLoadView;

public class DPNewsLoadMoreView extends DPBaseLoadView {
    public DPNewsLoadMoreView(Context context, AttributeSet attrs) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"),
                (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.byted.dpsdklivex"));
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onReset() {

    }

    @Override
    public void onPull(float y, float limit, float extra) {

    }

    @Override
    public void onComplete() {

    }
}
