/*
 * Shows one text article on a detail screen. The article body and its comment page are two web
 * views stacked in a vertical scroller, together with two ad slots, a related-news list, a
 * search-word grid and a bottom bar of comment, like, favor and share controls. onCreateView
 * builds the event reporter, registers an event-bus listener, preloads three ad slots and reads
 * the enabled flags. initViews depends on those flags: it builds the views, fills the bottom bar
 * and starts both page loads. Web view callbacks and two JavaScript bridges send load state, page
 * heights and page events back in, and most of them end in refreshScroll, which asks the scroller
 * to relayout after a short delay on the main-thread handler. Reading progress is kept as a
 * percent that only rises and as a pause-aware duration, and onDestroyView hands both to the
 * reporter and the host listeners before it tears down the bridges, web views and ads.
 */
package com.bytedance.sdk.dp.host.core.bunewsdetail;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.IDPNewsListener;
import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.core.LuckInfo;
import com.bytedance.sdk.dp.host.act.DPNewsDetailActivity;
import com.bytedance.sdk.dp.host.act.DPSearchActivity;
import com.bytedance.sdk.dp.host.core.bunative.BaseNativeData;
import com.bytedance.sdk.dp.host.core.privacy.DPPrivacySettingActivity;
import com.bytedance.sdk.dp.host.core.view.SafeClickListener;
import com.bytedance.sdk.dp.host.core.view.digg.MultiDiggView;
import com.bytedance.sdk.dp.host.core.view.digg.MultiDiggViewCreator;
import com.bytedance.sdk.dp.host.core.view.digg.ThrottledTouchListener;
import com.bytedance.sdk.dp.host.core.view.scroll.DPScrollerLayout;
import com.bytedance.sdk.dp.host.core.web.DPWebView;
import com.bytedance.sdk.dp.host.core.web.WebLoadReporter;
import com.bytedance.sdk.dp.host.core.web.WebViewUtils;
import com.bytedance.sdk.dp.host.core.web.WebViewConfigurator;
import com.bytedance.sdk.dp.proguard.report.ActionReporter;
import com.bytedance.sdk.dp.proguard.ad.AdViewUtils;
import com.bytedance.sdk.dp.proguard.ad.AdData;
import com.bytedance.sdk.dp.proguard.ad.AdManager;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.adapter2.MultiTypeAdapter;
import com.bytedance.sdk.dp.proguard.social.CommentApi;
import com.bytedance.sdk.dp.proguard.social.ShortLinkApi;
import com.bytedance.sdk.dp.proguard.exposure.BannerReporter;
import com.bytedance.sdk.dp.proguard.base.BaseContract;
import com.bytedance.sdk.dp.proguard.lifecycle.BaseLifecycleView;
import com.bytedance.sdk.dp.proguard.lifecycle.PresenterView;
import com.bytedance.sdk.dp.proguard.bridge.BridgeCall;
import com.bytedance.sdk.dp.proguard.bridge.BridgeMessage;
import com.bytedance.sdk.dp.proguard.bridge.JsBridge;
import com.bytedance.sdk.dp.proguard.bridge.JsBridge2;
import com.bytedance.sdk.dp.proguard.bus.Event;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.bus.EventListener;
import com.bytedance.sdk.dp.proguard.draw.AvatarManager;
import com.bytedance.sdk.dp.proguard.draw.DrawCommentFragment2;
import com.bytedance.sdk.dp.proguard.draw.DrawCommentFragment;
import com.bytedance.sdk.dp.proguard.decoration.GridDividerDecoration;
import com.bytedance.sdk.dp.proguard.comment.CommentInputDialog;
import com.bytedance.sdk.dp.proguard.comment.ConfirmListener;
import com.bytedance.sdk.dp.proguard.comment.DeleteConfirmDialog;
import com.bytedance.sdk.dp.proguard.comment.KeyboardVisibilityListener;
import com.bytedance.sdk.dp.proguard.event.AdEvent;
import com.bytedance.sdk.dp.proguard.event.AdRefreshEvent;
import com.bytedance.sdk.dp.proguard.event.DiggActionRequest;
import com.bytedance.sdk.dp.proguard.event.FavorActionRequest;
import com.bytedance.sdk.dp.proguard.device.LikeCache;
import com.bytedance.sdk.dp.proguard.device.ToastUtils;
import com.bytedance.sdk.dp.proguard.viewholder.ItemViewHolder;
import com.bytedance.sdk.dp.proguard.eventlog.LogEventBuilder;
import com.bytedance.sdk.dp.proguard.model.NewsImage;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.model.UserInfo;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.response.CommentData;
import com.bytedance.sdk.dp.proguard.response.CommentIdData;
import com.bytedance.sdk.dp.proguard.response.ShortLinkResponse;
import com.bytedance.sdk.dp.proguard.plugin.SettingsManager;
import com.bytedance.sdk.dp.proguard.sharedialog.DrawCopyLinkShareDialog;
import com.bytedance.sdk.dp.proguard.sharedialog.ShareDialog;
import com.bytedance.sdk.dp.proguard.webview.ChromeClientWrapper;
import com.bytedance.sdk.dp.proguard.webview.WebClientWrapper;
import com.bytedance.sdk.dp.proguard.webview.WebViewCallback;
import com.bytedance.sdk.dp.utils.CommonUtils;
import com.bytedance.sdk.dp.utils.CryptoUtils;
import com.bytedance.sdk.dp.utils.FileUtils;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.NetworkUtils;
import com.bytedance.sdk.dp.utils.ScreenUtils;
import com.bytedance.sdk.dp.utils.WeakHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements the presenter's data listener so related news and search words can be pushed back
 * into the views, and the handler callback so mHandler can run delayed work on the main looper.
 */
