/*
 * An empty WebChromeClient subclass that keeps every default behavior.
 */
package com.bytedance.sdk.dp.host.core.web;

import android.webkit.WebChromeClient;

public class DPWebChromeClient extends WebChromeClient {
}
