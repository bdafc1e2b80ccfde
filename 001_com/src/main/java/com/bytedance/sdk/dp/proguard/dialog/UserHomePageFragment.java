/*
 * Profile home page fragment with a collapsing header, a pinned two-tab strip (liked videos and
 * followed users) and a view pager backed by two prebuilt child fragments. initViews builds the
 * child fragments and tab labels first, then wires the pager, whose adapter pulls pages from
 * pageFragments by position. Like and follow totals come from FeedViewModel's profile stats
 * LiveData and are nudged by FollowStatistics events on the EventBus; each change rewrites the tab
 * labels. Lifecycle hooks report page entry and the time spent between resume and pause.
 */
package com.bytedance.sdk.dp.proguard.dialog;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.lifecycle.Observer;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetUserProfileParam;
import com.bytedance.sdk.dp.host.core.view.scroll.DPTabPinnedLayout;
import com.bytedance.sdk.dp.host.core.view.tab.FragmentTab;
import com.bytedance.sdk.dp.host.core.view.tab.NewsPagerSlidingTab;
import com.bytedance.sdk.dp.host.core.view.tab.NewsViewPager;
import com.bytedance.sdk.dp.host.core.view.tab.TabFragmentPagerAdapter;
import com.bytedance.sdk.dp.proguard.bus.Event;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.bus.EventListener;
import com.bytedance.sdk.dp.proguard.device.ResultFilter;
import com.bytedance.sdk.dp.proguard.event.FollowStatistics;
import com.bytedance.sdk.dp.proguard.event.RefreshEvent;
import com.bytedance.sdk.dp.proguard.exposure.EventReporter;
import com.bytedance.sdk.dp.proguard.lifecycle.BaseDataFragment;
import com.bytedance.sdk.dp.proguard.lifecycle.BaseLifecycleView;
import com.bytedance.sdk.dp.proguard.response.ProfileStats;
import com.bytedance.sdk.dp.proguard.res.ResourceIds;
import com.bytedance.sdk.dp.proguard.viewmodel.FeedViewModel;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.util.ArrayList;

public class UserHomePageFragment extends BaseDataFragment<FeedViewModel, DPWidgetUserProfileParam> {
    /**
     * 标题
     */
    private FrameLayout titleBarLayout;
    /**
     * 导航条
     */
    private NewsPagerSlidingTab tabLayout;
    /**
     * Taken from the root view in initViews and used for every tab label lookup, so initTabs and
     * refreshTabCounts need it set first.
     */
    private Context context;
    /**
     * Its measured height is the scroll offset at which the title bar appears.
     */
    private View headerView;

    /**
     * Index-aligned with tabs: position 0 is the liked-videos page and 1 is the follow list, both
     * built once in initFragments.
     */
    private final ArrayList<BaseLifecycleView> pageFragments = new ArrayList<>();
    private final ArrayList<FragmentTab> tabs = new ArrayList<>();

    /**
     * Counts start at 0 and are overwritten by non-null profile stats, then adjusted by one per
     * follow event. A negative value stops its label from updating.
     */
    private int likeCount = 0;
    private int followCount = 0;
    private NewsViewPager viewPager;

    /**
     * A value of -1 means there is no open resume interval; onResume sets it, and onPause consumes
     * and resets it.
     */
    private long resumeTime = -1L;
    private String category;
    /**
     * Passed into both child fragments and compared with "fromDrawFragment" on entry, so it must
     * be set through setFrom before initViews runs.
     */
    private String from = null;

    /**
     * Returns the existing page instance for the requested position instead of creating one; a
     * position past the list size throws.
     */
    private final TabFragmentPagerAdapter.FragmentFactory fragmentFactory = new TabFragmentPagerAdapter.FragmentFactory() {
        @Override
        public BaseLifecycleView createFragment(boolean isFromHost, int position) {
            return (BaseLifecycleView) ZeusTransformUtils.preCheckCast(pageFragments.get(position), BaseLifecycleView.class, "com.byted.dpsdklivex");
        }
    };