public class NewsDetailTextFragment extends PresenterView
        implements RelatedContract.DataListener, WeakHandler.Callback {

    /**
     * Holds the article, its news and comment URLs, scene, category and host widget settings; the
     * constructor sets it once and nothing replaces it.
     */
    private NewsDetailParams params;
    /**
     * Loading and error overlay for the article page; its retry listener reloads the article and,
     * if needed, the comments.
     */
    private DPNewsStatusView newsStatusView;
    /**
     * Loading and error overlay for the comment page; it is also hidden by the page's docIsReady
     * bridge call.
     */
    private DPNewsStatusView commentStatusView;
    /**
     * Article body; configured in initWebViews, released and set to null in onDestroyView.
     */
    private DPWebView newsWebView;
    private DPWebView commentWebView;
    /**
     * Each bridge answers calls only from its own page, so news-page replies go through
     * newsJsBridge and comment-page replies and pushes go through commentJsBridge.
     */
    private JsBridge newsJsBridge;
    private JsBridge commentJsBridge;
    /**
     * Bottom action bar. showBottomLayout reveals it once the article finishes or passes 90%
     * progress, and only when at least one of like, favor or share is enabled; while the keyboard
     * is up it is hidden.
     */
    private LinearLayout bottomLayout;
    private View bottomDivider;
    private TextView titleText;
    private TextView sourceText;
    private TextView searchTitleView;
    /**
     * Hold the first and second ad views; hidden when the ad reports an error or when ads are off
     * for this scene or article.
     */
    private FrameLayout adContainer1;
    private FrameLayout adContainer2;
    private DPScrollerLayout scrollerLayout;
    private DPNewsRelatedView relatedView;
    /**
     * Wraps the comment web view; the comment icon and a posted comment scroll the scroller to it,
     * and showBottomLayout pads it so the bar does not cover its end.
     */
    private FrameLayout commentContainer;
    private RecyclerView recyclerView;
    /**
     * The three action buttons are always created in initViews, but only enabled ones are added to
     * the bar; the rest are replaced by blank placeholders.
     */
    private LikeView likeButton;
    private LikeView favorButton;
    private LikeView shareButton;
    /**
     * Set while the reply page is attached, so canBackPress can close it instead of leaving the
     * screen.
     */
    private DrawCommentFragment replyDialog;
    private FrameLayout likeLayout;
    private NewsCommentIconView commentIconView;
    /**
     * May be null; used only to turn swipe-to-close off while the reply page is attached and back
     * on when it detaches.
     */
    private DPNewsDetailActivity.ActivityCallback activityCallback;
    @Nullable
    private ShareDialog shareDialog;
    @Nullable
    private CommentInputDialog commentDialog;
    @Nullable
    private MultiDiggView diggView;

    /**
     * Runs delayed relayouts and the delayed related-news load on the main looper; both onPause
     * and onDestroyView clear it, so pending work is dropped then.
     */
    WeakHandler mHandler = new WeakHandler(Looper.getMainLooper(), this);

    /**
     * Icon sizes are set by the add*Button methods so the click handlers can redraw each icon at
     * the same size when its state flips.
     */
    private int likeImgWidth;
    private int likeImgHeight;
    private int favorImgWidth;
    private int favorImgHeight;
    private int shareImgWidth;
    private int shareImgHeight;
    /**
     * Read from settings in onCreateView; initActionButtons and showBottomLayout use them to
     * decide which slots get real buttons and whether the bar appears.
     */
    private boolean likeEnabled;
    private boolean favorEnabled;
    private boolean shareEnabled;

    /**
     * elapsedRealtime at view creation; reportWebLoad measures the load duration from it.
     */
    private long openTime;
    /**
     * Set when the related view asks to close the screen; onDestroyView then skips the exit-once
     * callback.
     */
    private boolean finishedByUser;

    /**
     * Stays null if its constructor throws in onCreateView; most report calls check for null
     * first.
     */
    private NewsDetailEventReporter detailTracker;

    @Nullable
    private SearchWordAdapter searchAdapter;

    private boolean embedded;

    /**
     * Short link from loadShareLink. Until that request succeeds it stays empty: sharing then
     * falls back to the article's share URL and copy_link does nothing.
     */
    private String shareLink;

    /**
     * Each ad slot keeps its request model, the ad fetched for it, its code id (used to match
     * AdEvents) and a shown flag, so the slot is filled at most once.
     */
    @Nullable
    private AdSlot firstAdModel;
    @Nullable
    private AdData firstAdLoader;
    private String firstAdCodeId;
    private boolean firstAdShown;

    @Nullable
    private AdSlot secondAdModel;
    @Nullable
    private AdData secondAdLoader;
    private String secondAdCodeId;
    private boolean secondAdShown;

    /**
     * Passed to the related view through its host and to the presenter, for ads inside the related
     * list; it is never shown directly here.
     */
    @Nullable
    private AdSlot relatedAdModel;

    /**
     * callback may be null; params is expected to carry an article, since many paths read
     * params.article without checking.
     */
    public NewsDetailTextFragment(NewsDetailParams params, boolean embedded, @Nullable DPNewsDetailActivity.ActivityCallback callback) {
        this.params = params;
        activityCallback = callback;
        this.embedded = embedded;
    }

    /**
     * An AdEvent means an ad for some code id is available. Matching it against both slot ids
     * retries the matching show, and once both slots are shown the listener unregisters itself. An
     * AdRefreshEvent triggers the one-time web load report.
     */
    private EventListener eventListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            if (event instanceof AdEvent) {
                AdEvent adEvent = (AdEvent) event;
                if (firstAdCodeId != null && firstAdCodeId.equals(adEvent.getCodeId())) {
                    showFirstAd();
                } else if (secondAdCodeId != null && secondAdCodeId.equals(adEvent.getCodeId())) {
                    showSecondAd();
                }
                if (firstAdShown & secondAdShown) {
                    EventBus.getInstance().unregister(this);
                }
            } else if (event instanceof AdRefreshEvent) {
                reportWebLoad();
            }
        }
    };

    /**
     * Drives the article overlay. When the page finishes or passes 90% progress it hides the
     * loading view and shows the bottom bar, unless an error was recorded; that check keeps the
     * error view in place after a failed load.
     */
    private WebViewCallback newsWebListener = new WebViewCallback() {
        @Override
        public void pageFinished(String url) {
            super.pageFinished(url);
            if (!newsLoadFailed && newsStatusView != null) {
                newsStatusView.hide();
                showBottomLayout();
            }
            refreshScroll(30L);
            // The host's load callback runs on every pageFinished, including the one that follows
            // a retry reload.
            if (params.widgetParams != null && params.widgetParams.mListener != null) {
                params.widgetParams.mListener.onDPNewsDetailLoad();
            }
        }

        @Override
        public void reportProgress(int newProgress) {
            super.reportProgress(newProgress);
            // Progress above 90 counts as loaded so the text appears before the last resources
            // arrive; each such update posts another relayout.
            if (newProgress > 90 && !newsLoadFailed && newsStatusView != null) {
                newsStatusView.hide();
                showBottomLayout();
                refreshScroll(30L);
            }
        }

        @Override
        public void reportError(String failedUrl, int errorCode, String error) {
            super.reportError(failedUrl, errorCode, error);
            LG.d(TAG, "news load error: " + errorCode + ", " + error);
            // Errors without a URL are only logged.
            if (failedUrl == null) {
                return;
            }
            // Only an error for the article URL itself marks the page as failed; errors with any
            // other URL are just logged.
            if (failedUrl.equals(params.getNewsUrl())) {
                newsLoadFailed = true;
                if (newsStatusView != null) {
                    newsStatusView.showError();
                }
                refreshScroll(30L);
            }
        }
    };

    /**
     * Same pattern as the news listener for the comment page, minus the bottom bar;
     * commentLoadFailed keeps the error view from being hidden by later callbacks.
     */
    private WebViewCallback commentWebListener = new WebViewCallback() {
        @Override
        public void pageFinished(String url) {
            super.pageFinished(url);
            if (!commentLoadFailed && commentStatusView != null) {
                commentStatusView.hide();
            }
            refreshScroll(30L);
        }

        @Override
        public void reportProgress(int newProgress) {
            super.reportProgress(newProgress);
            if (newProgress > 90 && !commentLoadFailed && commentStatusView != null) {
                commentStatusView.hide();
                refreshScroll(30L);
            }
        }

        @Override
        public void reportError(String failedUrl, int errorCode, String error) {
            super.reportError(failedUrl, errorCode, error);
            LG.d(TAG, "comment load error: " + errorCode + ", " + error);
            if (failedUrl == null) {
                return;
            }
            // Only an error for the comment URL marks the comment page as failed.
            if (failedUrl.equals(params.getCommentUrl())) {
                commentLoadFailed = true;
                if (commentStatusView != null) {
                    commentStatusView.showError();
                }
                refreshScroll(30L);
            }
        }
    };

    @Override
    public BaseContract.Presenter buildPresenter() {
        return createPresenter();
    }

    @Override
    public Object getLayoutId() {
        return R.layout.ttdp_frag_detail_text;
    }

    @Override
    public void onCreateView(Bundle savedInstanceState) {

        // Taken with elapsedRealtime so the web load duration is not affected by wall-clock
        // changes.
        openTime = SystemClock.elapsedRealtime();

        // The reporter constructor reads several params fields; if any of it throws, detailTracker
        // stays null and the later reports are skipped by their null checks.
        try {
            detailTracker = new NewsDetailEventReporter(
                    params.category, params.article, params.fromBanner, params.bannerGroupId, params.hasNewsId(), params.getScene(),
                    getStartTimeMillis(), params.widgetParams != null && params.widgetParams.mFromShare,
                    params.hasBanner(), params.getBannerFromGroupId(), params.getExtra()
            );
        } catch (Throwable e) {
            LG.d(TAG, "detail log error: category or feed");
        }
        // Seeds the comment counter from the article; the counter starts at -1 otherwise, which
        // refreshCommentCount shows as an empty label.
        if (params != null && params.article != null) {
            commentCount = params.article.getCommentCount();
        }
        // reportGoDetail decides whether the enter event goes out. If it does, the same map goes
        // to the host listener and to the global luck listener; the luck listener is skipped when
        // the host disables the luck view.
        if (detailTracker != null && detailTracker.reportGoDetail()) {
            Map<String, Object> extraMap = new HashMap<>();
            extraMap.put("group_id", params.article.getGroupId());
            extraMap.put("category_name", params.category);
            extraMap.put("enter_from", detailTracker.getEnterFrom());
            extraMap.put("is_stick", params.article.isStick());
            extraMap.put("is_stick_protect", params.article.isStickProtect());
            extraMap.put("title", params.article.getTitle());
            extraMap.put("content_type", params.article.getContentType());
            extraMap.put("video_duration", params.article.getVideoDuration());
            extraMap.put("video_size", params.article.getVideoSize());
            extraMap.put("category", params.article.getCategory());
            if (params.article.getUserInfo() != null) {
                extraMap.put("author_name", params.article.getUserInfo().getName());
            }
            extraMap.put("is_stick", params.article.isStick());
            extraMap.put("cover_list", params.article.getCoverList());
            extraMap.put("publish_time", params.article.getPublishTime());
            UserInfo user = params.article.getUserInfo();
            if (user != null) {
                extraMap.put("author_category", user.getAuthorCategory());
                // The author id is MD5-hashed twice, written as hex and cut to its first 16
                // characters; a null or shorter hash is put in as is.
                if (user != null && !TextUtils.isEmpty(user.getUserId())) {
                    String id = CryptoUtils.md5HexOfBytes(CryptoUtils.md5(user.getUserId().getBytes()));
                    extraMap.put("author_id", id != null && id.length() > 16 ? id.substring(0, 16) : id);
                }
            }
            if (params != null && params.widgetParams != null && params.widgetParams.mListener != null) {
                params.widgetParams.mListener.onDPNewsDetailEnter(extraMap);
            }
            if (LuckInfo.sNewsListener != null &&
                    (params == null || params.widgetParams == null || !params.widgetParams.mDisableLuckView)) {
                // A failure in the global listener is caught so it cannot stop view creation.
                try {
                    LuckInfo.sNewsListener.onDPNewsDetailEnter(extraMap);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }

        // Registered before the ads are preloaded, so an AdEvent sent during or after preloading
        // reaches the listener.
        EventBus.getInstance().register(eventListener);
        initAdModels();
        // These flags must be set before initViews, whose initActionButtons and showBottomLayout
        // depend on them.
        likeEnabled = SettingsManager.getInstance().isNewsLikeEnabled();
        favorEnabled = SettingsManager.getInstance().isNewsFavorEnabled();
        shareEnabled = SettingsManager.getInstance().isNewsShareEnabled();
    }

    /**
     * Builds and preloads the first, second and related ad slots in that order. Without widget
     * params nothing is built, and all three models stay null.
     */
    private void initAdModels() {
        if (params == null || params.widgetParams == null) {
            return;
        }
        IDPAdListener listener = params.widgetParams.mAdListener;

        firstAdCodeId = params.widgetParams.mNewsFirstAdCodeId;
        firstAdModel = createAdModel(firstAdCodeId);
        loadAd(firstAdModel, listener);

        secondAdCodeId = params.widgetParams.mNewsSecondAdCodeId;
        secondAdModel = createAdModel(secondAdCodeId);
        loadAd(secondAdModel, listener);

        relatedAdModel = createAdModel(params.widgetParams.mRelatedAdCodeId);
        loadAd(relatedAdModel, listener);
    }

    /**
     * The width is the screen width in dp minus 8, with height 0. For example, a 1080-px screen at
     * density 3 is 360 dp, giving a width of 352.
     */
    private AdSlot createAdModel(String slotId) {
        return AdSlot.obtain(params.getScene())
                .setCodeId(slotId)
                .setExtra(params.getExtra())
                .setHashCode(((Object) params.widgetParams).hashCode())
                .setCategory(params.category)
                .setWidth(ScreenUtils.pxToDp(ScreenUtils.getScreenWidth(InnerManager.getContext())) - 8)
                .setHeight(0);
    }

    /**
     * Registers the host's ad listener for the slot, then asks the ad manager to preload it;
     * showFirstAd and showSecondAd later collect the result with getAd.
     */
    private void loadAd(AdSlot codeId, IDPAdListener listener) {
        AdManager.getInstance().registerListener(2, codeId, listener);
        AdManager.getInstance().preload(codeId, 0);
    }

    @Override
    public void initViews(View view) {
        // The close button finishes the host activity without setting finishedByUser, so
        // onDestroyView still sends the exit-once callback.
        findById(R.id.ttdp_detail_text_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getHostActivity() != null) {
                    getHostActivity().finish();
                }
            }
        });
        scrollerLayout = (DPScrollerLayout) findById(R.id.ttdp_detail_text_scroller_layout);
        newsStatusView = (DPNewsStatusView) findById(R.id.ttdp_detail_text_status);
        commentStatusView = (DPNewsStatusView) findById(R.id.ttdp_detail_text_web_comment_error);
        titleText = (TextView) findById(R.id.ttdp_detail_text_title);
        sourceText = (TextView) findById(R.id.ttdp_detail_text_source);
        newsWebView = (DPWebView) findById(R.id.ttdp_detail_text_web_news);
        commentWebView = (DPWebView) findById(R.id.ttdp_detail_text_web_comment);
        adContainer1 = (FrameLayout) findById(R.id.ttdp_detail_text_ad1);
        adContainer2 = (FrameLayout) findById(R.id.ttdp_detail_text_ad2);
        relatedView = (DPNewsRelatedView) findById(R.id.ttdp_detail_text_related_view);
        bottomLayout = (LinearLayout) findById(R.id.ttdp_news_bottom_layout);
        bottomDivider = findById(R.id.ttdp_news_bottom_divide_line);
        commentContainer = (FrameLayout) findById(R.id.ttdp_news_comment_scroll_layout);
        searchTitleView = (TextView) findById(R.id.ttdp_search_title);
        recyclerView = (RecyclerView) findById(R.id.ttdp_search_recycler_view);
        // The buttons are built here but only attached to the bar by initActionButtons.
        likeButton = new LikeView(getContext());
        favorButton = new LikeView(getContext());
        shareButton = new LikeView(getContext());
        likeLayout = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.ttdp_comment_view, null, false);
        commentIconView = new NewsCommentIconView(getContext());
        // Gives the related list the related ad slot, the params and two ids. Its onRefresh marks
        // the exit as user-driven before finishing the activity.
        relatedView.setListener(new RelatedAdapter.RelatedHost() {
            @Override
            public AdSlot getAdSlot() {
                return relatedAdModel;
            }

            @Override
            public NewsDetailParams getNewsData() {
                return params;
            }

            @Override
            public long getGroupId() {
                return getStartTimeMillis();
            }

            @Override
            public long getItemId() {
                return params.article.getGroupId();
            }

            @Override
            public void onAdPositionReady(View view, int position) {
                // Redraws the related item whose ad became ready.
                relatedView.updateItemAt(position);
            }

            @Override
            public void onRefresh() {
                finishedByUser = true;
                if (getHostActivity() != null) {
                    getHostActivity().finish();
                }
            }
        });
        // On each vertical scroll it updates the read percent, then forwards the scroll to the
        // global luck listener (unless disabled) and to the host's news listener, with dx always
        // 0.
        scrollerLayout.setOnVerticalScrollChangeListener(new DPScrollerLayout.OnVerticalScrollChangeListener() {
            @Override
            public void onScrollChange(View target, int scrollY, int oldScrollY, int verticalState) {
                // Keeps the tallest visible part of the article seen so far with a non-negative
                // top; updateReadPercent uses its bottom while the scroller has not moved past the
                // web view's top.
                Rect newRect = new Rect();
                newsWebView.getLocalVisibleRect(newRect);
                if (newRect.top >= 0 && newRect.bottom - newRect.top > visibleRect.bottom - visibleRect.top) {
                    visibleRect = newRect;
                }
                updateReadPercent();
                if (LuckInfo.sNewsListener != null &&
                        (params == null || params.widgetParams == null || !params.widgetParams.mDisableLuckView)) {
                    LuckInfo.sNewsListener.onDPNewsDetailScrollChange(target, scrollY, oldScrollY, verticalState);
                }

                if (params.getNewsListener() != null) {
                    Map<String, Object> extra = new HashMap<>();
                    extra.put("group_id", params.article.getGroupId());
                    extra.put("category_name", params.category);
                    extra.put("dx", 0);
                    // dy is this step's scroll change, e.g. moving from 300 to 420 sends 120.
                    extra.put("dy", scrollY - oldScrollY);
                    extra.put("scroll_state", verticalState);

                    params.getNewsListener().onDPNewsOtherD(extra);
                }
            }
        });
        // A tap on the title copies the article URL to the clipboard and shows a toast; with an
        // empty URL nothing happens.
        titleText.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick() {
                super.onSafeClick();
                if (params != null) {
                    String link = params.getNewsUrl();
                    if (TextUtils.isEmpty(link)) {
                        return;
                    }
                    CommonUtils.copyToClipboard(getContext(), link);
                    ToastUtils.showToast(getContext(), getResources().getString(R.string.ttdp_str_copy_success));
                }
            }
        });
        // Both pages start in the loading state; the web view listeners switch them to hidden or
        // error.
        commentStatusView.showLoading();
        commentStatusView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries do nothing while offline, leaving the error view as is.
                if (!NetworkUtils.isActive(getContext())) {
                    return;
                }
                // The failed flag is cleared before reloading so the next pageFinished or high
                // progress can hide the overlay again.
                commentLoadFailed = false;
                commentStatusView.showLoading();
                commentWebView.loadUrl(params.getCommentUrl());
                // Ads are retried too, because an ad that was not ready earlier leaves its shown
                // flag false; a slot already shown returns at once.
                showFirstAd();
                showSecondAd();
            }
        });
        newsStatusView.showLoading();
        newsStatusView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isActive(getContext())) {
                    return;
                }
                newsLoadFailed = false;
                newsStatusView.showLoading();
                newsWebView.loadUrl(params.getNewsUrl());
                // A news retry also reloads a failed comment page, so one tap recovers both pages.
                if (commentLoadFailed) {
                    commentLoadFailed = false;
                    commentStatusView.showLoading();
                    commentWebView.loadUrl(params.getCommentUrl());
                }
                showFirstAd();
                showSecondAd();
            }
        });

        // The title and source come from params and do not wait for the web page.
        titleText.setText(params.getTitle());
        sourceText.setText(params.getSourceLabel());

        initActionButtons();
        // The bottom bar is filled and the web views get their clients and bridges before loadUrl,
        // so the first callbacks and bridge calls are already handled.
        initWebViews();

        newsWebView.loadUrl(params.getNewsUrl());
        commentWebView.loadUrl(params.getCommentUrl());

        searchTitleView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        // The search word grid has two columns. It stays hidden until onSearchWordsLoaded brings a
        // non-empty list.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // The grid adds spacing between the search-word cells.
        recyclerView.addItemDecoration(new GridDividerDecoration(getContext(), -1, 8));
        searchAdapter = new SearchWordAdapter(getContext());
        recyclerView.setAdapter(searchAdapter);
        searchAdapter.setItemListener(new MultiTypeAdapter.ItemListener() {
            @Override
            public void onItemClick(View view, Object data, ItemViewHolder holder, int position) {
                // A tapped search word opens the search screen with its tag and word and logs a
                // trending_words_click event. end_type is added only when widget params exist, and
                // a missing article gives group id -1.
                if (data instanceof SearchWord) {
                    if (params == null) {
                        return;
                    }
                    Map<String, Object> extraMap = new HashMap<>();
                    if (params.widgetParams != null) {
                        extraMap.put("end_type", params.widgetParams.mIsOutside ? "outside" : "inside");
                    }
                    DPSearchActivity.start(((SearchWord) data).tag, params.category,
                            detailTracker == null ? "" : detailTracker.getEnterFrom(),
                            params.article == null ? -1L : params.article.getGroupId(),
                            ((SearchWord) data).word, "tuwen", params.getScene(), params.category, "", "", extraMap);
                    LogEventBuilder.create(params.category, "trending_words_click", params.getScene(), extraMap)
                            .putLong("group_id", params.article != null ? params.article.getGroupId() : -1L)
                            .putString("category_name", params.category)
                            .putString("enter_from", detailTracker == null ? "" : detailTracker.getEnterFrom())
                            .putString("words_content", ((SearchWord) data).word)
                            .putString("group_type", "tuwen")
                            .putString("scene_type", "")
                            .putString("component_type", "")
                            .send();
                }
            }

            @Override
            public boolean onItemLongClick(View view, Object data, ItemViewHolder holder, int position) {
                return false;
            }
        });
        // Ads are off when the scene is a no-ad scene and settings do not allow ads there, or when
        // the article's stick flag is set; in that case both ad containers and the related list
        // are hidden.
        boolean noAd = params.isNoAdScene() && !SettingsManager.getInstance().isAdEnabledInNoAdScene();
        if (!isOnlyComment() && !noAd) {
            showFirstAd();
            showSecondAd();
        } else {
            adContainer1.setVisibility(View.GONE);
            adContainer2.setVisibility(View.GONE);
            relatedView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the article's group id when it has one, else params.fromGroupId.
     */
    private long getStartTimeMillis() {
        return params.article != null && params.article.hasGroupId() ? params.article.getGroupId() : params.fromGroupId;
    }

    /**
     * Placeholders for disabled actions are added first, and enabled buttons follow in the order
     * like, favor, share, so the enabled ones end up right-aligned. For example, with only like
     * and share on, the bar gets a blank where favor would be, then like, then share. With only
     * favor on, it gets two blanks, then favor. With all three off, no branch matches and no
     * buttons are added.
     */
    private void initActionButtons() {
        // The comment input area and the comment icon go in before the action buttons, so they sit
        // at the left of the bar.
        if (SettingsManager.getInstance().isNewsCommentEnabled()) {
            addLikeLayout();
        }
        // The button order depends on which of like, favor and share are enabled.
        if ((this.likeEnabled && this.favorEnabled && this.shareEnabled) || (!this.likeEnabled && !this.favorEnabled && this.shareEnabled) || (!this.likeEnabled && this.favorEnabled && this.shareEnabled)) {
            addLikeButton();
            addFavorButton();
            addShareButton();
        } else if (this.likeEnabled && !this.favorEnabled && !this.shareEnabled) {
            addShareButton();
            addFavorButton();
            addLikeButton();
        } else if ((!this.likeEnabled && this.favorEnabled && !this.shareEnabled) || (this.likeEnabled && this.favorEnabled && !this.shareEnabled)) {
            addShareButton();
            addLikeButton();
            addFavorButton();
        } else if (this.likeEnabled && !this.favorEnabled && this.shareEnabled) {
            addFavorButton();
            addLikeButton();
            addShareButton();
        }
    }

    /**
     * Adds the comment input area, which takes the spare width through weight 1, and then the
     * comment icon.
     */
    private void addLikeLayout() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,
                getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_like_layout_height));
        layoutParams.weight = 1;
        layoutParams.rightMargin = ScreenUtils.dpToPx(15);
        likeLayout.setLayoutParams(layoutParams);
        bottomLayout.addView(likeLayout);
        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input dialog is created on first tap and reused after that; a submitted text
                // goes to submitComment.
                if (commentDialog == null) {
                    commentDialog = CommentInputDialog.create(getContext(), new CommentInputDialog.SubmitListener() {
                        @Override
                        public void onSubmit(String content) {
                            submitComment(content);
                        }
                    }, getResources().getString(R.string.ttdp_comment_base_msg2));
                }
                commentDialog.show();
                detailTracker.reportCommentWriteButton();
            }
        });
        // While the keyboard is up, the bar and its divider are hidden. When the keyboard goes
        // away they come back and the input dialog is dismissed, so closing the keyboard also
        // closes the dialog.
        KeyboardVisibilityListener keyboardVisibilityListener = new KeyboardVisibilityListener(likeLayout);
        keyboardVisibilityListener.addListener(new KeyboardVisibilityListener.KeyboardListener() {
            @Override
            public void onKeyboardShown(int bottomUsableSpace) {
                bottomDivider.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
            }

            @Override
            public void onKeyboardHidden() {
                bottomDivider.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                if (commentDialog != null) {
                    commentDialog.dismiss();
                }
            }
        });
        // Tapping the comment icon scrolls the scroller to the comment page and reports entering
        // the comments.
        commentIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollerLayout.scrollToChildView(commentContainer);
                if (detailTracker != null) {
                    detailTracker.reportEnterComment();
                }
            }
        });
        // The icon wraps its content, unlike the input area, which stretches.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_like_layout_height));
        lp.rightMargin = ScreenUtils.dpToPx(15);
        commentIconView.setLayoutParams(lp);
        bottomLayout.addView(commentIconView);
        refreshCommentCount();
    }

    /**
     * Counts above 0 are formatted for the icon; 0 or the initial -1 show an empty label. For
     * example, after the only comment is deleted the count drops from 1 to 0 and the label clears.
     */
    private void refreshCommentCount() {
        if (commentCount > 0) {
            commentIconView.setCount(CommonUtils.formatCount(commentCount, 2));
        } else {
            commentIconView.setCount("");
        }
    }

    /**
     * When likes are on, it creates the digg effect view once, sets the icon from the current like
     * state and attaches the throttled touch listener; otherwise it adds a blank placeholder.
     */
    private void addLikeButton() {
        if (likeEnabled) {
            if (diggView == null) {
                diggView = MultiDiggViewCreator.createForActivity(getHostActivity());
            }
            // Both sizes use the like image height dimension, so the like icon is square.
            likeImgWidth = getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_like_img_height);
            likeImgHeight = getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_like_img_height);
            // The article counts as liked if its own flag or the shared like cache says so.
            if (params.article != null && (params.article.isLike() || LikeCache.getInstance().isLiked(params.article.getGroupId()))) {
                updateActionButton(likeButton, R.drawable.ttdp_news_like,
                        R.string.ttdp_news_has_like_text, likeImgWidth, likeImgHeight);
            } else {
                updateActionButton(likeButton, R.drawable.ttdp_news_unlike,
                        R.string.ttdp_news_like_text, likeImgWidth, likeImgHeight);
            }
            addBottomView(likeButton);
            // A touch listener is used rather than a click listener, so the throttled click and
            // the digg effect both see the raw touch events.
            likeButton.setOnTouchListener(diggTouchListener);
        } else {
            // The blank placeholder keeps the slot's space so the remaining buttons do not shift.
            addBottomView(new TouchBlockLayout(getContext()));
        }
    }

    /**
     * When favorites are on, it sets the icon from the current favor state and adds a toggle on
     * click; otherwise it adds a blank placeholder.
     */
    private void addFavorButton() {
        if (favorEnabled) {
            favorImgWidth = getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_favor_img_width);
            favorImgHeight = getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_favor_img_height);
            if (params.article != null && (params.article.isFavor() || LikeCache.getInstance().isFavorited(params.article.getGroupId()))) {
                updateActionButton(favorButton, R.drawable.ttdp_news_favor,
                        R.string.ttdp_news_has_favor_text, favorImgWidth, favorImgHeight);
            } else {
                updateActionButton(favorButton, R.drawable.ttdp_news_unfavor,
                        R.string.ttdp_news_favor_text, favorImgWidth, favorImgHeight);
            }
            addBottomView(favorButton);
            favorButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (params.article == null) {
                        return;
                    }
                    // The current state is read from both the article flag and the cache, and the
                    // tap flips it. The button, the article flag, a toast and the cache are all
                    // updated before the request is sent.
                    long groupId = params.article.getGroupId();
                    boolean isFavor = params.article.isFavor() || LikeCache.getInstance().isFavorited(groupId);
                    if (isFavor) {
                        updateActionButton(favorButton, R.drawable.ttdp_news_unfavor,
                                R.string.ttdp_news_favor_text, favorImgWidth, favorImgHeight);
                        params.article.setFavor(false);
                        ToastUtils.showToast(getHostActivity(), getResources().getString(R.string.ttdp_news_favor_cancel_text));
                        LikeCache.getInstance().unfavorite(groupId);
                    } else {
                        updateActionButton(favorButton, R.drawable.ttdp_news_favor,
                                R.string.ttdp_news_has_favor_text, favorImgWidth, favorImgHeight);
                        params.article.setFavor(true);
                        ToastUtils.showToast(getHostActivity(), getResources().getString(R.string.ttdp_news_favor_success_text));
                        LikeCache.getInstance().favorite(groupId);
                    }
                    // The request carries the new state, the inverse of the state read before the
                    // toggle.
                    new FavorActionRequest().setGroupId(groupId).setFavor(!isFavor).send();

                    // The host's favor callback only runs when the reporter allows it and a host
                    // listener exists; is_favor holds the state after the toggle.
                    if (detailTracker != null && detailTracker.reportFavoriteAction() && params != null && params.widgetParams != null && params.widgetParams.mListener != null && favorEnabled) {
                        Map<String, Object> extraMap = new HashMap<>();
                        extraMap.put("group_id", params.article.getGroupId());
                        extraMap.put("title", params.article.getTitle());
                        extraMap.put("content_type", params.article.getContentType());
                        extraMap.put("video_duration", params.article.getVideoDuration());
                        extraMap.put("video_size", params.article.getVideoSize());
                        extraMap.put("category", params.article.getCategory());
                        if (params.article.getUserInfo() != null) {
                            extraMap.put("author_name", params.article.getUserInfo().getName());
                        }
                        extraMap.put("is_stick", params.article.isStick());
                        extraMap.put("cover_list", params.article.getCoverList());
                        extraMap.put("is_favor", params.article.isFavor());
                        params.widgetParams.mListener.onDPNewsFavor(extraMap, new BaseNativeData(params.article, params.category));
                    }
                }
            });
        } else {
            addBottomView(new TouchBlockLayout(getContext()));
        }
    }

    /**
     * When sharing is on, it adds the share button with a click handler; otherwise it adds a blank
     * placeholder.
     */
    private void addShareButton() {
        if (shareEnabled) {
            shareImgWidth = getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_share_img_width);
            shareImgHeight = getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_share_img_height);
            updateActionButton(shareButton, R.drawable.ttdp_news_share,
                    R.string.ttdp_news_share_text, shareImgWidth, shareImgHeight);
            addBottomView(shareButton);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds the share data from the article: id, title, author (empty if none),
                    // publish time, a trimmed abstract, a link and the cover URLs.
                    final Map<String, Object> shareParams = new HashMap<>();
                    if (params != null) {
                        VideoItem article = params.article;
                        if (article != null) {
                            shareParams.put("group_id", article.getGroupId());
                            shareParams.put("title", article.getTitle());
                            shareParams.put("author_name", article.getUserInfo() != null ? article.getUserInfo().getName() : "");
                            shareParams.put("publish_time", article.getPublishTime());

                            String newsDesc = article.getAbstract();
                            if (newsDesc.length() > 60) {
                                shareParams.put("news_desc", newsDesc.subSequence(0, 59));
                            } else {
                                shareParams.put("news_desc", newsDesc);
                            }
                            // Uses the short link when it has arrived, otherwise the article's own
                            // share URL.
                            shareParams.put("detail_link", TextUtils.isEmpty(shareLink) ? article.getShareUrl() : shareLink);
                            List<NewsImage> imgs = article.getCoverList();
                            // Covers are put only when the list is non-empty, as plain URL
                            // strings.
                            if (imgs != null && !imgs.isEmpty()) {
                                List<String> coverList = new ArrayList<>();
                                for (NewsImage img : imgs) {
                                    coverList.add(img.getUrl());
                                }
                                shareParams.put("cover_list", coverList);
                            }
                        }
                    }
                    // If the host's news listener returns true, the host handles sharing and no
                    // dialog is shown.
                    if (params != null) {
                        IDPNewsListener listener = params.getNewsListener();
                        if (listener != null) {
                            boolean intercept = listener.onDPNewsClickShare(shareParams);
                            if (intercept) {
                                return;
                            }
                        }
                    }
                    // The dialog is created once; its item listener is set again on each tap so it
                    // uses this tap's share data.
                    if (shareDialog == null) {
                        shareDialog = DrawCopyLinkShareDialog.newInstance(getHostActivity());
                    }
                    shareDialog.setListener(new ShareDialog.ShareItemListener() {
                        @Override
                        public void onItemSelected(String item) {
                            // copy_link copies the short link only if one has arrived; share hands
                            // the same data to the host listener; privacy_setting opens the
                            // privacy screen for this category and scene.
                            switch (item) {
                                case "copy_link":
                                    if (!TextUtils.isEmpty(shareLink)) {
                                        CommonUtils.copyToClipboard(InnerManager.getContext(), shareLink);
                                        ToastUtils.showToast(getHostActivity(), InnerManager.getContext().getResources()
                                                .getString(R.string.ttdp_str_copy_success));
                                    }
                                    break;
                                case "share":
                                    if (params != null) {
                                        IDPNewsListener listener = params.getNewsListener();
                                        if (listener != null) {
                                            listener.onDPNewsClickShare(shareParams);
                                        }
                                    }
                                    break;
                                case "privacy_setting":
                                    DPPrivacySettingActivity.start(params.category, params.getScene());
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    // Only sharing is offered, and only when there is an article; dislike, report
                    // and block are turned off.
                    shareDialog.setDislikeEnabled(false);
                    shareDialog.setShareEnabled(params.article != null);
                    shareDialog.setReportEnabled(false);
                    shareDialog.setBlockEnabled(false);
                    shareDialog.show();
                }
            });
        } else {
            addBottomView(new TouchBlockLayout(getContext()));
        }
    }

    /**
     * Sets a button's title, icon and icon size. Titles and dividers are shown only when
     * commenting is off, since the bar then has room for labelled buttons.
     */
    private void updateActionButton(LikeView button, int icon, int text, int width, int height) {
        if (button == null) {
            return;
        }
        button.setTitle(getContext().getString(text));
        button.setTitleVisible(!SettingsManager.getInstance().isNewsCommentEnabled());
        button.setDividerVisible(!SettingsManager.getInstance().isNewsCommentEnabled());
        button.setIconResource(icon);
        button.setIconSize(width, height);
    }

    /**
     * With commenting on, each button gets a fixed 30 dp width and a 15 dp right margin beside the
     * stretching input area; with commenting off, the buttons split the bar equally by weight 1.
     */
    private void addBottomView(View view) {
        if (view == null) {
            return;
        }

        if (SettingsManager.getInstance().isNewsCommentEnabled()) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(30),
                    getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_like_layout_height));
            lp.rightMargin = ScreenUtils.dpToPx(15);
            view.setLayoutParams(lp);
            bottomLayout.addView(view);
        } else {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                    getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_like_layout_height));
            lp.weight = 1;
            view.setLayoutParams(lp);
            bottomLayout.addView(view);
        }
    }

    @Override
    public void onResumeVisible() {
        super.onResumeVisible();
        updateReadPercent();
    }

    /**
     * -1 until onCreateView copies the article's comment count; deletes and posts change it by
     * one.
     */
    private int commentCount = -1;
    /**
     * Highest read percent reached, kept between 0 and 100; it never decreases.
     */
    private int readPercent;
    /**
     * Page height sent by the article page through syncTotalHeight; it is scaled by the web view's
     * scale before use.
     */
    private int contentHeight;
    /**
     * Wall-clock time of the last resume, or 0 while paused; readDuration adds up the resumed
     * intervals.
     */
    private long resumeTime;
    private long readDuration;
    private Rect visibleRect = new Rect();
    private boolean newsLoadFailed;
    private boolean commentLoadFailed;

    private static final String TAG = "DPNewsDetailTextFrag";

    /**
     * Compares how far down the article has been seen with its total height. The total is the
     * larger of the web view's scaled content height and the scaled page-reported height. While
     * the scroller has not passed the web view's top, the bottom of the largest visible rect is
     * used; once past it and the web view has scrolled internally, the web view height plus its
     * own scroll is used. For example, with a total of 2000 and a visible bottom of 500 the
     * percent is 25; with a height of 1000 and an inner scroll of 600 it is 80.
     */
    private void updateReadPercent() {
        int scrollY = scrollerLayout.getOwnScrollY();
        int computedTotalHeight = Math.max(Math.round(newsWebView.getContentHeight() * newsWebView.getScale()),
                Float.valueOf(contentHeight * newsWebView.getScale()).intValue());
        // A zero or negative total becomes 1 so the division below never divides by zero.
        if (computedTotalHeight <= 0) {
            computedTotalHeight = 1;
        }

        int percent;
        if (scrollY >= 0 && scrollY <= newsWebView.getTop()) {
            int bottomScrollY = visibleRect.bottom;
            percent = Math.round(bottomScrollY * 100f / computedTotalHeight);
        } else if (scrollY > newsWebView.getTop() && newsWebView.getScrollY() > 0) {
            int bottomScrollY = newsWebView.getMeasuredHeight() + newsWebView.getScrollY();
            percent = Math.round(bottomScrollY * 100f / computedTotalHeight);
        } else {
            // Any other case gives 0, which never lowers readPercent.
            percent = 0;
        }
        // Only an increase is stored, and it is capped to 0..100; for example, a computed 130 is
        // stored as 100.
        if (percent > readPercent) {
            readPercent = percent;
            if (percent < 0) {
                readPercent = 0;
            } else if (percent > 100) {
                readPercent = 100;
            }
        }
    }

    /**
     * Returns at once if ads are off or the slot is already shown. Otherwise it uses the ad
     * already fetched or asks the manager for one; if none is ready, it returns without setting
     * the flag, so a later AdEvent or retry can try again.
     */
    private void showSecondAd() {
        boolean noAd = params.isNoAdScene() && !SettingsManager.getInstance().isAdEnabledInNoAdScene();
        if (isOnlyComment() || noAd) {
            return;
        }
        if (secondAdShown) {
            return;
        }
        AdData loader = secondAdLoader;
        if (loader == null) {
            loader = AdManager.getInstance().getAd(secondAdModel);
            if (loader == null) {
                return;
            }
            secondAdLoader = loader;
        }
        // The flag is set before the view is attached, so later AdEvents or retries do not place
        // the ad twice.
        secondAdShown = true;
        View adView = loader.getAdView();
        // The container is emptied first so only this ad view is inside it.
        if (adView != null) {
            adContainer2.removeAllViews();
            adContainer2.addView(adView);
            AdViewUtils.bindContainer(adContainer2);
        }
        // Binds the ad to the host activity; on an ad error the second container is hidden.
        loader.bindActivity(getHostActivity(), new AdData.AdActivityParams() {
            @Override
            public void onAdError(int errCode, String errMsg) {
                adContainer2.setVisibility(View.GONE);
            }

            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void onAdClose() {
            }
        });
    }

    /**
     * Same steps as showSecondAd, for the first slot and container.
     */
    private void showFirstAd() {
        boolean noAd = params.isNoAdScene() && !SettingsManager.getInstance().isAdEnabledInNoAdScene();
        if (isOnlyComment() || noAd) {
            return;
        }

        if (firstAdShown) {
            return;
        }
        AdData loader = firstAdLoader;
        if (loader == null) {
            loader = AdManager.getInstance().getAd(firstAdModel);
            if (loader == null) {
                return;
            }
            firstAdLoader = loader;
        }
        firstAdShown = true;
        View adView = loader.getAdView();
        if (adView != null) {
            adContainer1.removeAllViews();
            adContainer1.addView(adView);
            AdViewUtils.bindContainer(adContainer1);
        }
        loader.bindActivity(getHostActivity(), new AdData.AdActivityParams() {
            @Override
            public void onAdError(int errCode, String errMsg) {
                adContainer1.setVisibility(View.GONE);
            }

            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void onAdClose() {
            }
        });
    }

    /**
     * Both web views get hardware acceleration and zoom turned off; only the article view also
     * gets an app cache and a cache-first mode. Each view's client and chrome client wrap its
     * listener, and each gets its own bridge handler.
     */
    private void initWebViews() {
        WebViewConfigurator.create(getHostActivity())
                .setHardwareAccelerated(false)
                .setZoomEnabled(false)
                .configure(newsWebView);
        WebSettings settings = newsWebView.getSettings();
        if (settings != null) {
            // Cache setup errors are swallowed so the article still loads, just without this
            // cache.
            try {
                settings.setAppCacheEnabled(true);
                // 100 * 1024 * 1024 = 104,857,600 bytes.
                settings.setAppCacheMaxSize(100 * 1024 * 1024);
                settings.setAppCachePath(FileUtils.getWebNewsCacheDir(InnerManager.getContext()).getAbsolutePath());
                // LOAD_CACHE_ELSE_NETWORK serves cached copies even when stale and goes to the
                // network only on a miss.
                settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            } catch (Throwable ignored) {
            }
        }
        newsWebView.setWebViewClient(new WebClientWrapper(newsWebListener));
        newsWebView.setWebChromeClient(new ChromeClientWrapper(newsWebListener));
        newsJsBridge = JsBridge.create(newsWebView).setHandler(newsJsListener);

        WebViewConfigurator.create(getHostActivity())
                .setHardwareAccelerated(false)
                .setZoomEnabled(false)
                .configure(commentWebView);
        commentWebView.setWebViewClient(new WebClientWrapper(commentWebListener));
        commentWebView.setWebChromeClient(new ChromeClientWrapper(commentWebListener));
        commentJsBridge = JsBridge.create(commentWebView).setHandler(commentJsListener);
    }

    /**
     * The presenter gets the params and the related ad slot. The related keyword load starts here
     * unless the article's stick flag is set; the related news load waits until attachPresenter.
     */
    public NewsDetailPresenter createPresenter() {
        NewsDetailPresenter presenter = new NewsDetailPresenter();
        presenter.setNewsData(params);
        presenter.setAdSlot(relatedAdModel);
        if (!isOnlyComment()) {
            presenter.loadRelatedKeywords();
        }
        return presenter;
    }

    @Override
    public void attachPresenter() {
        super.attachPresenter();
        if (!isOnlyComment()) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((NewsDetailPresenter) presenter).loadRelatedNews();
                }
            }, 100L);
        }
        loadShareLink();

        if (params != null && params.widgetParams != null && params.widgetParams.mFromShare) {
            new ActionReporter(null, params.category, "share", null).report(params.getScene());
        }
    }

    @Override
    public void onResumeTimer() {
        super.onResumeTimer();
        if (resumeTime > 0) {
            readDuration += System.currentTimeMillis() - resumeTime;
        }
        resumeTime = System.currentTimeMillis();

        // Entries from a share or a banner report an app evoke on each resume, labelled
        // click_category and banner for a banner, otherwise click_share and share.
        if (params != null && params.widgetParams != null && (params.widgetParams.mFromShare || params.hasBanner())) {
            BannerReporter.reportAppEvoke(
                    params.category, params.getScene(),
                    params.hasBanner() ? "click_category" : "click_share",
                    params.article,
                    params.hasBanner() ? "banner" : "share",
                    params.getBannerFromGroupId(), null
            );
        }
    }

    @Override
    public void onPauseTimer() {
        super.onPauseTimer();
        if (resumeTime > 0) {
            readDuration += System.currentTimeMillis() - resumeTime;
            resumeTime = 0;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops pending relayouts and the delayed related-news load while the fragment is paused.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mHandler.removeCallbacksAndMessages(null);

        if (resumeTime > 0) {
            readDuration += System.currentTimeMillis() - resumeTime;
            resumeTime = 0;
        }
        // The percent goes to the host only when the reporter accepts it and a host listener
        // exists.
        if (detailTracker != null && detailTracker.reportReadPercent(readPercent)) {
            if (params != null && params.widgetParams != null && params.widgetParams.mListener != null) {
                Map<String, Object> extraMap = new HashMap<>();
                extraMap.put("group_id", params.article.getGroupId());
                extraMap.put("percent", readPercent);
                extraMap.put("category_name", params.category);
                extraMap.put("enter_from", detailTracker.getEnterFrom());
                params.widgetParams.mListener.onDPNewsOtherA(extraMap);
            }
        }
        // The stay report uses the summed readDuration. When accepted, the exit map goes to the
        // host listener and to the global luck listener unless the host disables the luck view.
        if (detailTracker != null && detailTracker.reportStayPage(readDuration)) {
            Map<String, Object> extraMap = new HashMap<>();
            extraMap.put("group_id", params.article.getGroupId());
            extraMap.put("category_name", params.category);
            extraMap.put("enter_from", detailTracker.getEnterFrom());
            extraMap.put("title", params.article.getTitle());
            extraMap.put("content_type", params.article.getContentType());
            extraMap.put("video_duration", params.article.getVideoDuration());
            extraMap.put("video_size", params.article.getVideoSize());
            extraMap.put("category", params.article.getCategory());
            if (params.article.getUserInfo() != null) {
                extraMap.put("author_name", params.article.getUserInfo().getName());
            }
            extraMap.put("is_stick", params.article.isStick());
            extraMap.put("cover_list", params.article.getCoverList());
            if (params != null && params.widgetParams != null && params.widgetParams.mListener != null) {
                params.widgetParams.mListener.onDPNewsDetailExit(extraMap);
            }
            if (LuckInfo.sNewsListener != null &&
                    (params == null || params.widgetParams == null || !params.widgetParams.mDisableLuckView)) {
                LuckInfo.sNewsListener.onDPNewsDetailExit(extraMap);
            }
        }

        // The exit-once callback runs for any exit except the one started by the related list's
        // onRefresh.
        if (!finishedByUser) {
            if (params != null && params.widgetParams != null && params.widgetParams.mListener != null) {
                Map<String, Object> extraMap = new HashMap<>();
                extraMap.put("group_id", params.article.getGroupId());
                extraMap.put("category_name", params.category);
                extraMap.put("enter_from", detailTracker.getEnterFrom());
                params.widgetParams.mListener.onDPNewsDetailExitOnce(extraMap);
            }
        }

        // Bridges are destroyed before their web views are released.
        if (newsJsBridge != null) {
            newsJsBridge.destroy();
        }
        if (commentJsBridge != null) {
            commentJsBridge.destroy();
        }

        // Unregistering before the web views are set to null means a later AdRefreshEvent cannot
        // reach reportWebLoad with no web view.
        EventBus.getInstance().unregister(eventListener);

        WebViewUtils.releaseContext(getContext(), newsWebView);
        WebViewUtils.destroy(newsWebView);
        WebViewUtils.releaseContext(getContext(), commentWebView);
        WebViewUtils.destroy(commentWebView);
        newsWebView = null;
        commentWebView = null;

        // Loaded ads are destroyed and cleared; models without a loaded ad need no cleanup here.
        if (firstAdLoader != null) {
            firstAdLoader.destroy();
            firstAdLoader = null;
        }
        if (secondAdLoader != null) {
            secondAdLoader.destroy();
            secondAdLoader = null;
        }
        // Drops the reference to the reply page so a later back press is not routed to it.
        replyDialog = null;
    }

    /**
     * Handles calls from the article page: a fold height request, page height sync, event
     * tracking, theme config and the document-ready signal.
     */
    private JsBridge2 newsJsListener = new JsBridge2() {
        @Override
        public void onCall(String name, final BridgeCall call) {
            if ("getArticleFoldHeight".equals(name)) {
                if (call != null && call.needCallback()) {
                    // Twice the screen height, minus the status bar, 48 dp and 85 dp, minus each
                    // ad container's height (or 200 dp when it is 30 dp or less). With dp equal to
                    // px, a screen of 800, a status bar of 24, an ad of 250 and an empty second
                    // slot give 1600 − 24 − 48 − 85 − 250 − 200 = 993. The result is converted to
                    // dp before it is sent.
                    int screenHeight = ScreenUtils.getScreenHeight(getContext()) * 2;
                    int itemHeight = screenHeight - ScreenUtils.getStatusBarHeight(getContext())
                            - ScreenUtils.dpToPx(48) - ScreenUtils.dpToPx(85);
                    int defaultHeight = ScreenUtils.dpToPx(200);
                    int optHeight = itemHeight - (adContainer1.getMeasuredHeight() > ScreenUtils.dpToPx(30) ?
                            adContainer1.getMeasuredHeight() : defaultHeight)
                            - (adContainer2.getMeasuredHeight() > ScreenUtils.dpToPx(30) ?
                            adContainer2.getMeasuredHeight() : defaultHeight);
                    // Records the article's visible rect at this point as the read-percent
                    // baseline before any scroll.
                    newsWebView.getLocalVisibleRect(visibleRect);
                    refreshScroll(50L);
                    BridgeMessage.create()
                            .setCallbackId(call.callbackId)
                            .putParam("height", ScreenUtils.pxToDp(optHeight))
                            .sendResponse(newsJsBridge);
                }
                // The fold height call also signals the global listener that loading is over,
                // unless the host disables the luck view.
                if (LuckInfo.sNewsListener != null &&
                        (params == null || params.widgetParams == null || !params.widgetParams.mDisableLuckView)) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("group_id", params.article.getGroupId());
                    map.put("category_name", params.category);
                    map.put("enter_from", detailTracker.getEnterFrom());
                    LuckInfo.sNewsListener.onDPNewsDetailLoadingOver(map);
                }
            } else if ("syncTotalHeight".endsWith(name)) {
                try {
                    // Stores the page-reported height for updateReadPercent; an unreadable value
                    // is ignored and the old height is kept.
                    int height = JSON.getInt(call.params, "totalHeight", 0);
                    contentHeight = height;
                } catch (Throwable ignored) {
                }
            } else if ("trackEvent".equals(name)) {
                // Forwards a page event to the event log with the page's own params. click_detail
                // also triggers a relayout, since the page layout changes on that click.
                if (call.params != null) {
                    String eventName = JSON.getString(call.params, "event");
                    if ("click_detail".equals(eventName)) {
                        onClickDetail();
                    }
                    if (TextUtils.isEmpty(eventName)) {
                        return;
                    }
                    // This local params is the page's JSON; the fragment's params are reached
                    // through NewsDetailTextFragment.this.
                    JSONObject params = JSON.getJsonObject(call.params, "params");
                    Map<String, Object> map = new HashMap<>();
                    if (NewsDetailTextFragment.this.params.widgetParams != null) {
                        map.put("end_type", NewsDetailTextFragment.this.params.widgetParams.mIsOutside ? "outside" : "inside");
                    }
                    LogEventBuilder builder = LogEventBuilder.create(NewsDetailTextFragment.this.params.category, eventName, NewsDetailTextFragment.this.params.getScene(), map);
                    // Each key of the page params is copied into the log event as is.
                    if (params != null && params.length() > 0) {
                        Iterator<String> handKeys = params.keys();
                        while (handKeys.hasNext()) {
                            String key = (String) handKeys.next();
                            builder.putObject(key, JSON.getObject(params, key));
                        }
                    }
                    // click_detail gets group, item and source ids and the entry point added; the
                    // category only when it is non-empty, and from_gid only for banner entries.
                    if ("click_detail".equals(eventName)) {
                        builder.putLong("group_id", NewsDetailTextFragment.this.params.article.getGroupId()).putObject("item_id", NewsDetailTextFragment.this.params.article.getItemId()).putObject("group_source", NewsDetailTextFragment.this.params.article.getGroupSource()).putString("enter_from", NewsDetailTextFragment.this.detailTracker.getEnterFrom());
                        if (!TextUtils.isEmpty(NewsDetailTextFragment.this.params.category)) {
                            builder.putString("category_name", NewsDetailTextFragment.this.params.category);
                        }
                        if (NewsDetailTextFragment.this.params.fromBanner) {
                            builder.putLong("from_gid", NewsDetailTextFragment.this.params.bannerGroupId);
                        }
                    }
                    if ("feed_detail_load".equals(eventName)) {
                        builder.putString("category_name", NewsDetailTextFragment.this.params.category);
                    }
                    builder.send();
                }
            } else if ("getDynamicConfig".equals(name)) {
                try {
                    // Replies with theme: {expandBtn: {bgColor, fontColor}}, using the colors from
                    // settings.
                    JSONObject colors = JSON.build();
                    JSON.putObject(colors, "bgColor", SettingsManager.getInstance().getExpandBgColor());
                    JSON.putObject(colors, "fontColor", SettingsManager.getInstance().getExpandFontColor());
                    JSONObject bean = JSON.build();
                    JSON.putObject(bean, "expandBtn", colors);
                    BridgeMessage.create()
                            .setCallbackId(call.callbackId)
                            .putParam("theme", bean)
                            .sendResponse(newsJsBridge);
                } catch (Throwable ignored) {
                }
            } else if ("docIsReady".equals(name)) {
                // The article page's ready signal also hides the comment overlay, unless the
                // comment page has failed.
                if (commentLoadFailed || commentStatusView == null) {
                    return;
                }
                commentStatusView.hide();
            }
        }

        @Override
        public void unregisterHandler(String command, BridgeCall handler) {
        }
    };

    /**
     * Relayouts after a click in the article page.
     */
    private void onClickDetail() {
        refreshScroll(50L);
    }

    /**
     * Shows the bar and divider only if at least one action is enabled, and pads the comment area
     * 44 dp at the bottom so its end stays above the bar.
     */
    private void showBottomLayout() {
        if (likeEnabled || favorEnabled || shareEnabled) {
            bottomLayout.setVisibility(View.VISIBLE);
            bottomDivider.setVisibility(View.VISIBLE);
            commentContainer.setPadding(0, 0, 0, ScreenUtils.dpToPx(44));
        }
    }

    /**
     * Posts a scroller relayout after the given delay, so the web views' new heights are measured
     * first. It is skipped if the fragment is no longer active when it runs.
     */
    private void refreshScroll(long value) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!NewsDetailTextFragment.this.isActive()) {
                    return;
                }
                if (scrollerLayout != null) {
                    scrollerLayout.relayout();
                }
            }
        }, value);
    }

    /**
     * Handles calls from the comment page: opening a reply thread, height changes and comment
     * deletion.
     */
    private JsBridge2 commentJsListener = new JsBridge2() {

        @Override
        public void onCall(String name, final BridgeCall call) {
            if ("jumpToPage".equals(name)) {
                String pageName = JSON.getString(call.params, "pageName");
                // A replyDetail jump opens the reply list for the given reply id and count inside
                // this screen's container, with gesture close on.
                if ("replyDetail".equals(pageName)) {
                    String replyId = JSON.getString(call.params, "url");
                    JSONObject meta = JSON.getJsonObject(call.params, "pageMeta");
                    int totalReply = JSON.getInt(meta, "replyCount");
                    DrawCommentFragment.newInstance(isSupport(), params.article, params.category, replyId, totalReply)
                            .setSourceId(params.getScene())
                            .setGestureEnabled(true)
                            .setListener(new DrawCommentFragment2.PageListener() {
                                @Override
                                public void onAttached(BaseLifecycleView fragment) {
                                    // While the reply page is attached it is stored for
                                    // canBackPress, and the activity's swipe-to-close is turned
                                    // off; detaching clears the reference and turns swipe back on.
                                    if (fragment instanceof DrawCommentFragment) {
                                        replyDialog = (DrawCommentFragment) fragment;
                                    }
                                    if (activityCallback != null) {
                                        activityCallback.setSwipeEnabled(false);
                                    }
                                }

                                @Override
                                public void onDetached(BaseLifecycleView fragment) {
                                    if (fragment instanceof DrawCommentFragment) {
                                        if (replyDialog != null) {
                                            replyDialog = null;
                                        }
                                    }
                                    if (activityCallback != null) {
                                        activityCallback.setSwipeEnabled(true);
                                    }
                                }
                            })
                            .show(getSupportChildFragmentManager(), getAppChildFragmentManager(), R.id.ttdp_detail_text_container);
                }
            } else if ("refreshWebviewHeight".equals(name)) {
                // The comment page changed height, so the scroller relayouts.
                refreshScroll(50L);
            } else if ("deleteComment".equals(name)) {
                // Deletion asks for confirmation first; an empty or missing comment id shows
                // nothing.
                final String commentId = JSON.getString(call.params, "commentId");
                final String callbackId = call.callbackId;
                if (commentId != null && !TextUtils.isEmpty(commentId)) {
                    DeleteConfirmDialog dialog = DeleteConfirmDialog.create(getContext());
                    dialog.setConfirmListener(new ConfirmListener() {
                        @Override
                        public void onConfirm(String id) {
                            // Deletes the id handed back by the confirm dialog, which showFor
                            // received as commentId.
                            CommentApi.deleteComment(id, new ResponseCallback<CommentIdData>() {
                                @Override
                                public void onApiSuccess(CommentIdData data) {
                                    // On success the page's callback gets the deleted id under
                                    // both keys, a toast is shown, and the counter drops by one;
                                    // for example, 5 becomes 4 on the icon.
                                    BridgeMessage.create()
                                            .putParam("comment_id", data.getCommentId())
                                            .putParam("comment_id_str", data.getCommentId())
                                            .setCallbackId(callbackId)
                                            .sendResponse(commentJsBridge);
                                    ToastUtils.showToast(getContext(), getContext().getString(R.string.ttdp_comment_delete_success));
                                    detailTracker.reportDeleteComment();
                                    commentCount--;
                                    refreshCommentCount();
                                }

                                @Override
                                public void onApiFailure(int code, String message, CommentIdData data) {
                                    // On failure only a toast is shown; the page and the counter
                                    // stay as they were.
                                    ToastUtils.showToast(getContext(), getContext().getString(R.string.ttdp_comment_delete_fail));
                                }
                            });
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    dialog.showFor(commentId);
                }
            }
        }

        @Override
        public void unregisterHandler(String command, BridgeCall handler) {
        }
    };

    /**
     * Related news from the presenter is ignored once the fragment is inactive or the activity is
     * finishing; otherwise the list is filled and the scroller relayouts.
     */
    @Override
    public void onDataLoaded(List items) {
        if (!isActive()) {
            return;
        }
        if (getHostActivity() == null || getHostActivity().isFinishing()) {
            return;
        }
        relatedView.setData(items);
        refreshScroll(50L);
    }

    /**
     * A non-empty list reveals the grid and its title and appends the words; an empty list leaves
     * them hidden. Either way the scroller relayouts.
     */
    @Override
    public void onSearchWordsLoaded(List items) {
        if (!isActive() || getHostActivity() == null || getHostActivity().isFinishing()) {
            return;
        }
        if (items != null && !items.isEmpty()) {
            recyclerView.setVisibility(View.VISIBLE);
            searchTitleView.setVisibility(View.VISIBLE);
            searchAdapter.addItems(items);
        }
        refreshScroll(50L);
    }

    @Override
    public boolean canBackPress() {
        if (replyDialog != null) {
            replyDialog.close();
            return false;
        }
        return true;
    }

    @Override
    public void onMessage(Message msg) {

    }

    /**
     * Sends at most one web load record per screen, and only when settings enable it; its duration
     * is measured from openTime.
     */
    private void reportWebLoad() {
        if (webLoadReported) {
            return;
        }
        webLoadReported = true;
        if (SettingsManager.getInstance().isWebLoadReportEnabled()) {
            WebLoadReporter.getInstance()
                    .report(WebLoadReporter.newRecord(params.getScene(), params.getExtra())
                            .setWebInfo(WebViewUtils.getWebInfo(newsWebView))
                            .setBgColor(InnerManager.getContext().getResources().getColor(R.color.ttdp_white_color))
                            .setFeed(params.article)
                            .setCategory(params.category)
                            .setLoadDuration(SystemClock.elapsedRealtime() - openTime));
        }
    }

    /**
     * Set on the first call to reportWebLoad, even when reporting is disabled, so later refresh
     * events do nothing.
     */
    private boolean webLoadReported;

    /**
     * Returns the article's stick flag; when true, ads, related news and related keywords are
     * skipped. params.article must not be null here.
     */
    private boolean isOnlyComment() {
        return params.article.isStick();
    }

    /**
     * Posts a comment on the article; a group id of 0 or empty text sends nothing.
     */
    private void submitComment(String content) {
        long groupId = params.article.getGroupId();
        if (groupId == 0 || content == null || TextUtils.isEmpty(content)) {
            return;
        }
        CommentApi.postComment(Long.valueOf(groupId), content, new ResponseCallback<CommentData>() {
            @Override
            public void onApiSuccess(CommentData data) {
                // On success the new comment is pushed into the comment page as an addComment
                // message, with the avatar and name looked up by its create time. The screen then
                // scrolls to the comments and the counter goes up by one.
                Long createTime = data.getCreateTime();
                BridgeMessage.create()
                        .putParam("comment_id", data.getCommentId())
                        .putParam("comment_id_str", data.getCommentId())
                        .putParam("create_time", data.getCreateTime())
                        .putParam("comment_text", data.getText())
                        .putParam("user_avatar", AvatarManager.getInstance().getAvatar(createTime))
                        .putParam("user_name", AvatarManager.getInstance().getUserName(createTime))
                        .dispatch("addComment", commentJsBridge);

                scrollerLayout.scrollToChildView(commentContainer);
                detailTracker.reportPostComment();
                commentCount++;
                refreshCommentCount();
            }

            @Override
            public void onApiFailure(int code, String message, CommentData data) {
                // On failure only a toast is shown; the typed text is not restored here.
                ToastUtils.showToast(getContext(), getResources().getString(R.string.ttdp_comment_add_fail));
            }
        });
    }


    /**
     * Requests a short form of the article's share URL; without an article or a share URL nothing
     * is requested.
     */
    private void loadShareLink() {
        if (params.article == null) {
            return;
        }
        String link = params.article.getShareUrl();
        if (TextUtils.isEmpty(link)) {
            return;
        }
        ShortLinkApi.shortenUrls(link, new ResponseCallback<ShortLinkResponse>() {
            @Override
            public void onApiSuccess(ShortLinkResponse data) {
                String wxShortLink = null;
                // Only the first returned item is used, and only a non-empty short URL replaces
                // shareLink.
                List<ShortLinkResponse.ShortLinkItem> items = data != null ? data.getItems() : null;
                if (items != null && !items.isEmpty()) {
                    ShortLinkResponse.ShortLinkItem item = items.get(0);
                    if (item != null) {
                        wxShortLink = item.getShortUrl();
                    }
                }
                if (!TextUtils.isEmpty(wxShortLink)) {
                    shareLink = wxShortLink;
                }
            }

            @Override
            public void onApiFailure(int code, String message, ShortLinkResponse data) {

            }
        });
    }

    /**
     * Rapid taps are throttled into single clicks; each click flips the like state in the same way
     * as the favor button, and every raw touch also reaches the digg effect.
     */
    private ThrottledTouchListener diggTouchListener = new ThrottledTouchListener() {
        @Override
        public void onThrottledClick(View v) {
            if (params.article == null) {
                return;
            }
            long itemId = params.article.getGroupId();
            // The current state is the article flag or the cache. The button, article flag and
            // cache are updated first, and the request then carries the new state.
            boolean isLike = params.article.isLike() || LikeCache.getInstance().isLiked(itemId);
            if (isLike) {
                updateActionButton(likeButton, R.drawable.ttdp_news_unlike,
                        R.string.ttdp_news_like_text, likeImgWidth, likeImgHeight);
                params.article.setLike(false);
                LikeCache.getInstance().unlike(itemId);

            } else {
                updateActionButton(likeButton, R.drawable.ttdp_news_like,
                        R.string.ttdp_news_has_like_text, likeImgWidth, likeImgHeight);
                params.article.setLike(true);
                LikeCache.getInstance().like(itemId);
            }
            new DiggActionRequest(params.article)
                    .setGroupId(itemId)
                    .setDigg(!isLike)
                    .send();

            // The host's like callback only runs when the reporter allows it and a host listener
            // exists; is_like holds the state after the toggle.
            if (detailTracker != null && detailTracker.reportLikeAction() && params != null && params.widgetParams != null && params.widgetParams.mListener != null && likeEnabled) {
                Map<String, Object> extraMap = new HashMap<>();
                extraMap.put("group_id", params.article.getGroupId());
                extraMap.put("title", params.article.getTitle());
                extraMap.put("content_type", params.article.getContentType());
                extraMap.put("video_duration", params.article.getVideoDuration());
                extraMap.put("video_size", params.article.getVideoSize());
                extraMap.put("category", params.article.getCategory());
                if (params.article.getUserInfo() != null) {
                    extraMap.put("author_name", params.article.getUserInfo().getName());
                }
                extraMap.put("is_stick", params.article.isStick());
                extraMap.put("cover_list", params.article.getCoverList());
                extraMap.put("is_like", params.article.isLike());
                params.widgetParams.mListener.onDPNewsLike(extraMap, new BaseNativeData(params.article, params.category));
            }
        }

        @Override
        public boolean interceptTouch(View v, MotionEvent event) {
            if (diggView != null) {
                boolean digg = params.article != null && params.article.isLike();
                return diggView.onDigg(v, digg, event);
            }
            return false;
        }
    };
}
