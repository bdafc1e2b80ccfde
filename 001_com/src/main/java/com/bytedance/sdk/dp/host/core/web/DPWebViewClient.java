/*
 * An empty WebViewClient subclass that keeps every default behavior.
 */
package com.bytedance.sdk.dp.host.core.web;

import android.webkit.WebViewClient;

public class DPWebViewClient extends WebViewClient {
}
