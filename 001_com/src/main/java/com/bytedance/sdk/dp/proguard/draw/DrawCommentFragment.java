/*
 * Shows a comment panel that hosts the web page at url, placed into a container under the tag
 * "dp_draw_comment2_tag". A caller configures it through the chained setters, then show places it
 * with either the support or the framework fragment manager. initViews wires the views, the enter
 * animation and the web view, and loadData loads url or shows the error view when offline. The
 * panel closes through the swipe-back layout, the drag view, the close button or the outside area,
 * and only the last two play the exit animation first. Each close path ends in dismiss, which
 * removes the tagged fragment and reports onDetached to the listener.
 */
package com.bytedance.sdk.dp.proguard.draw;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.host.core.view.DPDrawDragView;
import com.bytedance.sdk.dp.host.core.view.DPErrorView;
import com.bytedance.sdk.dp.host.core.view.swipe.DPSwipeBackLayout;
import com.bytedance.sdk.dp.host.core.web.DPWebView;
import com.bytedance.sdk.dp.host.core.web.WebViewConfigurator;
import com.bytedance.sdk.dp.host.core.web.WebViewUtils;
import com.bytedance.sdk.dp.proguard.device.ToastUtils;
import com.bytedance.sdk.dp.proguard.lifecycle.BaseLifecycleView;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.res.R;
import com.bytedance.sdk.dp.proguard.webview.ChromeClientWrapper;
import com.bytedance.sdk.dp.proguard.webview.WebClientWrapper;
import com.bytedance.sdk.dp.proguard.webview.WebViewCallback;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.NetworkUtils;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class DrawCommentFragment extends BaseLifecycleView {

    private VideoItem comment;
    private DrawCommentFragment2.PageListener listener;
    private String source;
    /**
     * Read only in initViews, so enableCompact must be called before the views are built; it picks
     * header height, title size, divider visibility and the outside area's weight.
     */
    private boolean compact = false;
    /**
     * Applied to swipeBackLayout both by setGestureEnabled and by initViews, so it can be set
     * before or after the views exist.
     */
    private boolean gestureEnabled = false;
    private String sourceId;

    private DPDrawDragView dragView;
    private DPSwipeBackLayout swipeBackLayout;
    private DPWebView webView;
    private DPErrorView errorView;
    private TextView titleView;
    private ImageView closeButton;
    private View dividerLine;
    /**
     * Loaded by loadData and by the retry button, and compared by reportError to decide whether an
     * error belongs to the page itself.
     */
    private String url;
    /**
     * Formatted into the title once by initViews; changing it afterwards does not update the text
     * already shown.
     */
    private int commentCount;

    /**
     * Set by the first close or outside click and never reset, so any later click on either view
     * does nothing.
     */
    private AtomicBoolean clicked = new AtomicBoolean(false);

    /**
     * Configures the instance through the setters, then calls getFragment when normal is true and
     * getFragment2 otherwise; show later chooses between the same two calls by which manager is
     * non-null.
     */
    public static DrawCommentFragment newInstance(boolean normal,
                                                  VideoItem video, String source, String url, int count) {
        DrawCommentFragment fragment = new DrawCommentFragment();
        fragment.setComment(video).setSource(source).setUrl(url).setCommentCount(count);
        if (normal) {
            fragment.getFragment();
        } else {
            fragment.getFragment2();
        }
        return fragment;
    }

    public void show(FragmentManager fm, android.app.FragmentManager afm, int id) {
        // The support manager wins when both are given, and if both are null nothing is shown.
        // replace clears whatever fragment sits in container id, and the tag is what dismiss later
        // searches for. commitAllowingStateLoss lets the transaction commit even after the host
        // has saved its state.
        if (fm != null) {
            fm.beginTransaction().replace(id, getFragment(), "dp_draw_comment2_tag").commitAllowingStateLoss();
        } else if (afm != null) {
            afm.beginTransaction().replace(id, getFragment2(), "dp_draw_comment2_tag").commitAllowingStateLoss();
        }
    }

    public void clickClose() {
        // Going through performClick reuses closeClickListener, so the exit animation and the
        // once-only guard apply; before initViews or after onDestroyView clears closeButton this
        // does nothing.
        if (closeButton != null) {
            closeButton.performClick();
        }
    }

    public DrawCommentFragment setListener(DrawCommentFragment2.PageListener listener) {
        // The stored listener gets onAttached from loadData once a load has started, and
        // onDetached from dismiss.
        this.listener = (DrawCommentFragment2.PageListener) ZeusTransformUtils.wrapperContextForParams(listener,
                DrawCommentFragment2.PageListener.class, "com.byted.dpsdklivex");
        return this;
    }

    public DrawCommentFragment setComment(VideoItem comment) {
        this.comment = comment;
        return this;
    }

    public DrawCommentFragment setSource(String source) {
        this.source = source;
        return this;
    }

    public DrawCommentFragment enableCompact() {
        this.compact = true;
        return this;
    }

    public DrawCommentFragment setSourceId(String id) {
        this.sourceId = id;
        return this;
    }

    public DrawCommentFragment setUrl(String url) {
        this.url = url;
        return this;
    }

    public DrawCommentFragment setCommentCount(int count) {
        this.commentCount = count;
        return this;
    }

    public DrawCommentFragment setGestureEnabled(boolean gestureEnabled) {
        this.gestureEnabled = gestureEnabled;
        // Null before initViews, which then applies the stored flag itself.
        if (swipeBackLayout != null) {
            swipeBackLayout.setEnableGesture(gestureEnabled);
        }
        return this;
    }

    @Override
    public Object getLayoutId() {
        return ZeusTransformUtils.mapRes(R.layout.ttdp_frag_draw_comment2, "layout", "ttdp_frag_draw_comment2");
    }

    @Override
    public void initViews(View view) {
        // Started before any view is looked up; it animates animView and is skipped when that is
        // null.
        playEnterAnimation();
        dragView = (DPDrawDragView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(
                R.id.ttdp_draw_comment_container, "id", "ttdp_draw_comment_container")),
                DPDrawDragView.class, "com.byted.dpsdklivex");
        swipeBackLayout = (DPSwipeBackLayout) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(
                R.id.ttdp_draw_comment_swipeback, "id", "ttdp_draw_comment_swipeback")),
                DPSwipeBackLayout.class, "com.byted.dpsdklivex");
        webView = (DPWebView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(
                R.id.ttdp_draw_comment_web, "id", "ttdp_draw_comment_web")),
                DPWebView.class, "com.byted.dpsdklivex");
        errorView = (DPErrorView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(
                R.id.ttdp_draw_comment_error_view, "id", "ttdp_draw_comment_error_view")),
                DPErrorView.class, "com.byted.dpsdklivex");
        titleView = (TextView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(
                R.id.ttdp_draw_comment_title, "id", "ttdp_draw_comment_title")),
                TextView.class, "com.byted.dpsdklivex");
        closeButton = (ImageView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(
                R.id.ttdp_draw_comment_close, "id", "ttdp_draw_comment_close")),
                ImageView.class, "com.byted.dpsdklivex");
        dividerLine = findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_comment_line, "id", "ttdp_draw_comment_line"));

        // The count is passed as a string argument to the format resource, so a commentCount of 12
        // is inserted into the title as "12".
        String countStr = ZeusTransformUtils.getResources(this, "com.byted.dpsdklivex")
                .getString(ZeusTransformUtils.mapRes(R.string.ttdp_str_comment_count2, "string",
                        "ttdp_str_comment_count2"), String.valueOf(commentCount));
        titleView.setText(countStr);

        swipeBackLayout.setEnableGesture(gestureEnabled);
        // The drag view becomes the swipe content, and a finished swipe dismisses at once, without
        // the exit animation and without setting clicked.
        swipeBackLayout.setContentView(dragView);
        swipeBackLayout.setEnableShadow(false);
        swipeBackLayout.addSwipeListener(new DPSwipeBackLayout.SwipeListener() {

            @Override
            public void onFinish() {
                dismiss();
            }

            @Override
            public void onStateChanged(int state) {
            }

            @Override
            public void onScrolled(int edge, float percent) {
            }

            @Override
            public void onEdgeTouch() {
            }
        });
        // Dragging the panel away also dismisses directly, bypassing both the exit animation and
        // the clicked guard.
        dragView.setListener(new DPDrawDragView.DismissListener() {
            @Override
            public void onDismiss() {
                dismiss();
            }
        });
        closeButton.setOnClickListener(closeClickListener);

        // Compact mode hides the divider and uses a 13-size title in a 43 dp header; normal mode
        // shows the divider with a 17-size title in a 54 dp header. The header is taken to be the
        // title's parent, so the cast assumes that parent is a FrameLayout.
        if (compact) {
            dividerLine.setVisibility(View.GONE);
            titleView.setTextSize(13);
            FrameLayout layout = (FrameLayout) ZeusTransformUtils.preCheckCast(titleView.getParent(),
                    FrameLayout.class, "com.byted.dpsdklivex");
            ViewGroup.LayoutParams params = layout.getLayoutParams();
            params.height = ScreenUtils.dpToPx(43.0F);
            layout.setLayoutParams(params);
        } else {
            dividerLine.setVisibility(View.VISIBLE);
            titleView.setTextSize(17);
            FrameLayout layout = (FrameLayout) ZeusTransformUtils.preCheckCast(titleView.getParent(),
                    FrameLayout.class, "com.byted.dpsdklivex");
            ViewGroup.LayoutParams params = layout.getLayoutParams();
            params.height = ScreenUtils.dpToPx(54.0F);
            layout.setLayoutParams(params);
        }
        View outside = findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_comment_out, "id", "ttdp_draw_comment_out"));
        // A tap on the area outside the panel closes it the same way as the close button.
        outside.setOnClickListener(closeClickListener);
        // In normal mode weight 0 gives the outside area no share of the spare space in its
        // LinearLayout; compact mode sets weight 230 so it takes part of that space. Any failure
        // here, such as layout params of another type, is swallowed and the inflated weight stays.
        try {
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) ZeusTransformUtils.preCheckCast(
                    outside.getLayoutParams(), LinearLayout.LayoutParams.class, "com.byted.dpsdklivex");
            if (compact) {
                params1.weight = 230;
            } else {
                params1.weight = 0;
            }
            outside.setLayoutParams(params1);
        } catch (Throwable e) {
        }

        errorView.setBackgroundColor(ZeusTransformUtils.getResources(this, "com.byted.dpsdklivex")
                .getColor(ZeusTransformUtils.mapRes(R.color.ttdp_white_color, "color", "ttdp_white_color")));
        errorView.setTipText(ZeusTransformUtils.getResources(this, "com.byted.dpsdklivex")
                .getString(ZeusTransformUtils.mapRes(R.string.ttdp_str_draw_comment_error, "string",
                        "ttdp_str_draw_comment_error")));
        errorView.setTipColor(ZeusTransformUtils.getResources(this, "com.byted.dpsdklivex")
                .getColor(ZeusTransformUtils.mapRes(R.color.ttdp_webview_error_text_color, "color",
                        "ttdp_webview_error_text_color")));
        errorView.setBtnTvColor(ZeusTransformUtils.getResources(this, "com.byted.dpsdklivex")
                .getColor(ZeusTransformUtils.mapRes(R.color.ttdp_draw_comment_error_btn_color, "color",
                        "ttdp_draw_comment_error_btn_color")));
        errorView.setBtnBackground(ZeusTransformUtils.mapRes(R.drawable.ttdp_shape_draw_error_btn_white_bg, "drawable",
                "ttdp_shape_draw_error_btn_white_bg"));
        // Retry reloads url only when the network is active; otherwise it shows the no-network
        // toast and leaves the error view as it is.
        errorView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isActive(ZeusTransformUtils.getContext(DrawCommentFragment.this, "com.byted.dpsdklivex"))) {
                    webView.loadUrl(url);
                } else {
                    ToastUtils.showToast(ZeusTransformUtils.getContext(DrawCommentFragment.this, "com.byted.dpsdklivex"),
                            ZeusTransformUtils.getResources(DrawCommentFragment.this, "com.byted.dpsdklivex")
                                    .getString(ZeusTransformUtils.mapRes(R.string.ttdp_report_no_network_tip, "string",
                                            "ttdp_report_no_network_tip")));
                }
            }
        });

        // Configured after the error view is set up, since the web callbacks toggle errorView and
        // webView.
        setupWebView();
    }

    // Ignores repeated clicks once the exit animation has been started
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (clicked.get()) {
                return;
            }
            // Only these two click paths set the flag, so a panel closed by swipe or drag leaves
            // it false.
            clicked.set(true);
            playExitAnimation();
        }
    };

    private void playEnterAnimation() {
        if (animView != null) {
            animView.clearAnimation();
            Animation exitAnim = AnimationUtils.loadAnimation(ZeusTransformUtils.getContext(this, "com.byted.dpsdklivex"),
                    ZeusTransformUtils.mapRes(R.anim.ttdp_anim_comment_in, "anim", "ttdp_anim_comment_in"));
            // setFillAfter keeps the animation's final frame on screen after it ends instead of
            // snapping back.
            exitAnim.setFillAfter(true);
            animView.startAnimation(exitAnim);
        }
    }

    /**
     * The fragment stays attached while this animation runs; dismiss is called only from
     * onAnimationEnd.
     */
    private void playExitAnimation() {
        animView.clearAnimation();
        Animation exitAnim = AnimationUtils.loadAnimation(ZeusTransformUtils.getContext(this, "com.byted.dpsdklivex"),
                ZeusTransformUtils.mapRes(R.anim.ttdp_anim_comment_out, "anim", "ttdp_anim_comment_out"));
        exitAnim.setFillAfter(true);
        exitAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animView.startAnimation(exitAnim);
    }

    /**
     * Prefers the support fragment, and the framework branch runs only when there is none. Both
     * the parent's manager and the child manager are searched, so the panel is removed whichever
     * of them holds the tag.
     */
    private void dismiss() {
        if (supportFragment != null) {
            if (supportFragment.getFragmentManager() != null) {
                Fragment fragment = supportFragment.getFragmentManager().findFragmentByTag("dp_draw_comment2_tag");
                if (fragment != null) {
                    supportFragment.getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                }
            }
            if (supportFragment.getChildFragmentManager() != null) {
                Fragment fragment = supportFragment.getChildFragmentManager().findFragmentByTag("dp_draw_comment2_tag");
                if (fragment != null) {
                    supportFragment.getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                }
            }
        } else if (frameworkFragment != null) {
            if (frameworkFragment.getFragmentManager() != null) {
                android.app.Fragment fragment = frameworkFragment.getFragmentManager().findFragmentByTag("dp_draw_comment2_tag");
                if (fragment != null) {
                    frameworkFragment.getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                }
            }
            // The framework getChildFragmentManager exists only from API 17, so older devices
            // check only the parent manager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (frameworkFragment.getChildFragmentManager() != null) {
                    android.app.Fragment fragment = frameworkFragment.getChildFragmentManager().findFragmentByTag("dp_draw_comment2_tag");
                    if (fragment != null) {
                        frameworkFragment.getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                    }
                }
            }
        }

        // onDetached is sent even when no tagged fragment was found in either manager.
        if (listener != null) {
            listener.onDetached(this);
        }
    }

    private void setupWebView() {
        // Hardware acceleration and zoom are turned off for the comment page.
        WebViewConfigurator.create(getHostContext())
                .setHardwareAccelerated(false)
                .setZoomEnabled(false)
                .configure(webView);

        WebViewCallback webCallback = new WebViewCallback() {

            @Override
            public void pageStarted(String url) {
                // Each page load, including one started by retry, hides the error view and makes
                // the web view visible again.
                super.pageStarted(url);
                errorView.show(false);
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void reportError(String url, int code, String description) {
                super.reportError(url, code, description);
                LG.d("DrawComment2Fragment", "comment2 load error: " + code + ", " + description);
                // Only an error reported for the main url shows the error view; failures for any
                // other url are logged and otherwise ignored, and the web view is not hidden here.
                if (url != null && url.equals(DrawCommentFragment.this.url)) {
                    if (errorView != null) {
                        errorView.show(true);
                    }
                }
            }
        };
        // Both wrappers share one callback, so page-start and error events from either client
        // reach the same handlers.
        webView.setWebViewClient(new WebClientWrapper(webCallback));
        webView.setWebChromeClient(new ChromeClientWrapper(webCallback));
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
    }

    @Override
    public void loadData() {
        // When offline the web view is hidden and the error view shown, and onAttached is not
        // sent; a later successful retry does not send it either.
        if (!NetworkUtils.isActive(ZeusTransformUtils.getContext(this, "com.byted.dpsdklivex"))) {
            webView.setVisibility(View.GONE);
            errorView.show(true);
            return;
        }

        webView.loadUrl(url);

        if (listener != null) {
            listener.onAttached(this);
        }
    }

    @Override
    public void onDestroyView() {
        // The context is released and the web view destroyed before the field is cleared, since
        // both calls need the reference.
        WebViewUtils.releaseContext(ZeusTransformUtils.getContext(this, "com.byted.dpsdklivex"), webView);
        WebViewUtils.destroy(webView);
        webView = null;

        // Clearing these turns clickClose and the enter animation into no-ops once the view is
        // gone, while errorView, dragView and swipeBackLayout keep their references.
        titleView = null;
        closeButton = null;
        animView = null;

        super.onDestroyView();
    }
}
