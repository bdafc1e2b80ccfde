package com.bytedance.sdk.dp.host.core.web;

import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * Clean-up and info helpers for the SDK's web views. Every call tolerates a null or broken view.
 */
public final class WebViewUtils {

    private WebViewUtils() {
    }

    /**
     * Stops the page, blanks it and takes the view out of its parent, so the page no longer holds
     * the hosting screen. Call before {@link #destroy(WebView)}.
     */
    public static void releaseContext(Context context, WebView webView) {
        if (webView == null) {
            return;
        }
        try {
            webView.stopLoading();
            webView.loadUrl("about:blank");
            webView.removeAllViews();
            ViewParent parent = webView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(webView);
            }
        } catch (Throwable ignored) {
        }
    }

    public static void destroy(WebView webView) {
        if (webView == null) {
            return;
        }
        try {
            webView.destroy();
        } catch (Throwable ignored) {
        }
    }

    /**
     * A JSON text describing the loaded page (url, title, progress, content height, user agent),
     * or "" when the view is null.
     */
    public static String getWebInfo(WebView webView) {
        if (webView == null) {
            return "";
        }
        JSONObject info = new JSONObject();
        try {
            info.put("url", webView.getUrl());
            info.put("title", webView.getTitle());
            info.put("progress", webView.getProgress());
            info.put("content_height", webView.getContentHeight());
            info.put("user_agent", webView.getSettings().getUserAgentString());
        } catch (Throwable ignored) {
        }
        return info.toString();
    }
}
