package com.bytedance.sdk.dp.host.core.web;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bytedance.pangle.transform.ZeusTransformUtils;

import java.lang.reflect.Method;
import java.util.Map;

public class DPWebView extends WebView {

    /**
     * Holds at most one listener; each call to setOnScrollListener replaces the previous one.
     */
    private OnScrollListener scrollListener;

    public DPWebView(Context context, AttributeSet attrs) {
        // fixContext runs twice because the super call must come first, and its result cannot be
        // kept in a local variable for init.
        super(fixContext((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class,
                        "com.byted.dpsdklivex")),
                (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class,
                        "com.byted.dpsdklivex"));
        init(fixContext((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class,
                "com.byted.dpsdklivex")));
    }

    /**
     * On API 21 and 22 the wrapped context is replaced by a configuration context built from an
     * empty Configuration. On any other level, or if that call throws, the wrapped context is
     * returned unchanged.
     */
    private static Context fixContext(Context context) {
        Context copy = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class,
                "com.byted.dpsdklivex");
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                if (Build.VERSION.SDK_INT < 23) {
                    copy = copy.createConfigurationContext(new Configuration());
                }
            }
        } catch (Throwable e) {
        }
        return copy;
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    /**
     * Runs once from the constructor, so JavaScript interfaces that callers add later stay in
     * place, even under the removed names.
     */
    private void init(Context context) {
        disableAccessibility((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class,
                "com.byted.dpsdklivex"));
        disableSavePassword();

        removeJsInterfaces();
    }

    public void setOnScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = (OnScrollListener) ZeusTransformUtils.wrapperContextForParams(scrollListener,
                OnScrollListener.class, "com.byted.dpsdklivex");
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass handles the scroll before the listener is told; with no listener, only
        // the superclass sees the change.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScroll(l, t, oldl, oldt);
        }
    }

    /**
     * This and the wrapped methods below discard any Exception; void ones then do nothing, so a
     * failed load or navigation is silent to the caller.
     */
    @Override
    public void setNetworkAvailable(boolean networkUp) {
        try {
            super.setNetworkAvailable(networkUp);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        Map<String, String> headers = (Map<String, String>) ZeusTransformUtils.wrapperContextForParams(
                additionalHttpHeaders, Map.class, "com.byted.dpsdklivex");
        try {
            // JavaScript is set before the load starts so the new page gets the setting for its
            // URL. A null or empty URL leaves the previous setting.
            setJavaScriptEnabled(url);
            super.loadUrl(url, headers);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void loadUrl(String url) {
        try {
            setJavaScriptEnabled(url);
            super.loadUrl(url);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        try {
            setJavaScriptEnabled(url);
            super.postUrl(url, postData);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        try {
            // Unlike the URL-based loads, this leaves JavaScript as the last load set it, because
            // data has no URL to test.
            super.loadData(data, mimeType, encoding);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType,
                                    String encoding, String historyUrl) {
        try {
            setJavaScriptEnabled(baseUrl);
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void stopLoading() {
        try {
            super.stopLoading();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void reload() {
        try {
            super.reload();
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean canGoBack() {
        try {
            return super.canGoBack();
        } catch (Exception ignored) {
            return false;
        }
    }

    @Override
    public void goBack() {
        try {
            super.goBack();
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean canGoForward() {
        try {
            return super.canGoForward();
        } catch (Exception ignored) {
            return false;
        }
    }

    @Override
    public void goForward() {
        try {
            super.goForward();
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean canGoBackOrForward(int steps) {
        try {
            return super.canGoBackOrForward(steps);
        } catch (Exception ignored) {
            return false;
        }
    }

    @Override
    public void goBackOrForward(int steps) {
        try {
            super.goBackOrForward(steps);
        } catch (Exception ignored) {
        }
    }

    @Override
    public String getUrl() {
        try {
            return super.getUrl();
        } catch (Exception ignored) {
            return null;
        }
    }

    @Override
    public String getOriginalUrl() {
        try {
            String orig = super.getOriginalUrl();
            if (orig != null && orig.startsWith("data:text/html")) {
                String url = super.getUrl();
                if (url != null && url.startsWith("file://")) {
                    return url;
                }
            }
            return orig;
        } catch (Exception ignored) {
            return null;
        }
    }

    @Override
    public int getProgress() {
        try {
            // A failed query reports 100, the value the platform uses for a finished load.
            return super.getProgress();
        } catch (Exception ignored) {
            return 100;
        }
    }

    @Override
    public int getContentHeight() {
        try {
            // A failed query reports a height of 1, not 0.
            return super.getContentHeight();
        } catch (Exception ignored) {
            return 1;
        }
    }

    @Override
    public void clearCache(boolean includeDiskFiles) {
        try {
            super.clearCache(includeDiskFiles);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void clearFormData() {
        try {
            super.clearFormData();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void clearHistory() {
        try {
            super.clearHistory();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        try {
            super.setWebViewClient(client);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void setDownloadListener(DownloadListener listener) {
        DownloadListener wrappedListener = (DownloadListener) ZeusTransformUtils.wrapperContextForParams(listener,
                DownloadListener.class, "com.byted.dpsdklivex");
        try {
            super.setDownloadListener(wrappedListener);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        try {
            super.setWebChromeClient(client);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        try {
            super.setBackgroundColor(color);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void computeScroll() {
        try {
            super.computeScroll();
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // This and setLayerType catch Throwable rather than Exception, so errors thrown by the
        // platform are swallowed as well. A failed touch reports the event as not handled.
        try {
            return super.onTouchEvent(ev);
        } catch (Throwable ignored) {
            return false;
        }
    }

    @Override
    public void setLayerType(int layerType, Paint paint) {
        try {
            super.setLayerType(layerType, paint);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void setOverScrollMode(int mode) {
        try {
            super.setOverScrollMode(mode);
        } catch (Exception ignored) {
        }
    }

    // On API 17, switch the enabled accessibility manager off through reflection
    private static void disableAccessibility(Context context) {
        Context wrappedContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class,
                "com.byted.dpsdklivex");
        if (Build.VERSION.SDK_INT == 17 && wrappedContext != null) {
            try {
                AccessibilityManager am = (AccessibilityManager) ZeusTransformUtils.preCheckCast(
                        wrappedContext.getSystemService(Context.ACCESSIBILITY_SERVICE),
                        AccessibilityManager.class, "com.byted.dpsdklivex");
                // getDeclaredMethod looks only at the runtime class itself, not at its
                // superclasses. If setState is not declared there, or invoke fails, the exception
                // is ignored and accessibility stays on.
                if (am != null && am.isEnabled()) {
                    Method method = am.getClass().getDeclaredMethod("setState", int.class);
                    method.setAccessible(true);
                    method.invoke(am, 0);
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * A failure on one name is ignored and skips the removals after it.
     */
    private void removeJsInterfaces() {
        try {
            removeJavascriptInterface("searchBoxJavaBridge_");
            removeJavascriptInterface("accessibility");
            removeJavascriptInterface("accessibilityTraversal");
        } catch (Throwable ignored) {
        }
    }

    /**
     * Unlike the other setup steps, this is not wrapped in try/catch, so an exception here
     * propagates out of the constructor.
     */
    private void disableSavePassword() {
        WebSettings settings = getSettings();
        if (settings != null) {
            settings.setSavePassword(false);
        }
    }

    private void setJavaScriptEnabled(String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            WebSettings settings = getSettings();
            if (settings == null) {
                return;
            }
            if (url.startsWith("file://")) {
                settings.setJavaScriptEnabled(false);
            } else {
                settings.setJavaScriptEnabled(true);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Receives the new horizontal and vertical scroll offsets followed by the previous ones,
     * exactly as passed to onScrollChanged.
     */
    public interface OnScrollListener {
        void onScroll(int l, int t, int oldl, int oldt);
    }
}
