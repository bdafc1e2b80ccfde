/*
 * Lets DPWebChromeClient handle progress and console events first, then forwards progress and
 * console text to an optional WebViewCallback.
 */
package com.bytedance.sdk.dp.proguard.webview;

import android.webkit.ConsoleMessage;
import android.webkit.WebView;

import com.bytedance.sdk.dp.host.core.web.DPWebChromeClient;

public class ChromeClientWrapper extends DPWebChromeClient {

    /**
     * May be null; each callback checks before use.
     */
    private WebViewCallback listener;

    public ChromeClientWrapper(WebViewCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        super.onProgressChanged(webView, progress);
        if (listener != null) {
            listener.reportProgress(progress);
        }
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        super.onConsoleMessage(message, lineNumber, sourceID);
        if (listener != null) {
            listener.consoleMessage(message);
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Unpacks the ConsoleMessage into the three-argument overload so the listener is told
        // once; returning false leaves the message marked as not handled.
        if (consoleMessage != null) {
            onConsoleMessage(
                    consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId());
            return false;
        }
        return super.onConsoleMessage(consoleMessage);
    }
}
