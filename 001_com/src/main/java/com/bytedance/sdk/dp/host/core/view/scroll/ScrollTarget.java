package com.bytedance.sdk.dp.host.core.view.scroll;

import android.view.View;

import java.util.List;

/**
 * A child of DPScrollerLayout that scrolls through an inner view: the scroller hands the scroll to
 * getCurrentScrollerView() once the child is at the top of the screen.
 */
public interface ScrollTarget {

    View getCurrentScrollerView();

    List<View> getScrolledViews();
}
