package com.bytedance.sdk.dp.host.act;

import android.content.Intent;
import android.webkit.WebViewClient;

import com.bytedance.sdk.dp.SdkTest;
import com.bytedance.sdk.dp.host.core.view.DPErrorView;
import com.bytedance.sdk.dp.host.core.web.DPWebView;
import com.bytedance.sdk.dp.proguard.res.ResourceIds;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The in-app browser. Robolectric's web view loads nothing: a test plays the web engine's part
 * through its page history and the clients the Activity registers.
 */
public class DPBrowserActivityTest extends SdkTest {

    private DPBrowserActivity activity;
    private DPWebView web;
    private DPErrorView errorView;

    private String open(String page) {
        String url = server.getBaseUrl() + page;
        // What the host calls; the SDK starts its Activity from the application context.
        DPBrowserActivity.start(url);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        activity = Robolectric.buildActivity(DPBrowserActivity.class, intent).setup().get();
        web = activity.findViewById(ResourceIds.IdRes.ttdp_browser_web);
        errorView = activity.findViewById(ResourceIds.IdRes.ttdp_browser_error_view);
        return url;
    }

    @Test
    public void hostOpensServedPageAndCloseFinishes() {
        String url = open("/a7101/");
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertFalse(errorView.isShown());
        activity.findViewById(ResourceIds.IdRes.ttdp_browser_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWalksPageHistoryBeforeLeaving() {
        String url = open("/a7101/");
        ShadowWebView engine = shadowOf(web);
        engine.pushEntryToHistory(url);
        engine.pushEntryToHistory(server.getBaseUrl() + "/a7102/");

        activity.onBackPressed();
        assertEquals(url, web.getUrl());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedLoadShowsErrorViewAndRetryLoadsAgain() throws Exception {
        String url = open("/a7101/");
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A failing image of the page leaves it up.
        client.onReceivedError(web, WebViewClient.ERROR_FILE_NOT_FOUND, "not found", server.getBaseUrl() + "/img/x.png");
        assertFalse(errorView.isShown());
        // The page itself fails: the engine reports the error, then finishes the failed page.
        client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "connection refused", url);
        client.onPageFinished(web, url);
        assertTrue(errorView.isShown());

        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        errorView.getChildAt(1).performClick();
        idle(50);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertFalse(errorView.isShown());
    }
}
