/*
 * Shows an author's profile page: a header with avatar, cover, description, counters and follow
 * button, a horizontal list of mix entries, and a feed of the author's videos that switches to a
 * different layout when the author is blocked. bindData and initArgs fill the fields that
 * buildPresenter, initViews and attachPresenter read, so they must run first. attachPresenter asks
 * the presenter for mix entries with loadMore and for feed pages with loadData, and the results
 * come back through showMoreItems, showItems, setHasMore and setTotalCount. The blocked flag is
 * shared by scrolling, layout, the menu and the follow button, and is set from each feed page and
 * from block or unblock results. Follow state lives in authorInfo and is kept in step with
 * FollowManager and with FollowEvent2 events from the event bus, registered in initData and
 * removed in detachPresenter.
 */
package com.bytedance.sdk.dp.proguard.author;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.host.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.host.core.privacy.DPPrivacySettingActivity;
import com.bytedance.sdk.dp.host.core.view.DPAuthorErrorView;
import com.bytedance.sdk.dp.host.core.view.DPAuthorHoverView;
import com.bytedance.sdk.dp.host.core.view.DPAuthorTipView;
import com.bytedance.sdk.dp.host.core.view.DPOverScrollLayout;
import com.bytedance.sdk.dp.host.core.view.loading.DPDmtLoadingLayout;
import com.bytedance.sdk.dp.host.core.view.rv.LoadMoreScrollListener;
import com.bytedance.sdk.dp.host.core.view.scroll.DPScrollerLayout;
import com.bytedance.sdk.dp.proguard.adapter4.MultiTypeAdapter;
import com.bytedance.sdk.dp.proguard.api.DpRequestManager;
import com.bytedance.sdk.dp.proguard.lifecycle.PresenterContract;
import com.bytedance.sdk.dp.proguard.lifecycle.PresenterView;
import com.bytedance.sdk.dp.proguard.bus.Event;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.bus.EventListener;
import com.bytedance.sdk.dp.proguard.decoration.GridDividerDecoration;
import com.bytedance.sdk.dp.proguard.event.FollowEvent;
import com.bytedance.sdk.dp.proguard.event.FollowEvent2;
import com.bytedance.sdk.dp.proguard.follow.FollowManager;
import com.bytedance.sdk.dp.proguard.follow.FollowCallback;
import com.bytedance.sdk.dp.proguard.device.DrawChecks;
import com.bytedance.sdk.dp.proguard.device.ShowCounter;
import com.bytedance.sdk.dp.proguard.device.ToastUtils;
import com.bytedance.sdk.dp.proguard.adapter3.AdapterItem;
import com.bytedance.sdk.dp.proguard.adapter3.ItemFactory;
import com.bytedance.sdk.dp.proguard.adapter3.ItemViewHolder;
import com.bytedance.sdk.dp.proguard.image.ImageLoader;
import com.bytedance.sdk.dp.proguard.eventlog.LogEventBuilder;
import com.bytedance.sdk.dp.proguard.model.AuthorMix;
import com.bytedance.sdk.dp.proguard.model.UserInfo;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.exposure.EventReporter;
import com.bytedance.sdk.dp.proguard.exposure.ExposureTracker;
import com.bytedance.sdk.dp.proguard.res.ResourceIds;
import com.bytedance.sdk.dp.proguard.model.BlockUserResult;
import com.bytedance.sdk.dp.proguard.sharedialog.DrawBlockShareDialog;
import com.bytedance.sdk.dp.proguard.sharedialog.ShareDialog;
import com.bytedance.sdk.dp.utils.CommonUtils;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AuthorFragment extends PresenterView implements AuthorContract.AuthorView {

    /**
     * Set from each feed page by updateBlockState and by a successful block or unblock. While
     * true, the scroll handler does nothing, the feed shows one item per row, the menu offers
     * unblock instead of block, and an unfollowed author cannot be followed.
     */
    private boolean blocked = false;
    private boolean firstLoad = true;
    private boolean hasMore = true;
    private View divider;
    private String authorId;
    private UserInfo authorInfo;
    /**
     * Defaults to 1 until initArgs copies params.pageType into it; it is only passed to the
     * enter-page log.
     */
    private int sourceType = 1;
    private RelativeLayout titleLayout;
    private ImageView titleClose;
    private ImageView titleMenu;
    private ImageView coverImage;
    private RecyclerView recycler;
    private AuthorAdapter feedAdapter;
    private MultiTypeAdapter worksAdapter;
    private AuthorAdapterFactory gridAdapter;
    private DPDmtLoadingLayout loadingLayout;
    private DPAuthorErrorView errorView;
    private DPAuthorHoverView titleHover;
    private LinearLayout headerLayout;
    private ImageView headerAvatar;
    private TextView headerName;
    private TextView headerDesc;
    private TextView headerDescMore;
    private TextView followButton;
    private TextView worksText;
    private DPAuthorTipView tipLike;
    private DPAuthorTipView tipFans;
    private DPAuthorTipView tipFollow;
    private DPScrollerLayout scrollerLayout;
    private TextView footerStatus;
    /**
     * Read by isHideFollow, attachPresenter and both player launches, so initArgs must run before
     * views are set up or the presenter is attached; a null value here throws on the first field
     * access.
     */
    private AuthorParams drawParams;
    /**
     * Used as the category for logs and stay-time reports; with a null scene, onFragmentPause
     * skips the stay report.
     */
    private String scene;
    /**
     * May be null. Follow and unfollow then send a group id of 0, and FollowEvent2 handling falls
     * through to the authorInfo branch.
     */
    private VideoItem feedItem;
    private String sourceId;
    private Map<String, Object> extraParams;
    /**
     * Started on resume and stopped on pause. It is attached to the feed list and also receives
     * the outer scroller's vertical deltas from bindScrollListener.
     */
    private final ExposureTracker exposureTracker = new ExposureTracker();
    /**
     * -1 means no visit is being timed; onFragmentResume sets it and onFragmentPause resets it
     * after reporting.
     */
    private long enterTime = -1;
    private DPOverScrollLayout overScrollLayout;
    /**
     * Hidden while the author is blocked and whenever the mix adapter is still empty.
     */
    private RecyclerView mixRecycler;
    /**
     * The cover's laid-out Y position, captured in a posted task; the scroll handler subtracts
     * half the scroll offset from it.
     */
    private float coverStartY;
    // Runs when the page becomes invisible
    private Runnable pendingTask = null;
    /**
     * Reacts only to FollowEvent2; every other event type is ignored.
     */
    private final EventListener eventListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            if (ZeusTransformUtils.instanceOf(event, FollowEvent2.class)) {
                FollowEvent2 event2 = (FollowEvent2) ZeusTransformUtils.preCheckCast(event, FollowEvent2.class, "com.byted.dpsdklivex");
                // When the event concerns the author of the item this page was opened from, that
                // item gets the update and authorInfo is left alone; otherwise authorInfo takes
                // it, if set.
                if (feedItem != null && feedItem.getAuthor() != null && event2.getUserId().equals(feedItem.getAuthor().getId())) {
                    DrawChecks.applyNewsConfig(feedItem, event2);
                } else if (authorInfo != null) {
                    // A full user record from the event replaces authorInfo outright. Without one,
                    // only non-block events change the followed flag, so a block event with no
                    // record leaves authorInfo as it was.
                    if (event2.getUserInfo() != null) {
                        authorInfo = event2.getUserInfo();
                    } else if (!event2.isBlockAction()) {
                        authorInfo.setFollowed(!event2.isUnfollow());
                    }
                }
                // Runs for every FollowEvent2, including ones that changed nothing, so the button
                // and hover view are redrawn from the current authorInfo.
                refreshFollowState();
            }
        }
    };

    @Override
    public PresenterContract.Presenter createPresenter() {
        return buildPresenter();
    }

    /**
     * Must run before the presenter is built and before initViews, which reads avatar, cover,
     * name, description and counters from info; a null info throws here on getId.
     */
    public void bindData(VideoItem data, UserInfo info) {
        feedItem = data;
        authorInfo = info;
        authorId = info.getId();
    }

    public void initArgs(AuthorParams params, String scene, String sourceId, Map<String, Object> extra) {
        extra = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(extra, Map.class, "com.byted.dpsdklivex");
        this.drawParams = params;
        this.scene = scene;
        this.sourceId = sourceId;
        extraParams = extra;
        sourceType = params.pageType;
    }

    /**
     * Reads the fields at call time, so bindData and initArgs must already have run or the
     * presenter receives nulls. The setters do not match by name: scene goes to setCategory,
     * authorId to setCategoryId and sourceId to setScene.
     */
    public AuthorContract.ListPresenter buildPresenter() {
        AuthorListPresenterImpl presenter = new AuthorListPresenterImpl();
        presenter.setExtraParams(extraParams);
        presenter.setCategory(scene);
        presenter.setCategoryId(authorId);
        presenter.setScene(sourceId);
        presenter.setCurrentItem(feedItem);
        presenter.setConfig(authorInfo);
        return presenter;
    }

    @Override
    public Object getLayoutId() {
        return ZeusTransformUtils.mapRes(ResourceIds.LayoutRes.ttdp_frag_author2, "layout", "ttdp_frag_author2");
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Registered here and removed in detachPresenter. The listener calls refreshFollowState,
        // which uses followButton and titleHover, both bound in initViews.
        EventBus.getInstance().register(eventListener);
    }

    @Override
    public void initViews(View contentView) {
        // Each lookup passes a resource id through ZeusTransformUtils.mapRes before findView and
        // casts the result. Later code uses these views without null checks, apart from worksText
        // and titleHover in setTotalCount.
        titleLayout = (RelativeLayout) ZeusTransformUtils.preCheckCast(findView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_author2_title_layout, "id", "ttdp_author2_title_layout")), RelativeLayout.class, "com.byted.dpsdklivex");
        titleClose = (ImageView) ZeusTransformUtils.preCheckCast(findView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_author2_title_close, "id", "ttdp_author2_title_close")), ImageView.class, "com.byted.dpsdklivex");
        titleMenu = (ImageView) ZeusTransformUtils.preCheckCast(findView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_author2_title_menu, "id", "ttdp_author2_title_menu")), ImageView.class, "com.byted.dpsdklivex");
        titleHover = (DPAuthorHoverView) ZeusTransformUtils.preCheckCast(findView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_author2_title_hover, "id", "ttdp_author2_title_hover")), DPAuthorHoverView.class, "com.byted.dpsdklivex");
        coverImage = (ImageView) ZeusTransformUtils.preCheckCast(findView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_author2_title_cover, "id", "ttdp_author2_title_cover")), ImageView.class, "com.byted.dpsdklivex");
        recycler = (RecyclerView) ZeusTransformUtils.preCheckCast(findView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_author2_recycler, "id", "ttdp_author2_recycler")), RecyclerView.class, "com.byted.dpsdklivex");
        overScrollLayout = (DPOverScrollLayout) ZeusTransformUtils.preCheckCast(findView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttpd_author2_draw_mix_layout, "id", "ttpd_author2_draw_mix_layout")), DPOverScrollLayout.class, "com.byted.dpsdklivex");
        mixRecycler = (RecyclerView) ZeusTransformUtils.preCheckCast(findView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_author2_recycler_mix, "id", "ttdp_author2_recycler_mix")), RecyclerView.class, "com.byted.dpsdklivex");
        loadingLayout = (DPDmtLoadingLayout) ZeusTransformUtils.preCheckCast(findView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_author2_loading, "id", "ttdp_author2_loading")), DPDmtLoadingLayout.class, "com.byted.dpsdklivex");
        errorView = (DPAuthorErrorView) ZeusTransformUtils.preCheckCast(findView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_author2_error, "id", "ttdp_author2_error")), DPAuthorErrorView.class, "com.byted.dpsdklivex");
        headerLayout = (LinearLayout) ZeusTransformUtils.preCheckCast(findView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_author2_header_layout, "id", "ttdp_author2_header_layout")), LinearLayout.class, "com.byted.dpsdklivex");
        headerAvatar = (ImageView) ZeusTransformUtils.preCheckCast(findView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_author2_header_avatar, "id", "ttdp_author2_header_avatar")), ImageView.class, "com.byted.dpsdklivex");
        headerName = (TextView) ZeusTransformUtils.preCheckCast(findView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_author2_header_name, "id", "ttdp_author2_header_name")), TextView.class, "com.byted.dpsdklivex");
        headerDesc = (TextView) ZeusTransformUtils.preCheckCast(findView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_author2_header_desc, "id", "ttdp_author2_header_desc")), TextView.class, "com.byted.dpsdklivex");
        headerDescMore = (TextView) ZeusTransformUtils.preCheckCast(findView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_author2_header_desc_more, "id", "ttdp_author2_header_desc_more")), TextView.class, "com.byted.dpsdklivex");
        followButton = (TextView) ZeusTransformUtils.preCheckCast(findView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_author2_header_btn_follow, "id", "ttdp_author2_header_btn_follow")), TextView.class, "com.byted.dpsdklivex");
        worksText = (TextView) ZeusTransformUtils.preCheckCast(findView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_author2_header_works, "id", "ttdp_author2_header_works")), TextView.class, "com.byted.dpsdklivex");
        tipLike = (DPAuthorTipView) ZeusTransformUtils.preCheckCast(findView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_author2_header_tip_like, "id", "ttdp_author2_header_tip_like")), DPAuthorTipView.class, "com.byted.dpsdklivex");
        tipFans = (DPAuthorTipView) ZeusTransformUtils.preCheckCast(findView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_author2_header_tip_fans, "id", "ttdp_author2_header_tip_fans")), DPAuthorTipView.class, "com.byted.dpsdklivex");
        tipFollow = (DPAuthorTipView) ZeusTransformUtils.preCheckCast(findView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_author2_header_tip_follow, "id", "ttdp_author2_header_tip_follow")), DPAuthorTipView.class, "com.byted.dpsdklivex");
        scrollerLayout = (DPScrollerLayout) ZeusTransformUtils.preCheckCast(findView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_author2_scroller_layout, "id", "ttdp_author2_scroller_layout")), DPScrollerLayout.class, "com.byted.dpsdklivex");
        footerStatus = (TextView) ZeusTransformUtils.preCheckCast(findView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_author2_footer_status, "id", "ttdp_author2_footer_status")), TextView.class, "com.byted.dpsdklivex");
        divider = findView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_divider, "id", "ttdp_divider"));

        // Expands the description: hides the more link, lifts the line limit to 100 and asks the
        // scroller to re-measure, because the header just grew.
        headerDescMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headerDescMore.setVisibility(View.GONE);
                headerDesc.setMaxLines(100);
                scrollerLayout.checkLayoutChange();
            }
        });
        // The same listener handles the hover view's follow button, so both buttons go through the
        // same checks.
        followButton.setOnClickListener(followClickListener);
        footerStatus.setVisibility(View.GONE);
        // The hover title and works label start hidden; the scroll handler shows them once the
        // scroll passes set offsets.
        titleHover.setTitleVisible(false);
        titleHover.setWorksVisible(false);
        titleHover.setListener(new DPAuthorHoverView.OnHoverClickListener() {
            @Override
            public void onBackClick(View v) {
                if (getHostActivity() != null) {
                    getHostActivity().finish();
                }
            }

            @Override
            public void onFollowClick(View v) {
                followClickListener.onClick(v);
            }

            @Override
            public void onMenuClick(View v) {
                menuClickListener.onClick(v);
            }
        });
        // Retry: hides the error view and both lists, shows loading and requests the feed again.
        // Only loadData is repeated, not the mix list.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorView.setVisibility(View.GONE);
                recycler.setVisibility(View.GONE);
                mixRecycler.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                ((AuthorContract.ListPresenter) ZeusTransformUtils.preCheckCast(presenter, AuthorContract.ListPresenter.class, "com.byted.dpsdklivex")).loadData();
            }
        });
        titleClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getHostActivity() != null) {
                    getHostActivity().finish();
                }
            }
        });
        titleMenu.setOnClickListener(menuClickListener);

        // The avatar is decoded as RGB_565 at 45 dp square with a circle crop, showing a
        // placeholder until it loads.
        ImageLoader.with(getHostActivity())
                .load(authorInfo.getAvatarUrl())
                .config(Bitmap.Config.RGB_565)
                .resize(ScreenUtils.dpToPx(45.0F), ScreenUtils.dpToPx(45.0F))
                .placeholder(ZeusTransformUtils.mapRes(ResourceIds.DrawableRes.ttdp_head, "drawable", "ttdp_head")).circleCrop()
                .into(headerAvatar);

        // Loading stays visible until showContent, or the empty-first-page branch of showItems,
        // hides it.
        loadingLayout.setVisibility(View.VISIBLE);
        bindScrollListener();
        initFeedList();
        initWorksList();

        // The cover is requested at half the screen width by half the cover-height dimension, then
        // center-cropped into the view.
        ImageLoader.with(getHostActivity())
                .load(authorInfo.getCoverUrl())
                .config(Bitmap.Config.RGB_565)
                .placeholder(ZeusTransformUtils.mapRes(ResourceIds.DrawableRes.ttdp_author_header_bg, "drawable", "ttdp_author_header_bg"))
                .resize(ScreenUtils.getScreenWidth(ZeusTransformUtils.getContext(this, "com.byted.dpsdklivex")) / 2,
                        ZeusTransformUtils.getResources(this, "com.byted.dpsdklivex").getDimensionPixelSize(ZeusTransformUtils.mapRes(ResourceIds.DimenRes.ttdp_author2_cover_height, "dimen", "ttdp_author2_cover_height")) / 2)
                .centerCrop().into(coverImage);
        // Posted so getY is read after layout rather than before the view has its final position.
        coverImage.post(new Runnable() {
            @Override
            public void run() {
                coverStartY = coverImage.getY();
            }
        });

        headerName.setText(authorInfo.getName());
        headerDesc.setText(authorInfo.getDescription());
        // Posted so the text layout exists. The more link shows when the description needs more
        // than 4 lines, or fills exactly 4 with the last one ellipsized; e.g. a lineCount of 6
        // shows it and a lineCount of 3 hides it. With no layout yet, the link stays hidden.
        headerDesc.post(new Runnable() {
            @Override
            public void run() {
                Layout layout = headerDesc.getLayout();
                boolean exceed = false;
                if (layout != null) {
                    int lines = layout.getLineCount();
                    if (lines > 4 || (lines == 4 && layout.getEllipsisCount(lines - 1) > 0)) {
                        exceed = true;
                    }
                }
                headerDescMore.setVisibility(exceed ? View.VISIBLE : View.GONE);
            }
        });
        // An empty or null description hides the text view; the posted check above still runs.
        if (TextUtils.isEmpty(authorInfo.getDescription())) {
            headerDesc.setVisibility(View.GONE);
        }

        // Both come from authorInfo as passed to bindData; later FollowEvent2 updates redraw only
        // the follow state, not the counters.
        refreshFollowState();
        bindCounters();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Exposure tracking and the stay timer run only between resume and pause.
        exposureTracker.startTracking();
        enterTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        exposureTracker.stopTracking();
        // The stay time is reported once per resume. For example, resumed at elapsedRealtime 10000
        // and paused at 25000 gives 15000 ms; enterTime then returns to -1, so a second pause
        // without a resume reports nothing.
        if (scene != null && enterTime > 0) {
            long duration = SystemClock.elapsedRealtime() - enterTime;
            EventReporter.reportStayOtherPage(scene, "profile", sourceId, duration, extraParams);
            enterTime = -1;
        }
    }

    /**
     * One listener on the outer scroller drives exposure, feed paging, the hover title, the hover
     * works label and the cover parallax.
     */
    private void bindScrollListener() {
        scrollerLayout.setOnVerticalScrollChangeListener(new DPScrollerLayout.OnVerticalScrollChangeListener() {

            @Override
            public void onScrollChange(final View v, final int scrollY, int oldScrollY, int scrollState) {
                // While the author is blocked, all of these stop, including feed loading at the
                // bottom.
                if (blocked) {
                    return;
                }
                // Only the vertical delta is passed; a scroll from 300 to 340 gives dy 40.
                exposureTracker.onScrolled(recycler, 0, scrollY - oldScrollY);
                // Reaching the bottom requests the next feed page from the presenter.
                if (scrollerLayout.isScrollBottom()) {
                    ((AuthorContract.ListPresenter) ZeusTransformUtils.preCheckCast(presenter, AuthorContract.ListPresenter.class, "com.byted.dpsdklivex")).loadData();
                }
                // The hover title appears after more than 100 dp of scroll.
                titleHover.setTitleVisible(scrollY > ScreenUtils.dpToPx(100.0F));
                // The offset at which the works label reaches the hover title. For example, a
                // header bottom of 900 px, title height 150 px and works text height 50 px give
                // 700, so the hover works label shows from scrollY 701.
                int worksHeight = headerLayout.getBottom() - titleHover.getTitleHeight() - worksText.getHeight();
                titleHover.setWorksVisible(scrollY > worksHeight);
                // Parallax: the cover moves up at half the scroll speed, e.g. scrollY 200 places
                // it 100 px above coverStartY.
                coverImage.setY(coverStartY - scrollY / 2f);
            }
        });
    }

    /**
     * Each counter gets a fixed label and the author's count, formatted by CommonUtils.formatCount
     * with the same second argument.
     */
    private void bindCounters() {
        tipLike.setData("获赞", CommonUtils.formatCount(authorInfo.getLikeCount(), 2));
        tipFans.setData("粉丝", CommonUtils.formatCount(authorInfo.getFansCount(), 2));
        tipFollow.setData("关注", CommonUtils.formatCount(authorInfo.getFollowCount(), 2));
    }

    private void refreshFollowState() {
        // The followed state comes from DrawChecks.isFollowing on authorInfo. The same check is
        // used when following and blocking.
        boolean followed = DrawChecks.isFollowing(authorInfo);
        // Background, text and text colour switch together on the followed state; the followed
        // colour comes from a resource, the unfollowed one is plain white.
        followButton.setBackgroundResource(ZeusTransformUtils.mapRes(followed ? ResourceIds.DrawableRes.ttdp_shape_author2_follow_yes : ResourceIds.DrawableRes.ttdp_shape_author2_follow, "drawable", followed ? "ttdp_shape_author2_follow_yes" : "ttdp_shape_author2_follow"));
        followButton.setText(followed ? "已关注" : "+关注");
        followButton.setTextColor(followed ? ZeusTransformUtils.getResources(this, "com.byted.dpsdklivex").getColor(ZeusTransformUtils.mapRes(ResourceIds.ColorRes.ttdp_white_e6, "color", "ttdp_white_e6")) : Color.WHITE);
        // Hidden when the host's widget params ask for no follow button; the hover view gets the
        // same flag along with the user info.
        followButton.setVisibility(isHideFollow() ? View.GONE : View.VISIBLE);
        titleHover.setUserInfo(authorInfo, isHideFollow());
    }

    private void initFeedList() {
        // The feed factory builds a video holder for each VideoItem and returns null for any other
        // type.
        feedAdapter = new AuthorAdapter(new ItemFactory() {
            @Override
            public AdapterItem<?> createItem(Object type) {
                if (ZeusTransformUtils.instanceOf(type, VideoItem.class)) {
                    VideoItem item = (VideoItem) ZeusTransformUtils.preCheckCast(type, VideoItem.class, "com.byted.dpsdklivex");
                    return new AuthorVideoHolder(item, recycler);
                }
                return null;
            }
        });
        feedAdapter.setOnItemEventListener(new MultiTypeAdapter.OnItemEventListener() {

            @Override
            public void onItemClick(View v, Object data, ItemViewHolder holder, int pos) {
                // A click opens the player with every VideoItem currently in the adapter, the
                // clicked item's position from getItemPosition, the author id, drawParams and the
                // item this page came from.
                int position = feedAdapter.getItemPosition(data);
                List<VideoItem> items = new ArrayList<>();
                for (Object obj : feedAdapter.getItems()) {
                    if (ZeusTransformUtils.instanceOf(obj, VideoItem.class)) {
                        items.add((VideoItem) ZeusTransformUtils.preCheckCast(obj, VideoItem.class, "com.byted.dpsdklivex"));
                    }
                }
                DPDrawPlayActivity.launchMode2(items, authorId, drawParams, position, feedItem, extraParams);
            }

            @Override
            public boolean onItemLongClick(View v, Object data, ItemViewHolder holder, int pos) {
                return false;
            }
        });
        // Used in place of feedAdapter while the author is blocked; showContent swaps between the
        // two.
        gridAdapter = new AuthorAdapterFactory();
        recycler.addItemDecoration(new GridDividerDecoration(ZeusTransformUtils.getContext(this, "com.byted.dpsdklivex"), 0, 1));
        // Each exposure of a feed item is logged with its display time and maximum display time,
        // plus the scene, source id and extras.
        exposureTracker.attach(recycler, new ExposureTracker.ExposureListener() {
            @Override
            public void onItemExposed(VideoItem item, long displayTime, long maxDisplayTime) {
                AuthorLog.logClientShow(scene, item, displayTime, maxDisplayTime, sourceId, extraParams);
            }
        });
    }

    private void initWorksList() {
        // A horizontal list of mix entries; only AuthorMix values get a holder.
        worksAdapter = new MultiTypeAdapter(new ItemFactory() {
            @Override
            public AdapterItem<?> createItem(Object type) {
                if (ZeusTransformUtils.instanceOf(type, AuthorMix.class)) {
                    AuthorMix item = (AuthorMix) ZeusTransformUtils.preCheckCast(type, AuthorMix.class, "com.byted.dpsdklivex");
                    return new AuthorMixItemHolder(item);
                }
                return null;
            }
        });
        worksAdapter.setOnItemEventListener(new MultiTypeAdapter.OnItemEventListener() {
            @Override
            public void onItemClick(View v, Object data, ItemViewHolder holder, int pos) {
                if (ZeusTransformUtils.instanceOf(data, AuthorMix.class)) {
                    // Opening a mix passes its id, count and title with drawParams, not the feed
                    // list.
                    DPDrawPlayActivity.launchMode20(
                            ((AuthorMix) ZeusTransformUtils.preCheckCast(data, AuthorMix.class, "com.byted.dpsdklivex")).getMixId(),
                            ((AuthorMix) ZeusTransformUtils.preCheckCast(data, AuthorMix.class, "com.byted.dpsdklivex")).getCount(),
                            ((AuthorMix) ZeusTransformUtils.preCheckCast(data, AuthorMix.class, "com.byted.dpsdklivex")).getTitle(),
                            drawParams);
                }
            }

            @Override
            public boolean onItemLongClick(View v, Object data, ItemViewHolder holder, int pos) {
                return false;
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(ZeusTransformUtils.getContext(this, "com.byted.dpsdklivex"), RecyclerView.HORIZONTAL, false);
        mixRecycler.setLayoutManager(layoutManager);
        mixRecycler.setAdapter(worksAdapter);
        // Reaching the end of the mix list asks the presenter for more entries through loadMore.
        mixRecycler.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void onBottomReached() {
                super.onBottomReached();
                ((AuthorContract.ListPresenter) ZeusTransformUtils.preCheckCast(presenter, AuthorContract.ListPresenter.class, "com.byted.dpsdklivex")).loadMore();
            }
        });
        // Pulling past the end also loads more: offsetX must be at least 20 dp below zero while
        // the finger is still down. For example, -30 dp while touched loads, while -30 dp released
        // or -10 dp does nothing.
        overScrollLayout.setScrollListener(new DPOverScrollLayout.ScrollListener() {
            @Override
            public void onScroll(int offsetX, boolean isTouched) {
                if (offsetX < 0 && Math.abs(offsetX) >= ScreenUtils.dpToPx(20.0F)) {
                    if (isTouched) {
                        ((AuthorContract.ListPresenter) ZeusTransformUtils.preCheckCast(presenter, AuthorContract.ListPresenter.class, "com.byted.dpsdklivex")).loadMore();
                    }
                }
            }
        });
    }

    /**
     * The grid has 3 spans and every item takes span of them: a span of 1 gives three items per
     * row, and 3 gives one full-width item per row.
     */
    private GridLayoutManager createGridManager(final int span) {
        GridLayoutManager manager = new GridLayoutManager(getHostActivity(), 3);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return span;
            }
        });
        return manager;
    }

    @Override
    public void attachPresenter() {
        // The presenter is marked visible, then the mixes and the first feed page are requested
        // as soon as it is attached. The enter-page log follows.
        super.attachPresenter();
        ((AuthorContract.ListPresenter) ZeusTransformUtils.preCheckCast(presenter, AuthorContract.ListPresenter.class, "com.byted.dpsdklivex")).onVisible();
        ((AuthorContract.ListPresenter) ZeusTransformUtils.preCheckCast(presenter, AuthorContract.ListPresenter.class, "com.byted.dpsdklivex")).loadMore();
        ((AuthorContract.ListPresenter) ZeusTransformUtils.preCheckCast(presenter, AuthorContract.ListPresenter.class, "com.byted.dpsdklivex")).loadData();
        // Dereferences drawParams, so initArgs must have run before the presenter is attached.
        AuthorLog.logEnterPage(feedItem, sourceType, drawParams.enterType, sourceId, scene, extraParams);
    }

    @Override
    public void detachPresenter() {
        super.detachPresenter();
        // Removes the listener added in initData; after this, FollowEvent2 events no longer reach
        // the page.
        EventBus.getInstance().unregister(eventListener);
    }

    @Override
    public void showItems(int count, List<?> items) {
        items = (List<?>) ZeusTransformUtils.wrapperContextForParams(items, List.class, "com.byted.dpsdklivex");
        // Only the first result can show the error view. Any later empty page keeps what is
        // already listed. firstLoad is cleared only once a non-empty first page arrives, so a
        // retry from the error view can show the error view again.
        if (firstLoad) {
            if (items != null && !items.isEmpty()) {
                updateBlockState(items);
                showContent(new ArrayList<>(items));
                firstLoad = false;
            } else {
                recycler.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
        } else {
            if (items != null && !items.isEmpty()) {
                updateBlockState(items);
                showContent(new ArrayList<>(items));
            }
        }
        // Runs for every result, empty or not, because list and visibility changes alter the
        // scroller's content height.
        scrollerLayout.checkLayoutChange();
    }

    @Override
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        // The footer shows one of two string resources chosen by hasMore; a later showContent
        // hides it again.
        footerStatus.setText(hasMore ? ZeusTransformUtils.getResources(this, "com.byted.dpsdklivex").getString(ZeusTransformUtils.mapRes(ResourceIds.StringRes.ttdp_author_loadmore_yes, "string", "ttdp_author_loadmore_yes")) : ZeusTransformUtils.getResources(this, "com.byted.dpsdklivex").getString(ZeusTransformUtils.mapRes(ResourceIds.StringRes.ttdp_author_loadmore_no, "string", "ttdp_author_loadmore_no")));
        footerStatus.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTotalCount(int count) {
        // The null checks let this run before initViews has bound the views.
        if (worksText != null) {
            worksText.setText(ZeusTransformUtils.getResources(this, "com.byted.dpsdklivex").getString(ZeusTransformUtils.mapRes(ResourceIds.StringRes.ttdp_author_works_count, "string", "ttdp_author_works_count"), count));
        }
        if (titleHover != null) {
            titleHover.setWorksCount(count);
        }
    }

    @Override
    public void showMoreItems(int position, List items) {
        items = (List) ZeusTransformUtils.wrapperContextForParams(items, List.class, "com.byted.dpsdklivex");
        // Mix entries are appended only when position is 0 and the list is non-empty. In every
        // other case, the mix list is hidden if the adapter holds nothing yet, and otherwise left
        // as it is.
        if (position == 0 && items != null && !items.isEmpty()) {
            worksAdapter.addItems(items);
            mixRecycler.setVisibility(View.VISIBLE);
        } else if (worksAdapter.getItemCount() <= 0) {
            mixRecycler.setVisibility(View.GONE);
        }
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        LG.i("DPAuthorFragment", "DPAuthorFragment onFragmentInvisible, Time = " + System.currentTimeMillis());
        // A successful block leaves a task here that sends its FollowEvent; a successful unblock
        // clears it, so nothing is sent.
        if (pendingTask != null) {
            pendingTask.run();
        }
    }

    /**
     * False when the host supplied no widget params, so the follow button then shows.
     */
    private boolean isHideFollow() {
        DPWidgetDrawParams params = drawParams.drawParams;
        return params != null && params.mIsHideFollow;
    }

    /**
     * A page counts as blocked when any VideoItem in it has a blocked author; the first match sets
     * the flag and stops the scan. Each page overwrites the flag, so a later page with no blocked
     * author sets it back to false.
     */
    private void updateBlockState(List<?> list) {
        list = (List<?>) ZeusTransformUtils.wrapperContextForParams(list, List.class, "com.byted.dpsdklivex");
        for (Object item : list) {
            if (ZeusTransformUtils.instanceOf(item, VideoItem.class) && ((VideoItem) ZeusTransformUtils.preCheckCast(item, VideoItem.class, "com.byted.dpsdklivex")).getAuthor() != null) {
                boolean isBlocked = ((VideoItem) ZeusTransformUtils.preCheckCast(item, VideoItem.class, "com.byted.dpsdklivex")).getAuthor().isBlocked();
                if (isBlocked) {
                    blocked = true;
                    return;
                }
            }
        }
        blocked = false;
    }

    /**
     * Appends data when it is given. A null argument only re-applies the layout for the current
     * blocked state, which is how the block callback uses it.
     */
    private void showContent(List<Object> data) {
        data = (List<Object>) ZeusTransformUtils.wrapperContextForParams(data, List.class, "com.byted.dpsdklivex");
        if (data != null) {
            feedAdapter.addItems(data);
        }
        if (blocked) {
            loadingLayout.setVisibility(View.GONE);
            recycler.setVisibility(View.VISIBLE);
            footerStatus.setVisibility(View.GONE);
            // Adapters are swapped only when they differ, but a new layout manager is set on every
            // call.
            if (recycler.getAdapter() != gridAdapter) {
                recycler.setAdapter(gridAdapter);
            }
            recycler.setLayoutManager(createGridManager(3));
            divider.setVisibility(View.GONE);
            mixRecycler.setVisibility(View.GONE);
        } else {
            loadingLayout.setVisibility(View.GONE);
            recycler.setVisibility(View.VISIBLE);
            footerStatus.setVisibility(View.GONE);
            if (recycler.getAdapter() != feedAdapter) {
                recycler.setAdapter(feedAdapter);
            }
            recycler.setLayoutManager(createGridManager(1));
            divider.setVisibility(View.VISIBLE);
            mixRecycler.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a share dialog with report, dislike, copy link, share and the me entry turned off,
     * and with block or unblock turned off depending on the current blocked state.
     */
    private final View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            DrawBlockShareDialog dialog = DrawBlockShareDialog.newInstance(getHostActivity());
            dialog.setListener(new ShareDialog.ShareItemListener() {
                @Override
                public void onItemSelected(String itemName) {
                    switch (itemName) {
                        // itemName is the string the dialog reports for the chosen entry; names
                        // not listed here are ignored.
                        case "privacy_setting":
                            DPPrivacySettingActivity.start(scene, sourceId);
                            break;
                        // Block and unblock both go through a confirmation dialog. The request
                        // starts only on its confirm click, with a BlockCallback that carries the
                        // target state.
                        case "unblock":
                            if (authorInfo != null) {
                                BlockAuthorDialog d = BlockAuthorDialog.create(ZeusTransformUtils.getContext(v, "com.byted.dpsdklivex"), authorInfo, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DpRequestManager.setUserBlocked(
                                                authorInfo.getId(), false,
                                                new BlockCallback(false));
                                    }
                                });
                                d.setBlocked(false);
                                d.show();
                            }
                            break;
                        case "block":
                            if (authorInfo != null) {
                                BlockAuthorDialog dialog = BlockAuthorDialog.create(ZeusTransformUtils.getContext(v, "com.byted.dpsdklivex"), authorInfo, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DpRequestManager.setUserBlocked(
                                                authorInfo.getId(), true,
                                                new BlockCallback(true));
                                    }
                                });
                                dialog.setBlocked(true);
                                dialog.show();
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
            dialog.setReportEnabled(false);
            dialog.setDislikeEnabled(false);
            dialog.setCopyLinkEnabled(false);
            dialog.setShareEnabled(false);
            dialog.setMeEnabled(false);
            if (blocked) {
                dialog.setBlockEnabled(false);
            } else {
                dialog.setUnblockEnabled(false);
            }
            dialog.show();
        }
    };

    /**
     * Drops the follow after a block: clears followed, pushes the change to FollowManager,
     * decrements ShowCounter for the author and redraws the button. Does nothing without
     * authorInfo.
     */
    private void cancelBlock() {
        if (authorInfo == null) {
            return;
        }
        authorInfo.setFollowed(false);
        FollowManager.getInstance().updateUser(authorInfo);
        ShowCounter.getInstance().decrement(authorInfo.getId());
        refreshFollowState();
    }

    /**
     * Carries the requested state. Its field shadows the fragment's blocked flag, so
     * AuthorFragment.this is used to write the outer one.
     */
    private final class BlockCallback implements ResponseCallback<BlockUserResult> {
        private final boolean blocked;

        private BlockCallback(boolean blocked) {
            this.blocked = blocked;
        }

        @Override
        public void onSuccess(BlockUserResult resp) {
            // The page's blocked state changes only on success; showContent(null) then switches
            // the adapter and layout without adding items.
            AuthorFragment.this.blocked = blocked;
            showContent(null);
            Activity act = getHostActivity();
            if (act != null) {
                ToastUtils.showToast(act, blocked ? ZeusTransformUtils.getResources(act, "com.byted.dpsdklivex").getString(ZeusTransformUtils.mapRes(ResourceIds.StringRes.ttdp_block_author_success, "string", "ttdp_block_author_success")) : ZeusTransformUtils.getResources(act, "com.byted.dpsdklivex").getString(ZeusTransformUtils.mapRes(ResourceIds.StringRes.ttdp_unblock_author_success, "string", "ttdp_unblock_author_success")));
            }
            // On block, a FollowEvent with the author id is deferred until onInvisible, and a
            // current follow is dropped through cancelBlock. On unblock, the deferred event is
            // cleared.
            if (AuthorFragment.this.blocked) {
                pendingTask = (Runnable) ZeusTransformUtils.wrapperContextForParams(new Runnable() {
                    @Override
                    public void run() {
                        FollowEvent event = new FollowEvent();
                        event.blocked = blocked;
                        event.authorId = authorId;
                        event.send();
                    }
                }, Runnable.class, "com.byted.dpsdklivex");
                if (AuthorFragment.this.blocked && DrawChecks.isFollowing(authorInfo)) {
                    cancelBlock();
                }
            } else {
                pendingTask = (Runnable) ZeusTransformUtils.wrapperContextForParams(null, Runnable.class, "com.byted.dpsdklivex");
            }
            // Each success is logged as rt_blacklist or rt_cancel_blacklist, with the author id
            // attached.
            LogEventBuilder builder = LogEventBuilder.create(scene, blocked ? "rt_blacklist" : "rt_cancel_blacklist", sourceId, null);
            builder.put("author_id", authorId);
            builder.send();
        }

        @Override
        public void onFailure(int code, String msg, BlockUserResult resp) {
            // A failure only shows a toast; blocked and pendingTask keep their values.
            Activity act = getHostActivity();
            if (act != null) {
                ToastUtils.showToast(act, blocked ? ZeusTransformUtils.getResources(act, "com.byted.dpsdklivex").getString(ZeusTransformUtils.mapRes(ResourceIds.StringRes.ttdp_block_author_failed, "string", "ttdp_block_author_failed")) : ZeusTransformUtils.getResources(act, "com.byted.dpsdklivex").getString(ZeusTransformUtils.mapRes(ResourceIds.StringRes.ttdp_unblock_author_failed, "string", "ttdp_unblock_author_failed")));
            }
        }
    }

    private final View.OnClickListener followClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Context ctx = ZeusTransformUtils.getContext(v, "com.byted.dpsdklivex");
            boolean following = DrawChecks.isFollowing(authorInfo);
            // The order of checks matters. A blocked author who is not followed cannot be
            // followed, so only a toast appears. Next, FollowManager may intercept the click. A
            // request already in flight for this author also ignores the click, so a tap cannot
            // start a second follow or unfollow.
            if (!following && blocked) {
                ToastUtils.showToast(ctx, ZeusTransformUtils.getResources(ctx, "com.byted.dpsdklivex").getString(ZeusTransformUtils.mapRes(ResourceIds.StringRes.ttdp_follow_when_author_blocked, "string", "ttdp_follow_when_author_blocked")));
                return;
            }
            // The second argument is true when this click would follow.
            if (FollowManager.getInstance().interceptFollow(getHostActivity(), !following)) {
                return;
            }
            if (FollowManager.getInstance().isRequesting(authorInfo.getId())) {
                return;
            }
            // Unfollowing asks for confirmation first. The change is applied only on confirm,
            // updating state and button before the request, and that request gets no result
            // callback here.
            if (following) {
                FollowAuthorDialog.create(getHostActivity(), authorInfo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        authorInfo.setFollowed(false);
                        refreshFollowState();
                        FollowManager.getInstance().updateUser(authorInfo);
                        // The group id is 0 when the page was opened without a feed item.
                        long groupId = feedItem == null ? 0 : feedItem.getGroupId();
                        FollowManager.getInstance().unfollow(groupId, authorInfo.getId(), 25, scene);
                    }
                }).show();
            } else {
                // Follow is optimistic: state, button and FollowManager are updated before the request
                // returns. A non-zero errorCode in the callback only shows a toast.
                authorInfo.setFollowed(true);
                refreshFollowState();
                FollowManager.getInstance().updateUser(authorInfo);
                long groupId = feedItem == null ? 0 : feedItem.getGroupId();
                FollowManager.getInstance().follow(groupId, authorInfo.getId(), 25, scene, new FollowCallback() {
                    @Override
                    public void onResult(int errorCode) {
                        if (errorCode != 0) {
                            Activity act = getHostActivity();
                            if (act != null) {
                                ToastUtils.showToast(act, ZeusTransformUtils.getResources(act, "com.byted.dpsdklivex").getString(ZeusTransformUtils.mapRes(ResourceIds.StringRes.ttdp_follow_failed_tips, "string", "ttdp_follow_failed_tips")));
                            }
                        }
                    }
                });
            }
        }
    };
}
