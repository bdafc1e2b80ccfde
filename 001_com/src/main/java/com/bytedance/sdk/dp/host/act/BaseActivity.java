/*
 * Builds every subclass screen as one FrameLayout that holds the subclass content with a second,
 * initially empty FrameLayout stacked over it. onCreate first lets the subclass style the window
 * through configWindow, then asks getContentView for either a ready View or a layout id and wraps
 * the result. Other views go into the overlay layer through addOtherView. Subclasses also get
 * helpers to tear down web views and to swap fragments, and toasts for this activity are cancelled
 * on destroy.
 */
package com.bytedance.sdk.dp.host.act;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bytedance.pangle.activity.GeneratePluginAppCompatActivity;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.host.core.web.WebViewUtils;
import com.bytedance.sdk.dp.proguard.device.ToastUtils;

public abstract class BaseActivity extends GeneratePluginAppCompatActivity {

    protected View contentView;
    /**
     * Overlay layer, null until onCreate runs; addOtherView checks for that.
     */
    protected FrameLayout extraContainer;

    public abstract void configWindow(Window window);

    /**
     * Returns either a ready View or a layout resource id (Integer).
     */
    public abstract Object getContentView();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the content is built and attached, so subclasses can change the window while
        // it has no content yet.
        configWindow(getWindow());

        Object obj = getContentView();
        if (ZeusTransformUtils.instanceOf(obj, View.class)) {
            contentView = (View) ZeusTransformUtils.preCheckCast(obj, View.class, "com.byted.dpsdklivex");
        } else {
            // Anything that is not a View is cast to Integer as a layout id, so any other type
            // fails the cast. It is inflated with no root and not attached, so its layout params
            // come from the addView call below.
            contentView = ZeusTransformUtils.inflate(LayoutInflater.from(BaseActivity.this), (int) ZeusTransformUtils.preCheckCast(obj, Integer.class, "com.byted.dpsdklivex"), null, false, "com.byted.dpsdklivex");
        }
        FrameLayout parent = new FrameLayout(BaseActivity.this);
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        parent.addView(contentView, params);
        // Added after the content, so the FrameLayout draws it above contentView.
        extraContainer = new FrameLayout(BaseActivity.this);
        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        parent.addView(extraContainer, params);
        setContentView(parent);
    }

    public String getPluginPkgName() {
        return "com.byted.dpsdklivex";
    }

    /**
     * Views passed before onCreate, or null views, are silently dropped.
     */
    public void addOtherView(View view) {
        if (view != null && extraContainer != null) {
            extraContainer.addView(view);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels toasts tied to this activity once it is gone.
        ToastUtils.cancelToast(this);
    }

    /**
     * Each web view is released from this context, then destroyed. Null entries are skipped, and a
     * failure on one is swallowed so the rest are still handled.
     */
    public void destroyWebViews(WebView... webViews) {
        if (webViews != null) {
            for (WebView webView : webViews) {
                if (webView != null) {
                    try {
                        WebViewUtils.releaseContext(this, webView);
                        WebViewUtils.destroy(webView);
                    } catch (Throwable ignore) {
                    }
                }
            }
        }
    }

    public void replaceFragment(int layoutId, Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // commitAllowingStateLoss lets the swap go through even after state was saved, though the
        // swap may then be lost if the activity is restored.
        transaction.replace(layoutId, fragment).commitAllowingStateLoss();
    }
}
