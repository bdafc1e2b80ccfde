/*
 * Binds one ad into a list item view and runs its playback, cards and reports. When no ad is held,
 * one is loaded by the item's group id; showAd then fills the avatar, end layout, video and either
 * an overlay animator (image mode 166) or the small and big cards. Playback goes through the
 * holder's DPPlayerView when isTtPlayable holds, otherwise through the ad's own view and its
 * callbacks. Progress from either source drives the timed card reveals. Flags such as paused,
 * adHidden and playerReady are shared with the package's listener classes, and bindDrawItem must
 * run before any other binding.
 */
package com.bytedance.sdk.dp.proguard.draw;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.host.core.view.DPCircleImage;
import com.bytedance.sdk.dp.host.core.view.DPDrawAdCommLayout;
import com.bytedance.sdk.dp.host.vod.DPPlayerView;
import com.bytedance.sdk.dp.host.vod.VideoCallback;
import com.bytedance.sdk.dp.proguard.ad.AdData;
import com.bytedance.sdk.dp.proguard.ad.AdLoader;
import com.bytedance.sdk.dp.proguard.ad.AdManager;
import com.bytedance.sdk.dp.proguard.ad.AdParamsBuilder;
import com.bytedance.sdk.dp.proguard.ad.AdReporter;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.ad2.FeedAdWrapper;
import com.bytedance.sdk.dp.proguard.bus.Event;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.bus.EventListener;
import com.bytedance.sdk.dp.proguard.device.AdReportParams;
import com.bytedance.sdk.dp.proguard.event.VisibilityEvent;
import com.bytedance.sdk.dp.proguard.image.ImageLoader;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.plugin.SettingsManager;
import com.bytedance.sdk.dp.proguard.res.ResourceIds;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DrawAdHolder2 extends BaseVideoHolder<VideoItem> {

    private ImageView coverImage;
    /**
     * The end layout shown after completion; package-visible because the click and close listeners
     * read it and click it.
     */
    FrameLayout overLayout;
    private ImageView overIcon;
    private TextView overTitle;
    private TextView overDesc;
    private Button overActionBtn;
    ImageView playIcon;

    DPPlayerView playerView;
    private FrameLayout videoFrame;
    DPDrawAdCommLayout commLayout;
    private DPCircleImage avatarView;

    private ViewGroup smallCard;
    private RelativeLayout btnLayout;
    private LinearLayout sourceLayout;
    private Button smallActionBtn;
    private ViewGroup bigCard;
    private Button bigActionBtn;

    /**
     * Created only on the image mode 166 path, which is also the only path where onPlayProgress
     * and showAd call into it.
     */
    private BaseVideoOverlay cardAnimator;

    private View itemView;
    VideoItem drawItem;

    // 视频是否可见（在当前页面显示出来）
    private boolean visible = false;
    /**
     * Set by stopPlayback and consumed by resumeIfNeeded, so a resume restarts playback only after
     * an earlier stop.
     */
    private volatile boolean released;
    // 是否暂停播放
    boolean paused;
    /**
     * Set by pausePlayback; while true, a continue state from the player is not reported as a
     * resume.
     */
    private boolean pausedByUser;
    private boolean playCompleted;
    // 播放器是否准备好了
    volatile boolean playerReady;
    // 当前播放的进度
    private long progressMs;
    // 实际看到的最大进度
    private long maxProgressMs;
    /**
     * Set on render start and cleared by pausePlayback; onError uses it to choose a mid-play error
     * report over a start error report.
     */
    private boolean hasStarted;
    // 当前实时对应的索引位置
    private int position;
    /**
     * Combined with drawParams.mBottomOffset in applyCardMargins to get the bottom offset for the
     * cards.
     */
    private int drawIndex;

    /**
     * Counts completions of the ad's own video; onVideoComplete hides everything when it reaches
     * 2, and a retry also increments it.
     */
    int playCount;
    /**
     * Set when the big card's close button is tapped; while true, onPlayProgress will not reveal
     * the big card.
     */
    boolean closeClicked;
    /**
     * True once completion has hidden the ad; pause and break reports are skipped while it is set.
     */
    boolean adHidden;
    /**
     * Set when the countdown scrolls to the next item; it goes into the unselected report and is
     * then cleared.
     */
    private boolean skipClicked = false;
    /**
     * Limits the end-layout selection report in onSelectChanged to one per start or bind.
     */
    private boolean adReported = false;

    // 广告配置
    AdSlot adSlot;
    AdData adData;
    // view类型广告，需要用到
    private View adView;

    // 动画
    private Animation fadeInAnimation;
    // 点击动画
    private Animation scaleAnimation;

    /**
     * Each timed reveal runs once per play; resetAnimFlags clears all three.
     */
    private boolean blueBtnAnimShown;
    private boolean smallAnimShown;
    private boolean bigAnimShown;

    private DrawAdapter.Listener drawCallback;
    private DPWidgetDrawParams drawParams;
    // 首图类型
    private int imageMode;
    /**
     * Read from the ad's extra info key open_ad_live_sign; when true it forces overlay type 1 and
     * disables the overlay icon.
     */
    private boolean openAdSign;

    /**
     * Set only by startPlayback; onRenderStart stops the player when it is false, so a render that
     * finishes after the user has left does not play.
     */
    private boolean visibleToUser = false;
    /**
     * Set by onRefresh and cleared on each bind, so an ad load that completes after a refresh is
     * dropped.
     */
    private boolean destroyed = false;

    private final DrawAdCountdown countdown = new DrawAdCountdown();

    /**
     * Countdown actions: auto replay simulates a tap on the end layout, and auto next marks
     * skipClicked before asking the list to scroll.
     */
    private final DrawAdCountdown.Callback overCallback = new DrawAdCountdown.Callback() {
        @Override
        public void onAutoReplay() {
            if (overLayout != null) {
                overLayout.performClick();
            }
        }

        @Override
        public void onAutoNext() {
            if (drawCallback != null) {
                skipClicked = true;
                drawCallback.scrollToNext(true);
            }
        }
    };

    /**
     * Callbacks from the holder's own DPPlayerView, which is used only for ads that pass
     * isTtPlayable.
     */
    private VideoCallback videoListener = new VideoCallback() {
        @Override
        public void onPrepared() {
            playerReady = true;
        }

        @Override
        public void onRenderStart() {
            if (drawCallback != null) {
                drawCallback.onVideoRenderStart();
            }
            // 不可见时不播放
            if (!visibleToUser) {
                playerView.stop();
                return;
            }
            // Only ads with a custom video report a start, both to the ad itself and to the host
            // listener through reportPlayStart.
            if (adData != null && adData.getCustomVideo() != null) {
                adData.getCustomVideo().reportVideoStart();
                if (drawCallback != null) {
                    drawCallback.onItemPlay(drawItem);
                }
                reportPlayStart(adData.getVideoDuration());
            }
            // A fresh render clears earlier pause and hidden states, so later pause and continue
            // reports start from a clean slate.
            paused = false;
            pausedByUser = false;
            adHidden = false;
            playerReady = true;
            hasStarted = true;
            if (drawCallback != null && drawCallback.getPlayStateListener() != null) {
                drawCallback.getPlayStateListener().onStart();
            }
        }

        @Override
        public void onError(int code, String message, Throwable error) {
            // 播放失败时展示封面
            if (adData != null && !TextUtils.isEmpty(adData.getCoverUrl())) {
                coverImage.setVisibility(View.VISIBLE);
                ImageLoader.with(InnerManager.getContext()).load(adData.getCoverUrl()).centerCrop()
                        .resize(ScreenUtils.px2dp(ScreenUtils.getScreenWidth(InnerManager.getContext()) / 2.0F),
                                ScreenUtils.px2dp(ScreenUtils.getScreenHeight(InnerManager.getContext()) / 2.0F))
                        .into(coverImage);
            }
            if (adData != null && adData.getCustomVideo() != null) {
                if (hasStarted) {
                    adData.getCustomVideo().reportVideoError(maxProgressMs, code, code);
                } else {
                    adData.getCustomVideo().reportVideoStartError(code, code);
                }
            }
            if (drawCallback != null && drawCallback.getPlayStateListener() != null) {
                drawCallback.getPlayStateListener().onError();
            }
        }

        @Override
        public void onCompletion() {
            paused = false;
            // Shows the end layout and sets adHidden for the configured mode before the finish is
            // reported.
            applyAdVisibility();
            if (SettingsManager.getInstance().isAdOverEnabled()) {
                hideCards();
            }
            if (adData != null) {
                // Set to the full duration so any later break or pause report counts the whole
                // video as seen.
                maxProgressMs = adData.getVideoDuration();
                if (adData.getCustomVideo() != null) {
                    adData.getCustomVideo().reportVideoFinish();
                    reportPlayComplete(adData.getVideoDuration());
                }
            }
            if (drawCallback != null && drawCallback.getPlayStateListener() != null) {
                drawCallback.getPlayStateListener().onComplete();
            }
        }

        @Override
        public void onStateChanged(int what, int extra) {
            // State code -42 is handled as a pause, but not once completion has hidden the ad, so
            // a stop after the end is not reported as a pause.
            if (what == -42 && !adHidden) {
                // 暂停
                if (adData != null && adData.getCustomVideo() != null) {
                    adData.getCustomVideo().reportVideoPause(maxProgressMs);
                    reportPlayPause(progressMs, adData.getVideoDuration());
                }
                paused = true;
                if (drawCallback != null && drawCallback.getPlayStateListener() != null) {
                    drawCallback.getPlayStateListener().onPause();
                }
            } else if (what == -41 && paused && !pausedByUser) {
                // 继续播放
                if (adData != null && adData.getCustomVideo() != null) {
                    adData.getCustomVideo().reportVideoContinue(maxProgressMs);
                    reportPlayContinue();
                    paused = false;
                }
                if (drawCallback != null && drawCallback.getPlayStateListener() != null) {
                    drawCallback.getPlayStateListener().onResume();
                }
            }
        }

        @Override
        public void onProgress(long current) {
            if (adData != null) {
                onPlayProgress(current, adData.getVideoDuration());
            }
            // Only moves forward: if progress falls from 8000 to 3000, maxProgressMs stays 8000
            // while progressMs becomes 3000.
            if (maxProgressMs < current) {
                maxProgressMs = current;
            }
            progressMs = current;
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
        }
    };

    /**
     * Registered in bindNativeAd and unregistered in onRefresh. It hides the video frame only for
     * the matching position, using INVISIBLE so the layout keeps its space, and any Throwable is
     * swallowed so the bus dispatch goes on.
     */
    private EventListener playStateListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            try {
                if (ZeusTransformUtils.instanceOf(event, VisibilityEvent.class)) {
                    VisibilityEvent visibilityEvent = (VisibilityEvent) ZeusTransformUtils.preCheckCast(event, VisibilityEvent.class, "com.byted.dpsdklivex");
                    if (position == visibilityEvent.getPosition()) {
                        videoFrame.setVisibility(visibilityEvent.isHidden() ? View.INVISIBLE : View.VISIBLE);
                    }
                }
            } catch (Throwable ignored) {
            }
        }
    };


    @Override
    public Object getLayoutId() {
        return ZeusTransformUtils.mapRes(ResourceIds.LayoutRes.ttdp_item_draw_video_ad_native, "layout", "ttdp_item_draw_video_ad_native");
    }

    /**
     * The index is kept as drawIndex for the card offset; the listener goes through
     * ZeusTransformUtils.wrapperContextForParams before being stored.
     */
    DrawAdHolder2(int index, AdSlot adSlot, DrawAdapter.Listener listener, DPWidgetDrawParams params) {
        DrawAdapter.Listener wrapperListener = (DrawAdapter.Listener) ZeusTransformUtils.wrapperContextForParams(listener, DrawAdapter.Listener.class, "com.byted.dpsdklivex");

        this.drawIndex = index;
        this.adSlot = adSlot;
        this.drawCallback = wrapperListener;
        this.drawParams = params;
    }

    static AdData wrapAdData(AdData adData) {
        return (AdData) ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdklivex");
    }

    /**
     * Resets per-item state and looks up the item's views; every later method dereferences these
     * views, so this must run first.
     */
    @Override
    public void bindDrawItem(VideoItem item, int position, View itemView) {
        this.itemView = itemView;
        this.drawItem = item;
        this.position = position;
        this.destroyed = false;
        this.playCount = 0;
        this.maxProgressMs = 0;
        this.visibleToUser = false;
        this.playerReady = false;
        this.skipClicked = false;
        this.adReported = false;
        playIcon = (ImageView) ZeusTransformUtils.preCheckCast(itemView.findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_draw_item_video_ad_play, "id", "ttdp_draw_item_video_ad_play")), ImageView.class, "com.byted.dpsdklivex");
        coverImage = (ImageView) ZeusTransformUtils.preCheckCast(itemView.findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_draw_item_video_ad_cover, "id", "ttdp_draw_item_video_ad_cover")), ImageView.class, "com.byted.dpsdklivex");
        playerView = (DPPlayerView) ZeusTransformUtils.preCheckCast(itemView.findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_draw_item_ad_player, "id", "ttdp_draw_item_ad_player")), DPPlayerView.class, "com.byted.dpsdklivex");
        videoFrame = (FrameLayout) ZeusTransformUtils.preCheckCast(itemView.findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_draw_item_ad_frame, "id", "ttdp_draw_item_ad_frame")), FrameLayout.class, "com.byted.dpsdklivex");
        commLayout = (DPDrawAdCommLayout) ZeusTransformUtils.preCheckCast(itemView.findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_draw_item_ad_comm_layout, "id", "ttdp_draw_item_ad_comm_layout")), DPDrawAdCommLayout.class, "com.byted.dpsdklivex");
        smallCard = (ViewGroup) ZeusTransformUtils.preCheckCast(itemView.findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_draw_item_video_ad_small_card_layout, "id", "ttdp_draw_item_video_ad_small_card_layout")), ViewGroup.class, "com.byted.dpsdklivex");
        bigCard = (ViewGroup) ZeusTransformUtils.preCheckCast(itemView.findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_draw_item_video_ad_big_card_layout, "id", "ttdp_draw_item_video_ad_big_card_layout")), ViewGroup.class, "com.byted.dpsdklivex");
        overLayout = (FrameLayout) ZeusTransformUtils.preCheckCast(itemView.findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_draw_item_video_ad_over_layout, "id", "ttdp_draw_item_video_ad_over_layout")), FrameLayout.class, "com.byted.dpsdklivex");
    }

    /**
     * Clears the player only when the video changes, resets playback and reveal state, places the
     * cards and then loads or reuses the ad.
     */
    @Override
    public void bindDrawItemWithPlay(boolean updateVideo, VideoItem item, int position, View itemView) {
        if (updateVideo) {
            playerView.clear();
        }
        this.drawItem = item;
        this.position = position;
        this.destroyed = false;
        this.playCount = 0;
        this.maxProgressMs = 0;
        this.visibleToUser = false;
        this.playerReady = false;
        this.closeClicked = false;
        this.skipClicked = false;
        this.adReported = false;
        resetAnimFlags();
        applyCardMargins();
        commLayout.setClickDrawListener(drawCallback);
        loadAd(position);
    }

    @Override
    public void attach(Activity activity, AdData.AdActivityParams params) {
        Activity wrapperActivity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.byted.dpsdklivex");
        AdData.AdActivityParams wrapperParams = (AdData.AdActivityParams) ZeusTransformUtils.wrapperContextForParams(params, AdData.AdActivityParams.class, "com.byted.dpsdklivex");
        if (adData != null) {
            adData.bindActivity(wrapperActivity, wrapperParams);
        }
    }

    /**
     * The slot offset is passed raw to the comm layout but clamped for the cards: below 0 becomes
     * 0 and above half the screen height is capped. For example, a dp2px result of 300 px on a
     * 2000 px tall screen stays 300, since the cap is 1000.
     */
    private void applyCardMargins() {
        int slotCount = DrawFragment.computeBottomOffset(drawIndex, drawParams.mBottomOffset);
        commLayout.setBottomOffset(slotCount);
        // 底部偏移不能超过半屏
        int offsetPx = ScreenUtils.dp2px(slotCount);
        if (offsetPx < 0) {
            offsetPx = 0;
        }
        int maxOffset = ScreenUtils.getScreenHeight(InnerManager.getContext()) / 2;
        int safeOffset = Math.min(offsetPx, maxOffset);
        // 小卡片布局
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) ZeusTransformUtils.preCheckCast(smallCard.getLayoutParams(), ViewGroup.MarginLayoutParams.class, "com.byted.dpsdklivex");
        // The small card sits 36dp above the offset and the big card 12dp above it.
        layoutParams.bottomMargin = ScreenUtils.dp2px(36.0F) + safeOffset;
        smallCard.setLayoutParams(layoutParams);
        // 大卡片布局
        ViewGroup.MarginLayoutParams bigCardParams = (ViewGroup.MarginLayoutParams) ZeusTransformUtils.preCheckCast(bigCard.getLayoutParams(), ViewGroup.MarginLayoutParams.class, "com.byted.dpsdklivex");
        bigCardParams.bottomMargin = safeOffset + ScreenUtils.dp2px(12.0F);
        bigCard.setLayoutParams(bigCardParams);
    }

    /**
     * A held ad skips the request and is shown at once; otherwise the first ad of a successful
     * load is used, and an empty or null list leaves the item without an ad.
     */
    private void loadAd(int position) {
        if (adData == null) {
            AdParamsBuilder builder = AdParamsBuilder.create().groupId(drawItem.getGroupId());
            AdManager.getInstance().loadAd(adSlot, builder, new AdLoader.AdLoadCallback() {
                @Override
                public void onAdLoaded(List<AdData> data) {
                    List<AdData> wrapperData = (List) ZeusTransformUtils.wrapperContextForParams(data, List.class, "com.byted.dpsdklivex");
                    if (destroyed) {
                        return;
                    }
                    if (wrapperData == null || wrapperData.isEmpty()) {
                        return;
                    }

                    adData = wrapAdData((AdData) ZeusTransformUtils.preCheckCast(wrapperData.get(0), AdData.class, "com.byted.dpsdklivex"));
                    // Reset for every loaded ad so a previous ad's mode and sign do not carry
                    // over.
                    imageMode = 0;
                    openAdSign = false;
                    if (ZeusTransformUtils.instanceOf(adData, FeedAdWrapper.class)) {
                        imageMode = ((FeedAdWrapper) ZeusTransformUtils.preCheckCast(adData, FeedAdWrapper.class, "com.byted.dpsdklivex")).getImageMode();
                        Map<String, Object> extra = adData.getExtraInfo();
                        if (extra != null && extra.get("open_ad_live_sign") != null) {
                            openAdSign = (Boolean) ZeusTransformUtils.preCheckCast(extra.get("open_ad_live_sign"), Boolean.class, "com.byted.dpsdklivex");
                        }
                    }
                    showAd(position);
                }

                @Override
                public void onAdLoadFailed(int code, String message) {
                }
            });
        } else {
            showAd(position);
        }
    }

    /**
     * Loads the ad icon into the comm layout's avatar at 30dp square, then into the music avatar
     * as well.
     */
    private void bindAvatar(AdData adData) {
        AdData wrapperAdData = (AdData) ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdklivex");
        this.avatarView = commLayout.getAvatarView();
        if (avatarView != null) {
            ImageLoader.with(InnerManager.getContext()).load(wrapperAdData.getIconUrl()).placeholder(ZeusTransformUtils.mapRes(ResourceIds.DrawableRes.ttdp_head, "drawable", "ttdp_head")).centerCrop().resize(ScreenUtils.dp2px(30.0F), ScreenUtils.dp2px(30.0F)).into(avatarView);
        }
        loadMusicAvatar(wrapperAdData);
    }

    /**
     * Order matters here: bindOverCard sets overActionBtn, overIcon, overTitle and overDesc before
     * they are put into the button list passed to bindClickViews.
     */
    private void showAd(int position) {
        if (cardAnimator != null) {
            cardAnimator.hide();
        }

        // 绑定头像
        bindAvatar(adData);

        // 绑定结束页
        bindOverCard(adData, position);

        // 绑定视频广告，如果支持头条的可以播放这里会处理
        bindVideoAd(false, adData, position);

        if (imageMode == 166) {
            int technology;
            // An ad carrying the open sign always uses overlay type 1; otherwise the type comes
            // from settings.
            if (openAdSign) {
                technology = 1;
            } else {
                technology = SettingsManager.getInstance().getAdOverlayType();
            }
            int mode = SettingsManager.getInstance().getAdOverlayMode();
            cardAnimator = new OverlayFactory(technology, itemView, adData).create();
            cardAnimator.setMode(mode);
            cardAnimator.setIconEnabled(!openAdSign);
            cardAnimator.show();
            // 设置点击区域
            bindClickViews(adData, cardAnimator.getHeaderViews(), cardAnimator.getFooterViews());
            // 隐藏原有布局
            commLayout.hideContent();
            return;
        }

        // 绑定卡片
        bindSmallCard(adData);
        bindSmallCardFooter(adData);
        bindBigCard(adData);
        // Cards and buttons go in as two separate lists to registerViewForInteraction.
        List<View> cardViews = new ArrayList<>();
        cardViews.add(smallCard);
        cardViews.add(bigCard);
        List<View> btnViews = new ArrayList<>();
        btnViews.add(smallActionBtn);
        btnViews.add(bigActionBtn);
        btnViews.add(overActionBtn);
        btnViews.add(overIcon);
        btnViews.add(overTitle);
        btnViews.add(overDesc);
        bindClickViews(adData, cardViews, btnViews);
    }

    /**
     * 是否使用头条的player播放，是就是显示头条的videoview，否则就是使用自渲染的adview
     */
    boolean isTtPlayable(AdData adData) {
        // Each check that fails logs its reason and returns false; true requires an ad, a custom
        // video with a non-empty URL, and the setting that enables the custom player.
        AdData wrapperAdData = (AdData) ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdklivex");
        if (wrapperAdData == null) {
            LG.d("DrawHolderAdNativeMix", "mix ad not support tt sdk player, ad is null");
            return false;
        }
        if (wrapperAdData.getCustomVideo() == null) {
            LG.d("DrawHolderAdNativeMix", "mix ad not support tt sdk player, custom video is null");
            return false;
        }
        if (TextUtils.isEmpty(wrapperAdData.getCustomVideo().getVideoUrl())) {
            LG.d("DrawHolderAdNativeMix", "mix ad not support tt sdk player, custom video url is null");
            return false;
        }
        if (!SettingsManager.getInstance().isMixAdUseCustomPlayer()) {
            LG.d("DrawHolderAdNativeMix", "mix ad not support tt sdk player, setting is ad sdk player");
            return false;
        }
        LG.d("DrawHolderAdNativeMix", "mix ad support tt sdk player");
        return true;
    }

    /**
     * restart resets the player and turns off looping first. Playback starts here only when this
     * item is the list's current position and the holder is visible; otherwise the ad's own view
     * is bound instead.
     */
    void bindVideoAd(boolean restart, AdData adData, int position) {
        AdData wrapperAdData = (AdData) ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdklivex");
        if (wrapperAdData == null) {
            return;
        }
        // 是否支持头条的播放器播放
        if (isTtPlayable(wrapperAdData)) {
            playerView.setVisibility(View.VISIBLE);
            if (restart) {
                playerView.reset();
                playerView.setLooping(false);
            }

            setupVideoPlayer(wrapperAdData);
            if (drawCallback.getCurrentPosition() == position && visible) {
                startPlayback();
            }
        } else {
            bindNativeAd(wrapperAdData, position);
        }
    }

    /**
     * Registers the visibility bus listener and the ad's video listeners, then puts the ad's own
     * view into the video frame, replacing any children already there.
     */
    private void bindNativeAd(AdData adData, int position) {
        AdData wrapperAdData = (AdData) ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdklivex");
        if (wrapperAdData == null) {
            return;
        }
        // 监听可见性事件
        EventBus.getInstance().register(playStateListener);
        bindAdListeners(wrapperAdData, position);
        adView = wrapperAdData.getAdView();
        if (adView != null) {
            videoFrame.removeAllViews();
            videoFrame.addView(adView);
        }
    }

    /**
     * Tapping the frame toggles playback through DrawAdClickListener; looping is off, so
     * completion reaches onCompletion.
     */
    private void setupVideoPlayer(AdData adData) {
        AdData wrapperAdData = (AdData) ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdklivex");
        if (wrapperAdData == null) {
            return;
        }
        videoFrame.setOnClickListener(new DrawAdClickListener(this, wrapperAdData));
        playerView.setVideoListener(videoListener);
        playerView.setLooping(false);
        playerView.setDataSource(wrapperAdData.getCustomVideo().getVideoUrl(), "");
    }

    /**
     * Restarts the music animation and reloads the music avatar; DrawAdClickListener calls it on
     * resume and the native listeners call it on start and continue.
     */
    final void refreshAdView() {
        commLayout.startMusicAnim();
        if (adData != null) {
            loadMusicAvatar(adData);
        }
    }

    /**
     * Loads the ad icon at 30dp square with the default music avatar as placeholder, but only when
     * the comm layout has a music image view.
     */
    final void loadMusicAvatar(AdData adData) {
        AdData wrapperAdData = (AdData) ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdklivex");
        if (commLayout.getMusicImgView() != null) {
            ImageLoader.with(InnerManager.getContext()).load(wrapperAdData.getIconUrl()).placeholder(ZeusTransformUtils.mapRes(ResourceIds.DrawableRes.ttdp_music_avatar_default, "drawable", "ttdp_music_avatar_default")).centerCrop().resize(ScreenUtils.dp2px(30.0F), ScreenUtils.dp2px(30.0F)).into(commLayout.getMusicImgView());
        }
    }

    /**
     * Marks the ad visible to the user so onRenderStart will not stop it, hides the play icon and
     * end layout, and shows the cards before starting.
     */
    public void startPlayback() {
        visibleToUser = true;
        adHidden = false;
        playIcon.clearAnimation();
        playIcon.setVisibility(View.GONE);
        overLayout.setVisibility(View.GONE);
        refreshAdView();
        if (adData != null) {
            showCardsForAd(adData);
        }

        playerView.setLooping(false);
        playerView.start();
    }

    /**
     * Stops the player and countdown and clears animations. For the holder's own player it hides
     * the cards and reports a pause only if none was reported already and the ad is not hidden,
     * which avoids a second pause report.
     */
    public void pausePlayback() {
        visibleToUser = false;
        pausedByUser = true;
        hasStarted = false;
        // 停止播放
        playerView.stop();
        // 停止定时器
        countdown.stop();
        // 清除播放按钮上的动画
        playIcon.clearAnimation();
        // 清除卡片动画
        if (btnLayout != null && bigCard != null) {
            smallActionBtn.clearAnimation();
            btnLayout.clearAnimation();
            bigCard.clearAnimation();
        }
        // 隐藏结束页
        overLayout.setVisibility(View.GONE);
        // 隐藏信息
        if (isTtPlayable(adData)) {
            resetAnimFlags();
            hideCards();
            if (adData != null && adData.getCustomVideo() != null && !paused && !adHidden) {
                adData.getCustomVideo().reportVideoPause(maxProgressMs);
                reportPlayPause(progressMs, adData.getVideoDuration());
            }
        }
        // A hidden ad is not marked paused, so a later resume is not reported as a continue.
        if (!adHidden) {
            paused = true;
        }
    }

    /**
     * The countdown is paused rather than stopped so resumeIfNeeded can pick it up; released marks
     * that a restart is due.
     */
    public void stopPlayback() {
        // 暂停定时器
        countdown.pause();
        this.visibleToUser = false;
        this.released = true;
        if (playerView != null) {
            if (playerView.isPlaying()) {
                playerView.pause();
                playIcon.clearAnimation();
            }
        }
    }

    /**
     * Restarts only after stopPlayback. A running countdown means the end layout is counting down,
     * so playback is left to it, and a hidden ad is not restarted.
     */
    public void resumeIfNeeded() {
        // 重新恢复播放状态
        if (released) {
            if (playerView != null) {
                released = false;
                if (!countdown.isCounting()) {
                    if (isTtPlayable(adData) && !adHidden) {
                        startPlayback();
                    }
                }
            }
        }
        // 恢复定时器
        if (isTtPlayable(adData)) {
            countdown.resume();
        }
    }

    /**
     * Caches smallActionBtn, btnLayout and sourceLayout, which onPlayProgress, pausePlayback and
     * the card methods use later.
     */
    private void bindSmallCard(AdData adData) {
        AdData wrapperAdData = (AdData) ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdklivex");

        smallActionBtn = (Button) ZeusTransformUtils.preCheckCast(smallCard.findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_draw_item_video_ad_btn, "id", "ttdp_draw_item_video_ad_btn")), Button.class, "com.byted.dpsdklivex");
        btnLayout = (RelativeLayout) ZeusTransformUtils.preCheckCast(smallCard.findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_draw_item_video_ad_btn_layout, "id", "ttdp_draw_item_video_ad_btn_layout")), RelativeLayout.class, "com.byted.dpsdklivex");
        sourceLayout = (LinearLayout) ZeusTransformUtils.preCheckCast(smallCard.findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_draw_item_video_ad_source_layout, "id", "ttdp_draw_item_video_ad_source_layout")), LinearLayout.class, "com.byted.dpsdklivex");
        ImageView icon = (ImageView) ZeusTransformUtils.preCheckCast(smallCard.findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_draw_item_video_ad_icon, "id", "ttdp_draw_item_video_ad_icon")), ImageView.class, "com.byted.dpsdklivex");
        smallActionBtn.setText(wrapperAdData.getButtonText());
        TextView title = (TextView) ZeusTransformUtils.preCheckCast(smallCard.findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_draw_item_video_ad_title, "id", "ttdp_draw_item_video_ad_title")), TextView.class, "com.byted.dpsdklivex");
        title.setText(wrapperAdData.getTitle());
        TextView desc = (TextView) ZeusTransformUtils.preCheckCast(smallCard.findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_draw_item_video_ad_desc, "id", "ttdp_draw_item_video_ad_desc")), TextView.class, "com.byted.dpsdklivex");
        desc.setText(wrapperAdData.getDescription());
        ImageLoader.with(ZeusTransformUtils.getContext(icon, "com.byted.dpsdklivex")).load(wrapperAdData.getIconUrl()).centerCrop().resize(ScreenUtils.dp2px(30.0F), ScreenUtils.dp2px(30.0F)).into(icon);
    }

    private void bindSmallCardFooter(AdData adData) {
        AdData wrapperAdData = (AdData) ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdklivex");

        TextView authView = (TextView) ZeusTransformUtils.preCheckCast(smallCard.findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_draw_item_video_ad_source, "id", "ttdp_draw_item_video_ad_source")), TextView.class, "com.byted.dpsdklivex");
        // The source line is the title with an @ prefix, so a title of Shop shows as @Shop.
        String source = "@" + wrapperAdData.getTitle();
        authView.setText(source);

        TextView desc = (TextView) ZeusTransformUtils.preCheckCast(smallCard.findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_draw_item_video_ad_desc_tv, "id", "ttdp_draw_item_video_ad_desc_tv")), TextView.class, "com.byted.dpsdklivex");
        ImageView logo = (ImageView) ZeusTransformUtils.preCheckCast(smallCard.findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_draw_item_video_ad_logo, "id", "ttdp_draw_item_video_ad_logo")), ImageView.class, "com.byted.dpsdklivex");
        desc.setText(wrapperAdData.getDescription());
        logo.setImageBitmap(wrapperAdData.getAdLogo());

        smallCard.setVisibility(View.VISIBLE);
    }

    private void bindBigCard(AdData adData) {
        AdData wrapperAdData = (AdData) ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdklivex");

        // These ids are looked up inside bigCard, so they resolve to that card's views and not to
        // the small card's.
        bigActionBtn = (Button) ZeusTransformUtils.preCheckCast(bigCard.findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_draw_item_video_ad_btn, "id", "ttdp_draw_item_video_ad_btn")), Button.class, "com.byted.dpsdklivex");
        TextView title = (TextView) ZeusTransformUtils.preCheckCast(bigCard.findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_draw_item_video_ad_title, "id", "ttdp_draw_item_video_ad_title")), TextView.class, "com.byted.dpsdklivex");
        title.setText(wrapperAdData.getTitle());
        TextView desc = (TextView) ZeusTransformUtils.preCheckCast(bigCard.findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_draw_item_video_ad_desc, "id", "ttdp_draw_item_video_ad_desc")), TextView.class, "com.byted.dpsdklivex");
        desc.setText(wrapperAdData.getDescription());
        ImageView icon = (ImageView) ZeusTransformUtils.preCheckCast(bigCard.findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_draw_item_video_ad_icon, "id", "ttdp_draw_item_video_ad_icon")), ImageView.class, "com.byted.dpsdklivex");
        ImageView cardClose = (ImageView) ZeusTransformUtils.preCheckCast(bigCard.findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_draw_item_video_ad_close, "id", "ttdp_draw_item_video_ad_close")), ImageView.class, "com.byted.dpsdklivex");
        ImageLoader.with(ZeusTransformUtils.getContext(icon, "com.byted.dpsdklivex")).load(wrapperAdData.getIconUrl()).centerCrop().resize(ScreenUtils.dp2px(30.0F), ScreenUtils.dp2px(30.0F)).into(icon);
        // The close button's touch area is widened by 10dp; tapping it sets closeClicked, so the
        // big card stays closed until a replay clears the flag.
        ScreenUtils.expandTouchArea(cardClose, ScreenUtils.dp2px(10.0F));
        // 关闭大卡片按钮
        cardClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeClicked = true;
                btnLayout.setVisibility(View.VISIBLE);
                sourceLayout.setVisibility(View.VISIBLE);
                bigCard.setVisibility(View.GONE);
                commLayout.setMarqueeVisible(true);
            }
        });

        bigActionBtn.setText(wrapperAdData.getButtonText());
    }

    private void bindOverCard(AdData adData, int position) {
        AdData wrapperAdData = (AdData) ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdklivex");

        // Title and description are looked up twice, once to set text and once to keep them as
        // click targets for bindClickViews.
        TextView title = (TextView) ZeusTransformUtils.preCheckCast(overLayout.findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_draw_item_video_ad_title, "id", "ttdp_draw_item_video_ad_title")), TextView.class, "com.byted.dpsdklivex");
        title.setText(wrapperAdData.getTitle());
        TextView desc = (TextView) ZeusTransformUtils.preCheckCast(overLayout.findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_draw_item_video_ad_desc, "id", "ttdp_draw_item_video_ad_desc")), TextView.class, "com.byted.dpsdklivex");
        desc.setText(wrapperAdData.getDescription());
        overActionBtn = (Button) ZeusTransformUtils.preCheckCast(overLayout.findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_draw_item_video_ad_btn, "id", "ttdp_draw_item_video_ad_btn")), Button.class, "com.byted.dpsdklivex");
        overIcon = (ImageView) ZeusTransformUtils.preCheckCast(overLayout.findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_draw_item_video_ad_icon, "id", "ttdp_draw_item_video_ad_icon")), ImageView.class, "com.byted.dpsdklivex");
        overTitle = (TextView) ZeusTransformUtils.preCheckCast(overLayout.findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_draw_item_video_ad_title, "id", "ttdp_draw_item_video_ad_title")), TextView.class, "com.byted.dpsdklivex");
        overDesc = (TextView) ZeusTransformUtils.preCheckCast(overLayout.findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_draw_item_video_ad_desc, "id", "ttdp_draw_item_video_ad_desc")), TextView.class, "com.byted.dpsdklivex");
        ImageLoader.with(ZeusTransformUtils.getContext(overIcon, "com.byted.dpsdklivex")).load(wrapperAdData.getIconUrl()).centerCrop().resize(ScreenUtils.dp2px(30.0F), ScreenUtils.dp2px(30.0F)).into(overIcon);

        // Tapping the end layout replays the ad through DrawAdCloseListener; the countdown's auto
        // replay triggers the same click.
        overLayout.setOnClickListener(new DrawAdCloseListener(this, wrapperAdData, position));

        overActionBtn.setText(wrapperAdData.getButtonText());
    }

    /**
     * The end layout shows only when enabled with a duration above 0. Mode 0 hides the ad without
     * a countdown, 1 keeps it shown and counts down, 2 hides it and counts down, and any other
     * mode leaves adHidden as it was. For example, enabled with duration 5 and mode 2 shows the
     * layout, sets adHidden and starts a countdown of 5.
     */
    private void applyAdVisibility() {
        if (overLayout == null) {
            return;
        }
        boolean showTimed = SettingsManager.getInstance().isAdOverEnabled();
        int mode = SettingsManager.getInstance().getAdOverMode();
        int delay = showTimed ? SettingsManager.getInstance().getAdOverDuration() : 0;
        boolean showOver = showTimed && delay > 0;

        overLayout.setVisibility(showOver ? View.VISIBLE : View.GONE);
        if (showOver) {
            AdReporter.getInstance().reportOverShow(this.adSlot, drawItem);
        }

        if (mode == 0) {
            adHidden = true;
        } else if (mode == 1) {
            adHidden = false;
            countdown.start(overCallback, mode, delay);
        } else if (mode == 2) {
            adHidden = true;
            countdown.start(overCallback, mode, delay);
        }
    }

    /**
     * 绑定点击跳转的区域信息
     */
    private void bindClickViews(AdData adData, List<View> viewList, List<View> btnViews) {
        // The cards are shown first, and the avatar joins the button list when settings allow it.
        // The video frame is the container given to the ad, and every click or show callback
        // reports to AdReporter and the host listener.
        AdData wrapperAdData = (AdData) ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdklivex");
        List<View> wrapperViewList = (List) ZeusTransformUtils.wrapperContextForParams(viewList, List.class, "com.byted.dpsdklivex");
        List<View> wrapperBtnViews = (List) ZeusTransformUtils.wrapperContextForParams(btnViews, List.class, "com.byted.dpsdklivex");

        if (wrapperAdData == null) {
            return;
        }
        showCardsForAd(wrapperAdData);
        if (avatarView != null && SettingsManager.getInstance().isAdAvatarClickable()) {
            wrapperBtnViews.add(avatarView);
        }
        wrapperAdData.registerViewForInteraction(videoFrame, wrapperViewList, wrapperBtnViews, new AdData.InteractionListener() {
            @Override
            public void onAdClicked(View view, AdData adData) {
                AdData wrapperAdData = (AdData) ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdklivex");

                AdReporter.getInstance().reportClick(adSlot);
                // A click while the end layout is on screen is also reported as an end-layout
                // click.
                if (overLayout != null && overLayout.isShown()) {
                    AdReporter.getInstance().reportOverClick(adSlot, drawItem);
                }
                IDPAdListener listener = getAdListener();
                if (listener != null) {
                    Map<String, Object> map = buildAdMap();
                    listener.onDPAdClicked(map);
                }
            }

            @Override
            public void onAdCreativeClick(View view, AdData adData) {
                AdData wrapperAdData = (AdData) ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdklivex");

                AdReporter.getInstance().reportClick(adSlot);
                if (overLayout != null && overLayout.isShown()) {
                    AdReporter.getInstance().reportOverClick(adSlot, drawItem);
                }
                IDPAdListener listener = getAdListener();
                if (listener != null) {
                    Map<String, Object> map = buildAdMap();
                    listener.onDPAdClicked(map);
                }
            }

            @Override
            public void onAdShow(AdData adData) {
                AdData wrapperAdData = (AdData) ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdklivex");

                AdReporter.getInstance().reportShow(adSlot);
                IDPAdListener listener = getAdListener();
                if (listener != null) {
                    Map<String, Object> map = buildAdMap();
                    listener.onDPAdShow(map);
                }
            }
        });
    }

    /**
     * Used on the path where the ad plays in its own view; these callbacks map the ad's video
     * events onto the same reports as the holder's player.
     */
    private void bindAdListeners(AdData adData, int position) {
        AdData wrapperAdData = (AdData) ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdklivex");
        if (wrapperAdData == null) {
            return;
        }

        wrapperAdData.setVideoListener(new AdData.VideoListener() {
            @Override
            public void onVideoError(int errCode, int extraCode) {
                if (drawCallback != null && drawCallback.getPlayStateListener() != null) {
                    drawCallback.getPlayStateListener().onError();
                }
            }

            @Override
            public void onVideoStart(AdData adData) {
                AdData wrapperAdData = (AdData) ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdklivex");

                playCompleted = true;
                // Passing 0 and 0 gets past the 12 * 1000 check only in image mode 166, where the
                // overlay receives 0 of 0; otherwise it returns early.
                DrawAdHolder2.this.onPlayProgress(0, 0);
                // 刷新视图状态
                refreshAdView();
                // Starts are reported only for the item that is currently selected, so a preloaded
                // neighbour does not report.
                if (drawCallback != null && drawCallback.getCurrentPosition() == position) {
                    // 上报播放开始
                    DrawAdHolder2.this.reportPlayStart(wrapperAdData.getVideoDuration());
                }

                if (drawCallback != null) {
                    drawCallback.onItemPlay(drawItem);
                }
                if (drawCallback != null && drawCallback.getPlayStateListener() != null) {
                    drawCallback.getPlayStateListener().onStart();
                }
            }

            @Override
            public void onVideoPaused(AdData adData, long progress, long total) {
                AdData wrapperAdData = (AdData) ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdklivex");

                // A pause that comes after completion has hidden the ad is cleared at once and not
                // reported.
                paused = true;
                if (commLayout != null) {
                    commLayout.stopMusicAnim();
                    loadMusicAvatar((AdData) ZeusTransformUtils.wrapperContextForParams(wrapperAdData, AdData.class, "com.byted.dpsdklivex"));
                }
                if (!adHidden) {
                    reportPlayPause(progress, total);
                } else {
                    paused = false;
                }
                // 计时暂停
                if (drawCallback != null && drawCallback.getPlayStateListener() != null) {
                    drawCallback.getPlayStateListener().onPause();
                }
            }

            @Override
            public void onVideoContinue(AdData adData) {
                AdData wrapperAdData = (AdData) ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdklivex");

                refreshAdView();
                if (DrawAdHolder2.this.adData != null) {
                    showCardsForAd((AdData) ZeusTransformUtils.wrapperContextForParams(DrawAdHolder2.this.adData, AdData.class, "com.byted.dpsdklivex"));
                }
                // A continue after a reported pause is reported as a continue; any other continue,
                // such as a replay after completion, is reported as a new start.
                if (drawCallback != null && drawCallback.getCurrentPosition() == position) {
                    if (paused) {
                        // 上报播放继续
                        DrawAdHolder2.this.reportPlayContinue();
                        paused = false;
                    } else {
                        // 上报播放开始
                        DrawAdHolder2.this.reportPlayStart(wrapperAdData.getVideoDuration());
                    }
                }
                // 计时开始
                if (drawCallback != null && drawCallback.getPlayStateListener() != null) {
                    drawCallback.getPlayStateListener().onResume();
                }
            }

            @Override
            public void onProgressUpdate(long progress, long total) {
                onPlayProgress(progress, total);
            }

            @Override
            public void onVideoComplete(AdData adData, long total) {
                AdData wrapperAdData = (AdData) ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdklivex");

                // The first completion sets the count to 1 and keeps the UI; the second reaches 2,
                // hides the cards and comm layout and resets it to 0.
                adHidden = true;
                playCount = playCount + 1;
                if (playCount >= 2) {
                    // 播放2次就直接隐藏所有
                    playCount = 0;
                    hideCards();
                    commLayout.setVisibility(View.GONE);
                }
                if (drawCallback != null && drawCallback.getCurrentPosition() == position) {
                    // 上报播放结束
                    DrawAdHolder2.this.reportPlayComplete(total);
                }
                // 计时结束
                if (drawCallback != null && drawCallback.getPlayStateListener() != null) {
                    drawCallback.getPlayStateListener().onComplete();
                }
            }

            @Override
            public void onVideoLoad(AdData adData) {
                AdData wrapperAdData = (AdData) ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdklivex");
            }
        });
        // Retry callbacks from the ad's view go to DrawAdVideoListener, which updates this
        // holder's counters and cards.
        wrapperAdData.setDrawClickListener(new DrawAdVideoListener(this, wrapperAdData));
    }

    /**
     * Mode 166 hands progress to the overlay. Otherwise videos under 12 * 1000 are skipped, and
     * for a 15000 total, 5500 reveals the button layout, 8000 turns the button blue and 12500
     * opens the big card unless closed. A step whose window is jumped past is skipped.
     */
    private void onPlayProgress(long current, long total) {
        // 首图类型
        if (imageMode == 166) {
            cardAnimator.updateProgress(current, total);
            return;
        }
        if (total < 12 * 1000) {
            return;
        }
        if (current >= 5 * 1000 && current < 7 * 1000) {
            if (!smallAnimShown) {
                smallAnimShown = true;
                smallActionBtn.setBackgroundResource(ZeusTransformUtils.mapRes(ResourceIds.DrawableRes.ttdp_draw_item_video_ad_btn_bg, "drawable", "ttdp_draw_item_video_ad_btn_bg"));
                btnLayout.startAnimation(getFadeInAnimation());
                btnLayout.setVisibility(View.VISIBLE);
            }
        } else if (current >= 7 * 1000 && current < 12 * 1000) {
            if (!blueBtnAnimShown) {
                blueBtnAnimShown = true;
                smallActionBtn.startAnimation(getFadeInAnimation());
                smallActionBtn.setBackgroundResource(ZeusTransformUtils.mapRes(ResourceIds.DrawableRes.ttdp_draw_item_video_ad_btn_bg_blue, "drawable", "ttdp_draw_item_video_ad_btn_bg_blue"));
            }
        } else if (current >= 12 * 1000 && !closeClicked) {
            if (!bigAnimShown) {
                bigAnimShown = true;
                bigCard.startAnimation(getFadeInAnimation());
                bigCard.setVisibility(View.VISIBLE);
                btnLayout.setVisibility(View.GONE);
                sourceLayout.setVisibility(View.GONE);
                commLayout.setMarqueeVisible(false);
            }
        }
    }

    /**
     * One lazily created instance is shared by all fade-ins: alpha 0 to 1 over 500 ms.
     */
    private Animation getFadeInAnimation() {
        if (fadeInAnimation == null) {
            fadeInAnimation = new AlphaAnimation(0, 1);
            fadeInAnimation.setDuration(500);
            fadeInAnimation.setInterpolator(new AccelerateInterpolator());
        }
        return fadeInAnimation;
    }

    /**
     * 获取点击播放按钮时的缩放动画
     */
    final Animation getZoomAnimation() {
        // Scales from 1.5 to 1 around the icon's centre in 150 ms and keeps the final state.
        if (scaleAnimation == null) {
            scaleAnimation = new ScaleAnimation(1.5f, 1, 1.5f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setFillAfter(true);
            scaleAnimation.setDuration(150);
            scaleAnimation.setInterpolator(new AccelerateInterpolator());
        }
        return scaleAnimation;
    }

    /**
     * A child of the ad's view whose class simple name is EmptyView, together with its parent;
     * detachEmptyView removes it in onDestroy and restoreEmptyView puts it back in onStart.
     */
    private ViewGroup emptyParent;
    private View emptyView;

    /**
     * Removing before adding keeps the view from being added twice; it returns as the parent's
     * last child, and errors are swallowed.
     */
    public void restoreEmptyView() {
        try {
            if (emptyParent != null && emptyView != null) {
                emptyParent.removeView(emptyView);
                emptyParent.addView(emptyView);
            }
        } catch (Throwable ignored) {

        }
    }

    /**
     * Does nothing when no ad is held or no match is found; the parent is kept only when it is a
     * ViewGroup.
     */
    public void detachEmptyView() {
        if (adData == null) {
            return;
        }
        try {
            View found = findEmptyView(adView);
            if (found == null) {
                return;
            }
            emptyView = found;
            ViewParent temp = emptyView.getParent();
            if (ZeusTransformUtils.instanceOf(temp, ViewGroup.class)) {
                emptyParent = (ViewGroup) ZeusTransformUtils.preCheckCast(temp, ViewGroup.class, "com.byted.dpsdklivex");
            }
            if (emptyParent != null && emptyView != null) {
                emptyParent.removeView(emptyView);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Searches depth first in child order and returns the first match; a view that is not a
     * ViewGroup yields null.
     */
    private View findEmptyView(View view) {
        if (ZeusTransformUtils.instanceOf(view, ViewGroup.class)) {
            ViewGroup parent = (ViewGroup) ZeusTransformUtils.preCheckCast(view, ViewGroup.class, "com.byted.dpsdklivex");
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if ("EmptyView".equals(child.getClass().getSimpleName())) {
                    return child;
                }
                View found = findEmptyView(child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Each view is checked for null because the cards are bound only on the card path and after
     * showAd.
     */
    final void hideCards() {
        if (bigCard != null) {
            bigCard.setVisibility(View.GONE);
        }
        if (btnLayout != null) {
            btnLayout.setVisibility(View.GONE);
        }
        if (sourceLayout != null) {
            sourceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * In mode 166 only the comm layout is shown. Videos under 12 * 1000 show the button with the
     * blue background at once, since onPlayProgress never reveals them; longer videos show only
     * the source and leave the rest to the timed reveals.
     */
    final void showCardsForAd(AdData adData) {
        AdData wrapperAdData = (AdData) ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdklivex");

        commLayout.setVisibility(View.VISIBLE);
        commLayout.setMarqueeVisible(true);
        if (sourceLayout != null) {
            if (imageMode == 166) {
                return;
            } else {
                if (wrapperAdData.getVideoDuration() < 12 * 1000) {
                    btnLayout.setVisibility(View.VISIBLE);
                    sourceLayout.setVisibility(View.VISIBLE);
                    smallActionBtn.setBackgroundResource(ZeusTransformUtils.mapRes(ResourceIds.DrawableRes.ttdp_draw_item_video_ad_btn_bg_blue, "drawable", "ttdp_draw_item_video_ad_btn_bg_blue"));
                } else {
                    sourceLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Lets each timed reveal in onPlayProgress run once more.
     */
    final void resetAnimFlags() {
        bigAnimShown = false;
        blueBtnAnimShown = false;
        smallAnimShown = false;
    }

    /**
     * The holder's player simply starts. On the native path, an ad hidden by completion has its
     * cards shown and is rebound, which registers its listeners again, before adHidden is cleared;
     * the EmptyView is then restored.
     */
    @Override
    public void onStart() {
        super.onStart();
        visible = true;
        adReported = false;
        if (isTtPlayable(adData)) {
            startPlayback();
        } else {
            if (adHidden) {
                refreshAdView();
                if (adData != null) {
                    showCardsForAd(adData);
                }
                bindNativeAd(adData, position);
                adHidden = false;
            }
            // 恢复被移除的EmptyView
            restoreEmptyView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        visible = true;
        resumeIfNeeded();
    }

    /**
     * Pausing sets released, so the next onResume restarts playback through resumeIfNeeded.
     */
    @Override
    public void onPause() {
        super.onPause();
        visible = false;
        stopPlayback();
    }

    /**
     * The native path detaches the EmptyView, which onStart restores; the holder's player is
     * paused and reports its pause.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        visible = false;
        if (!isTtPlayable(adData)) {
            // 移除自渲染广告中的EmptyView
            detachEmptyView();
        } else {
            pausePlayback();
        }
    }

    /**
     * Reports only while the end layout is on screen, and at most once until onStart or a bind
     * clears adReported; the unselected report says whether auto next moved the list.
     */
    @Override
    public void onSelectChanged(boolean selected) {
        super.onSelectChanged(selected);
        if (!adReported) {
            if (overLayout != null && overLayout.isShown()) {
                if (selected) {
                    AdReporter.getInstance().reportOverSelected(this.adSlot, drawItem);
                } else {
                    AdReporter.getInstance().reportOverUnselected(this.adSlot, drawItem, skipClicked);
                    skipClicked = false;
                }
                adReported = true;
            }
        }
    }

    /**
     * Package-visible because DrawAdVideoListener reports retries through it.
     */
    void reportPlayStart(long duration) {
        AdReporter.getInstance().reportPlayStart(this.adSlot);
        IDPAdListener listener = getAdListener();
        if (listener != null) {
            Map<String, Object> map = buildAdMap();
            AdReportParams.putTotalDuration(duration, map);
            listener.onDPAdPlayStart(map);
        }
    }

    private void reportPlayPause(long pauseProgress, long duration) {
        AdReporter.getInstance().reportPlayPause(this.adSlot);
        IDPAdListener listener = getAdListener();
        if (listener != null) {
            Map<String, Object> map = buildAdMap();
            AdReportParams.putTotalDuration(duration, map);
            AdReportParams.putCurrentDuration(pauseProgress, map);
            listener.onDPAdPlayPause(map);
        }
    }

    private void reportPlayContinue() {
        AdReporter.getInstance().reportPlayContinue(this.adSlot);
        IDPAdListener listener = getAdListener();
        if (listener != null) {
            Map<String, Object> map = buildAdMap();
            listener.onDPAdPlayContinue(map);
        }
    }

    private void reportPlayComplete(long duration) {
        AdReporter.getInstance().reportPlayComplete(this.adSlot);
        IDPAdListener listener = getAdListener();
        if (listener != null) {
            Map<String, Object> map = buildAdMap();
            AdReportParams.putTotalDuration(duration, map);
            listener.onDPAdPlayComplete(map);
        }
    }

    /**
     * Returns an empty map when the slot or ad is missing; extra info is added last, so its keys
     * overwrite same-named keys from addAdParams.
     */
    private Map<String, Object> buildAdMap() {
        Map<String, Object> map = new HashMap<>();
        if (this.adSlot != null && this.adData != null) {
            AdReportParams.addAdParams(map, this.adSlot, this.adData, drawItem);
            Map<String, Object> exposeExt = this.adData.getExtraInfo();
            if (exposeExt != null) {
                map.putAll(exposeExt);
            }
        }
        return map;
    }

    /**
     * The host listener is looked up by the slot's unique key; null when none is registered.
     */
    private IDPAdListener getAdListener() {
        if (AdManager.getInstance().adListeners != null && this.adSlot != null) {
            return (IDPAdListener) ZeusTransformUtils.preCheckCast(AdManager.getInstance().adListeners.get(this.adSlot.getUniqueKey()), IDPAdListener.class, "com.byted.dpsdklivex");
        }
        return null;
    }

    /**
     * Tears down the item. destroyed drops pending loads, a break is reported only while the ad is
     * still playing in the holder's player, the video listener is cleared before release, and
     * adData is destroyed and nulled so the next bind loads a new ad.
     */
    @Override
    public void onRefresh() {
        destroyed = true;
        paused = false;
        this.playCount = 0;
        if (videoFrame != null) {
            videoFrame.removeAllViews();
        }
        countdown.release();
        EventBus.getInstance().unregister(playStateListener);
        if (coverImage != null) {
            coverImage.setVisibility(View.GONE);
        }
        if (overLayout != null) {
            overLayout.setVisibility(View.GONE);
        }
        hideCards();

        // isTtPlayable needs adData, so this check must come before adData is nulled below.
        if (playerReady && !adHidden && isTtPlayable(adData)) {
            if (adData != null && adData.getCustomVideo() != null) {
                adData.getCustomVideo().reportVideoBreak(maxProgressMs);
            }
        }
        if (playerView != null) {
            playerView.setVideoListener(null);
            playerView.release();
        }
        if (adData != null) {
            adData.destroy();
            adData = null;
        }
        if (commLayout != null) {
            commLayout.stopMusicAnim();
        }
    }

}