    /**
     * Registered in onViewCreated and removed in onDestroy. For example, with likeCount 5 a LIKE
     * event makes it 6, and the first tab label is rewritten with that count.
     */
    private final EventListener eventListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            if (ZeusTransformUtils.instanceOf(event, FollowStatistics.class)) {
                FollowStatistics statistics = (FollowStatistics) ZeusTransformUtils.preCheckCast(event, FollowStatistics.class, "com.byted.dpsdklivex");
                switch (statistics.getActionType()) {
                    // LIKE and UN_LIKE move likeCount by one, and FOLLOW and UN_FOLLOW move
                    // followCount by one, with no lower bound applied here.
                    case LIKE:
                        likeCount++;
                        break;
                    case UN_LIKE:
                        likeCount--;
                        break;
                    case FOLLOW:
                        followCount++;
                        break;
                    case UN_FOLLOW:
                        followCount--;
                        break;
                    default:
                        break;
                }
                // Runs for every FollowStatistics event, including action types that change no
                // count.
                refreshTabCounts();
            } else if (ZeusTransformUtils.instanceOf(event, RefreshEvent.class)) {
                // Only asks for fresh stats; the new counts arrive through the profileStatsLive
                // observer set in initData.
                if (viewModel != null) {
                    ((FeedViewModel) ZeusTransformUtils.preCheckCast(viewModel, FeedViewModel.class, "com.byted.dpsdklivex")).loadProfileStats();
                }
            }
        }
    };

    @Override
    public Object getLayoutId() {
        return ZeusTransformUtils.mapRes(ResourceIds.LayoutRes.ttdp_frag_home_page, "layout", "ttdp_frag_home_page");
    }

    @Override
    public void initViews(View view) {
        // Must come before initTabs, which reads the tab label strings through this context.
        context = ZeusTransformUtils.wrapperContext(ZeusTransformUtils.getContext(view, "com.byted.dpsdklivex"), "com.byted.dpsdklivex");
        // Pages and tabs are filled before initViewPager, which hands tabs to the adapter only
        // when the list is non-empty.
        initFragments();
        initTabs();

        titleBarLayout = (FrameLayout) ZeusTransformUtils.preCheckCast(findView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_user_home_page_title_bar, "id", "ttdp_user_home_page_title_bar")), FrameLayout.class, "com.byted.dpsdklivex");
        FrameLayout backImageLayout = (FrameLayout) ZeusTransformUtils.preCheckCast(findView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_back_image_layout, "id", "ttdp_back_image_layout")), FrameLayout.class, "com.byted.dpsdklivex");
        headerView = findView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_header_layout, "id", "ttdp_header_layout"));
        ((DPTabPinnedLayout) ZeusTransformUtils.preCheckCast(findView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_scroller_layout, "id", "ttdp_scroller_layout")), DPTabPinnedLayout.class, "com.byted.dpsdklivex")).setScrollListener(new DPTabPinnedLayout.ScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // Example: with a 300px header, scrollY 299 keeps the title bar gone, and scrollY
                // 300 shows it.
                int headHeight = headerView.getMeasuredHeight();
                titleBarLayout.setVisibility(scrollY < headHeight ? View.GONE : View.VISIBLE);
            }
        });
        ImageView back = (ImageView) ZeusTransformUtils.preCheckCast(findView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_back, "id", "ttdp_back")), ImageView.class, "com.byted.dpsdklivex");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        ImageView backInTitleBar = (ImageView) ZeusTransformUtils.preCheckCast(findView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_back_in_title_bar, "id", "ttdp_back_in_title_bar")), ImageView.class, "com.byted.dpsdklivex");
        backInTitleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        tabLayout = (NewsPagerSlidingTab) ZeusTransformUtils.preCheckCast(findView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_pager_sliding_tab, "id", "ttdp_pager_sliding_tab")), NewsPagerSlidingTab.class, "com.byted.dpsdklivex");
        initTabStyle();
        viewPager = (NewsViewPager) ZeusTransformUtils.preCheckCast(findView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_user_home_page_view_pager, "id", "ttdp_user_home_page_view_pager")), NewsViewPager.class, "com.byted.dpsdklivex");
        initViewPager();


        tabLayout.setViewPager(viewPager);

        // Both back buttons follow mHideCloseIcon the same way: hidden with INVISIBLE, which keeps
        // their layout space, or shown otherwise.
        backImageLayout.setVisibility(((DPWidgetUserProfileParam) ZeusTransformUtils.preCheckCast(profileParam, DPWidgetUserProfileParam.class, "com.byted.dpsdklivex")).mHideCloseIcon ? View.INVISIBLE : View.VISIBLE);
        backInTitleBar.setVisibility(!((DPWidgetUserProfileParam) ZeusTransformUtils.preCheckCast(profileParam, DPWidgetUserProfileParam.class, "com.byted.dpsdklivex")).mHideCloseIcon ? View.VISIBLE : View.INVISIBLE);

    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        // Registration comes before super.onViewCreated and pairs with the unregister call in
        // onDestroy.
        EventBus.getInstance().register(eventListener);
        super.onViewCreated(v, savedInstanceState);
        // myselft is true only when from equals "fromDrawFragment"; the page name is always
        // "me_tab".
        ProfileEventReporter.reportEnterPage((DPWidgetUserProfileParam) ZeusTransformUtils.preCheckCast(profileParam, DPWidgetUserProfileParam.class, "com.byted.dpsdklivex"), TextUtils.equals(from, "fromDrawFragment"), "me_tab", extras);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // If the host activity is already destroyed (checked only on API 17 and up) or is
        // finishing, it is finished and super.onCreate is skipped.
        Activity activity = getHostActivity();
        if (activity != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                activity.finish();
                return;
            } else if (activity.isFinishing()) {
                activity.finish();
                return;
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        ((FeedViewModel) ZeusTransformUtils.preCheckCast(viewModel, FeedViewModel.class, "com.byted.dpsdklivex")).profileStatsLive.observe(getLifecycleOwner(), new Observer<ProfileStats>() {
            @Override
            public void onChanged(ProfileStats stats) {
                if (stats != null) {
                    likeCount = stats.getLikeCount();
                    followCount = stats.getFollowCount();
                }
                refreshTabCounts();
            }
        });
        ((FeedViewModel) ZeusTransformUtils.preCheckCast(viewModel, FeedViewModel.class, "com.byted.dpsdklivex")).loadProfileStats();
        // Same fallback as ProfileEventReporter: an empty scene name becomes
        // "hotsoon_video_detail_draw".
        category = ResultFilter.findDefaultName(((DPWidgetUserProfileParam) ZeusTransformUtils.preCheckCast(profileParam, DPWidgetUserProfileParam.class, "com.byted.dpsdklivex")).mScene);
        if (TextUtils.isEmpty(category)) {
            category = "hotsoon_video_detail_draw";
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // elapsedRealtime is monotonic, so wall-clock changes don't distort the stay time.
        resumeTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports only after a matching onResume, then resets to -1 so a second pause doesn't
        // report again. Example: resumed at 10000 ms and paused at 13500 ms gives a stayTime of
        // 3500.
        if (category != null && resumeTime > 0) {
            long stayTime = SystemClock.elapsedRealtime() - resumeTime;
            // Stay time is reported under category and page name "me_tab", together with the scene
            // and extras.
            EventReporter.reportStayOtherPage(category, "me_tab", ((DPWidgetUserProfileParam) ZeusTransformUtils.preCheckCast(profileParam, DPWidgetUserProfileParam.class, "com.byted.dpsdklivex")).mScene, stayTime, extras);
            resumeTime = -1L;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onViewCreated.
        EventBus.getInstance().unregister(eventListener);
    }

    /**
     * Must be called before initViews, since initFragments reads from when building the child
     * pages.
     */
    public void setFrom(String from) {
        this.from = from;
    }


    private void initTabStyle() {
        tabLayout.setTextSize(ScreenUtils.spToPx(14.0F));
        // Selected and unselected tab colors and a transparent bottom divider come from resources;
        // tab scrolling and indicator animation are turned off.
        tabLayout.setTabTextColorNormal((ZeusTransformUtils.getResources(this, "com.byted.dpsdklivex")).getColor(ZeusTransformUtils.mapRes(ResourceIds.ColorRes.ttdp_white_80, "color", "ttdp_white_80")));
        tabLayout.setTabTextColorSelected((ZeusTransformUtils.getResources(this, "com.byted.dpsdklivex")).getColor(ZeusTransformUtils.mapRes(ResourceIds.ColorRes.ttdp_white_e6, "color", "ttdp_white_e6")));
        tabLayout.setRoundCornor(true);
        tabLayout.setEnableIndicatorAnim(false);
        tabLayout.setEnableScroll(false);
        tabLayout.setThreShold(2);
        tabLayout.setBottomDividerColor((ZeusTransformUtils.getResources(this, "com.byted.dpsdklivex")).getColor(ZeusTransformUtils.mapRes(ResourceIds.ColorRes.ttdp_transparent_color, "color", "ttdp_transparent_color")));
        tabLayout.setTabContainerGravity(Gravity.CENTER);
        tabLayout.setIndicatorColor(Color.parseColor("#FACE15"));
        tabLayout.setIndicatorHeight(ScreenUtils.dpToPx(2.0F));
        // Runs once, after layout has measured the strip. It sets the indicator to half the strip
        // width (720px gives 360px), removes itself, and returns false to cancel this frame's draw
        // so the next one uses the new width.
        tabLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                tabLayout.setIndicatorWidth(tabLayout.getMeasuredWidth() / 2F);
                tabLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    private void initViewPager() {
        final TabFragmentPagerAdapter adapter;
        // A child fragment uses the child host's child FragmentManager. Otherwise the host
        // fragment's child manager is used on API 17 and up, with its own manager as the fallback
        // below that.
        if (isChildFragment()) {
            adapter = new TabFragmentPagerAdapter(getHostActivity(),
                    childHost.getChildFragmentManager(), fragmentFactory);
        } else {
            final FragmentManager fm;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                fm = hostFragment.getChildFragmentManager();
            } else {
                fm = hostFragment.getFragmentManager();
            }
            adapter = new TabFragmentPagerAdapter(getHostActivity(),
                    fm, fragmentFactory);
        }
        viewPager.setAdapter(adapter);
        if (!tabs.isEmpty()) {
            // The limit equals the tab count, two here, so both pages stay alive while switching.
            viewPager.setOffscreenPageLimit(tabs.size());
            adapter.setTabs(tabs);
            adapter.notifyDataSetChanged();
        }
    }


    private void initTabs() {
        // Labels start formatted with an empty count until the stats arrive. The ids
        // "favouriteVideo" and "followList" tag the two tabs, whose order must match
        // pageFragments.
        tabs.add(new FragmentTab(new NewsPagerSlidingTab.Tab("favouriteVideo",
                (ZeusTransformUtils.getResources(context, "com.byted.dpsdklivex")).getString(ZeusTransformUtils.mapRes(ResourceIds.StringRes.ttdp_home_page_my_favorite_video_count, "string", "ttdp_home_page_my_favorite_video_count"), ""))));
        tabs.add(new FragmentTab(new NewsPagerSlidingTab.Tab("followList",
                (ZeusTransformUtils.getResources(context, "com.byted.dpsdklivex")).getString(ZeusTransformUtils.mapRes(ResourceIds.StringRes.ttdp_home_page_my_focus_count, "string", "ttdp_home_page_my_focus_count"), ""))));
    }


    private void initFragments() {
        // Both child pages copy scene, size, draw listener and luck-view flag from this fragment's
        // profileParam and share extras; only the page type differs. The liked-videos page is
        // marked params-ready before setParams.
        FavoriteVideoFragment favoriteVideoFragment = new FavoriteVideoFragment(true, from);
        favoriteVideoFragment.markParamsReady();
        favoriteVideoFragment.setParams(DPWidgetUserProfileParam.get()
                .pageType(DPWidgetUserProfileParam.PageType.USER_FAVORITE_VIDEO_PAGE)
                .scene(((DPWidgetUserProfileParam) ZeusTransformUtils.preCheckCast(profileParam, DPWidgetUserProfileParam.class, "com.byted.dpsdklivex")).mScene)
                .width(((DPWidgetUserProfileParam) ZeusTransformUtils.preCheckCast(profileParam, DPWidgetUserProfileParam.class, "com.byted.dpsdklivex")).mWidth)
                .height(((DPWidgetUserProfileParam) ZeusTransformUtils.preCheckCast(profileParam, DPWidgetUserProfileParam.class, "com.byted.dpsdklivex")).mHeight)
                .listener(((DPWidgetUserProfileParam) ZeusTransformUtils.preCheckCast(profileParam, DPWidgetUserProfileParam.class, "com.byted.dpsdklivex")).mIDPDrawListener)
                .setDisableLuckView(((DPWidgetUserProfileParam) ZeusTransformUtils.preCheckCast(profileParam, DPWidgetUserProfileParam.class, "com.byted.dpsdklivex")).mDisableLuckView), extras);
        pageFragments.add(favoriteVideoFragment);


        UserFollowFragment userFollowFragment = new UserFollowFragment(true, from);
        // The follow page has reporting disabled, and unlike the first page it is not marked
        // params-ready.
        userFollowFragment.disableReport();
        userFollowFragment.setParams(DPWidgetUserProfileParam.get().pageType(DPWidgetUserProfileParam.PageType.USER_FOCUS_PAGE)
                .scene(((DPWidgetUserProfileParam) ZeusTransformUtils.preCheckCast(profileParam, DPWidgetUserProfileParam.class, "com.byted.dpsdklivex")).mScene)
                .width(((DPWidgetUserProfileParam) ZeusTransformUtils.preCheckCast(profileParam, DPWidgetUserProfileParam.class, "com.byted.dpsdklivex")).mWidth)
                .height(((DPWidgetUserProfileParam) ZeusTransformUtils.preCheckCast(profileParam, DPWidgetUserProfileParam.class, "com.byted.dpsdklivex")).mHeight)
                .listener(((DPWidgetUserProfileParam) ZeusTransformUtils.preCheckCast(profileParam, DPWidgetUserProfileParam.class, "com.byted.dpsdklivex")).mIDPDrawListener)
                .setDisableLuckView(((DPWidgetUserProfileParam) ZeusTransformUtils.preCheckCast(profileParam, DPWidgetUserProfileParam.class, "com.byted.dpsdklivex")).mDisableLuckView), extras);
        pageFragments.add(userFollowFragment);
    }


    /**
     * Rewrites each tab label with its count, skipping any negative count. Example: followCount 0
     * followed by an UN_FOLLOW gives -1, so the follow label keeps its last value. Indices 0 and 1
     * rely on the tab order from initTabs.
     */
    private void refreshTabCounts() {
        if (likeCount >= 0) {
            ((FragmentTab) ZeusTransformUtils.preCheckCast(tabs.get(0), FragmentTab.class, "com.byted.dpsdklivex")).getTab().setText((ZeusTransformUtils.getResources(context, "com.byted.dpsdklivex")).getString(ZeusTransformUtils.mapRes(ResourceIds.StringRes.ttdp_home_page_my_favorite_video_count, "string", "ttdp_home_page_my_favorite_video_count"), String.valueOf(likeCount)));
        }
        if (followCount >= 0) {
            ((FragmentTab) ZeusTransformUtils.preCheckCast(tabs.get(1), FragmentTab.class, "com.byted.dpsdklivex")).getTab().setText((ZeusTransformUtils.getResources(context, "com.byted.dpsdklivex")).getString(ZeusTransformUtils.mapRes(ResourceIds.StringRes.ttdp_home_page_my_focus_count, "string", "ttdp_home_page_my_focus_count"), String.valueOf(followCount)));
        }
    }
}
