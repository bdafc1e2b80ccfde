/*
 * Shows a video's comment list inside a WebView, lets the user post and delete comments, and
 * closes with an exit animation, a swipe, a drag or a tap outside. newInstance packs the comment
 * count, URL and group id into the args Bundle; onCreate reads them back. onViewCreated binds
 * views and listeners and configures the WebView, and loadContent then loads the URL. Page calls
 * arrive through jsListener and native results go back over jsBridge, while commentCount keeps the
 * title in step with each successful add or delete. closePage removes the tagged fragment and
 * notifies pageListener, and onDestroy releases the bridge and the WebView.
 */
package com.bytedance.sdk.dp.proguard.draw;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.host.core.view.DPDrawDragView;
import com.bytedance.sdk.dp.host.core.view.DPErrorView;
import com.bytedance.sdk.dp.host.core.view.loading.DPDmtLoadingLayout;
import com.bytedance.sdk.dp.host.core.view.swipe.DPSwipeBackLayout;
import com.bytedance.sdk.dp.host.core.web.DPWebView;
import com.bytedance.sdk.dp.host.core.web.WebSnapshotCache;
import com.bytedance.sdk.dp.host.core.web.WebViewConfigurator;
import com.bytedance.sdk.dp.host.core.web.WebViewUtils;
import com.bytedance.sdk.dp.proguard.social.CommentApi;
import com.bytedance.sdk.dp.proguard.lifecycle.BaseLifecycleView;
import com.bytedance.sdk.dp.proguard.comment.CommentInputDialog;
import com.bytedance.sdk.dp.proguard.comment.ConfirmListener;
import com.bytedance.sdk.dp.proguard.comment.DeleteConfirmDialog;
import com.bytedance.sdk.dp.proguard.comment.KeyboardVisibilityListener;
import com.bytedance.sdk.dp.proguard.device.ToastUtils;
import com.bytedance.sdk.dp.proguard.common.ViewUtils;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.bridge.BridgeCall;
import com.bytedance.sdk.dp.proguard.bridge.BridgeMessage;
import com.bytedance.sdk.dp.proguard.bridge.JsBridge;
import com.bytedance.sdk.dp.proguard.bridge.JsBridge2;
import com.bytedance.sdk.dp.proguard.eventlog.LogEventBuilder;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.res.ResourceIds;
import com.bytedance.sdk.dp.proguard.response.CommentData;
import com.bytedance.sdk.dp.proguard.response.CommentIdData;
import com.bytedance.sdk.dp.proguard.plugin.SettingsManager;
import com.bytedance.sdk.dp.proguard.api.ApiUrls;
import com.bytedance.sdk.dp.proguard.api.DpRequestManager;
import com.bytedance.sdk.dp.proguard.webview.ChromeClientWrapper;
import com.bytedance.sdk.dp.proguard.webview.WebClientWrapper;
import com.bytedance.sdk.dp.proguard.webview.WebViewCallback;
import com.bytedance.sdk.dp.utils.CommonUtils;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.NetworkUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uses rootView, supportFragment, platformFragment, findView, getArgs and setArgs from
 * BaseLifecycleView; the fragment managers used to close the page come from that base class.
 */
public class DrawCommentFragment2 extends BaseLifecycleView {

    private FrameLayout commentLayout;
    private ImageView closeView;
    private TextView titleView;
    private DPWebView webView;
    private DPDmtLoadingLayout loadingView;
    private DPErrorView errorView;

    private String url;
    private String source;
    private String enterFrom;
    private Map<String, Object> params;
    private JsBridge jsBridge;
    private VideoItem item;
    private int position;
    private int index;
    /**
     * Initialised once in onCreate with source, enterFrom and params; each later track call passes
     * item, position and index separately.
     */
    private DrawCommentTracker commentTracker = new DrawCommentTracker();
    /**
     * Seeded from the "key_count" argument, incremented after a successful post and decremented
     * after a successful delete; each change rebuilds the title through the same
     * ttdp_str_comment_count format.
     */
    private int commentCount;
    private DPDrawDragView dragView;
    private DPSwipeBackLayout swipeBackLayout;
    /**
     * Never reassigned in this class, so the swipe-back gesture stays disabled and onSwipeBack is
     * reached only if the layout fires it by other means.
     */
    private boolean swipeEnabled = false;

