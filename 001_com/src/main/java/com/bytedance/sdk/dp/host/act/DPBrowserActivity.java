/*
 * Shows one web page whose address is passed in the launch intent. start() puts the address under
 * "key_url" and launches from the SDK context. onCreate finishes at once if the address is missing
 * or empty. Otherwise initViews wires the close button, the error view and the web view, and
 * setupWebView either loads the page or, when offline, shows the error view. browserCallback hides
 * the error view when a load starts and shows it when the main page fails. Both the back key and
 * the close button step back through web history before closing, and finish() plays the slide-out
 * animation.
 */
package com.bytedance.sdk.dp.host.act;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.host.core.view.DPErrorView;
import com.bytedance.sdk.dp.host.core.web.WebViewConfigurator;
import com.bytedance.sdk.dp.host.core.web.DPWebView;
import com.bytedance.sdk.dp.proguard.res.ResourceIds;
import com.bytedance.sdk.dp.proguard.webview.ChromeClientWrapper;
import com.bytedance.sdk.dp.proguard.webview.WebClientWrapper;
import com.bytedance.sdk.dp.proguard.webview.WebViewCallback;
import com.bytedance.sdk.dp.proguard.device.ToastUtils;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.NetworkUtils;
import com.bytedance.sdk.dp.utils.WindowStyler;

public class DPBrowserActivity extends BaseActivity {

    String url;
    DPWebView webView;
    DPErrorView errorView;

