/*
 * Relays page start, page finish and load errors from DPWebViewClient to an optional
 * WebViewCallback. Legacy errors, resource errors, HTTP errors and SSL errors are all reduced to
 * one reportError(url, code, text) call. The resource-error overload is routed through the legacy
 * overload, so the superclass's legacy handler and the listener both run for it. Each method
 * checks the listener for null.
 */
package com.bytedance.sdk.dp.proguard.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.host.core.web.DPWebViewClient;

public class WebClientWrapper extends DPWebViewClient {

    private WebViewCallback listener;

    public WebClientWrapper(WebViewCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        if (listener != null) {
            listener.pageStarted(url);
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        if (listener != null) {
            listener.pageFinished(url);
        }
    }

    @Override
    public void onReceivedError(WebView webView, int appErrorCode, String appError, String url) {
        // The superclass handles the error before the listener is told.
        super.onReceivedError(webView, appErrorCode, appError, url);
        if (listener != null) {
            listener.reportError(url, appErrorCode, appError);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        request = (WebResourceRequest) ZeusTransformUtils.wrapperContextForParams(request, WebResourceRequest.class,
                "com.byted.dpsdklivex");
        // If reading the code, description or URL throws, for example on a null request URL, the
        // superclass resource-error handler runs instead and the listener is not told.
        try {
            onReceivedError(view, error.getErrorCode(), String.valueOf(error.getDescription()),
                    request.getUrl().toString());
        } catch (Throwable e) {
            super.onReceivedError(view, request, error);
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        request = (WebResourceRequest) ZeusTransformUtils.wrapperContextForParams(request, WebResourceRequest.class,
                "com.byted.dpsdklivex");
        super.onReceivedHttpError(view, request, errorResponse);
        if (listener != null) {
            // Reports the request URL, the HTTP status and its reason phrase, for example 404 with
            // "Not Found".
            listener.reportError(request.getUrl().toString(), errorResponse.getStatusCode(),
                    errorResponse.getReasonPhrase());
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Unlike the other callbacks, the listener is told before the superclass handles the SSL
        // error; the primary error code and the error's text are reported.
        if (listener != null) {
            listener.reportError(error.getUrl(), error.getPrimaryError(), error.toString());
        }
        super.onReceivedSslError(view, handler, error);
    }
}