    /**
     * Guards only the click path (close icon and outside area) so repeated taps start the exit
     * animation once; swipe and drag call closePage directly without checking it.
     */
    private AtomicBoolean closing = new AtomicBoolean(false);
    private long startTime;
    private long groupId;

    private CommentInputDialog commentDialog;
    private CommentCountListener countListener;
    private DPWidgetDrawParams drawParams;
    private PageListener pageListener;
    /**
     * Set while a reply-detail page opened from this page is attached and cleared when it
     * detaches; onBackPressed forwards to it while it is non-null.
     */
    private DrawCommentFragment replyFragment;
    /**
     * Latches after the first WebView scroll so trackScroll fires at most once per instance.
     */
    private boolean scrolled = false;

    /**
     * The incoming map is passed through ZeusTransformUtils.wrapperContextForParams and the
     * returned object is what gets stored, not the raw argument.
     */
    public DrawCommentFragment2(Map<String, Object> params) {
        params = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(params, Map.class, "com.byted.dpsdklivex");
        this.params = params;
    }

    /**
     * An empty or null url falls back to DpRequestManager.buildCommentUrl(from, groupId); either
     * URL then goes through ApiUrls.appendStartTime. useAndroidx picks getFragment over
     * getFragment2 before the args Bundle is attached, and onCreate reads the three keys back from
     * that Bundle.
     */
    public static DrawCommentFragment2 newInstance(boolean useAndroidx, int commentCount, String url, long groupId, String from, Map<String, Object> params) {
        params = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(params, Map.class, "com.byted.dpsdklivex");
        String commentUrl = ApiUrls.appendStartTime(TextUtils.isEmpty(url) ? DpRequestManager.buildCommentUrl(from, groupId) : url);
        DrawCommentFragment2 fragment2 = new DrawCommentFragment2(params);
        if (useAndroidx) {
            fragment2.getFragment();
        } else {
            fragment2.getFragment2();
        }

        Bundle args = new Bundle();
        args.putInt("key_count", commentCount);
        args.putString("key_url", commentUrl);
        args.putLong("key_group_id", groupId);
        fragment2.setArgs(args);
        return fragment2;
    }

    /**
     * Builder-style setters return this for chaining. source and enterFrom must be set before
     * onCreate, because commentTracker.init receives their values there and later assignments are
     * not passed to it.
     */
    public DrawCommentFragment2 setEnterFrom(String enterFrom) {
        this.enterFrom = enterFrom;
        return this;
    }

    public DrawCommentFragment2 setItem(VideoItem item) {
        this.item = item;
        return this;
    }

    public DrawCommentFragment2 setPosition(int position) {
        this.position = position;
        return this;
    }

    public DrawCommentFragment2 setSource(String source) {
        this.source = source;
        return this;
    }

    public DrawCommentFragment2 setPageListener(PageListener pageListener) {
        pageListener = (PageListener) ZeusTransformUtils.wrapperContextForParams(pageListener, PageListener.class, "com.byted.dpsdklivex");
        this.pageListener = pageListener;
        return this;
    }

    public DrawCommentFragment2 setCountListener(CommentCountListener countListener) {
        countListener = (CommentCountListener) ZeusTransformUtils.wrapperContextForParams(countListener, CommentCountListener.class, "com.byted.dpsdklivex");
        this.countListener = countListener;
        return this;
    }

    public DrawCommentFragment2 setIndex(int index) {
        this.index = index;
        return this;
    }

    public DrawCommentFragment2 setDrawParams(DPWidgetDrawParams drawParams) {
        this.drawParams = drawParams;
        return this;
    }

    @Override
    public Object getLayoutId() {
        return ZeusTransformUtils.mapRes(ResourceIds.LayoutRes.ttdp_frag_draw_comment, "layout", "ttdp_frag_draw_comment");
    }

