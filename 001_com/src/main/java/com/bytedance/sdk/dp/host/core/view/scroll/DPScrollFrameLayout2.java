/*
 * Frame layout that offers either itself or its WebView child as the scroll target, depending on
 * whether its DPNewsStatusView child is on screen. onFinishInflate fills both fields from direct
 * children, and the two ScrollTarget methods read them afterwards. Calls made before inflation
 * completes see null fields, so they return a null WebView.
 */
package com.bytedance.sdk.dp.host.core.view.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.host.core.bunewsdetail.DPNewsStatusView;

import java.util.LinkedList;
import java.util.List;

/**
 * Same child lookup and scroll-target choice as DPScrollFrameLayout.
 */
public class DPScrollFrameLayout2 extends FrameLayout implements ScrollTarget {

    private DPNewsStatusView newsStatusView;
    private WebView webView;

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        int childCount = getChildCount();
        // A later matching child replaces an earlier one, and children of other types are ignored.
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            if (ZeusTransformUtils.instanceOf(view, WebView.class)) {
                webView = (WebView) ZeusTransformUtils.preCheckCast(view, WebView.class, "com.byted.dpsdklivex");
            } else if (ZeusTransformUtils.instanceOf(view, DPNewsStatusView.class)) {
                newsStatusView = (DPNewsStatusView) ZeusTransformUtils.preCheckCast(view, DPNewsStatusView.class,
                    "com.byted.dpsdklivex");
            }
        }
    }

    @Override public View getCurrentScrollerView() {
        // isShown also requires every ancestor to be visible, so a status view inside a hidden
        // parent hands scrolling back to the WebView.
        if (newsStatusView != null && newsStatusView.isShown()) {
            return this;
        }
        return webView;
    }

    @Override public List<View> getScrolledViews() {
        // A new single-element list is built on each call, so callers may modify it without
        // affecting later results.
        List<View> views = new LinkedList<>();
        if (newsStatusView != null && newsStatusView.isShown()) {
            views.add(this);
        } else {
            views.add(webView);
        }
        return views;
    }

    /**
     * Both arguments pass through ZeusTransformUtils.wrapperContextForParams before reaching
     * FrameLayout, as in DPScrollFrameLayout.
     */
    public DPScrollFrameLayout2(Context context, AttributeSet attrs) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"),
            (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.byted.dpsdklivex"));
    }
}