    /**
     * NEW_TASK lets the launch work from a context that is not an activity, as Android requires
     * there.
     */
    public static void start(String url) {
        Intent intent = new Intent(InnerManager.getContext(), DPBrowserActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key_url", url);
        ZeusTransformUtils.startActivity(InnerManager.getContext(), intent, "com.byted.dpsdklivex");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the slide-in plays on entry; finish() plays the matching
        // slide-out.
        overridePendingTransition(ZeusTransformUtils.mapRes(ResourceIds.AnimRes.ttdp_anim_right_in, "anim", "ttdp_anim_right_in"),
                ZeusTransformUtils
                        .mapRes(ResourceIds.AnimRes.ttdp_anim_no_anim, "anim", "ttdp_anim_no_anim"));
        super.onCreate(savedInstanceState);

        // On failure initViews never runs, so webView stays null; onResume, handleBackPress and
        // onDestroy cope with that.
        if (!parseIntent()) {
            LG.d("DPBrowserActivity", "initData error then call finish");
            finish();
            return;
        }

        initViews();
    }

    @Override
    public void configWindow(Window window) {
        WindowStyler.setStatusTextDark(this);
        WindowStyler.setStatusBarColor(this, Color.WHITE);
    }

    @Override
    public Object getContentView() {
        return ZeusTransformUtils.mapRes(ResourceIds.LayoutRes.ttdp_act_browser,
                "layout", "ttdp_act_browser");
    }

    private void initViews() {
        // With web history the click only goes back one page; the activity closes only from the
        // first page.
        findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_browser_close, "id", "ttdp_browser_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handleBackPress()) {
                    finish();
                }
            }
        });
        errorView = (DPErrorView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_browser_error_view, "id", "ttdp_browser_error_view")), DPErrorView.class, "com.byted.dpsdklivex");
        errorView.setBackgroundColor(ZeusTransformUtils.getResources(DPBrowserActivity.this, "com.byted.dpsdklivex").getColor(ZeusTransformUtils
                .mapRes(ResourceIds.ColorRes.ttdp_white_color, "color", "ttdp_white_color")));
        errorView.setTipText(getString(ZeusTransformUtils
                .mapRes(ResourceIds.StringRes.ttdp_str_author_page_error, "string",
                        "ttdp_str_author_page_error")));
        errorView.setTipColor(ZeusTransformUtils.getResources(DPBrowserActivity.this, "com.byted.dpsdklivex").getColor(ZeusTransformUtils
                .mapRes(ResourceIds.ColorRes.ttdp_webview_error_text_color, "color", "ttdp_webview_error_text_color")));
        errorView.setBtnTvColor(ZeusTransformUtils.getResources(DPBrowserActivity.this, "com.byted.dpsdklivex").getColor(ZeusTransformUtils
                .mapRes(ResourceIds.ColorRes.ttdp_webview_error_text_color, "color", "ttdp_webview_error_text_color")));
        errorView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads only when the network is up, otherwise it shows a no-network
                // toast. A reload hides the error view through pageStarted.
                if (NetworkUtils.isActive(DPBrowserActivity.this)) {
                    webView.loadUrl(url);
                } else {
                    ToastUtils.showToast(InnerManager.getContext(), ZeusTransformUtils.getResources(DPBrowserActivity.this, "com.byted.dpsdklivex").getString(ZeusTransformUtils
                            .mapRes(ResourceIds.StringRes.ttdp_report_no_network_tip, "string",
                                    "ttdp_report_no_network_tip")));
                }
            }
        });
        // Assigned after the retry listener is created; this works because the listener reads the
        // field only when clicked.
        webView = (DPWebView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_browser_web, "id", "ttdp_browser_web")), DPWebView.class, "com.byted.dpsdklivex");
        setupWebView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.resumeTimers();
        }
    }

    private void setupWebView() {
        // JavaScript is on and caching is off, and both are set before the clients are attached
        // and anything loads.
        WebViewConfigurator.create(this)
                .setJavaScriptEnabled(true)
                .setCacheEnabled(false)
                .configure(webView);

        webView.setWebViewClient(new WebClientWrapper(browserCallback));
        webView.setWebChromeClient(new ChromeClientWrapper(browserCallback));

        // Offline at launch, no load is tried; the retry button performs the first load later.
        if (!NetworkUtils.isActive(this)) {
            errorView.show(true);
        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * Navigates back inside the web view if possible.
     *
     * @return true if the page cannot go back and the activity may close
     */
    final boolean handleBackPress() {
        // With history A then B, back goes to A and returns false; on A it returns true and the
        // caller closes.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return false;
        }
        return true;
    }

    public boolean parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            LG.d("DPBrowserActivity", "initData error: intent=null");
            return false;
        }

        // A missing extra gives null, and TextUtils.isEmpty treats null and "" alike, so both
        // fail.
        url = intent.getStringExtra("key_url");
        return !TextUtils.isEmpty(url);
    }

    /**
     * Created with the instance, before onCreate, so setupWebView can pass the same callback to
     * both wrappers.
     */
    private WebViewCallback browserCallback = new WebViewCallback() {
        @Override
        public void pageStarted(String url) {
            // Hidden when a load starts, not when it finishes: the web view also finishes a page
            // that failed, right after reporting the error.
            super.pageStarted(url);
            errorView.show(false);
        }

        @Override
        public void reportError(String url, int errorCode, String errorMessage) {
            super.reportError(url, errorCode, errorMessage);
            LG.d("DPBrowserActivity", "browser load error: " + errorCode + ", " + errorMessage);
            // Only a failure of the launch address shows the error view; failures for any other
            // address are only logged.
            if (url != null && url.equals(DPBrowserActivity.this.url) && errorView != null) {
                errorView.show(true);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so later code sees no web view after it is destroyed.
        destroyWebViews(webView);
        webView = null;
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so this exit animation replaces the default one.
        overridePendingTransition(ZeusTransformUtils.mapRes(ResourceIds.AnimRes.ttdp_anim_no_anim, "anim",
                "ttdp_anim_no_anim"), ZeusTransformUtils.mapRes(ResourceIds.AnimRes.ttdp_anim_right_out, "anim",
                "ttdp_anim_right_out"));
    }

    @Override
    public void onBackPressed() {
        // Leaves only when the web view has no page to go back to.
        if (handleBackPress()) {
            super.onBackPressed();
        }
    }
}
