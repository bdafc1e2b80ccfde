/*
 * A fragment that runs a news video detail page: a player with gesture, title, bottom, progress
 * and error layers; a comment web page driven through a JS bridge; a related-news list; an author
 * header; a bottom bar of comment, like, favor and share controls; and up to three ad slots.
 * onCreate builds the event reporter, sends the enter event, subscribes to ad events and starts
 * the ad loads. onViewCreated then builds the views, starts playback and loads the comment page,
 * and attachPresenter fetches related news and a short share link. Player, web and bridge
 * callbacks update shared fields such as maxPlayedPosition, playbackEnded, isFullScreen,
 * commentCount and detailLink, which the ad display and reporting code read. onDestroy reports
 * exit and play progress, then releases the player, web view, bridge and ads.
 */
package com.bytedance.sdk.dp.host.core.bunewsdetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.IDPNewsListener;
import com.bytedance.sdk.dp.core.LuckInfo;
import com.bytedance.sdk.dp.host.act.DPNewsDetailActivity;
import com.bytedance.sdk.dp.host.act.NetworkChangeListener;
import com.bytedance.sdk.dp.host.act.NetworkMonitor;
import com.bytedance.sdk.dp.host.core.bunative.BaseNativeData;
import com.bytedance.sdk.dp.host.core.privacy.DPPrivacySettingActivity;
import com.bytedance.sdk.dp.host.core.view.ContinuousClickListener;
import com.bytedance.sdk.dp.host.core.view.DPCircleImage;
import com.bytedance.sdk.dp.host.core.view.DPDetailVideoLayout;
import com.bytedance.sdk.dp.host.core.view.digg.MultiDiggView;
import com.bytedance.sdk.dp.host.core.view.digg.MultiDiggViewCreator;
import com.bytedance.sdk.dp.host.core.view.digg.ThrottledTouchListener;
import com.bytedance.sdk.dp.host.core.view.scroll.DPScrollerLayout;
import com.bytedance.sdk.dp.host.core.web.DPWebView;
import com.bytedance.sdk.dp.host.core.web.WebViewConfigurator;
import com.bytedance.sdk.dp.host.core.web.WebViewUtils;
import com.bytedance.sdk.dp.host.vod.DPPlayerView;
import com.bytedance.sdk.dp.host.vod.VideoCallback;
import com.bytedance.sdk.dp.host.vod.VodEventListener;
import com.bytedance.sdk.dp.host.vod.layer.BottomLayer;
import com.bytedance.sdk.dp.host.vod.layer.BottomProgressLayer;
import com.bytedance.sdk.dp.host.vod.layer.ErrorLayer;
import com.bytedance.sdk.dp.host.vod.layer.FullScreenTitleLayer;
import com.bytedance.sdk.dp.host.vod.layer.GestureLayer;
import com.bytedance.sdk.dp.proguard.event.AdEvent;
import com.bytedance.sdk.dp.proguard.event.DrawActionRequest;
import com.bytedance.sdk.dp.proguard.event.FavorActionRequest;
import com.bytedance.sdk.dp.proguard.ad.AdData;
import com.bytedance.sdk.dp.proguard.ad.AdManager;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.ad.AdViewUtils;
import com.bytedance.sdk.dp.proguard.bridge.BridgeCall;
import com.bytedance.sdk.dp.proguard.bridge.BridgeMessage;
import com.bytedance.sdk.dp.proguard.bridge.JsBridge;
import com.bytedance.sdk.dp.proguard.bridge.JsBridge2;
import com.bytedance.sdk.dp.proguard.bus.Event;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.bus.EventListener;
import com.bytedance.sdk.dp.proguard.comment.CommentInputDialog;
import com.bytedance.sdk.dp.proguard.comment.ConfirmListener;
import com.bytedance.sdk.dp.proguard.comment.DeleteConfirmCenterDialog;
import com.bytedance.sdk.dp.proguard.comment.KeyboardVisibilityListener;
import com.bytedance.sdk.dp.proguard.device.LikeCache;
import com.bytedance.sdk.dp.proguard.device.ToastUtils;
import com.bytedance.sdk.dp.proguard.draw.AvatarManager;
import com.bytedance.sdk.dp.proguard.draw.DrawCommentFragment;
import com.bytedance.sdk.dp.proguard.draw.DrawCommentFragment2;
import com.bytedance.sdk.dp.proguard.model.NewsImage;
import com.bytedance.sdk.dp.proguard.model.UserInfo;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.entity.VideoModel;
import com.bytedance.sdk.dp.proguard.event.BaseEvent;
import com.bytedance.sdk.dp.proguard.exposure.BannerReporter;
import com.bytedance.sdk.dp.proguard.image.ImageLoader;
import com.bytedance.sdk.dp.proguard.lifecycle.BaseLifecycleView;
import com.bytedance.sdk.dp.proguard.lifecycle.PresenterView;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.plugin.SettingsManager;
import com.bytedance.sdk.dp.proguard.report.ActionReporter;
import com.bytedance.sdk.dp.proguard.api.DpRequestManager;
import com.bytedance.sdk.dp.proguard.res.ResourceIds;
import com.bytedance.sdk.dp.proguard.response.CommentData;
import com.bytedance.sdk.dp.proguard.response.CommentIdData;
import com.bytedance.sdk.dp.proguard.response.ShortLinkResponse;
import com.bytedance.sdk.dp.proguard.response.VideoModelResponse;
import com.bytedance.sdk.dp.proguard.sharedialog.DrawCopyLinkShareDialog;
import com.bytedance.sdk.dp.proguard.sharedialog.ShareDialog;
import com.bytedance.sdk.dp.proguard.social.CommentApi;
import com.bytedance.sdk.dp.proguard.social.ShortLinkApi;
import com.bytedance.sdk.dp.proguard.webview.ChromeClientWrapper;
import com.bytedance.sdk.dp.proguard.webview.WebClientWrapper;
import com.bytedance.sdk.dp.proguard.webview.WebViewCallback;
import com.bytedance.sdk.dp.utils.CommonUtils;
import com.bytedance.sdk.dp.utils.CryptoUtils;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.NetworkUtils;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsDetailVideoFragment extends PresenterView<NewsDetailPresenter> implements RelatedContract.DataListener {
    /**
     * Carries the article, category, scene and host listeners. Nearly every method reads it, and
     * most of them assume params.article is non-null.
     */
    private final NewsDetailParams params;
    /**
     * Host activity hooks. Slide-to-close is turned off while the player is full screen or a reply
     * page is open, and turned back on afterwards; the more button also forwards here.
     */
    private DPNewsDetailActivity.DetailCallback hostCallback;
    /**
     * Copied into every AdSlot this fragment creates, through createAdSlot.
     */
    private boolean showAd;
    private DPScrollerLayout scrollerLayout;
    private DPDetailVideoLayout videoLayout;
    private DPPlayerView playerView;
    private TextView titleView;
    private ImageView closeView;
    private ImageView moreView;
    private DPWebView commentWebView;
    private DPNewsStatusView commentStatusView;
    private DPCircleImage avatarView;
    private TextView authorNameView;
    private TextView publishTimeView;
    private TextView adTitleView;
    private TextView adButtonView;
    private TextView adCloseView;
    private View bottomDivideLine;
    private FrameLayout fullAdContainer;
    private FrameLayout firstAdContainer;
    private FrameLayout secondAdContainer;
    private FrameLayout commentScrollLayout;
    private ImageView adBackView;
    private ImageView adLogoView;
    private DPNewsRelatedView relatedView;
    private TextView lookMoreView;
    private LinearLayout bottomLayout;
    private FrameLayout commentViewContainer;
    private NewsCommentIconView commentIconView;
    private LikeView likeButton;
    private LikeView favorButton;
    private LikeView shareButton;
    private MultiDiggView multiDiggView;
    private CommentInputDialog commentPopup;
    private ShareDialog shareDialog;
    private JsBridge jsBridge;
    NewsDetailEventReporter statsHelper;
    /**
     * Set and cleared only by player layer events 31 and 32. closePage, canBackPress and the ad
     * title code use it to decide whether to leave full screen or to close the page.
     */
    private boolean isFullScreen = false;

    private int likeImageWidth;
    private int likeImageHeight;
    private int favorImageWidth;
    private int favorImageHeight;
    private int shareImageWidth;
    private int shareImageHeight;

    private boolean likeEnabled;
    private boolean favorEnabled;
    private boolean shareEnabled;

    /**
     * Each flag flips to true once the matching ad has been obtained and bound, after which
     * showFirstAd or showSecondAd skip binding again. Once both are true, the event listener
     * unsubscribes from the bus.
     */
    private boolean firstAdBound = false;
    private boolean secondAdBound = false;
    /**
     * False after a successful video detail fetch and true after a failed one.
     */
    boolean videoError;

    /**
     * watchedTime adds up the time spent between resume and pause in milliseconds. resumeTime
     * holds the last resume timestamp, and 0 means there is no open interval to add.
     */
    private long watchedTime = 0;
    private long resumeTime = 0;
    /**
     * Set when the comment URL itself fails to load, so later progress or page-finished callbacks
     * don't hide the error view. The retry button clears it.
     */
    private boolean commentLoadFailed = false;
    /**
     * Records in onPause whether the player was running, so that onResume restarts only what had
     * been playing.
     */
    private boolean wasPlaying = false;
    /**
     * Set when a pause is reported through the player's size callback. It makes the later resume
     * signal report a continue, and it is cleared by the error layer's continue action.
     */
    private boolean videoPaused = false;
    /**
     * True while the user is leaving through close or back, so the player's pause signal during
     * teardown isn't reported as a user pause. onCreate and onStop reset it.
     */
    private boolean userClosing = false;
    /**
     * Counts re-fetches of the video detail after a playback error. One retry is allowed, and
     * onCreate resets the count.
     */
    private int retryCount = 0;
    /**
     * Set when the related list asks to refresh by finishing the activity. onDestroy then skips
     * the exit-once callback.
     */
    private boolean finishRequested = false;
    /**
     * Furthest playback position seen, in player time units. onCompletion sets it to
     * Integer.MAX_VALUE as an "ended" marker, and onProgress and reportVideoProgress then leave it
     * unchanged.
     */
    private long maxPlayedPosition = 0;
    /**
     * Comment total shown on the comment icon. It is -1 until onCreate copies it from the article,
     * it is decremented on delete and incremented on add, and any value of 0 or less shows as
     * blank.
     */
    private int commentCount = -1;
    /**
     * Reply page currently open from the comment page. canBackPress closes it before letting the
     * page go back.
     */
    private DrawCommentFragment replyDialog;

    /**
     * Requests built by loadAds: the first slot holds the video-end ad, the second the inline ad,
     * and the related slot is handed to the presenter and the related list.
     */
    AdSlot firstAdRequest;
    private AdSlot secondAdRequest;
    private AdSlot relatedAdRequest;
    /**
     * Ads obtained from AdManager for the first and second slots. They are cached so repeated show
     * calls reuse them, and onDestroy destroys them.
     */
    private AdData firstAdLoader;
    private AdData secondAdLoader;

    /**
     * Code ids used to match incoming AdEvents to the first or second slot.
     */
    String firstAdCodeId;
    private String secondAdCodeId;
    /**
     * Shortened share URL filled in by fetchShareLink. It stays null when shortening fails or
     * returns nothing, and the share code falls back to the article share URL.
     */
    private String detailLink;

    /**
     * Error layer added to the player. It handles the continue, retry and replay actions and shows
     * fetch errors.
     */
    private final ErrorLayer errorLayer = new ErrorLayer(ZeusTransformUtils.getContext(this, "com.byted.dpsdklivex")) {
        @Override
        protected boolean onCheckIsMobileNetwork() {
            // Reports that the network is not mobile, for whatever check the layer makes with this
            // answer.
            return false;
        }

        @Override
        protected void onContinuePlay(View v) {
            reportVideoContinue();
            videoPaused = false;
            // Only the continue-play button hides itself; any other view that triggers continue
            // stays visible.
            if (v.getId() == ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_video_continue_play, "id", "ttdp_video_continue_play")) {
                v.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Handles taps on the like button, throttled by ThrottledTouchListener, and passes raw touches
     * to the multi-digg animation.
     */
    private ThrottledTouchListener likeTouchListener = new ThrottledTouchListener() {
        @Override
        public void onThrottledClick(View v) {
            if (params.article == null) {
                return;
            }

            long itemId = params.article.getGroupId();
            // An item counts as liked if either the article flag or the shared LikeCache says so.
            // The tap then flips both of them and the icon together.
            boolean like = params.article.isLike() || LikeCache.getInstance().isLiked(itemId);
            if (like) {
                bindButton(likeButton,
                        ZeusTransformUtils.mapRes(ResourceIds.DrawableRes.ttdp_news_unlike, "drawable", "ttdp_news_unlike"),
                        ZeusTransformUtils.mapRes(ResourceIds.StringRes.ttdp_news_like_text, "string", "ttdp_news_like_text"),
                        likeImageWidth,
                        likeImageHeight);
                params.article.setLike(false);
                LikeCache.getInstance().unlike(itemId);
            } else {
                bindButton(likeButton,
                        ZeusTransformUtils.mapRes(ResourceIds.DrawableRes.ttdp_news_like, "drawable", "ttdp_news_like"),
                        ZeusTransformUtils.mapRes(ResourceIds.StringRes.ttdp_news_has_like_text, "string", "ttdp_news_has_like_text"),
                        likeImageWidth,
                        likeImageHeight);
                params.article.setLike(true);
                LikeCache.getInstance().like(itemId);
            }
            // The request carries the new state: if the item was liked, checked is false and the
            // request undoes the like.
            new DrawActionRequest(params.article)
                    .setGroupId(itemId)
                    .setChecked(!like)
                    .send();
            // The host callback fires only when the reporter approves and likes are enabled.
            // Because setLike already ran, is_like in the map is the state after the tap.
            if (statsHelper != null && statsHelper.reportLikeAction() && params != null
                    && params.params != null && params.params.mListener != null && likeEnabled) {
                Map<String, Object> map = new HashMap<>();
                map.put("group_id", params.article.getGroupId());
                map.put("title", params.article.getTitle());
                map.put("content_type", params.article.getContentType());
                map.put("video_duration", params.article.getVideoDuration());
                map.put("video_size", params.article.getVideoSize());
                map.put("category", params.article.getCategory());
                if (params.article.getUser() != null) {
                    map.put("author_name", params.article.getUser().getName());
                }
                map.put("is_stick", params.article.isStick());
                map.put("cover_list", params.article.getCoverList());
                map.put("is_like", params.article.isLike());
                params.params.mListener.onDPNewsLike(map, new BaseNativeData(params.article, params.category));
            }
        }

        @Override
        public boolean interceptTouch(View v, MotionEvent event) {
            // Returns the result of the digg view's own handling of the touch, passing it only the
            // article's like flag. It returns false when no digg view exists, and one is created
            // only by addLikeButton when likes are enabled.
            if (multiDiggView != null) {
                boolean like = params.article != null && params.article.isLike();
                return multiDiggView.onDigg(v, like, event);
            }
            return false;
        }
    };
    /**
     * Player callbacks. They keep maxPlayedPosition and playbackEnded current, drive the
     * end-of-video ad, and send the play, over, pause, continue and completion events.
     */
    private VideoCallback videoCallback = new VideoCallback() {
        @Override
        public void onStart() {
            // A new start clears the end state, so the end-of-video ad is hidden and progress
            // counting starts again from 0.
            maxPlayedPosition = 0;
            playbackEnded = false;
            firstAdContainer.setVisibility(View.GONE);
            reportVideoPlay();
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onBufferingUpdate(int percent, int total) {

        }

        @Override
        public void onError(int what, String msg, Throwable err) {
            // Only these error codes lead to a re-fetch of the video detail; -9990 counts only
            // when the article has no video model yet. Any other error, or a second failure, is
            // reported as progress instead.
            boolean errorHappened = what == -9999 || what == -9997
                    || what == -9959 || (what == -9990 && params.article.getVideoModel() == null);
            // Allows one retry: the first qualifying error raises retryCount from 0 to 1 and
            // re-fetches, and a later one falls through to the progress report.
            boolean chooseRetry = retryCount < 1;
            if (errorHappened && chooseRetry) {
                retryCount++;
                fetchVideoUrl();
                return;
            }
            reportVideoProgress(false);
        }

        @Override
        public void onCompletion() {
            // Marks the video as fully played. reportVideoProgress then computes a percent far
            // above 100 and clamps it to 100.
            maxPlayedPosition = Integer.MAX_VALUE;
            playbackEnded = true;
            showFirstAd();
            reportVideoProgress(false);
            Map<String, Object> map = new HashMap<>();
            map.put("group_id", params.article.getGroupId());
            map.put("category_name", params.category);
            map.put("enter_from", statsHelper.getEnterFrom());
            map.put("title", params.article.getTitle());
            map.put("content_type", params.article.getContentType());
            map.put("video_duration", params.article.getVideoDuration());
            map.put("video_size", params.article.getVideoSize());
            map.put("category", params.article.getCategory());
            if (params.article.getUser() != null) {
                map.put("author_name", params.article.getUser().getName());
            }
            map.put("is_stick", params.article.isStick());
            map.put("cover_list", params.article.getCoverList());
            if (params != null && params.params != null && params.params.mListener != null) {
                params.params.mListener.onDPVideoCompletion(map);
                LG.d("DPNewsDetailVideoFrag", "onDPVideoCompletion map = " + map.toString());
            }
            // The LuckInfo listener gets the same map unless the host set mDisableLuckView,
            // whatever the host listener did. The other report methods repeat this pattern.
            if (LuckInfo.sNewsListener != null) {
                if (params != null && params.params != null && params.params.mDisableLuckView) {
                } else {
                    LuckInfo.sNewsListener.onDPVideoCompletion(map);
                }
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            // The player uses this callback with special widths as pause and resume signals: -42
            // reports a pause unless the user is closing, and -41 reports a continue only after a
            // reported pause.
            if (width == -42 && !userClosing) {
                reportVideoPause();
                videoPaused = true;
            } else if (width == -41) {
                if (videoPaused) {
                    reportVideoContinue();
                }
            }
        }

        @Override
        public void onProgress(long current) {
            // Keeps the furthest position reached. Progress 10000 followed by a seek back to 4000
            // leaves the value at 10000, and the end marker is never overwritten.
            if (maxPlayedPosition < current) {
                if (maxPlayedPosition != Integer.MAX_VALUE) {
                    maxPlayedPosition = current;
                }
            }
        }
    };
    private NetworkChangeListener networkChangeListener = new NetworkChangeListener() {
        @Override
        public void onNetworkChanged(int state, int lastState) {
            // No toast when the previous state was 0 or 1. attachPresenter calls this with the
            // current type as both arguments, so a toast appears at start only when the current
            // type is neither.
            if (lastState == 1 || lastState == 0) {
                return;
            }
            ToastUtils.showToast(getHostActivity(), ZeusTransformUtils.getResources(NewsDetailVideoFragment.this, "com.byted.dpsdklivex").getString(ZeusTransformUtils.mapRes(ResourceIds.StringRes.ttdp_str_no_wifi_tip, "string", "ttdp_str_no_wifi_tip")));
        }
    };
    private EventListener eventListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            // Ignores every bus event that is not an AdEvent.
            if (!ZeusTransformUtils.instanceOf(event, AdEvent.class)) {
                return;
            }
            AdEvent e = (AdEvent) ZeusTransformUtils.preCheckCast(event, AdEvent.class, "com.byted.dpsdklivex");
            // An AdEvent whose code id matches a slot retries showing that slot. Slots that are
            // already bound return early, so repeated events change nothing.
            if (firstAdCodeId != null && firstAdCodeId.equals(e.getCodeId())) {
                showFirstAd();
            } else if (secondAdCodeId != null && secondAdCodeId.equals(e.getCodeId())) {
                showSecondAd();
            }
            // Stops listening once both slots are bound. Until then, every AdEvent on the bus
            // reaches this listener.
            if (firstAdBound & secondAdBound) {
                EventBus.getInstance().unregister(this);
            }
        }
    };
    /**
     * True from completion until the next start. It shows the end-of-video ad and keeps the close
     * button hidden on leaving full screen.
     */
    private boolean playbackEnded = false;
    /**
     * System UI visibility saved in onPause and restored in onResume. -1 means nothing was saved.
     */
    private int savedUiVisibility = -1;
    private JsBridge2 jsHandler = new JsBridge2() {
        @Override
        public void onCall(String name, BridgeCall call) {
            // Bridge calls from the comment page arrive here by call name, and each branch
            // serves one page action.
            if ("jumpToPage".equals(name)) {
                // Only the replyDetail page is handled. The comment id comes from the url
                // parameter and the reply count from pageMeta.replyCount; the page opens in the
                // video container through the child fragment manager.
                String pageName = JSON.getString(call.params, "pageName");
                if ("replyDetail".equals(pageName)) {
                    String commentId = JSON.getString(call.params, "url");
                    JSONObject pageMeta = JSON.getJsonObject(call.params, "pageMeta");
                    int replyCnt = JSON.getInt(pageMeta, "replyCount");
                    DrawCommentFragment.newInstance(isSupportFragment(),
                                    params.article,
                                    params.category,
                                    commentId,
                                    replyCnt).setSourceId(params.getScene())
                            .setGestureEnabled(true)
                            .setListener(new DrawCommentFragment2.PageListener() {
                                @Override
                                public void onAttached(BaseLifecycleView v) {
                                    if (ZeusTransformUtils.instanceOf(v, DrawCommentFragment.class)) {
                                        replyDialog = (DrawCommentFragment) ZeusTransformUtils.preCheckCast(v, DrawCommentFragment.class, "com.byted.dpsdklivex");
                                    }
                                    if (hostCallback != null) {
                                        hostCallback.setSlideEnabled(false);
                                    }
                                }

                                @Override
                                public void onDetached(BaseLifecycleView v) {
                                    if (ZeusTransformUtils.instanceOf(v, DrawCommentFragment.class) && replyDialog != null) {
                                        replyDialog = null;
                                    }

                                    if (hostCallback != null) {
                                        hostCallback.setSlideEnabled(true);
                                    }
                                }
                            })
                            .show(getChildFragmentManager(),
                                    getLifecycle(),
                                    ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_detail_video_container, "id", "ttdp_detail_video_container"));
                }
            } else if ("refreshWebviewHeight".equals(name)) {
                // The comment page reports a height change, and the scroller re-measures its
                // children.
                scrollerLayout.refreshLayout();
            } else if ("deleteComment".equals(name)) {
                String commentId = JSON.getString(call.params, "commentId");
                // The bridge callback id is kept so the delete result can answer this exact JS
                // call.
                String handlerId = call.callbackId;
                // A missing or empty comment id ends the call without a dialog or a response.
                if (commentId == null || TextUtils.isEmpty(commentId)) {
                    return;
                }

                DeleteConfirmCenterDialog dialog = DeleteConfirmCenterDialog.create(ZeusTransformUtils.getContext(NewsDetailVideoFragment.this, "com.byted.dpsdklivex"));
                dialog.setListener(new ConfirmListener() {
                    @Override
                    public void onConfirm(String commentId) {
                        CommentApi.deleteComment(commentId, new ResponseCallback() {
                            @Override
                            public void onFailure(int code, String msg, Object obj) {
                                CommentIdData data = (CommentIdData) ZeusTransformUtils.preCheckCast(obj, CommentIdData.class, "com.byted.dpsdklivex");
                                handleError(code, msg, data);
                            }

                            public void handleError(int code, String msg, CommentIdData data) {
                                ToastUtils.showToast(ZeusTransformUtils.getContext(NewsDetailVideoFragment.this, "com.byted.dpsdklivex"), ZeusTransformUtils.getContext(NewsDetailVideoFragment.this, "com.byted.dpsdklivex").getString(ZeusTransformUtils.mapRes(ResourceIds.StringRes.ttdp_comment_delete_fail, "string", "ttdp_comment_delete_fail")));
                            }

                            @Override
                            public void onSuccess(Object obj) {
                                CommentIdData data = (CommentIdData) ZeusTransformUtils.preCheckCast(obj, CommentIdData.class, "com.byted.dpsdklivex");
                                handleSuccess(data);
                            }

                            public void handleSuccess(CommentIdData data) {
                                // Answers the page with the deleted id under both keys, so the
                                // page can remove that comment.
                                BridgeMessage.create()
                                        .putParam("comment_id", data.getCommentId())
                                        .putParam("comment_id_str", data.getCommentId())
                                        .setCallbackId(handlerId)
                                        .sendResponse(jsBridge);

                                ToastUtils.showToast(ZeusTransformUtils.getContext(NewsDetailVideoFragment.this, "com.byted.dpsdklivex"), ZeusTransformUtils.getContext(NewsDetailVideoFragment.this, "com.byted.dpsdklivex").getString(ZeusTransformUtils.mapRes(ResourceIds.StringRes.ttdp_comment_delete_success, "string", "ttdp_comment_delete_success")));
                                statsHelper.reportDeleteComment();
                                // The local count follows the delete. A count that drops to 0 or
                                // below shows as blank on the icon.
                                commentCount--;
                                updateCommentCount();
                            }
                        });
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                // The dialog hands this id back to onConfirm, which then calls the delete API.
                dialog.showFor(commentId);
            }
        }

        @Override
        public void unregisterHandler(String handlerName, BridgeCall handler) {

        }
    };
    /**
     * Tracks the comment page load and switches the status overlay between loading, hidden and
     * error.
     */
    private WebViewCallback webViewCallback = new WebViewCallback() {
        @Override
        public void pageFinished(String url) {
            super.pageFinished(url);
            // On finish, the loading overlay is hidden only if the comment URL didn't fail. The
            // scroller then re-lays out for the new page height.
            if (!commentLoadFailed && commentStatusView != null) {
                commentStatusView.hide();
            }
            scrollerLayout.refreshLayout();
        }

        @Override
        public void reportProgress(int newProgress) {
            super.reportProgress(newProgress);
            // Hides the overlay early once progress passes 90: 91 hides it, 90 does not.
            if (newProgress > 90 && !commentLoadFailed) {
                if (commentStatusView != null) {
                    commentStatusView.hide();
                    scrollerLayout.refreshLayout();
                }
            }
        }

        @Override
        public void reportError(String url, int errorCode, String description) {
            super.reportError(url, errorCode, description);
            LG.d("DPNewsDetailVideoFrag", "comment load error: " + errorCode + ", " + description);
            // Errors count only for the comment URL itself, so failed sub-resources don't put the
            // page into the error state.
            if (url != null && url.equals(params.getCommentUrl())) {
                commentLoadFailed = true;
                if (commentStatusView != null) {
                    commentStatusView.showError();
                }
                scrollerLayout.refreshLayout();
            }
        }
    };

    /**
     * The callback is wrapped through ZeusTransformUtils before use, and showAd is kept for
     * createAdSlot.
     */
    public NewsDetailVideoFragment(NewsDetailParams data, boolean showAd, DPNewsDetailActivity.DetailCallback callback) {
        this.params = data;
        this.hostCallback = (DPNewsDetailActivity.DetailCallback) ZeusTransformUtils.wrapperContextForParams(callback, DPNewsDetailActivity.DetailCallback.class, "com.byted.dpsdklivex");
        this.showAd = showAd;
    }

    @Override
    public Object getLayoutId() {
        return ZeusTransformUtils.mapRes(ResourceIds.LayoutRes.ttdp_frag_detail_video, "layout", "ttdp_frag_detail_video");
    }

    @Override
    public NewsDetailPresenter createPresenter() {
        NewsDetailPresenter p = new NewsDetailPresenter();
        p.setNewsData(params);
        // Passes whatever relatedAdRequest holds at this moment; loadAds is the only code that
        // assigns it.
        p.setAdSlot(relatedAdRequest);
        return p;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Resets the retry and closing flags for a fresh instance.
        retryCount = 0;
        userClosing = false;
        // If the reporter can't be built, statsHelper stays null. The reporting paths that check
        // for null then skip their events.
        try {
            statsHelper = new NewsDetailEventReporter(params.category, params.article, params.fromBanner,
                    params.bannerGroupId, params.hasNewsId(), params.getScene(), getFeedId(),
                    params.params != null && params.params.mFromShare,
                    params.hasBanner(), params.getBannerFromGroupId(), params.getEndTypeParams());
        } catch (Throwable throwable) {
            LG.d("DPNewsDetailVideoFrag", "detail log error: category or feed");
        }
        if (params != null && params.article != null) {
            commentCount = params.article.getCommentCount();
        }

        // Sends the enter event only when the reporter approves. It includes video size data when
        // a model exists and a hashed author id when the user has an id.
        if (statsHelper != null && statsHelper.reportGoDetail()) {
            Map<String, Object> map = new HashMap<>();
            map.put("group_id", params.article.getGroupId());
            map.put("category_name", params.category);
            map.put("enter_from", statsHelper.getEnterFrom());
            map.put("is_stick", params.article.isStick());
            map.put("is_stick_protect", params.article.isStickProtect());
            map.put("title", params.article.getTitle());
            map.put("content_type", params.article.getContentType());
            map.put("video_duration", params.article.getVideoDuration());
            map.put("video_size", params.article.getVideoSize());
            map.put("category", params.article.getCategory());
            if (params.article.getUser() != null) {
                map.put("author_name", params.article.getUser().getName());
            }
            map.put("is_stick", params.article.isStick());
            map.put("cover_list", params.article.getCoverList());
            if (params.article.getVideoModel() != null) {
                map.put("video_width", params.article.getVideoModel().getWidth());
                map.put("video_height", params.article.getVideoModel().getHeight());
            }
            map.put("publish_time", params.article.getPublishTime());
            UserInfo user = params.article.getUser();
            if (user != null) {
                map.put("author_category", user.getCategory());
                if (user != null && !TextUtils.isEmpty(user.getUserId())) {
                    // The author id is the hex of a double MD5 of the user id bytes, cut to its
                    // first 16 characters, so a 32-character hex string becomes 16 characters.
                    String id = CryptoUtils.md5HexOfBytes(CryptoUtils.md5(user.getUserId().getBytes()));
                    if (!TextUtils.isEmpty(id) && id.length() > 16) {
                        id = id.substring(0, 16);
                    }
                    map.put("author_id", id);
                }
            }
            if (params != null && params.params != null && params.params.mListener != null) {
                params.params.mListener.onDPNewsDetailEnter(map);
            }
            if (LuckInfo.sNewsListener != null) {
                if (params != null && params.params != null && params.params.mDisableLuckView) {
                } else {
                    LuckInfo.sNewsListener.onDPNewsDetailEnter(map);
                }
            }
        }

        // The subscription must be in place before loadAds starts, so that AdEvents for these
        // slots reach eventListener.
        EventBus.getInstance().register(eventListener);
        loadAds();

        // arrangeBottomButtons reads these flags when the view is built, so they must be set here
        // first.
        likeEnabled = SettingsManager.getInstance().isLikeEnabled();
        favorEnabled = SettingsManager.getInstance().isFavorEnabled();
        shareEnabled = SettingsManager.getInstance().isShareEnabled();
    }

    /**
     * Uses the article's group id when the article is valid; otherwise it falls back to the group
     * id the page was opened from.
     */
    private long getFeedId() {
        long feedId = params.fromGroupId;
        if (params.article != null && params.article.isValid()) {
            feedId = params.article.getGroupId();
        }
        return feedId;
    }

    /**
     * Creates and starts the three slots: first (type 3, width 0), second (type 2) and related
     * (type 2). Nothing loads when the host params are missing.
     */
    private void loadAds() {
        if (params == null || params.params == null) {
            return;
        }

        IDPAdListener adListener = params.params.mAdListener;
        firstAdCodeId = params.params.mVideoFirstAdCodeId;
        firstAdRequest = createAdSlot(firstAdCodeId, 0);
        loadAd(firstAdRequest, 3, adListener);

        secondAdCodeId = params.params.mVideoSecondAdCodeId;
        // Screen width converted by ScreenUtils.pxToDp, minus 8. If that conversion gives 360, the
        // second and related slots request a width of 352.
        int dialogWidth = ScreenUtils.pxToDp(ScreenUtils.getScreenWidth(InnerManager.getContext())) - 8;
        secondAdRequest = createAdSlot(secondAdCodeId, dialogWidth);
        loadAd(secondAdRequest, 2, adListener);

        String relatedAdCodeId = params.params.mRelatedAdCodeId;
        relatedAdRequest = createAdSlot(relatedAdCodeId, dialogWidth);
        loadAd(relatedAdRequest, 2, adListener);
    }

    /**
     * Every slot gets the scene, end-type params, category, showAd and height 0. paramsHash comes
     * from params.params, which loadAds has already checked is not null.
     */
    private AdSlot createAdSlot(String adCodeId, int dialogWidth) {
        return AdSlot.create(params.getScene())
                .setCodeId(adCodeId)
                .setEndTypeParams(params.getEndTypeParams())
                .setParamsHash(params.params.hashCode())
                .setCategory(params.category)
                .setWidth(dialogWidth)
                .setShowAd(showAd)
                .setHeight(0);
    }

    /**
     * The slot is registered with its type and listener before the load starts, with 0 passed to
     * load.
     */
    private void loadAd(AdSlot slot, int slotType, IDPAdListener adListener) {
        AdManager.getInstance().register(slotType, slot, adListener);
        AdManager.getInstance().load(slot, 0);
    }

    @Override
    public void onViewCreated(View view) {
        // Views are found and initPlayer runs at once, so playback starts before the comment page
        // and the bottom bar are set up.
        closeView = (ImageView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_detail_video_close, "id", "ttdp_detail_video_close")), ImageView.class, "com.byted.dpsdklivex");
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close the screen when click close.
                closePage();
            }
        });
        moreView = (ImageView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_detail_video_more, "id", "ttdp_detail_video_more")), ImageView.class, "com.byted.dpsdklivex");
        // Widens the more button's touch area by 15dp on three sides and leaves the fourth
        // unchanged.
        ScreenUtils.expandTouchArea(moreView, ScreenUtils.dpToPx(15), ScreenUtils.dpToPx(15), 0, ScreenUtils.dpToPx(15));
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hostCallback != null) {
                    hostCallback.onMoreClick();
                }
            }
        });
        scrollerLayout = (DPScrollerLayout) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_detail_video_scroller_layout, "id", "ttdp_detail_video_scroller_layout")), DPScrollerLayout.class, "com.byted.dpsdklivex");
        commentStatusView = (DPNewsStatusView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_detail_video_web_comment_error, "id", "ttdp_detail_video_web_comment_error")), DPNewsStatusView.class, "com.byted.dpsdklivex");
        videoLayout = (DPDetailVideoLayout) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_detail_video_layout, "id", "ttdp_detail_video_layout")), DPDetailVideoLayout.class, "com.byted.dpsdklivex");
        playerView = (DPPlayerView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_detail_video_player, "id", "ttdp_detail_video_player")), DPPlayerView.class, "com.byted.dpsdklivex");
        playerView.setTag(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_id_dpplayer_view_host, "id", "ttdp_id_dpplayer_view_host"), "NewsDetailVideo");
        // Must come after playerView is found and before titleView, because initPlayer sets up
        // listeners and layers and then starts the video.
        initPlayer();
        titleView = (TextView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_detail_video_title, "id", "ttdp_detail_video_title")), TextView.class, "com.byted.dpsdklivex");
        commentWebView = (DPWebView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_detail_video_web_comment, "id", "ttdp_detail_video_web_comment")), DPWebView.class, "com.byted.dpsdklivex");
        avatarView = (DPCircleImage) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_detail_video_avatar, "id", "ttdp_detail_video_avatar")), DPCircleImage.class, "com.byted.dpsdklivex");
        authorNameView = (TextView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_detail_video_name, "id", "ttdp_detail_video_name")), TextView.class, "com.byted.dpsdklivex");
        publishTimeView = (TextView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_detail_video_ptime, "id", "ttdp_detail_video_ptime")), TextView.class, "com.byted.dpsdklivex");
        firstAdContainer = (FrameLayout) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_detail_video_ad1, "id", "ttdp_detail_video_ad1")), FrameLayout.class, "com.byted.dpsdklivex");
        secondAdContainer = (FrameLayout) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_detail_video_ad2, "id", "ttdp_detail_video_ad2")), FrameLayout.class, "com.byted.dpsdklivex");
        adBackView = (ImageView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_detail_video_ad_back, "id", "ttdp_detail_video_ad_back")), ImageView.class, "com.byted.dpsdklivex");
        adLogoView = (ImageView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_detail_video_ad_logo, "id", "ttdp_detail_video_ad_logo")), ImageView.class, "com.byted.dpsdklivex");
        adTitleView = (TextView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_detail_video_ad_title, "id", "ttdp_detail_video_ad_title")), TextView.class, "com.byted.dpsdklivex");
        adCloseView = (TextView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_detail_video_ad_close_btn, "id", "ttdp_detail_video_ad_close_btn")), TextView.class, "com.byted.dpsdklivex");
        adButtonView = (TextView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_news_full_ad_button_text, "id", "ttdp_news_full_ad_button_text")), TextView.class, "com.byted.dpsdklivex");
        fullAdContainer = (FrameLayout) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_detail_video_ad_layout, "id", "ttdp_detail_video_ad_layout")), FrameLayout.class, "com.byted.dpsdklivex");
        relatedView = (DPNewsRelatedView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_detail_video_related_view, "id", "ttdp_detail_video_related_view")), DPNewsRelatedView.class, "com.byted.dpsdklivex");
        lookMoreView = (TextView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_detail_video_look_more, "id", "ttdp_detail_video_look_more")), TextView.class, "com.byted.dpsdklivex");
        bottomLayout = (LinearLayout) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_news_bottom_layout, "id", "ttdp_news_bottom_layout")), LinearLayout.class, "com.byted.dpsdklivex");
        bottomDivideLine = findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_news_bottom_divide_line, "id", "ttdp_news_bottom_divide_line"));
        commentScrollLayout = (FrameLayout) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_news_comment_scroll_layout, "id", "ttdp_news_comment_scroll_layout")), FrameLayout.class, "com.byted.dpsdklivex");

        likeButton = new LikeView(ZeusTransformUtils.getContext(this, "com.byted.dpsdklivex"));
        favorButton = new LikeView(ZeusTransformUtils.getContext(this, "com.byted.dpsdklivex"));
        shareButton = new LikeView(ZeusTransformUtils.getContext(this, "com.byted.dpsdklivex"));
        commentIconView = new NewsCommentIconView(ZeusTransformUtils.getContext(this, "com.byted.dpsdklivex"));
        // Inflated without attaching. addCommentIcon adds it to the bottom bar only when the
        // comment bar is enabled.
        commentViewContainer = (FrameLayout) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.inflate(LayoutInflater.from(ZeusTransformUtils.getContext(this, "com.byted.dpsdklivex")),
                ZeusTransformUtils.mapRes(ResourceIds.LayoutRes.ttdp_comment_view, "layout", "ttdp_comment_view"),
                bottomLayout,
                false,
                "com.byted.dpsdklivex"), FrameLayout.class, "com.byted.dpsdklivex");
        lookMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (relatedView != null) {
                    // -1 lifts the cap on shown related items, and the look-more button then hides
                    // itself.
                    relatedView.setMaxShow(-1);
                }
                lookMoreView.setVisibility(View.GONE);
            }
        });

        // The initial cap comes from settings until the user taps look more.
        relatedView.setMaxShow(SettingsManager.getInstance().getRelatedMaxShow());
        relatedView.setListener(new RelatedAdapter.RelatedHost() {
            @Override
            public AdSlot getAdSlot() {
                return relatedAdRequest;
            }

            @Override
            public NewsDetailParams getNewsData() {
                return params;
            }

            @Override
            public long getGroupId() {
                return getFeedId();
            }

            @Override
            public void onAdPositionReady(View v, int position) {
                relatedView.updateItemAt(position);
            }

            @Override
            public long getItemId() {
                return params.article.getGroupId();
            }

            // A refresh request from the related list closes the page. finishRequested keeps
            // onDestroy from sending the exit-once callback.
            @Override
            public void onRefresh() {
                finishRequested = true;
                if (getHostActivity() != null) {
                    getHostActivity().finish();
                }
            }
        });
        commentStatusView.showLoading();
        commentStatusView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry does nothing offline. Otherwise it clears the failure, shows loading,
                // reloads the comment URL and tries both ads again.
                if (!NetworkUtils.isActive(ZeusTransformUtils.getContext(NewsDetailVideoFragment.this, "com.byted.dpsdklivex"))) {
                    return;
                }

                commentLoadFailed = false;
                commentStatusView.showLoading();
                commentWebView.loadUrl(params.getCommentUrl());
                showFirstAd();
                showSecondAd();
            }
        });
        // A repeated tap on the title copies the news URL to the clipboard. Nothing is copied when
        // the URL is empty.
        titleView.setOnClickListener(new ContinuousClickListener() {
            @Override
            public void onContinuousClick() {
                super.onContinuousClick();
                if (params == null) {
                    return;
                }

                String author = params.getNewsUrl();
                if (TextUtils.isEmpty(author)) {
                    return;
                }

                CommonUtils.copyToClipboard(ZeusTransformUtils.getContext(NewsDetailVideoFragment.this, "com.byted.dpsdklivex"), author);
                ToastUtils.showToast(ZeusTransformUtils.getContext(NewsDetailVideoFragment.this, "com.byted.dpsdklivex"), ZeusTransformUtils.getResources(NewsDetailVideoFragment.this, "com.byted.dpsdklivex").getString(ZeusTransformUtils.mapRes(ResourceIds.StringRes.ttdp_str_copy_success, "string", "ttdp_str_copy_success")));
            }
        });

        titleView.setText(params.getTitle());
        publishTimeView.setText(params.getPublishTime());
        authorNameView.setText(params.getUserName());
        // Avatar decoded as RGB_565 and resized to 14dp square, with a placeholder while it loads.
        ImageLoader.with(ZeusTransformUtils.getContext(this, "com.byted.dpsdklivex"))
                .load(params.getUserAvatarUrl())
                .config(Bitmap.Config.RGB_565)
                .placeholder(ZeusTransformUtils.mapRes(ResourceIds.DrawableRes.ttdp_head, "drawable", "ttdp_head"))
                .resize(ScreenUtils.dpToPx(14), ScreenUtils.dpToPx(14))
                .centerCrop()
                .into(avatarView);
        // The bottom bar is built before the web view is configured, and the comment URL is loaded
        // only after initWebView has installed the clients and the bridge.
        arrangeBottomButtons();
        initWebView();
        commentWebView.loadUrl(params.getCommentUrl());
        firstAdContainer.setVisibility(View.GONE);
        // Ads and related news are suppressed for a stick article, or in a no-ad scene unless ads
        // are forced. showFirstAd and showSecondAd repeat the same check, so later calls keep them
        // hidden.
        boolean first = params.isNoAdScene() && !SettingsManager.getInstance().isAdForceShow();
        boolean second = isStickTop() || first;
        if (!second) {
            showFirstAd();
            showSecondAd();
        } else {
            firstAdContainer.setVisibility(View.GONE);
            secondAdContainer.setVisibility(View.GONE);
            relatedView.setVisibility(View.GONE);
            lookMoreView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the bottom bar from the three enabled flags. With none enabled, the bar, its divider
     * and the comment padding are removed, and the comment bar isn't added either.
     */
    private void arrangeBottomButtons() {
        if (!likeEnabled && !favorEnabled && !shareEnabled) {
            LinearLayout ll = bottomLayout;
            ll.setVisibility(View.GONE);
            bottomDivideLine.setVisibility(View.GONE);
            commentScrollLayout.setPadding(0, 0, 0, 0);
            return;
        }

        if (SettingsManager.getInstance().isCommentBarEnabled()) {
            addCommentIcon();
        }

        // Each branch adds all three slots, and a disabled button becomes a TouchBlockLayout
        // placeholder. Across the seven cases, placeholders always come first, then the enabled
        // buttons in like, favor, share order: with only like enabled, the result is share
        // placeholder, favor placeholder, like.
        if ((likeEnabled && favorEnabled && shareEnabled)
                || (!likeEnabled && !favorEnabled && shareEnabled)
                || (!likeEnabled && favorEnabled && shareEnabled)) {
            addLikeButton();
            addFavorButton();
            addShareButton();
        } else if (likeEnabled && !favorEnabled && !shareEnabled) {
            addShareButton();
            addFavorButton();
            addLikeButton();
        } else if ((!likeEnabled && favorEnabled && !shareEnabled)
                || (likeEnabled && favorEnabled && !shareEnabled)) {
            addShareButton();
            addLikeButton();
            addFavorButton();
        } else if (likeEnabled && !favorEnabled && shareEnabled) {
            addFavorButton();
            addLikeButton();
            addShareButton();
        }
    }

    private void addCommentIcon() {
        // This local params shadows the field, so inside addCommentIcon params means the layout
        // params, not the news data. The input box takes a weight-1 share of the bar.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                ZeusTransformUtils.getResources(this, "com.byted.dpsdklivex").getDimensionPixelSize(ZeusTransformUtils.mapRes(ResourceIds.DimenRes.ttdp_news_detail_like_layout_height, "dimen", "ttdp_news_detail_like_layout_height")));
        params.weight = 1F;
        params.rightMargin = ScreenUtils.dpToPx(15);
        commentViewContainer.setLayoutParams(params);
        bottomLayout.addView(commentViewContainer);
        commentViewContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input dialog is created on first tap and reused; a submitted text goes to
                // addComment.
                if (commentPopup == null) {
                    commentPopup = CommentInputDialog.create(ZeusTransformUtils.getContext(NewsDetailVideoFragment.this, "com.byted.dpsdklivex"), new CommentInputDialog.SubmitListener() {
                        @Override
                        public void onSubmit(String content) {
                            addComment(content);
                        }
                    }, ZeusTransformUtils.getResources(NewsDetailVideoFragment.this, "com.byted.dpsdklivex").getString(ZeusTransformUtils.mapRes(ResourceIds.StringRes.ttdp_comment_base_msg2, "string", "ttdp_comment_base_msg2")));
                }
                commentPopup.show();
                statsHelper.reportCommentWriteButton();
            }
        });

        // Hides the bar and divider while the keyboard is shown. When it hides, both return and
        // the input dialog is dismissed.
        new KeyboardVisibilityListener(commentViewContainer).addListener(new KeyboardVisibilityListener.KeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {
                bottomDivideLine.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
            }

            @Override
            public void onKeyboardHidden() {
                bottomDivideLine.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);

                if (commentPopup != null) {
                    commentPopup.dismiss();
                }
            }
        });
        // Tapping the count icon scrolls the page to the comment area.
        commentIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollerLayout.scrollToChild(commentScrollLayout);
                if (statsHelper != null) {
                    statsHelper.reportEnterComment();
                }
            }
        });
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ZeusTransformUtils.getResources(this, "com.byted.dpsdklivex").getDimensionPixelSize(ZeusTransformUtils.mapRes(ResourceIds.DimenRes.ttdp_news_detail_like_layout_height, "dimen", "ttdp_news_detail_like_layout_height")));
        params.rightMargin = ScreenUtils.dpToPx(15);
        commentIconView.setLayoutParams(params);
        bottomLayout.addView(commentIconView);
        updateCommentCount();
    }

    /**
     * Shows the count only when it is positive, formatted by CommonUtils.formatCount with 2; 0, -1
     * or any negative value shows as blank.
     */
    private void updateCommentCount() {
        if (commentCount > 0) {
            commentIconView.setCount(CommonUtils.formatCount(commentCount, 2));
        } else {
            commentIconView.setCount("");
        }
    }

    /**
     * Adds the like button with its state from the article flag or LikeCache, and creates the
     * multi-digg view once. When likes are disabled, a placeholder takes the slot.
     */
    private void addLikeButton() {
        if (likeEnabled) {
            if (multiDiggView == null) {
                multiDiggView = MultiDiggViewCreator.createForActivity(getHostActivity());
            }

            // Width and height both come from the like image height dimension, so the like icon is
            // square.
            likeImageWidth = ZeusTransformUtils.getResources(this, "com.byted.dpsdklivex").getDimensionPixelSize(ZeusTransformUtils.mapRes(ResourceIds.DimenRes.ttdp_news_detail_like_img_height, "dimen", "ttdp_news_detail_like_img_height"));
            likeImageHeight = ZeusTransformUtils.getResources(this, "com.byted.dpsdklivex").getDimensionPixelSize(ZeusTransformUtils.mapRes(ResourceIds.DimenRes.ttdp_news_detail_like_img_height, "dimen", "ttdp_news_detail_like_img_height"));
            if (params.article != null && (params.article.isLike() || LikeCache.getInstance().isLiked(params.article.getGroupId()))) {
                bindButton(likeButton,
                        ZeusTransformUtils.mapRes(ResourceIds.DrawableRes.ttdp_news_like, "drawable", "ttdp_news_like"),
                        ZeusTransformUtils.mapRes(ResourceIds.StringRes.ttdp_news_has_like_text, "string", "ttdp_news_has_like_text"),
                        likeImageWidth,
                        likeImageHeight);
            } else {
                bindButton(likeButton,
                        ZeusTransformUtils.mapRes(ResourceIds.DrawableRes.ttdp_news_unlike, "drawable", "ttdp_news_unlike"),
                        ZeusTransformUtils.mapRes(ResourceIds.StringRes.ttdp_news_like_text, "string", "ttdp_news_like_text"),
                        likeImageWidth,
                        likeImageHeight);
            }
            addBottomView(likeButton);
            likeButton.setOnTouchListener(likeTouchListener);
        } else {
            // The placeholder keeps the slot's space in the bar when the button is disabled.
            addBottomView(new TouchBlockLayout(ZeusTransformUtils.getContext(this, "com.byted.dpsdklivex")));
        }
    }

    private void addFavorButton() {
        if (favorEnabled) {
            favorImageWidth = ZeusTransformUtils.getResources(this, "com.byted.dpsdklivex").getDimensionPixelSize(ZeusTransformUtils.mapRes(ResourceIds.DimenRes.ttdp_news_detail_favor_img_width, "dimen", "ttdp_news_detail_favor_img_width"));
            favorImageHeight = ZeusTransformUtils.getResources(this, "com.byted.dpsdklivex").getDimensionPixelSize(ZeusTransformUtils.mapRes(ResourceIds.DimenRes.ttdp_news_detail_favor_img_height, "dimen", "ttdp_news_detail_favor_img_height"));
            if (params.article != null && (params.article.isFavor() || LikeCache.getInstance().isFavorited(params.article.getGroupId()))) {
                bindButton(favorButton,
                        ZeusTransformUtils.mapRes(ResourceIds.DrawableRes.ttdp_news_favor, "drawable", "ttdp_news_favor"),
                        ZeusTransformUtils.mapRes(ResourceIds.StringRes.ttdp_news_has_favor_text, "string", "ttdp_news_has_favor_text"),
                        favorImageWidth,
                        favorImageHeight);
            } else {
                bindButton(favorButton,
                        ZeusTransformUtils.mapRes(ResourceIds.DrawableRes.ttdp_news_unfavor, "drawable", "ttdp_news_unfavor"),
                        ZeusTransformUtils.mapRes(ResourceIds.StringRes.ttdp_news_favor_text, "string", "ttdp_news_favor_text"),
                        favorImageWidth,
                        favorImageHeight);
            }
            addBottomView(favorButton);
            favorButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (params.article == null) {
                        return;
                    }

                    long itemId = params.article.getGroupId();
                    // Same toggle as like: either the article flag or the cache makes it
                    // favorited, and the tap flips the icon, the flag, the toast and the cache
                    // together.
                    boolean favor = params.article.isFavor() || LikeCache.getInstance().isFavorited(itemId);
                    if (favor) {
                        bindButton(favorButton,
                                ZeusTransformUtils.mapRes(ResourceIds.DrawableRes.ttdp_news_unfavor, "drawable", "ttdp_news_unfavor"),
                                ZeusTransformUtils.mapRes(ResourceIds.StringRes.ttdp_news_favor_text, "string", "ttdp_news_favor_text"),
                                favorImageWidth,
                                favorImageHeight);
                        params.article.setFavor(false);
                        ToastUtils.showToast(getHostActivity(), ZeusTransformUtils.getResources(NewsDetailVideoFragment.this, "com.byted.dpsdklivex").getString(ZeusTransformUtils.mapRes(ResourceIds.StringRes.ttdp_news_favor_cancel_text, "string", "ttdp_news_favor_cancel_text")));
                        LikeCache.getInstance().unfavorite(itemId);
                    } else {
                        bindButton(favorButton,
                                ZeusTransformUtils.mapRes(ResourceIds.DrawableRes.ttdp_news_favor, "drawable", "ttdp_news_favor"),
                                ZeusTransformUtils.mapRes(ResourceIds.StringRes.ttdp_news_has_favor_text, "string", "ttdp_news_has_favor_text"),
                                favorImageWidth,
                                favorImageHeight);
                        params.article.setFavor(true);
                        ToastUtils.showToast(getHostActivity(), ZeusTransformUtils.getResources(NewsDetailVideoFragment.this, "com.byted.dpsdklivex").getString(ZeusTransformUtils.mapRes(ResourceIds.StringRes.ttdp_news_favor_success_text, "string", "ttdp_news_favor_success_text")));
                        LikeCache.getInstance().favorite(itemId);
                    }
                    // The request carries the new state; the host callback then gets is_favor as
                    // set after the tap.
                    new FavorActionRequest()
                            .setGroupId(itemId)
                            .setChecked(!favor)
                            .send();
                    if (statsHelper != null && statsHelper.reportFavoriteAction() && params != null
                            && params.params != null && params.params.mListener != null && favorEnabled) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("group_id", params.article.getGroupId());
                        map.put("title", params.article.getTitle());
                        map.put("content_type", params.article.getContentType());
                        map.put("video_duration", params.article.getVideoDuration());
                        map.put("video_size", params.article.getVideoSize());
                        map.put("category", params.article.getCategory());
                        if (params.article.getUser() != null) {
                            map.put("author_name", params.article.getUser().getName());
                        }
                        map.put("is_stick", params.article.isStick());
                        map.put("cover_list", params.article.getCoverList());
                        map.put("is_favor", params.article.isFavor());
                        params.params.mListener.onDPNewsFavor(map, new BaseNativeData(params.article, params.category));
                    }
                }
            });
        } else {
            addBottomView(new TouchBlockLayout(ZeusTransformUtils.getContext(this, "com.byted.dpsdklivex")));
        }
    }

    private void addShareButton() {
        if (shareEnabled) {
            shareImageWidth = ZeusTransformUtils.getResources(this, "com.byted.dpsdklivex").getDimensionPixelSize(ZeusTransformUtils.mapRes(ResourceIds.DimenRes.ttdp_news_detail_share_img_width, "dimen", "ttdp_news_detail_share_img_width"));
            shareImageHeight = ZeusTransformUtils.getResources(this, "com.byted.dpsdklivex").getDimensionPixelSize(ZeusTransformUtils.mapRes(ResourceIds.DimenRes.ttdp_news_detail_share_img_height, "dimen", "ttdp_news_detail_share_img_height"));
            bindButton(shareButton,
                    ZeusTransformUtils.mapRes(ResourceIds.DrawableRes.ttdp_news_share, "drawable", "ttdp_news_share"),
                    ZeusTransformUtils.mapRes(ResourceIds.StringRes.ttdp_news_share_text, "string", "ttdp_news_share_text"),
                    shareImageWidth,
                    shareImageHeight);
            addBottomView(shareButton);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds the share map from the article, when there is one. An empty map still
                    // reaches the news listener.
                    Map<String, Object> map = new HashMap<>();
                    VideoItem item = params.article;
                    if (item != null) {
                        map.put("group_id", item.getGroupId());
                        map.put("title", item.getTitle());
                        map.put("author_name", item.getUser() != null ? item.getUser().getName() : "");
                        map.put("publish_time", item.getPublishTime());
                        String desc = item.getDescription();
                        // A description longer than 60 characters is cut to its first 59: an
                        // 80-character text gives 59 characters, and a 60-character one is kept
                        // whole.
                        if (desc.length() > 60) {
                            map.put("news_desc", desc.subSequence(0, 59));
                        } else {
                            map.put("news_desc", desc);
                        }
                        // Prefers the shortened link from fetchShareLink and falls back to the
                        // article's share URL.
                        map.put("detail_link", !TextUtils.isEmpty(detailLink) ? detailLink : item.getShareUrl());
                        List<NewsImage> coverList = item.getCoverList();
                        if (coverList != null && !coverList.isEmpty()) {
                            ArrayList<String> urlList = new ArrayList<>();
                            for (NewsImage image : coverList) {
                                NewsImage img = (NewsImage) ZeusTransformUtils.preCheckCast(image, NewsImage.class, "com.byted.dpsdklivex");
                                urlList.add(img.getUrl());
                            }
                            map.put("cover_list", urlList);
                        }
                    }
                    IDPNewsListener newsListener = params.getNewsListener();
                    // A news listener that returns true has handled sharing itself, so the
                    // built-in dialog isn't shown.
                    if (newsListener != null && newsListener.onDPNewsClickShare(map)) {
                        return;
                    }
                    if (shareDialog == null) {
                        shareDialog = DrawCopyLinkShareDialog.newInstance(getHostActivity());
                    }
                    // The dialog is created once, but the listener is replaced on every tap so it
                    // uses this tap's map.
                    shareDialog.setListener(new ShareDialog.ShareItemListener() {
                        @Override
                        public void onItemSelected(String name) {
                            switch (name) {
                                // Copying does nothing until a short link exists.
                                case "copy_link":
                                    if (!TextUtils.isEmpty(detailLink)) {
                                        CommonUtils.copyToClipboard(InnerManager.getContext(), detailLink);
                                        ToastUtils.showToast(getHostActivity(), ZeusTransformUtils.getResources(InnerManager.getContext(), "com.byted.dpsdklivex").getString(ZeusTransformUtils.mapRes(ResourceIds.StringRes.ttdp_str_copy_success, "string", "ttdp_str_copy_success")));
                                    }
                                    break;
                                case "privacy_setting":
                                    DPPrivacySettingActivity.start(params.category, params.getScene());
                                    break;
                                case "share":
                                    IDPNewsListener l = params.getNewsListener();
                                    if (l != null) {
                                        l.onDPNewsClickShare(map);
                                    }
                                    break;
                            }
                        }
                    });
                    shareDialog.setReportEnabled(false);
                    // Copy-link is offered only when an article is present; report, dislike and
                    // block are turned off.
                    shareDialog.setCopyLinkEnabled(params.article != null);
                    shareDialog.setDislikeEnabled(false);
                    shareDialog.setBlockEnabled(false);
                    shareDialog.show();
                }
            });
        } else {
            addBottomView(new TouchBlockLayout(ZeusTransformUtils.getContext(this, "com.byted.dpsdklivex")));
        }
    }

    /**
     * Sets the title, icon and icon size. With the comment bar enabled, the title and divider are
     * hidden, leaving icon-only buttons.
     */
    private void bindButton(LikeView button, int iconId, int textId, int width, int height) {
        if (button == null) {
            return;
        }
        button.setTitle(ZeusTransformUtils.getContext(this, "com.byted.dpsdklivex").getString(textId));
        button.setTitleVisible(!SettingsManager.getInstance().isCommentBarEnabled());
        button.setDividerVisible(!SettingsManager.getInstance().isCommentBarEnabled());
        button.setIconResource(iconId);
        button.setIconSize(width, height);
    }

    /**
     * With the comment bar, each button gets a fixed 30dp width and a 15dp right margin. Without
     * it, buttons split the bar in equal weight-1 shares.
     */
    private void addBottomView(View view) {
        if (view == null) {
            return;
        }

        if (SettingsManager.getInstance().isCommentBarEnabled()) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(30),
                    ZeusTransformUtils.getResources(this, "com.byted.dpsdklivex").getDimensionPixelSize(ZeusTransformUtils.mapRes(ResourceIds.DimenRes.ttdp_news_detail_like_layout_height, "dimen", "ttdp_news_detail_like_layout_height")));
            params.rightMargin = ScreenUtils.dpToPx(15);
            view.setLayoutParams(params);
            bottomLayout.addView(view);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    ZeusTransformUtils.getResources(this, "com.byted.dpsdklivex").getDimensionPixelSize(ZeusTransformUtils.mapRes(ResourceIds.DimenRes.ttdp_news_detail_like_layout_height, "dimen", "ttdp_news_detail_like_layout_height")));
            params.weight = 1F;
            view.setLayoutParams(params);
            bottomLayout.addView(view);
        }
    }

    private void closePage() {
        // Marked before leaving, so the player's pause signal isn't reported as a user pause.
        userClosing = true;
        if (isFullScreen) {
            if (playerView != null) {
                // In full screen, the first close only asks the player to leave full screen,
                // through event 5001, and the page stays open.
                playerView.sendEvent(BaseEvent.create(5001));
                return;
            }
        }

        if (getHostActivity() != null) {
            getHostActivity().finish();
        }
    }

    /**
     * Binds the inline ad once. It returns early for stick articles or in no-ad scenes without
     * forced ads, and when the ad is already bound.
     */
    private void showSecondAd() {
        boolean first = params.isNoAdScene() && !SettingsManager.getInstance().isAdForceShow();
        boolean second = isStickTop() || first;
        if (second) {
            return;
        }

        if (secondAdBound) {
            return;
        }
        AdData ad = secondAdLoader;
        if (ad == null) {
            ad = AdManager.getInstance().obtainAd(secondAdRequest);
            // With no ad ready, the slot stays unbound, so a later AdEvent or retry can bind it.
            if (ad == null) {
                return;
            }
            secondAdLoader = ad;
        }
        secondAdBound = true;
        View banner = ad.getAdView();
        if (banner != null) {
            secondAdContainer.removeAllViews();
            secondAdContainer.addView(banner);
            AdViewUtils.bindContainer(secondAdContainer);
        }
        // Picking a dislike option hides the inline ad container.
        ad.bindDislike(getHostActivity(), new AdData.AdActivityParams() {
            @Override
            public void onShow() {

            }

            @Override
            public void onSelected(int code, String msg) {
                secondAdContainer.setVisibility(View.GONE);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onRefuse() {

            }
        });
    }

    /**
     * Reads the stick flag straight from the article, so the article must be non-null.
     */
    private boolean isStickTop() {
        return params.article.isStick();
    }

    /**
     * Handles the end-of-video ad: it sets visibility from playbackEnded, then obtains and binds
     * the ad once. Callers are completion, matching AdEvents, the comment retry and the first view
     * setup.
     */
    private void showFirstAd() {
        boolean first = params.isNoAdScene() && !SettingsManager.getInstance().isAdForceShow();
        boolean second = isStickTop() || first;
        if (second) {
            return;
        }
        // After completion, a bound ad is shown and the close button hidden; before completion,
        // the container stays hidden.
        if (playbackEnded) {
            if (firstAdBound) {
                firstAdContainer.setVisibility(View.VISIBLE);
                closeView.setVisibility(View.GONE);
            }
        } else {
            firstAdContainer.setVisibility(View.GONE);
        }

        // Once bound, later calls only update visibility.
        if (firstAdBound) {
            return;
        }

        AdData ad = firstAdLoader;
        if (ad == null) {
            ad = AdManager.getInstance().obtainAd(firstAdRequest);
            if (ad == null) {
                return;
            }
        }

        firstAdLoader = ad;
        firstAdBound = true;
        bindAdView(ad);
        // An ad that arrives after the video has ended is shown as soon as it is bound.
        if (playbackEnded) {
            if (firstAdBound) {
                firstAdContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fills the end-of-video ad view: close icon, button text, logo and creative view. The title
     * is set here only in full screen, cut to 40 characters.
     */
    private void bindAdView(AdData ad) {
        ad = (AdData) ZeusTransformUtils.wrapperContextForParams(ad, AdData.class, "com.byted.dpsdklivex");
        if (ad == null) {
            return;
        }
        Drawable clearIcon = ZeusTransformUtils.getResources(this, "com.byted.dpsdklivex").getDrawable(ZeusTransformUtils.mapRes(ResourceIds.DrawableRes.ttdp_close, "drawable", "ttdp_close"));
        // Bounds from -6dp to 8dp horizontally and 0 to 14dp vertically make a 14dp square drawn
        // 6dp to the left of its usual spot.
        clearIcon.setBounds(-ScreenUtils.dpToPx(6), 0, ScreenUtils.dpToPx(8), ScreenUtils.dpToPx(14));
        adCloseView.setCompoundDrawables(null, null, clearIcon, null);
        if (isFullScreen) {
            adTitleView.setText(CommonUtils.truncateWithEllipsis(ad.getTitle(), 40));
        }
        adButtonView.setText(ad.getButtonText());
        adLogoView.setImageBitmap(ad.getLogo());
        View adView = ad.getAdView();
        // The creative view is added only when it has no parent, so a view still attached
        // elsewhere isn't added twice.
        if (adView != null && adView.getParent() == null) {
            fullAdContainer.removeAllViews();
            fullAdContainer.addView(adView);
            AdViewUtils.bindContainer(fullAdContainer);
        }
        bindAdClicks(ad);
    }

    /**
     * Wires the close, back, interaction and dislike handlers for the end-of-video ad. Exceptions
     * during wiring are caught and dropped.
     */
    private void bindAdClicks(AdData ad) {
        ad = (AdData) ZeusTransformUtils.wrapperContextForParams(ad, AdData.class, "com.byted.dpsdklivex");
        if (ad == null) {
            return;
        }
        try {
            adCloseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing the ad shows the page close button again, unless the player is full
                    // screen.
                    firstAdContainer.setVisibility(View.GONE);
                    closeView.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
                }
            });
            adBackView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closePage();
                }
            });
            List<View> clickViews = new ArrayList<>();
            clickViews.add(fullAdContainer);
            List<View> adButtonView = new ArrayList<>();
            adButtonView.add(NewsDetailVideoFragment.this.adButtonView);
            final Map<String, Object> adParams = ad.getMediaExtra();
            // The whole container counts as a click area and the button view as the second list.
            // Show and click events are reported with the ad's media extra map.
            ad.registerViewForInteraction(fullAdContainer, clickViews, adButtonView, new AdData.InteractionListener() {
                @Override
                public void onShow(View view) {
                    statsHelper.reportAdShow(adParams);
                }

                @Override
                public void onClick(View view) {
                    statsHelper.reportAdClick(adParams);
                }

                @Override
                public void onDownloadComplete() {

                }

                @Override
                public void onInstalled() {

                }
            });
            // A dislike is reported, then the ad is hidden just as with the close button.
            ad.setDislikeListener(new AdData.AdActivityParams() {
                @Override
                public void onItemClick(int position, String value) {
                    statsHelper.reportAdDislike(adParams);
                    firstAdContainer.setVisibility(View.GONE);
                    closeView.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onShow() {

                }
            });
        } catch (Throwable ignored) {
        }
    }

    /**
     * Sets up the player: non-looping, full-screen events, the layer stack, and the retry and
     * replay handlers. It then starts playback at once.
     */
    private void initPlayer() {
        if (playerView == null) {
            return;
        }

        playerView.setVideoListener(videoCallback);
        playerView.setLooping(false);
        playerView.setLayerListener(new VodEventListener() {
            @Override
            public void onDataReady(BaseEvent event) {
                // Event 31 enters full screen: the close button hides, the ad title refreshes,
                // host sliding turns off and landscape is reported. Event 32 reverses this.
                if (event.getType() == 31) {
                    isFullScreen = true;
                    videoLayout.setFullScreen(true);
                    closeView.setVisibility(View.GONE);
                    refreshFullAdTitle();
                    if (hostCallback != null) {
                        hostCallback.setSlideEnabled(false);
                    }
                    notifyOrientation(true);
                } else if (event.getType() == 32) {
                    isFullScreen = false;
                    videoLayout.setFullScreen(false);
                    // After completion, the close button stays hidden, because the end-of-video ad
                    // screen is showing.
                    if (!playbackEnded) {
                        closeView.setVisibility(View.VISIBLE);
                    }
                    refreshFullAdTitle();
                    if (hostCallback != null) {
                        hostCallback.setSlideEnabled(true);
                    }
                    notifyOrientation(false);
                }
            }
        });
        // Layers are added in this order: gesture, full-screen title, bottom, progress, and the
        // error layer last.
        playerView.addLayer(new GestureLayer(ZeusTransformUtils.getContext(this, "com.byted.dpsdklivex")));
        FullScreenTitleLayer titleLayer = new FullScreenTitleLayer(ZeusTransformUtils.getContext(this, "com.byted.dpsdklivex"));
        titleLayer.setTitle(params.getTitle());
        playerView.addLayer(titleLayer);
        playerView.addLayer(new BottomLayer(ZeusTransformUtils.getContext(this, "com.byted.dpsdklivex")));
        playerView.addLayer(new BottomProgressLayer(ZeusTransformUtils.getContext(this, "com.byted.dpsdklivex")));
        playerView.addLayer(errorLayer);

        // Retry shows a no-network toast when offline. Otherwise it stops the player and plays the
        // same source again.
        errorLayer.setOnClickRetry(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = InnerManager.getContext();
                if (!NetworkUtils.isActive(context)) {
                    ToastUtils.showToast(context, context.getString(ZeusTransformUtils.mapRes(ResourceIds.StringRes.ttdp_str_no_network_tip, "string", "ttdp_str_no_network_tip")));
                    return;
                }

                playerView.stop();
                playerView.setLooping(false);
                playVideo();
            }
        });
        // Replay resets the furthest position and the reporter state, so the second viewing
        // reports progress from zero.
        errorLayer.setOnClickRePlay(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maxPlayedPosition = 0;
                statsHelper.resetState();
                playerView.stop();
                playerView.setLooping(false);
                playVideo();
            }
        });
        playVideo();
    }

    /**
     * Sends the orientation change only when a news listener is set, as landscape or portrait.
     */
    private void notifyOrientation(boolean isLandscape) {
        if (params.getNewsListener() != null) {
            Map<String, Object> data = new HashMap<>();
            data.put("group_id", params.article.getGroupId());
            data.put("category_name", params.category);
            data.put("screen_orientation", isLandscape ? "landscape" : "portrait");
            params.getNewsListener().onDPNewsVideoDetailOrientation(data);
        }
    }

    /**
     * Called on every full-screen change. The ad title is shown only in full screen, and the bound
     * creative is attached to the container again.
     */
    private void refreshFullAdTitle() {
        if (isFullScreen && firstAdLoader != null) {
            adTitleView.setText(CommonUtils.truncateWithEllipsis(firstAdLoader.getTitle(), 40));
        } else {
            adTitleView.setText("");
        }

        if (firstAdBound && firstAdLoader != null) {
            View adView = firstAdLoader.getAdView();
            if (adView != null) {
                // removeAllViews detaches the creative if it was already in this container.
                // getParent() is then null, so it is added back; a creative parented elsewhere is
                // left there.
                fullAdContainer.removeAllViews();
                if (adView.getParent() == null) {
                    fullAdContainer.addView(adView);
                }
            }
        }
    }

    /**
     * Fetches the video detail by the article's video id and plays it. Nothing happens without a
     * video id.
     */
    private void fetchVideoUrl() {
        if (params == null || params.article == null || params.article.getVideoId() == null) {
            return;
        }

        String dramaId = params.article.getVideoId();
        DpRequestManager.getInstance().fetchVideoDetail(null, dramaId, new ResponseCallback() {
            public void handleSuccess(VideoModelResponse data) {
                // A response that arrives after the activity has started finishing is dropped.
                if (getHostActivity() != null && getHostActivity().isFinishing()) {
                    return;
                }

                videoError = false;
                try {
                    VideoModel videoInfo = (VideoModel) ZeusTransformUtils.preCheckCast(data.getData(), VideoModel.class, "com.byted.dpsdklivex");
                    if (videoInfo != null && videoInfo.getVideoId() != null && videoInfo.getUrl() != null) {
                        // A model is accepted only with a video id and URL. When the article
                        // already holds a model with a different non-empty id, the response is
                        // discarded as belonging to another video.
                        if (params.article.getVideoModel() != null && !TextUtils.isEmpty(params.article.getVideoModel().getVideoId())
                                && !videoInfo.getVideoId().equals(params.article.getVideoModel().getVideoId())) {
                            return;
                        }
                        params.article.setVideoModel(videoInfo);
                        playVideo();
                    }
                } catch (Throwable throwable) {

                }
            }

            // A failed fetch shows the error layer with the code and message, and reports the
            // progress so far.
            public void handleError(int code, String msg, VideoModelResponse data) {
                videoError = true;
                errorLayer.showError(code, msg, null);
                reportVideoProgress(false);
            }

            @Override
            public void onFailure(int code, String msg, Object obj) {
                VideoModelResponse data = (VideoModelResponse) ZeusTransformUtils.preCheckCast(obj, VideoModelResponse.class, "com.byted.dpsdklivex");
                handleError(code, msg, data);
            }

            @Override
            public void onSuccess(Object obj) {
                VideoModelResponse data = (VideoModelResponse) ZeusTransformUtils.preCheckCast(obj, VideoModelResponse.class, "com.byted.dpsdklivex");
                handleSuccess(data);
            }
        });
    }

    /**
     * A local path, when params has one, takes priority over the remote URL.
     */
    private void playVideo() {
        if (params.getVideoPath() != null) {
            playerView.setUrl(params.getVideoPath());
        } else {
            playerView.setUrl(params.getVideoUrl());
        }
        playerView.start();
    }

    /**
     * Hardware acceleration and zoom are off for the comment page. Both clients report to the same
     * webViewCallback.
     */
    private void initWebView() {
        WebViewConfigurator.create(getHostActivity())
                .setHardwareAccelerated(false)
                .setZoomEnabled(false)
                .configure(commentWebView);
        commentWebView.setWebViewClient(new WebClientWrapper(webViewCallback));
        commentWebView.setWebChromeClient(new ChromeClientWrapper(webViewCallback));
        // The bridge must exist before the delete and add comment flows send their messages; it
        // routes page calls to jsHandler.
        jsBridge = JsBridge.create(commentWebView).register(jsHandler);
    }

    /**
     * Sends the play event only when the reporter exists and approves it.
     */
    private void reportVideoPlay() {
        if (statsHelper == null || !statsHelper.reportVideoPlay()) {
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("group_id", params.article.getGroupId());
        map.put("category_name", params.category);
        map.put("enter_from", statsHelper.getEnterFrom());
        map.put("title", params.article.getTitle());
        map.put("content_type", params.article.getContentType());
        map.put("video_duration", params.article.getVideoDuration());
        map.put("video_size", params.article.getVideoSize());
        map.put("category", params.article.getCategory());
        if (params.article.getUser() != null) {
            map.put("author_name", params.article.getUser().getName());
        }
        map.put("is_stick", params.article.isStick());
        map.put("cover_list", params.article.getCoverList());
        if (params.article.getVideoModel() != null) {
            map.put("video_width", params.article.getVideoModel().getWidth());
            map.put("video_height", params.article.getVideoModel().getHeight());
        }
        if (params != null && params.params != null && params.params.mListener != null) {
            params.params.mListener.onDPVideoPlay(map);
            LG.d("DPNewsDetailVideoFrag", "onDPVideoPlay map = " + map.toString());
        }
        if (LuckInfo.sNewsListener != null) {
            if (params != null && params.params != null && params.params.mDisableLuckView) {
            } else {
                LuckInfo.sNewsListener.onDPVideoPlay(map);
            }
        }
    }

    /**
     * Works out percent watched from the furthest position and the duration, and reports it.
     * isExit adds the exit-only callback, which doesn't depend on the reporter's approval.
     */
    private void reportVideoProgress(boolean isExit) {
        if (maxPlayedPosition < playerView.getCurrentPosition()) {
            if (maxPlayedPosition != Integer.MAX_VALUE) {
                maxPlayedPosition = playerView.getCurrentPosition();
            }
        }

        long total = playerView != null ? playerView.getDuration() : 0;
        long watchedDuration = playerView != null ? playerView.getWatchedDuration() : 0;
        long duration = 0;
        // duration is the watched time when the total is known, and 0 otherwise.
        if (total != 0) {
            duration = watchedDuration;
        }
        // A furthest position of 45000 in a total of 60000 gives 0.75, so 75; a total of 0 gives
        // 0. After completion the marker ratio is far above 1 and is clamped to 100.
        float percent = total == 0 ? 0 : ((float) maxPlayedPosition / total);
        percent = percent * 100;
        int current = Math.min(Float.valueOf(percent).intValue(), 100);
        if (isExit) {
            if (params != null && params.params != null && params.params.mListener != null) {
                Map<String, Object> data = new HashMap<>();
                data.put("group_id", params.article.getGroupId());
                data.put("percent", current);
                data.put("category_name", params.category);
                data.put("enter_from", statsHelper.getEnterFrom());
                params.params.mListener.onDPNewsOtherB(data);
            }
        }
        // The over event is sent only when the reporter exists and approves these values.
        if (statsHelper == null || !statsHelper.reportVideoOver(total, watchedDuration, maxPlayedPosition)) {
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("group_id", params.article.getGroupId());
        map.put("category_name", params.category);
        map.put("enter_from", statsHelper.getEnterFrom());
        map.put("percent", current);
        map.put("duration", duration);
        map.put("title", params.article.getTitle());
        map.put("content_type", params.article.getContentType());
        map.put("video_duration", params.article.getVideoDuration());
        map.put("video_size", params.article.getVideoSize());
        map.put("category", params.article.getCategory());
        if (params.article.getUser() != null) {
            map.put("author_name", params.article.getUser().getName());
        }
        map.put("is_stick", params.article.isStick());
        map.put("cover_list", params.article.getCoverList());
        if (params != null && params.params != null && params.params.mListener != null) {
            params.params.mListener.onDPVideoOver(map);
            LG.d("DPNewsDetailVideoFrag", "onDPVideoOver map = " + map.toString());
        }
        if (LuckInfo.sNewsListener != null) {
            if (params != null && params.params != null && params.params.mDisableLuckView) {
            } else {
                LuckInfo.sNewsListener.onDPVideoOver(map);
            }
        }
    }

    /**
     * Runs the first network check, loads related news after 100ms (skipped for stick articles),
     * starts the short-link fetch, and reports opens that came from a share.
     */
    @Override
    public void attachPresenter() {
        super.attachPresenter();
        int network = NetworkUtils.getNetworkType(ZeusTransformUtils.getContext(this, "com.byted.dpsdklivex"));
        // Passing the current type as the previous one puts the check through the same rule as a
        // real change.
        networkChangeListener.onNetworkChanged(network, network);
        if (!isStickTop()) {
            // The Handler is tied to the calling thread's looper; presenter is used 100ms later,
            // after attach has finished.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    presenter.loadRelatedNews();
                }
            }, 100);
        }
        fetchShareLink();
        if (params.params != null && params.params.mFromShare) {
            new ActionReporter(null, params.category, "share", null)
                    .report(params.getScene());
        }
    }

    /**
     * Re-registers for network changes, reopens the watch-time interval, resumes only playback
     * that was running and hasn't ended, restores the UI flags, and re-reports banner or share
     * opens.
     */
    @Override
    public void onResume() {
        super.onResume();
        NetworkMonitor.register(networkChangeListener);
        // resumeTime is non-zero only if pause didn't close the interval. Resume at 1000 and pause
        // at 5000 adds 4000, and pause then resets it to 0.
        if (resumeTime > 0) {
            watchedTime += System.currentTimeMillis() - resumeTime;
        }
        resumeTime = System.currentTimeMillis();
        if (playerView != null) {
            if (!playbackEnded) {
                if (wasPlaying) {
                    playerView.start();
                }
            }
        }
        // Restores the saved system UI flags, for example the ones set while in full screen. A
        // failure is ignored.
        if (savedUiVisibility > -1) {
            try {
                getHostActivity().getWindow().getDecorView().setSystemUiVisibility(savedUiVisibility);
            } catch (Throwable ignored) {

            }
        }
        if (params.params != null) {
            // Banner opens report click_category with the banner source; share opens report
            // click_share with share. This runs on every resume.
            if (params.params.mFromShare || params.hasBanner()) {
                BannerReporter.reportAppEvoke(params.category, params.getScene(),
                        params.hasBanner() ? "click_category" : "click_share", params.article,
                        params.hasBanner() ? "banner" : "share", params.getBannerFromGroupId(), null);
            }
        }
    }

    /**
     * Closes the watch-time interval, pauses a playing video and remembers that it was playing,
     * and saves the system UI flags for onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        NetworkMonitor.unregister(networkChangeListener);
        if (resumeTime > 0) {
            watchedTime += System.currentTimeMillis() - resumeTime;
            resumeTime = 0;
        }
        if (playerView != null) {
            if (playerView.isPlaying()) {
                wasPlaying = true;
                playerView.pause();
            } else {
                wasPlaying = false;
            }
        }
        try {
            savedUiVisibility = getHostActivity().getWindow().getDecorView().getSystemUiVisibility();
        } catch (Throwable ignored) {
            savedUiVisibility = -1;
        }
    }

    /**
     * Teardown order matters: progress is reported while the player still exists, and only then is
     * it released, followed by the bridge, web view and ads.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (resumeTime > 0) {
            watchedTime += System.currentTimeMillis() - resumeTime;
            resumeTime = 0;
        }
        // Final progress report with the exit callback, while the player can still give its
        // position and duration.
        reportVideoProgress(true);
        if (statsHelper != null && statsHelper.reportStayPage(watchedTime)) {
            Map<String, Object> map = new HashMap<>();
            map.put("group_id", params.article.getGroupId());
            map.put("category_name", params.category);
            map.put("enter_from", statsHelper.getEnterFrom());
            map.put("title", params.article.getTitle());
            map.put("content_type", params.article.getContentType());
            map.put("video_duration", params.article.getVideoDuration());
            map.put("video_size", params.article.getVideoSize());
            map.put("category", params.article.getCategory());
            if (params.article.getUser() != null) {
                map.put("author_name", params.article.getUser().getName());
            }
            map.put("is_stick", params.article.isStick());
            map.put("cover_list", params.article.getCoverList());
            if (params != null && params.params != null && params.params.mListener != null) {
                params.params.mListener.onDPNewsDetailExit(map);
            }
            if (LuckInfo.sNewsListener != null) {
                if (params != null && params.params != null && params.params.mDisableLuckView) {
                } else {
                    LuckInfo.sNewsListener.onDPNewsDetailExit(map);
                }
            }
        }
        if (playerView != null) {
            playerView.release();
        }
        // The exit-once callback is skipped when the related list closed the page through
        // onRefresh.
        if (!finishRequested) {
            if (params != null && params.params != null && params.params.mListener != null) {
                Map<String, Object> map = new HashMap<>();
                map.put("group_id", params.article.getGroupId());
                map.put("category_name", params.category);
                map.put("enter_from", statsHelper.getEnterFrom());
                params.params.mListener.onDPNewsDetailExitOnce(map);
            }
        }
        // Unsubscribes in case both ads never bound, which leaves the listener registered.
        EventBus.getInstance().unregister(eventListener);
        if (jsBridge != null) {
            jsBridge.destroy();
        }
        WebViewUtils.releaseContext(ZeusTransformUtils.getContext(this, "com.byted.dpsdklivex"), commentWebView);
        WebViewUtils.destroy(commentWebView);
        commentWebView = null;
        if (firstAdLoader != null) {
            firstAdLoader.destroy();
            firstAdLoader = null;
        }
        if (secondAdLoader != null) {
            secondAdLoader.destroy();
            secondAdLoader = null;
        }
        replyDialog = null;
    }

    /**
     * Clears the closing flag and unregisters the network listener, which onPause also does.
     */
    @Override
    public void onStop() {
        super.onStop();
        userClosing = false;
        NetworkMonitor.unregister(networkChangeListener);
    }

    /**
     * Returns false when it handled back itself. In full screen, back leaves full screen; with a
     * reply page open, it closes that page; only otherwise is the page allowed to close.
     */
    @Override
    public boolean canBackPress() {
        if (isFullScreen) {
            if (playerView != null) {
                playerView.sendEvent(BaseEvent.create(5001));
                return false;
            }
        }
        if (replyDialog != null) {
            replyDialog.clickClose();
            return false;
        }
        userClosing = true;
        return true;
    }

    /**
     * Results are applied only while attached and the activity isn't finishing. The scroller
     * re-lays out afterwards.
     */
    @Override
    public void onDataLoaded(List list) {
        list = (List) ZeusTransformUtils.wrapperContextForParams(list, List.class, "com.byted.dpsdklivex");
        if (isAttached() && getHostActivity() != null && !getHostActivity().isFinishing() && list != null) {
            relatedView.setData(list);
            // Look more shows only when the list is non-empty and the related view reports
            // content.
            lookMoreView.setVisibility(list.size() == 0 || !relatedView.hasContent() ? View.GONE : View.VISIBLE);
            scrollerLayout.refreshLayout();
        }
    }

    @Override
    public void onSearchWords(List list) {
        list = (List) ZeusTransformUtils.wrapperContextForParams(list, List.class, "com.byted.dpsdklivex");
    }

    /**
     * Sends the pause event with the current position as duration. enter_from is empty when there
     * is no reporter.
     */
    private void reportVideoPause() {
        String enterform = "";
        if (statsHelper != null) {
            statsHelper.reportShortVideoPause();
            enterform = statsHelper.getEnterFrom();
        }
        Map<String, Object> map = new HashMap<>();
        map.put("group_id", params.article.getGroupId());
        map.put("category_name", params.category);
        map.put("enter_from", enterform);
        map.put("duration", playerView != null ? playerView.getCurrentPosition() : 0L);
        map.put("title", params.article.getTitle());
        map.put("content_type", params.article.getContentType());
        map.put("video_duration", params.article.getVideoDuration());
        map.put("video_size", params.article.getVideoSize());
        map.put("category", params.article.getCategory());
        if (params.article.getUser() != null) {
            map.put("author_name", params.article.getUser().getName());
        }
        map.put("is_stick", params.article.isStick());
        map.put("cover_list", params.article.getCoverList());
        if (params != null && params.params != null && params.params.mListener != null && params.article != null) {
            params.params.mListener.onDPVideoPause(map);
            LG.d("DPNewsDetailVideoFrag", "onDPVideoPause map = " + map.toString());
        }
        if (LuckInfo.sNewsListener != null) {
            if (params != null && params.params != null && params.params.mDisableLuckView) {
            } else {
                LuckInfo.sNewsListener.onDPVideoPause(map);
            }
        }
    }

    /**
     * Same map as the pause event but without a duration.
     */
    private void reportVideoContinue() {
        String enterform = "";
        if (statsHelper != null) {
            statsHelper.reportShortVideoContinue();
            enterform = statsHelper.getEnterFrom();
        }
        Map<String, Object> map = new HashMap<>();
        map.put("group_id", params.article.getGroupId());
        map.put("category_name", params.category);
        map.put("enter_from", enterform);
        map.put("title", params.article.getTitle());
        map.put("content_type", params.article.getContentType());
        map.put("video_duration", params.article.getVideoDuration());
        map.put("video_size", params.article.getVideoSize());
        map.put("category", params.article.getCategory());
        if (params.article.getUser() != null) {
            map.put("author_name", params.article.getUser().getName());
        }
        map.put("is_stick", params.article.isStick());
        map.put("cover_list", params.article.getCoverList());
        if (params != null && params.params != null && params.params.mListener != null && params.article != null) {
            params.params.mListener.onDPVideoContinue(map);
            LG.d("DPNewsDetailVideoFrag", "onDPVideoContinue map = " + map.toString());
        }
        if (LuckInfo.sNewsListener != null) {
            if (params != null && params.params != null && params.params.mDisableLuckView) {
            } else {
                LuckInfo.sNewsListener.onDPVideoContinue(map);
            }
        }
    }

    /**
     * Posts a comment on the article. On success, the page is told to insert it, the view scrolls
     * to comments and the count goes up.
     */
    private void addComment(String content) {
        long itemId = params.article.getGroupId();
        // Nothing is sent for a group id of 0 or for null or empty text.
        if (itemId == 0 || content == null || TextUtils.isEmpty(content)) {
            return;
        }

        CommentApi.addComment(Long.valueOf(itemId), content, new ResponseCallback() {
            @Override
            public void onFailure(int code, String msg, Object obj) {
                CommentData data = (CommentData) ZeusTransformUtils.preCheckCast(obj, CommentData.class, "com.byted.dpsdklivex");
                handleError(code, msg, data);
            }

            @Override
            public void onSuccess(Object obj) {
                CommentData data = (CommentData) ZeusTransformUtils.preCheckCast(obj, CommentData.class, "com.byted.dpsdklivex");
                handleSuccess(data);
            }

            public void handleSuccess(CommentData data) {
                Long createTime = data.getCreateTime();
                // The avatar and name come from AvatarManager, keyed by the comment's create time,
                // and are sent to the page as an addComment call.
                BridgeMessage.create()
                        .putParam("comment_id", data.getCommentId())
                        .putParam("comment_id_str", data.getCommentId())
                        .putParam("create_time", data.getCreateTime())
                        .putParam("comment_text", data.getText())
                        .putParam("user_avatar", AvatarManager.getInstance().getAvatar(createTime))
                        .putParam("user_name", AvatarManager.getInstance().getName(createTime))
                        .dispatch("addComment", jsBridge);

                scrollerLayout.scrollToChild(commentScrollLayout);
                statsHelper.reportPostComment();
                commentCount++;
                updateCommentCount();
            }

            public void handleError(int code, String msg, CommentData data) {
                ToastUtils.showToast(ZeusTransformUtils.getContext(NewsDetailVideoFragment.this, "com.byted.dpsdklivex"), ZeusTransformUtils.getResources(NewsDetailVideoFragment.this, "com.byted.dpsdklivex").getString(ZeusTransformUtils.mapRes(ResourceIds.StringRes.ttdp_comment_add_fail, "string", "ttdp_comment_add_fail")));
            }
        });
    }

    /**
     * Shortens the article's share URL once, in attachPresenter; share and copy-link then prefer
     * the result.
     */
    private void fetchShareLink() {
        if (params.article == null) {
            return;
        }
        String raw = params.article.getShareUrl();
        if (TextUtils.isEmpty(raw)) {
            return;
        }

        ShortLinkApi.shortenUrls(raw, new ResponseCallback() {
            @Override
            public void onFailure(int code, String msg, Object obj) {
                ShortLinkResponse response = (ShortLinkResponse) ZeusTransformUtils.preCheckCast(obj, ShortLinkResponse.class, "com.byted.dpsdklivex");
                handleError(code, msg, response);
            }

            public void handleError(int code, String msg, ShortLinkResponse response) {

            }

            @Override
            public void onSuccess(Object obj) {
                ShortLinkResponse response = (ShortLinkResponse) ZeusTransformUtils.preCheckCast(obj, ShortLinkResponse.class, "com.byted.dpsdklivex");
                handleResponse(response);
            }

            public void handleResponse(ShortLinkResponse response) {
                List<ShortLinkResponse.ShortLinkItem> itemList;
                String shortUrl = null;
                // Only the first returned item is used.
                if (response != null && (itemList = response.getItems()) != null && !itemList.isEmpty()) {
                    ShortLinkResponse.ShortLinkItem item = (ShortLinkResponse.ShortLinkItem)
                            ZeusTransformUtils.preCheckCast(itemList.get(0), ShortLinkResponse.ShortLinkItem.class, "com.byted.dpsdklivex");
                    if (item != null) {
                        shortUrl = item.getShortUrl();
                    }
                }
                // An empty or missing short URL leaves detailLink as it was.
                if (!TextUtils.isEmpty(shortUrl)) {
                    detailLink = shortUrl;
                }
            }
        });
    }
}