    /**
     * startTime is taken from elapsedRealtime, a monotonic clock, so the duration saved in
     * closePage is not affected by wall-clock changes. If args are missing, the count stays 0, the
     * url stays null and groupId stays 0, and addComment then rejects every post.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        startTime = SystemClock.elapsedRealtime();
        Bundle args = getArgs();
        if (args != null) {
            commentCount = args.getInt("key_count");
            url = args.getString("key_url");
            groupId = args.getLong("key_group_id");
        }
        commentTracker.init(source, enterFrom, params);
    }

    @Override
    public void onViewCreated(View view) {
        // Started before the views are bound; playEnterAnimation skips silently when rootView is
        // null.
        playEnterAnimation();
        dragView = (DPDrawDragView) ZeusTransformUtils.preCheckCast(findView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_draw_comment_container, "id", "ttdp_draw_comment_container")), DPDrawDragView.class, "com.byted.dpsdklivex");
        swipeBackLayout = (DPSwipeBackLayout) ZeusTransformUtils.preCheckCast(findView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_draw_comment_swipeback, "id", "ttdp_draw_comment_swipeback")), DPSwipeBackLayout.class, "com.byted.dpsdklivex");
        webView = (DPWebView) ZeusTransformUtils.preCheckCast(findView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_draw_comment_web, "id", "ttdp_draw_comment_web")), DPWebView.class, "com.byted.dpsdklivex");
        loadingView = (DPDmtLoadingLayout) ZeusTransformUtils.preCheckCast(findView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_loading_view, "id", "ttdp_loading_view")), DPDmtLoadingLayout.class, "com.byted.dpsdklivex");
        errorView = (DPErrorView) ZeusTransformUtils.preCheckCast(findView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_draw_comment_error_view, "id", "ttdp_draw_comment_error_view")), DPErrorView.class, "com.byted.dpsdklivex");
        titleView = (TextView) ZeusTransformUtils.preCheckCast(findView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_draw_comment_title, "id", "ttdp_draw_comment_title")), TextView.class, "com.byted.dpsdklivex");
        closeView = (ImageView) ZeusTransformUtils.preCheckCast(findView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_draw_comment_close, "id", "ttdp_draw_comment_close")), ImageView.class, "com.byted.dpsdklivex");
        commentLayout = (FrameLayout) ZeusTransformUtils.preCheckCast(findView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.fl_comment, "id", "fl_comment")), FrameLayout.class, "com.byted.dpsdklivex");

        // The count is formatted with CommonUtils.formatCount(commentCount, 2) and inserted into
        // the string resource; addComment and the delete callback repeat the same expression.
        String title = ZeusTransformUtils.getResources(this, "com.byted.dpsdklivex").getString(ZeusTransformUtils.mapRes(ResourceIds.StringRes.ttdp_str_comment_count, "string", "ttdp_str_comment_count"), CommonUtils.formatCount(commentCount, 2));
        titleView.setText(title);

        // The swipe layout wraps dragView as its content. Of its four callbacks only onSwipeBack
        // acts, and it closes the page with no exit animation.
        swipeBackLayout.setEnableGesture(swipeEnabled);
        swipeBackLayout.setContentView(dragView);
        swipeBackLayout.setEnableShadow(false);
        swipeBackLayout.addSwipeListener(new DPSwipeBackLayout.SwipeListener() {
            @Override
            public void onSwipeBack() {
                closePage();
            }

            @Override
            public void onStateChanged(int direction) {

            }

            @Override
            public void onScroll(int direction, float ratio) {

            }

            @Override
            public void onScrollOverThreshold() {

            }
        });
        // Dragging the sheet away also closes the page directly, without the exit animation.
        dragView.setListener(new DPDrawDragView.DragListener() {
            @Override
            public void onDismiss() {
                closePage();
            }
        });

        // The close icon and the outside area share one listener, so both go through the closing
        // guard and the exit animation.
        closeView.setOnClickListener(closeClickListener);
        findView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_draw_comment_out, "id", "ttdp_draw_comment_out")).setOnClickListener(closeClickListener);

        errorView.setBackgroundColor(ZeusTransformUtils.getResources(this, "com.byted.dpsdklivex").getColor(ZeusTransformUtils.mapRes(ResourceIds.ColorRes.ttdp_white_color, "color", "ttdp_white_color")));
        errorView.setTipText(ZeusTransformUtils.getResources(this, "com.byted.dpsdklivex").getString(ZeusTransformUtils.mapRes(ResourceIds.StringRes.ttdp_str_draw_comment_error, "string", "ttdp_str_draw_comment_error")));
        errorView.setTipColor(ZeusTransformUtils.getResources(this, "com.byted.dpsdklivex").getColor(ZeusTransformUtils.mapRes(ResourceIds.ColorRes.ttdp_webview_error_text_color, "color", "ttdp_webview_error_text_color")));
        errorView.setBtnTvColor(ZeusTransformUtils.getResources(this, "com.byted.dpsdklivex").getColor(ZeusTransformUtils.mapRes(ResourceIds.ColorRes.ttdp_draw_comment_error_btn_color, "color", "ttdp_draw_comment_error_btn_color")));
        errorView.setBtnBackground(ZeusTransformUtils.mapRes(ResourceIds.DrawableRes.ttdp_shape_draw_error_btn_white_bg, "drawable", "ttdp_shape_draw_error_btn_white_bg"));
        // A retry while offline only shows a toast. Otherwise it reloads the same url, and
        // webCallback hides the error view again when the page starts.
        errorView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = ZeusTransformUtils.getContext(DrawCommentFragment2.this, "com.byted.dpsdklivex");
                if (!NetworkUtils.isActive(context)) {
                    ToastUtils.showToast(context, ZeusTransformUtils.getResources(DrawCommentFragment2.this, "com.byted.dpsdklivex").getString(ZeusTransformUtils.mapRes(ResourceIds.StringRes.ttdp_report_no_network_tip, "string", "ttdp_report_no_network_tip")));
                    return;
                }
                webView.loadUrl(url);
            }
        });

        // The loading view is shown after the WebView is configured. It is hidden again on
        // pageFinished, on a main-frame error, on the offline path of loadContent, or on the first
        // trackEvent call from the page.
        initWebView();
        loadingView.setVisibility(View.VISIBLE);

        // The input bar appears only when SettingsManager enables comment input; otherwise it is
        // GONE and addComment cannot be reached from this view.
        if (SettingsManager.getInstance().isCommentInputEnabled()) {
            commentLayout.setVisibility(View.VISIBLE);
            commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is created lazily on the first tap and reused later, so its
                    // submit listener and hint text are fixed at creation.
                    if (commentDialog == null) {
                        commentDialog = CommentInputDialog.create(getHostActivity(), new CommentInputDialog.SubmitListener() {
                            @Override
                            public void onSubmit(String msg) {
                                addComment(msg);
                            }
                        }, ZeusTransformUtils.getResources(DrawCommentFragment2.this, "com.byted.dpsdklivex").getString(ZeusTransformUtils.mapRes(ResourceIds.StringRes.ttdp_comment_base_msg, "string", "ttdp_comment_base_msg")));
                    }
                    commentDialog.show();
                    commentTracker.trackInputClick(item, position, index);
                }
            });
        } else {
            commentLayout.setVisibility(View.GONE);
        }
        // When the soft keyboard hides, any open input dialog is dismissed as well; the
        // shown-height callback is a no-op.
        new KeyboardVisibilityListener(commentLayout).setKeyboardListener(new KeyboardVisibilityListener.KeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {
            }

            @Override
            public void onKeyboardHidden() {
                if (commentDialog != null) {
                    commentDialog.dismiss();
                }
            }
        });
    }

    /**
     * setFillAfter keeps the final frame of the slide-in after it ends; clearAnimation first
     * cancels any animation still running on rootView.
     */
    private void playEnterAnimation() {
        if (rootView != null) {
            rootView.clearAnimation();
            Context context = ZeusTransformUtils.getContext(this, "com.byted.dpsdklivex");
            Animation animation = AnimationUtils.loadAnimation(context, ZeusTransformUtils.mapRes(ResourceIds.AnimRes.ttdp_anim_comment_in, "anim", "ttdp_anim_comment_in"));
            animation.setFillAfter(true);
            rootView.startAnimation(animation);
        }
    }

