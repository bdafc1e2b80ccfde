package com.bytedance.sdk.dp.proguard.webview;

/**
 * WebView 的各种回调
 */
public abstract class WebViewCallback {

    /**
     * 开始加载
     *
     * @param url
     */
    public void pageStarted(String url) {
    }

    /**
     * 加载完成
     *
     * @param url
     */
    public void pageFinished(String url) {
    }

    /**
     * 加载错误
     *
     * @param url
     * @param error
     */
    public void reportError(String url, int errorCode, String error) {
    }

    /**
     * 上报进度
     *
     * @param progress
     */
    public void reportProgress(int progress) {
    }

    /**
     * Console message
     *
     * @param message
     */
    public void consoleMessage(String message) {
    }
}
