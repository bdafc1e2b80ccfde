package com.bytedance.sdk.dp.proguard.bridge;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * Two-way bridge between a page and the app.
 * <ul>
 * <li>Page to app: {@code window.dpJsBridge.postMessage(JSON.stringify({func: "name",
 * __callback_id: "id", __params: {...}}))}. Each call reaches the registered
 * {@link JsBridge2#onCall(String, BridgeCall)} on the main thread.</li>
 * <li>App to page: {@code window.dpJsBridgeReceive(message)} with the BridgeMessage JSON
 * ({"code", "__callback_id", "__params"}); an event message also carries "__event_id": name.</li>
 * </ul>
 */
public final class JsBridge {

    static final String INTERFACE_NAME = "dpJsBridge";
    private static final String RECEIVER = "window.dpJsBridgeReceive";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WebView webView;
    private JsBridge2 handler;

    private JsBridge(WebView webView) {
        this.webView = webView;
        if (webView != null) {
            webView.addJavascriptInterface(new PageInterface(this), INTERFACE_NAME);
        }
    }

    public static JsBridge create(WebView webView) {
        return new JsBridge(webView);
    }

    public JsBridge setHandler(JsBridge2 handler) {
        this.handler = handler;
        return this;
    }

    public JsBridge register(JsBridge2 handler) {
        return setHandler(handler);
    }

    public JsBridge registerHandler(JsBridge2 handler) {
        return setHandler(handler);
    }

    /**
     * Hands a finished BridgeMessage JSON (an answer to a page call) to the page.
     */
    public void sendMessage(String json) {
        evaluate(json);
    }

    public void sendEvent(String name, BridgeMessage message) {
        if (message == null) {
            return;
        }
        try {
            String json = message.toJson();
            JSONObject event = json == null ? new JSONObject() : new JSONObject(json);
            event.put("__event_id", name);
            evaluate(event.toString());
        } catch (Throwable ignored) {
        }
    }

    /**
     * Removes the page interface and drops the handler; later messages go nowhere.
     */
    public void destroy() {
        WebView view = webView;
        webView = null;
        handler = null;
        if (view != null) {
            try {
                view.removeJavascriptInterface(INTERFACE_NAME);
            } catch (Throwable ignored) {
            }
        }
    }

    public void release() {
        destroy();
    }

    private void evaluate(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        final String script = RECEIVER + "&&" + RECEIVER + "(" + json + ")";
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                WebView view = webView;
                if (view == null) {
                    return;
                }
                try {
                    if (Build.VERSION.SDK_INT >= 19) {
                        view.evaluateJavascript(script, null);
                    } else {
                        view.loadUrl("javascript:" + script);
                    }
                } catch (Throwable ignored) {
                }
            }
        });
    }

    private void deliver(final BridgeCall call) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                JsBridge2 target = handler;
                if (target != null) {
                    target.onCall(call.name, call);
                }
            }
        });
    }

    /**
     * The object page script sees as window.dpJsBridge. Called on the WebView's bridge thread.
     */
    public static final class PageInterface {
        private final JsBridge bridge;

        PageInterface(JsBridge bridge) {
            this.bridge = bridge;
        }

        @JavascriptInterface
        public void postMessage(String message) {
            BridgeCall call = BridgeCall.parse(message);
            if (call != null) {
                bridge.deliver(call);
            }
        }
    }
}