    /**
     * closePage runs from onAnimationEnd, so the page is removed only after the slide-out
     * completes; setFillAfter holds the out position until removal so the view does not snap back.
     * rootView is used without a null check here.
     */
    private void playExitAnimation() {
        Context context = ZeusTransformUtils.getContext(this, "com.byted.dpsdklivex");
        rootView.clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(context, ZeusTransformUtils.mapRes(ResourceIds.AnimRes.ttdp_anim_comment_out, "anim", "ttdp_anim_comment_out"));
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                closePage();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        rootView.startAnimation(animation);
    }

    /**
     * compareAndSet is not used; the get-then-set pair relies on clicks being delivered on the
     * main thread.
     */
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (closing.get()) {
                return;
            }
            closing.set(true);
            playExitAnimation();
        }
    };

    /**
     * Returns false while a reply page is open, after forwarding the back press to it, so the host
     * keeps this page. Otherwise it triggers the same close path as the close icon and returns
     * true; with no closeView it still returns true without closing.
     */
    public boolean onBackPressed() {
        if (replyFragment != null) {
            replyFragment.onBackPressed();
            return false;
        }

        if (closeView != null) {
            closeView.performClick();
        }
        return true;
    }

    /**
     * Reached from the exit animation, the swipe callback and the drag callback. A snapshot is
     * saved first while webView is still alive, then the fragment is removed, and the listener is
     * notified last.
     */
    private void closePage() {
        // The saved record bundles a bitmap of the WebView, the white background colour, the item
        // and the time elapsed since onCreate, keyed by source and params.
        if (SettingsManager.getInstance().isWebSnapshotEnabled()) {
            WebSnapshotCache.getInstance().save(WebSnapshotCache.newRecord(source, params)
                    .setSnapshot(ViewUtils.captureBitmap(webView))
                    .setEnterFrom(enterFrom)
                    .setBackgroundColor(ZeusTransformUtils.getResources(InnerManager.getContext(), "com.byted.dpsdklivex").getColor(ZeusTransformUtils.mapRes(ResourceIds.ColorRes.ttdp_white_color, "color", "ttdp_white_color")))
                    .setItem(item)
                    .setDuration(SystemClock.elapsedRealtime() - startTime));
        }
        // Only one host kind is handled: supportFragment is checked first and platformFragment
        // only when it is null. Both the parent and the child manager are searched for the
        // "dp_draw_comment_tag" fragment, and commitAllowingStateLoss lets removal proceed even
        // after the host has saved its state.
        if (supportFragment != null) {
            if (supportFragment.getFragmentManager() != null) {
                Fragment f = supportFragment.getFragmentManager().findFragmentByTag("dp_draw_comment_tag");
                if (f != null) {
                    supportFragment.getFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
                }
            }
            if (supportFragment.getChildFragmentManager() != null) {
                Fragment f = supportFragment.getChildFragmentManager().findFragmentByTag("dp_draw_comment_tag");
                if (f != null) {
                    supportFragment.getChildFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
                }
            }
        } else if (platformFragment != null) {
            if (platformFragment.getFragmentManager() != null) {
                android.app.Fragment f = platformFragment.getFragmentManager().findFragmentByTag("dp_draw_comment_tag");
                if (f != null) {
                    platformFragment.getFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
                }
            }
            // Child fragment managers on the platform Fragment exist only from API 17
            // (JELLY_BEAN_MR1), hence the version check before the call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && platformFragment.getChildFragmentManager() != null) {
                android.app.Fragment f = platformFragment.getChildFragmentManager().findFragmentByTag("dp_draw_comment_tag");
                if (f != null) {
                    platformFragment.getChildFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
                }
            }
        }
        // Pairs with onAttached in loadContent; a host that opened this page with a listener
        // learns here that it closed.
        if (pageListener != null) {
            pageListener.onDetached(this);
        }
    }

    /**
     * The scroll listener only feeds the one-shot scroll tracking. The configurator turns hardware
     * acceleration and zoom off. jsBridge is created on this webView and routes page calls to
     * jsListener; one webCallback backs both the WebViewClient and the ChromeClient wrappers.
     */
    private void initWebView() {
        webView.setOnScrollListener(new DPWebView.OnScrollListener() {
            @Override
            public void onScroll(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (!scrolled) {
                    scrolled = true;
                    commentTracker.trackScroll(item, position, index);
                }
            }
        });
        WebViewConfigurator.create(getHostActivity())
                .setHardwareAccelerated(false)
                .setZoomEnabled(false)
                .configure(webView);
        jsBridge = JsBridge.create(webView).registerHandler(jsListener);
        webView.setWebViewClient(new WebClientWrapper(webCallback));
        webView.setWebChromeClient(new ChromeClientWrapper(webCallback));
    }

    /**
     * Each override calls super first and then adjusts visibility. pageStarted clears any earlier
     * error so a retry that starts loading shows the WebView again.
     */
    private WebViewCallback webCallback = new WebViewCallback() {
        @Override
        public void pageStarted(String url) {
            super.pageStarted(url);
            errorView.show(false);
            webView.setVisibility(View.VISIBLE);
        }

        @Override
        public void pageFinished(String url) {
            super.pageFinished(url);
            loadingView.setVisibility(View.INVISIBLE);
        }

        @Override
        public void reportError(String url, int errorCode, String description) {
            super.reportError(url, errorCode, description);
            LG.d("DrawCommentFragment", "comment load error: " + errorCode + ", " + description);
            // The url parameter shadows the field, so the qualified name is needed. Only a failure
            // of the page URL itself shows the error view; failures of other requests are just
            // logged.
            if (url != null && url.equals(DrawCommentFragment2.this.url)) {
                if (errorView != null) {
                    loadingView.setVisibility(View.INVISIBLE);
                    errorView.show(true);
                }
            }
        }
    };

    /**
     * Offline, the WebView is hidden, the error view is shown and pageListener.onAttached is
     * skipped; online, loading starts and the listener is told the page is attached.
     */
    @Override
    public void loadContent() {
        if (!NetworkUtils.isActive(ZeusTransformUtils.getContext(this, "com.byted.dpsdklivex"))) {
            webView.setVisibility(View.GONE);
            errorView.show(true);
            loadingView.setVisibility(View.INVISIBLE);
            return;
        }
        webView.loadUrl(url);
        if (pageListener != null) {
            pageListener.onAttached(this);
        }
    }

    /**
     * Posts only when groupId is non-zero and the text is non-empty. On success the new comment is
     * pushed to the page as an "addComment" event, the count and title are updated, and the count
     * listener is notified; on failure only a toast is shown and the count stays unchanged.
     */
    private void addComment(String msg) {
        if (groupId == 0 || msg == null || TextUtils.isEmpty(msg)) {
            return;
        }
        CommentApi.postComment(groupId, msg, new ResponseCallback<CommentData>() {
            @Override
            public void onSuccess(CommentData data) {
                Long time = data.getCreateTime();
                // comment_id and comment_id_str both carry data.getCommentId(). The avatar URL and
                // user name are looked up from AvatarManager with the comment's create time.
                BridgeMessage.create()
                        .putParam("comment_id", data.getCommentId())
                        .putParam("comment_id_str", data.getCommentId())
                        .putParam("create_time", data.getCreateTime())
                        .putParam("comment_text", data.getText())
                        .putParam("user_avatar", AvatarManager.getInstance().getAvatarUrl(time))
                        .putParam("user_name", AvatarManager.getInstance().getUserName(time))
                        .dispatch("addComment", jsBridge);
                // Example: with a starting count of 12, one successful post makes it 13 and the
                // title is rebuilt from 13.
                commentCount++;
                if (countListener != null) {
                    countListener.onCommentAdded();
                }
                String title = ZeusTransformUtils.getResources(DrawCommentFragment2.this, "com.byted.dpsdklivex").getString(ZeusTransformUtils.mapRes(ResourceIds.StringRes.ttdp_str_comment_count, "string", "ttdp_str_comment_count"), CommonUtils.formatCount(commentCount, 2));
                if (titleView != null) {
                    titleView.setText(title);
                }
                commentTracker.trackCommentAdd(item, position, index);
            }

            @Override
            public void onError(int code, String message, CommentData data) {
                Context context = ZeusTransformUtils.getContext(DrawCommentFragment2.this, "com.byted.dpsdklivex");
                ToastUtils.showToast(context, ZeusTransformUtils.getResources(DrawCommentFragment2.this, "com.byted.dpsdklivex").getString(ZeusTransformUtils.mapRes(ResourceIds.StringRes.ttdp_comment_add_fail, "string", "ttdp_comment_add_fail")));
            }
        });
    }

    /**
     * Dispatches by call name. jumpToPage opens a reply page, commentUpdateStatus and
     * getDiggedCommentListFor write and read the per-group digg lists in StringListRegistry,
     * trackEvent forwards analytics, and deleteComment asks for confirmation before deleting. Any
     * other name is ignored.
     */
    private JsBridge2 jsListener = new JsBridge2() {
        @Override
        public void onCall(String name, BridgeCall call) {
            if ("jumpToPage".equals(name)) {
                String pageName = JSON.getString(call.params, "pageName");
                if ("replyDetail".equals(pageName)) {
                    String url = JSON.getString(call.params, "url");
                    JSONObject meta = JSON.getJsonObject(call.params, "pageMeta");
                    int replyCount = JSON.getInt(meta, "replyCount");
                    // Only pageName "replyDetail" is handled. The reply page gets the item,
                    // enterFrom, the url from the call and the replyCount from pageMeta, and is
                    // shown in the ttdp_draw_comment_container_layout container. Its listener
                    // keeps replyFragment in step so that back presses reach the reply page while
                    // it is open.
                    DrawCommentFragment.newInstance(getHostFragment(), item, enterFrom, url, replyCount)
                            .setSourceId(source)
                            .enableCompact()
                            .setListener(new PageListener() {
                                @Override
                                public void onAttached(BaseLifecycleView page) {
                                    if (!ZeusTransformUtils.instanceOf(page, DrawCommentFragment.class)) {
                                        return;
                                    }
                                    replyFragment = (DrawCommentFragment) ZeusTransformUtils.preCheckCast(page, DrawCommentFragment.class, "com.byted.dpsdklivex");
                                }

                                @Override
                                public void onDetached(BaseLifecycleView page) {
                                    if (!ZeusTransformUtils.instanceOf(page, DrawCommentFragment.class)) {
                                        return;
                                    }
                                    if (replyFragment == null) {
                                        return;
                                    }
                                    replyFragment = null;
                                }
                            })
                            .show(getSupportFragmentManager(), getPlatformFragmentManager(), ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_draw_comment_container_layout, "id", "ttdp_draw_comment_container_layout"));
                }
            } else if ("commentUpdateStatus".equals(name)) {
                // Each key of params is a comment id whose value is its digg status, read as a
                // boolean with false as the default. For example, {"123": true, "456": false}
                // records both ids under the item's group id; empty keys are skipped.
                if (call.params != null) {
                    Iterator<String> it2 = call.params.keys();
                    while (it2.hasNext()) {
                        String cids = (String) ZeusTransformUtils.preCheckCast(it2.next(), String.class, "com.byted.dpsdklivex");
                        if (TextUtils.isEmpty(cids)) {
                            continue;
                        }
                        boolean diggStatus = JSON.getBoolean(call.params, cids, false);
                        StringListRegistry.getInstance().updateList(String.valueOf(item.getGroupId()), cids, diggStatus);
                    }
                }
            } else if ("getDiggedCommentListFor".equals(name)) {
                // Reads the list stored under the page's "gid" and replies on the call's
                // callbackId. A null list yields an empty array rather than no response.
                String key = JSON.getString(call.params, "gid", null);
                List<String> diggedComments = StringListRegistry.getInstance().getList(key);

                JSONArray diggedArr = new JSONArray();
                if (diggedComments != null) {
                    for (String cid : diggedComments) {
                        diggedArr.put((String) ZeusTransformUtils.preCheckCast(cid, String.class, "com.byted.dpsdklivex"));
                    }
                }

                BridgeMessage.create()
                        .putParam("diggedCommentList", diggedArr)
                        .setCallbackId(call.callbackId)
                        .sendResponse(jsBridge);
            } else if ("trackEvent".equals(name)) {
                // Loading is hidden before params are checked, so any trackEvent call ends the
                // spinner. Example: {"event":"x","params":{"a":1}} sends event x with a=1 added to
                // the builder seeded with enterFrom, source and params; an empty event name sends
                // nothing.
                loadingView.setVisibility(View.INVISIBLE);
                if (call.params != null) {
                    String event = JSON.getString(call.params, "event");
                    if (TextUtils.isEmpty(event)) {
                        return;
                    }

                    JSONObject eventParams = JSON.getJsonObject(call.params, "params");
                    LogEventBuilder builder = LogEventBuilder.create(enterFrom, event, source, params);
                    if (eventParams != null && eventParams.length() > 0) {
                        Iterator<String> it = eventParams.keys();
                        while (it.hasNext()) {
                            String key = (String) ZeusTransformUtils.preCheckCast(it.next(), String.class, "com.byted.dpsdklivex");
                            builder.putObject(key, JSON.getObject(eventParams, key));
                        }
                    }
                    builder.send();
                }
            } else if ("deleteComment".equals(name)) {
                // Only a non-empty commentId gets a confirmation dialog; callbackId is captured so
                // the response reaches the page call that asked for the delete.
                String cid = JSON.getString(call.params, "commentId");
                String callbackId = call.callbackId;

                if (cid != null && !TextUtils.isEmpty(cid)) {
                    DeleteConfirmDialog dialog = DeleteConfirmDialog.create(ZeusTransformUtils.getContext(DrawCommentFragment2.this, "com.byted.dpsdklivex"));
                    dialog.setListener(new ConfirmListener() {
                        @Override
                        public void onConfirm(String id) {
                            // The request uses the id handed to onConfirm, not cid directly. On
                            // success the page gets the deleted id on the original callbackId, a
                            // success toast is shown, and the count, title, listener and tracker
                            // are updated in the same order as in addComment.
                            CommentApi.deleteComment(id, new ResponseCallback<CommentIdData>() {
                                @Override
                                public void onSuccess(CommentIdData data) {
                                    BridgeMessage.create()
                                            .putParam("comment_id", data.getCommentId())
                                            .putParam("comment_id_str", data.getCommentId())
                                            .setCallbackId(callbackId)
                                            .sendResponse(jsBridge);

                                    Context context = ZeusTransformUtils.getContext(DrawCommentFragment2.this, "com.byted.dpsdklivex");
                                    ToastUtils.showToast(context, ZeusTransformUtils.getContext(DrawCommentFragment2.this, "com.byted.dpsdklivex").getString(ZeusTransformUtils.mapRes(ResourceIds.StringRes.ttdp_comment_delete_success, "string", "ttdp_comment_delete_success")));
                                    // Example: a count of 13 becomes 12 after one confirmed
                                    // delete; nothing here keeps it from going below zero if
                                    // deletes outnumber the seeded count.
                                    commentCount--;
                                    if (countListener != null) {
                                        countListener.onCommentDeleted();
                                    }
                                    String title = ZeusTransformUtils.getResources(DrawCommentFragment2.this, "com.byted.dpsdklivex").getString(ZeusTransformUtils.mapRes(ResourceIds.StringRes.ttdp_str_comment_count, "string", "ttdp_str_comment_count"), CommonUtils.formatCount(commentCount, 2));
                                    if (titleView != null) {
                                        titleView.setText(title);
                                    }
                                    commentTracker.trackCommentDelete(item, position, index);
                                }

                                @Override
                                public void onError(int code, String message, CommentIdData data) {
                                    Context context = ZeusTransformUtils.getContext(DrawCommentFragment2.this, "com.byted.dpsdklivex");
                                    ToastUtils.showToast(context, ZeusTransformUtils.getContext(DrawCommentFragment2.this, "com.byted.dpsdklivex").getString(ZeusTransformUtils.mapRes(ResourceIds.StringRes.ttdp_comment_delete_fail, "string", "ttdp_comment_delete_fail")));
                                }
                            });
                        }

                        @Override
                        public void onCancel() {
                            // ignore
                        }
                    });
                    dialog.setCommentId(cid);
                }
            }
        }

        // Left empty; this page never unregisters bridge handlers itself, and the whole bridge is
        // released in onDestroy.
        @Override
        public void unregisterHandler(String action, BridgeCall handler) {
        }
    };

    /**
     * The bridge is released before the WebView is destroyed so no page call reaches a dead view.
     * The view fields are then nulled before the base class runs its own teardown.
     */
    @Override
    public void onDestroy() {
        if (jsBridge != null) {
            jsBridge.release();
        }
        WebViewUtils.releaseContext(ZeusTransformUtils.getContext(this, "com.byted.dpsdklivex"), webView);
        WebViewUtils.destroy(webView);
        webView = null;
        titleView = null;
        closeView = null;
        rootView = null;
        super.onDestroy();
    }

    /**
     * onAttached is called from loadContent after the URL starts loading; onDetached is called
     * from closePage after the fragment is removed. The reply-page listener in jsListener uses the
     * same pair to track replyFragment.
     */
    public interface PageListener {
        void onAttached(BaseLifecycleView page);

        void onDetached(BaseLifecycleView page);
    }

    /**
     * Called only after the server confirms a post or a delete, after commentCount has already
     * changed, so a listener sees the same count that the title shows.
     */
    public interface CommentCountListener {
        void onCommentAdded();

        void onCommentDeleted();
    }

}
