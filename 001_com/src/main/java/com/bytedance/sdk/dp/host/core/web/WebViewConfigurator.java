/*
 * Collects WebView setting flags through chained setters and applies them all in one configure
 * call. create keeps the context only in a weak reference, and configure reads it just to check
 * that it is still reachable. configure first appends a user agent suffix. Then, for a non-null
 * view with a live context, it removes built-in JavaScript interfaces, applies the autoplay,
 * mixed-content, JavaScript, cache, zoom, viewport, storage, image, file-access, password and
 * layer settings, and blocks long clicks. Most steps sit in their own try/catch, so one failing
 * step does not stop later ones.
 */
package com.bytedance.sdk.dp.host.core.web;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.lang.ref.WeakReference;

public class WebViewConfigurator {

    /**
     * Only JavaScript, cache, zoom and hardware acceleration have setters; the other flags always
     * keep these defaults.
     */
    private boolean jsEnabled = true;
    private boolean cacheEnabled = true;
    private boolean zoomEnabled = true;
    private boolean wideViewPort = true;
    private boolean domStorageEnabled = true;
    private boolean allowFileAccess = false;
    private boolean loadImages = true;
    private boolean hardwareAccelerated = true;
    private boolean skipViewCleanup = false;

    /**
     * Weak, so the configurator does not keep the context alive; once the context is collected,
     * configure stops after the user agent step.
     */
    private WeakReference<Context> contextRef;

    /**
     * The only way to get an instance, since the constructor is private; all flags start at their
     * field defaults.
     */
    public static WebViewConfigurator create(Context context) {
        return new WebViewConfigurator((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class,
                "com.byted.dpsdklivex"));
    }

    private WebViewConfigurator(Context context) {
        contextRef = new WeakReference<>((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class,
                "com.byted.dpsdklivex"));
    }

    public WebViewConfigurator setHardwareAccelerated(boolean hardwareAccelerated) {
        this.hardwareAccelerated = hardwareAccelerated;
        return this;
    }

    public WebViewConfigurator setJavaScriptEnabled(boolean jsEnabled) {
        this.jsEnabled = jsEnabled;
        return this;
    }

    /**
     * false loads every page from the network, never from the HTTP cache.
     */
    public WebViewConfigurator setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
        return this;
    }

    public WebViewConfigurator setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
        return this;
    }

    /**
     * The flags are only read here, so one configurator can configure several views the same way.
     */
    public void configure(WebView webView) {
        // Runs before the null check because appendUserAgent tests for a null view itself.
        appendUserAgent(webView);
        if (webView == null || contextRef.get() == null) {
            return;
        }

        // remove some built-in js interfaces
        removeJsInterfaces(webView);

        WebSettings settings = webView.getSettings();
        allowMediaPlaybackWithoutGesture(settings);
        // Media autoplay is set before this null check; with null settings, that call throws
        // inside its own catch and the error is only logged.
        if (settings == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // On API 21 and above, pages loaded over HTTPS may load HTTP resources; older
                // levels skip the call.
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            } catch (Throwable ignored) {
            }
        }

        try {
            settings.setJavaScriptEnabled(jsEnabled);
            // With caching on, the cache mode is not touched, so the view keeps whatever mode it
            // already had.
            if (!cacheEnabled) {
                settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            }
        } catch (Throwable ignored) {
        }

        try {
            // With zoom off, only zoom support is turned off; built-in zoom controls keep their
            // current value.
            if (zoomEnabled) {
                settings.setSupportZoom(zoomEnabled);
                settings.setBuiltInZoomControls(zoomEnabled);
            } else {
                settings.setSupportZoom(false);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // These five setters sit outside any try/catch, so an exception from one of them ends
        // configure before the password, layer and long-click steps.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(wideViewPort);
        settings.setDomStorageEnabled(domStorageEnabled);
        settings.setBlockNetworkImage(!loadImages);
        // With allowFileAccess at its false default, file access is disabled, and on API 16 and
        // above both file-URL access flags are disabled too.
        settings.setAllowFileAccess(allowFileAccess);
        try {
            if (Build.VERSION.SDK_INT >= 16) {
                settings.setAllowFileAccessFromFileURLs(allowFileAccess);
                settings.setAllowUniversalAccessFromFileURLs(allowFileAccess);
            }
        } catch (Throwable ignored) {
        }

        // disable save password
        try {
            settings.setSavePassword(false);
        } catch (Throwable ignored) {
        }

        // hardware accelerated
        try {
            // Without acceleration, a software layer is used on API 11 and above. With acceleration, a
            // hardware layer is set only on API 16 and above; on 11 to 15 the layer type is left
            // unchanged.
            if (Build.VERSION.SDK_INT >= 11 && !hardwareAccelerated) {
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } else {
                if (Build.VERSION.SDK_INT >= 16 && hardwareAccelerated) {
                    webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            // skipViewCleanup has no setter, so long-click blocking runs on every configured view.
            if (!skipViewCleanup) {
                ScreenUtils.blockWebViewLongClick(webView);
                ScreenUtils.blockWebViewLongClick(webView);
            }
        } catch (Throwable ignored) {
        }
    }

    private void appendUserAgent(WebView webView) {
        if (webView != null && webView.getSettings() != null) {
            WebSettings settings = webView.getSettings();
            String ua = settings.getUserAgentString();
            // A null or empty agent string becomes empty, so the result is just the suffix with
            // its leading space.
            ua = TextUtils.isEmpty(ua) ? "" : ua;
            settings.setUserAgentString(ua + " dpsdk/3.5.0.1");
        }
    }

    private void removeJsInterfaces(WebView webView) {
        // remove some built-in js interfaces
        try {
            // Unlike the same step in DPWebView, a failure here is logged; a failure on one name
            // skips the names after it.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        } catch (Throwable ignored) {
            LG.e(ignored.toString());
        }
    }

    private void allowMediaPlaybackWithoutGesture(WebSettings settings) {
        try {
            // Playback without a user gesture is switched on only at API 17 and above, the level
            // where this setting exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                settings.setMediaPlaybackRequiresUserGesture(false);
            }
        } catch (Throwable ignored) {
            LG.e(ignored.toString());
        }
    }
}
