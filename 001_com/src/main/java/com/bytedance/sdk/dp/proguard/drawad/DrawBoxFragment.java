/*
 * Hosts up to two draw-feed items (DrawLiveItem) in a ViewPager behind a sliding tab strip, with a
 * top bar of close, live-entry and search buttons. initViews finds the views and then runs
 * initCloseButton, initFragments, initTabAdapter and initTabs in that order. The fragments list
 * built by initFragments is what the adapter's provider and getCurrentFragment index by pager
 * position. Visibility-bus events and page changes drive the top-bar buttons, the follow tab's red
 * point and the switchSource string handed to both children through one SourceProvider. Lifecycle,
 * refresh, back and awake-data calls go to the item at the pager's current position, and awake
 * data that arrives before the adapter exists is held until applyPendingAwakeData.
 */
package com.bytedance.sdk.dp.proguard.drawad;

import android.app.FragmentManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.host.core.view.tab.NewsPagerSlidingTab;
import com.bytedance.sdk.dp.host.core.view.tab.NewsPagerTabView;
import com.bytedance.sdk.dp.host.core.view.tab.NewsViewPager;
import com.bytedance.sdk.dp.host.core.view.tab.TabFragmentAdapter;
import com.bytedance.sdk.dp.host.core.view.tab.TabPage;
import com.bytedance.sdk.dp.proguard.bus.VisibilityBus;
import com.bytedance.sdk.dp.proguard.bus.VisibilityEvent;
import com.bytedance.sdk.dp.proguard.bus.VisibilityListener;
import com.bytedance.sdk.dp.proguard.event.DrawItemChangedEvent;
import com.bytedance.sdk.dp.proguard.event.FollowUpdateEvent;
import com.bytedance.sdk.dp.proguard.event.ScrollLockEvent;
import com.bytedance.sdk.dp.proguard.event.SelectFirstTabEvent;
import com.bytedance.sdk.dp.proguard.event.TabNameChangedEvent;
import com.bytedance.sdk.dp.proguard.fragment.BaseDrawItem;
import com.bytedance.sdk.dp.ILiveListener;
import com.bytedance.sdk.dp.proguard.an.LiveService;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.res.ResourceIds;
import com.bytedance.sdk.dp.proguard.plugin.SettingsManager;
import com.bytedance.sdk.dp.proguard.common.StringUtils;
import com.bytedance.sdk.dp.utils.ScreenUtils;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.service.ServiceManager;

import java.util.ArrayList;
import java.util.List;

public class DrawBoxFragment extends BaseDrawItem {

    /**
     * Copied from drawData in setDrawData. The values 100, 2 and 16 hide the second tab (see
     * isTabHidden), and only 0 allows the live entry in updateLiveButtons.
     */
    private int sceneType = 0;

    private LinearLayout topLayout;
    private ImageView closeView;
    private ImageView liveEntryView;
    private ImageView searchView;

    private NewsPagerSlidingTab tabLayout;
    private NewsViewPager viewPager;

    private DPWidgetDrawParams drawParams;
    private DrawRequestBuilder drawData;
    private int feedScene;
    private String feedSource;
    /**
     * Set to "click" by a tab click and to "slide" when a page is selected while the pager is
     * moving, and reset to "others" in onFragmentPause. The shared sourceProvider returns it to
     * the children unless it is empty.
     */
    private String switchSource = "others";

    private TabFragmentAdapter tabAdapter;

    /**
     * Updated in onPageSelected. The awake-data methods compare against it so they skip
     * setCurrentItem when tab "0" is already shown.
     */
    private int currentPosition;
    /**
     * Holds true while the pager's scroll state is not idle. This lets onPageSelected tell a
     * selection made during a drag or settle apart from a tab click.
     */
    private boolean pageScrolling = false;
    /**
     * Position in this list equals pager and adapter position. It is filled once in initFragments,
     * and buildTabs uses the same isTabHidden test, so the tab count and list size match.
     */
    private final List<BaseDrawItem> fragments = new ArrayList<>();
    /**
     * A value of -1 means nothing is pending, and applyPendingAwakeData only replays values
     * greater than 0.
     */
    private long pendingAwakeShareData = -1;
    private String pendingAwakeData;
    /**
     * Recomputed on each updateLiveButtons call. showLiveButton checks it again because the
     * live-init result can arrive after the conditions have changed.
     */
    private boolean liveEnabled = false;
    // 直播初始化状态监听器
    private ILiveListener liveStateListener = new ILiveListener() {
        // Passed to LiveService.prepareLive. A false result leaves the live button hidden.
        @Override
        public void onLiveInitResult(boolean ready) {
            if (ready) {
                showLiveButton();
            }
        }
    };

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        // Steps run in this order: tell the previous item it lost the tab, record the position,
        // refresh the top-bar buttons, classify the source, handle the tab, then clear the red
        // point. Example: swiping from tab 0 to tab 1 while its red point shows sets switchSource
        // to "slide" and calls refreshWithRedPoint. The red point is read before
        // setRedPointVisible(false) clears it; in the other order, that refresh would never fire.
        @Override
        public void onPageSelected(int position) {
            // 处理前页面
            if (currentPosition >= 0 && currentPosition < fragments.size()) {
                BaseDrawItem pre = fragments.get(currentPosition);
                if (pre instanceof DrawLiveItem) {
                    ((DrawLiveItem) pre).onTabUnselected();
                }
            }
            currentPosition = position;
            updateLiveButtons();
            // 处理当前页面
            if (pageScrolling) {
                pageScrolling = false;
                switchSource = "slide";
            }
            NewsPagerSlidingTab.TabInfo tab = tabAdapter.getTabInfo(position);
            if (tab != null && "1".equals(tab.getId())) {
                View view = tabLayout.getTabView(position);
                if (view instanceof NewsPagerTabView && ((NewsPagerTabView) view).isShowRedPoint()) {
                    BaseDrawItem fragment = getCurrentFragment();
                    if (fragment instanceof DrawLiveItem) {
                        ((DrawLiveItem) fragment).refreshWithRedPoint();
                    }
                }
            } else if (tab != null && "0".equals(tab.getId())) {
                // When the user returns to tab "0", the follow-tab item ("1") is marked
                // unselected, if that tab exists.
                int followIndex = tabAdapter.getPosition("1");
                if (followIndex >= 0 && followIndex < fragments.size()) {
                    BaseDrawItem preFragment = fragments.get(followIndex);
                    if (preFragment instanceof DrawLiveItem) {
                        ((DrawLiveItem) preFragment).setSelectedState(false);
                    }
                }
            }
            setRedPointVisible(false);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            pageScrolling = state != ViewPager.SCROLL_STATE_IDLE;
        }
    };

    /**
     * Falls back to the base "others" only when switchSource is null or empty.
     */
    private final SourceProvider sourceProvider = new SourceProvider() {
        @Override
        public String getSourceName() {
            if (TextUtils.isEmpty(switchSource)) {
                return super.getSourceName();
            }
            return switchSource;
        }
    };

    /**
     * Registered in onCreateFragment and unregistered in onDestroy. The UI-touching branches bail
     * out when the host activity is gone or finishing.
     */
    private final VisibilityListener eventListener = new VisibilityListener() {
        @Override
        public void onEvent(VisibilityEvent event) {
            if (event instanceof DrawItemChangedEvent) {
                if (getHostActivity() == null || getHostActivity().isFinishing()) {
                    return;
                }
                updateLiveButtons();
            } else if (event instanceof SelectFirstTabEvent) {
                if (getHostActivity() == null || getHostActivity().isFinishing()) {
                    return;
                }
                if (viewPager != null) {
                    viewPager.setCurrentItem(0, true);
                }
            } else if (event instanceof FollowUpdateEvent) {
                if (getHostActivity() == null || getHostActivity().isFinishing()) {
                    return;
                }
                // The follow tab itself never shows the red point, and neither does an unknown
                // tab. With no adapter yet, setRedPointVisible returns on its own.
                if (tabAdapter != null) {
                    NewsPagerSlidingTab.TabInfo tab = tabAdapter.getTabInfo(currentPosition);
                    // 关注 tab 不显示小红点
                    if (tab == null || "1".equals(tab.getId())) {
                        return;
                    }
                }
                setRedPointVisible(true);
            } else if (event instanceof TabNameChangedEvent) {
                if (tabAdapter != null) {
                    // Re-reads getFirstTabName, so a change in the draw tab type setting or in the
                    // custom category retitles tab "0".
                    NewsPagerSlidingTab.TabInfo tab = tabAdapter.getTabInfo("0");
                    if (tab != null) {
                        tab.setTitle(getFirstTabName());
                    }
                }
            } else if (event instanceof ScrollLockEvent) {
                // A locked event turns off swiping between tabs, and an unlocked one turns it back
                // on.
                ScrollLockEvent canScrollerEvent = (ScrollLockEvent) event;
                if (viewPager != null) {
                    viewPager.setCanScroller(!canScrollerEvent.isLocked());
                }
            }
        }
    };

    /**
     * Ignores the current flag and indexes fragments directly, so the position must be below
     * fragments.size().
     */
    private final TabFragmentAdapter.FragmentProvider tabFragmentProvider = new TabFragmentAdapter.FragmentProvider() {
        @Override
        public BaseDrawItem getFragment(boolean current, int position) {
            return fragments.get(position);
        }
    };

    public void setDrawParams(DPWidgetDrawParams drawParams) {
        this.drawParams = drawParams;
    }

    /**
     * Must run before initViews, because initFragments and isTabHidden read sceneType and
     * drawData. The builder passed in must not be null, since its fields are read at once.
     */
    public void setDrawData(DrawRequestBuilder drawData) {
        this.drawData = drawData;
        this.sceneType = drawData.sceneType;
        this.feedSource = drawData.scene;
        this.feedScene = drawData.feedScene;
    }

    @Override
    public Object getLayoutId() {
        return ZeusTransformUtils.mapRes(ResourceIds.layout.ttdp_frag_draw_box, "layout", "ttdp_frag_draw_box");
    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        VisibilityBus.getInstance().register(eventListener);
    }

    @Override
    public void initViews(View view) {
        topLayout = (LinearLayout) findViewById(ZeusTransformUtils.mapRes(ResourceIds.id.ttdp_draw_box_top_layout,
                "id", "ttdp_draw_box_top_layout"));
        closeView = (ImageView) findViewById(ZeusTransformUtils.mapRes(ResourceIds.id.ttdp_draw_box_close,
                "id", "ttdp_draw_box_close"));
        liveEntryView = (ImageView) findViewById(ZeusTransformUtils.mapRes(ResourceIds.id.ttdp_draw_box_enter_live_icon,
                "id", "ttdp_draw_box_enter_live_icon"));
        searchView = (ImageView) findViewById(ZeusTransformUtils.mapRes(ResourceIds.id.ttdp_draw_box_search,
                "id", "ttdp_draw_box_search"));
        tabLayout = (NewsPagerSlidingTab) findViewById(ZeusTransformUtils.mapRes(ResourceIds.id.ttdp_draw_box_tabs,
                "id", "ttdp_draw_box_tabs"));
        viewPager = (NewsViewPager) findViewById(ZeusTransformUtils.mapRes(ResourceIds.id.ttdp_draw_box_pager,
                "id", "ttdp_draw_box_pager"));

        // The order matters: initFragments must fill the list before initTabAdapter builds pages
        // from it, and initTabs binds the strip to a pager that already has its adapter. The
        // updateLiveButtons call inside initCloseButton finds no fragments yet, so it returns
        // without changing the buttons.
        initCloseButton();
        initFragments();
        initTabAdapter();
        initTabs();
    }

    /**
     * The default close drawable is applied only when the custom close icon setting is off;
     * otherwise the layout's own image stays. A click calls the host's close listener or, if none
     * is set, finishes the activity; onDPClose is still notified. Exceptions from host callbacks
     * are logged, not rethrown.
     */
    private void initCloseButton() {
        adjustMargins();
        if (!SettingsManager.getInstance().isCustomCloseIcon()) {
            closeView.setImageDrawable(ZeusTransformUtils.getResources(this, "com.byted.dpsdklivex")
                    .getDrawable(ZeusTransformUtils.mapRes(ResourceIds.drawable.ttdp_close, "drawable", "ttdp_close")));
        }
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawParams != null && drawParams.mCloseListener != null) {
                    try {
                        drawParams.mCloseListener.onClick(view);
                    } catch (Throwable e) {
                        LG.e("DPDrawBoxFragment", "error occurred: IDPDrawListener.mCloseListener.onClick()", e);
                    }
                } else if (getHostActivity() != null) {
                    getHostActivity().finish();
                }
                if (drawParams != null && drawParams.mListener != null) {
                    try {
                        drawParams.mListener.onDPClose();
                    } catch (Throwable e) {
                        LG.e("DPDrawBoxFragment", "error occurred: IDPDrawListener.onDPClose()", e);
                    }
                }
            }
        });
        // INVISIBLE rather than GONE keeps the close button's space in the top bar.
        if (drawParams != null && drawParams.mIsHideClose) {
            closeView.setVisibility(View.INVISIBLE);
        } else {
            closeView.setVisibility(View.VISIBLE);
        }
        updateLiveButtons();
    }

    //判断打开直播按钮和搜索按钮的展示时机
    private void updateLiveButtons() {
        // Does nothing unless the current page is a DrawLiveItem. The item's current data decides
        // both buttons, and that data must be a VideoItem for either button to show.
        BaseDrawItem fragment = getCurrentFragment();
        if (!(fragment instanceof DrawLiveItem)) {
            return;
        }
        Object data = ((DrawLiveItem) fragment).getCurrentItemData();
        //判断是否有搜索功能
        VideoItem channelAuthor = null;
        if (data instanceof VideoItem) {
            channelAuthor = (VideoItem) data;
        }
        // Search shows only when the setting equals 1 and the current item is an enabled
        // VideoItem with a non-empty author id.
        boolean searchEnable = SettingsManager.getInstance().getSearchSwitch() == 1 && channelAuthor != null
                && channelAuthor.isAuthorEnabled() && !StringUtils.isEmpty(channelAuthor.getAuthorId());
        searchView.setVisibility(searchEnable ? View.VISIBLE : View.INVISIBLE);
        if (searchEnable) {
            searchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BaseDrawItem fragment = getCurrentFragment();
                    if (fragment instanceof DrawLiveItem) {
                        ((DrawLiveItem) fragment).openSearch();
                    }
                }
            });
        } else {
            // Clears the old listener so a hidden search button cannot open search for an item
            // that no longer qualifies.
            searchView.setOnClickListener(null);
        }

        // The live entry needs an enabled author, draw tab type 1, a non-zero live switch and
        // scene type 0.
        liveEnabled = channelAuthor != null && channelAuthor.isAuthorEnabled()
                && SettingsManager.getInstance().getDrawTabType() == 1 && SettingsManager.getInstance().getLiveSwitch() != 0
                && sceneType == 0;
        // The button is hidden first and shown only when prepareLive reports ready through
        // liveStateListener and showLiveButton. This keeps the previous item's button from
        // lingering.
        liveEntryView.setVisibility(View.INVISIBLE);
        if (liveEnabled) {
            LiveService liveService = (LiveService) ServiceManager.getInstance()
                    .getService(LiveService.class);
            liveService.prepareLive(liveStateListener);
        }
    }

    //直播模块准备就绪可以展示直播入口
    private void showLiveButton() {
        // The listener is set only here, so the live button never gets a click handler before the
        // live module reports ready.
        if (liveEnabled) {
            LG.d("DrawHolder", "live init success, show live button");
            liveEntryView.setVisibility(View.VISIBLE);
            liveEntryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BaseDrawItem fragment = getCurrentFragment();
                    if (fragment instanceof DrawLiveItem) {
                        ((DrawLiveItem) fragment).enterLive();
                    }
                }
            });
        }
    }

    /**
     * A negative margin in drawParams keeps the layout's own margin. The tabs row sits 6 dp above
     * the title margin: a title top margin of 20 gives dp2px(14) for the tabs. The tabs layout may
     * be missing, so it is null-checked.
     */
    private void adjustMargins() {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) topLayout.getLayoutParams();
        if (drawParams != null && drawParams.mTitleTopMargin >= 0) {
            lp.topMargin = ScreenUtils.dp2px(drawParams.mTitleTopMargin);
        }
        topLayout.setLayoutParams(lp);
        RelativeLayout tabsLayout = (RelativeLayout) findViewById(ZeusTransformUtils.mapRes(ResourceIds.id.ttdp_draw_box_tabs_layout,
                "id", "ttdp_draw_box_tabs_layout"));
        if (tabsLayout != null) {
            ViewGroup.MarginLayoutParams tabsLayoutLp = (ViewGroup.MarginLayoutParams) tabsLayout.getLayoutParams();
            if (drawParams != null && drawParams.mTitleTopMargin >= 0) {
                tabsLayoutLp.topMargin = ScreenUtils.dp2px(drawParams.mTitleTopMargin - 6);
            }
            tabsLayout.setLayoutParams(tabsLayoutLp);
        }

        ViewGroup.MarginLayoutParams liveLp = (ViewGroup.MarginLayoutParams) liveEntryView.getLayoutParams();
        if (drawParams != null && drawParams.mTitleLeftMargin >= 0) {
            liveLp.leftMargin = ScreenUtils.dp2px(drawParams.mTitleLeftMargin);
        }
        liveEntryView.setLayoutParams(liveLp);
        ViewGroup.MarginLayoutParams searchLp = (ViewGroup.MarginLayoutParams) searchView.getLayoutParams();
        if (drawParams != null && drawParams.mTitleRightMargin >= 0) {
            searchLp.rightMargin = ScreenUtils.dp2px(drawParams.mTitleRightMargin);
        }
        searchView.setLayoutParams(searchLp);
    }

    /**
     * The first item gets the host's own drawData. The second item gets a new builder with scene
     * type 15 and the same extra. Its scene comes from drawData when present, otherwise from
     * drawParams, because the later setScene call wins. The second item is always built but is
     * added only when tabs are shown.
     */
    private void initFragments() {
        DrawLiveItem firstFragment = new DrawLiveItem();
        DrawLiveItem secondFragment = new DrawLiveItem();
        firstFragment.setSourceProvider(sourceProvider);
        secondFragment.setSourceProvider(sourceProvider);

        DrawRequestBuilder builder = DrawRequestBuilder.obtain().setSceneType(15);
        builder.setExtra(drawData != null ? drawData.extra : null);
        if (drawParams != null) {
            firstFragment.setDrawParams(drawParams);
            secondFragment.setDrawParams(drawParams);
            builder.setScene(drawParams.mScene);
        }
        if (drawData != null) {
            firstFragment.setDrawData(drawData);
            builder.setScene(drawData.scene);
        }
        secondFragment.setDrawData(builder);

        fragments.add(firstFragment);
        if (!isTabHidden()) {
            fragments.add(secondFragment);
        }
    }

    /**
     * The strip is made INVISIBLE, keeping its space, when only one tab exists. The tab-click
     * listener runs before the page change, so onPageSelected keeps "click" unless the pager was
     * still moving.
     */
    private void initTabs() {
        tabLayout.setVisibility(isTabHidden() ? View.INVISIBLE : View.VISIBLE);
        tabLayout.setTabTextColorNormal(ZeusTransformUtils.getResources(this, "com.byted.dpsdklivex")
                .getColor(ZeusTransformUtils.mapRes(ResourceIds.color.ttdp_white_80, "color", "ttdp_white_80")));
        tabLayout.setTabTextColorSelected(ZeusTransformUtils.getResources(this, "com.byted.dpsdklivex")
                .getColor(ZeusTransformUtils.mapRes(ResourceIds.color.ttdp_white_color, "color", "ttdp_white_color")));
        tabLayout.setRoundCornor(true);
        tabLayout.setEnableIndicatorAnim(true);
        tabLayout.setEnableScroll(false);
        tabLayout.setThreShold(2);
        tabLayout.setBottomDividerColor(ZeusTransformUtils.getResources(this, "com.byted.dpsdklivex")
                .getColor(ZeusTransformUtils.mapRes(ResourceIds.color.ttdp_transparent_color, "color",
                        "ttdp_transparent_color")));
        tabLayout.setTabContainerGravity(Gravity.CENTER);
        tabLayout.setIndicatorColor(Color.parseColor("#FFFFFF"));
        tabLayout.setIndicatorWidth(ScreenUtils.dp2px(20.0F));
        tabLayout.setViewPager(viewPager);
        tabLayout.setOnPageChangeListener(pageChangeListener);
        tabLayout.setTabClickListener(new NewsPagerSlidingTab.TabClickListener() {
            @Override
            public void onTabClick(int index) {
                switchSource = "click";
            }
        });
    }

    /**
     * Child fragment managers are used where the platform has them (API 17 and up); older platform
     * fragments fall back to getFragmentManager. The offscreen limit equals the tab count, so with
     * one or two tabs every page stays attached.
     */
    private void initTabAdapter() {
        if (isSupportFragment()) {
            tabAdapter = new TabFragmentAdapter(getHostActivity(), supportFragment.getChildFragmentManager(), tabFragmentProvider);
        } else {
            FragmentManager fm = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                    ? appFragment.getChildFragmentManager() : appFragment.getFragmentManager();
            tabAdapter = new TabFragmentAdapter(getHostActivity(), fm, tabFragmentProvider);
        }
        tabAdapter.setHostFragment(this);
        viewPager.setAdapter(tabAdapter);
        List<TabPage> dataList = buildTabs();
        if (!dataList.isEmpty()) {
            viewPager.setOffscreenPageLimit(dataList.size());
            tabAdapter.setTabPages(dataList);
            tabAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Tab ids "0" and "1" are the keys that getPosition lookups elsewhere depend on. The second
     * tab's title is fixed, while the first comes from getFirstTabName.
     */
    private List<TabPage> buildTabs() {
        List<TabPage> dataList = new ArrayList<>();
        String firstTabName = getFirstTabName();
        dataList.add(new TabPage(new NewsPagerSlidingTab.TabInfo(firstTabName, "0")));
        if (!isTabHidden()) {
            dataList.add(new TabPage(new NewsPagerSlidingTab.TabInfo("\u5173\u6ce8", "1")));
        }
        return dataList;
    }

    /**
     * With draw tab type 0, a default title is used unless drawParams supplies a non-empty custom
     * category. Any other type uses a different fixed title.
     */
    private String getFirstTabName() {
        String tabName;
        if (SettingsManager.getInstance().getDrawTabType() == 0) {
            tabName = "\u9996\u9875";
            if (drawParams != null && !TextUtils.isEmpty(drawParams.mCustomCategory)) {
                tabName = drawParams.mCustomCategory;
            }
        } else {
            tabName = "\u63a8\u8350";
        }
        return tabName;
    }

    private boolean isTabHidden() {
        return sceneType == 100 || sceneType == 2 || sceneType == 16;
    }

    /**
     * Does nothing with a single tab or before the views and adapter exist. The follow tab is
     * found by its id "1" rather than by a fixed index.
     */
    private void setRedPointVisible(boolean visible) {
        if (isTabHidden() || tabLayout == null || tabAdapter == null) {
            return;
        }
        int followIndex = tabAdapter.getPosition("1");
        View view = tabLayout.getTabView(followIndex);
        if (view instanceof NewsPagerTabView) {
            ((NewsPagerTabView) view).setShowRedPoint(visible);
        }
    }

    /**
     * Replays awake values stored while tabAdapter was null. Each one switches to tab "0" without
     * animation and is cleared only after it is delivered. If tab "0" cannot be resolved, the
     * value stays pending.
     */
    @Override
    public void applyPendingAwakeData() {
        if (pendingAwakeShareData > 0) {
            int index = tabAdapter.getPosition("0");
            if (index >= 0 && index < fragments.size()) {
                BaseDrawItem fragment = fragments.get(index);
                if (fragment != null) {
                    if (index != currentPosition) {
                        viewPager.setCurrentItem(index, false);
                    }
                    fragment.setAwakeShareData(pendingAwakeShareData);
                    pendingAwakeShareData = -1;
                }
            }
        }
        if (pendingAwakeData != null) {
            int index = tabAdapter.getPosition("0");
            if (index >= 0 && index < fragments.size()) {
                BaseDrawItem fragment = fragments.get(index);
                if (fragment != null) {
                    if (index != currentPosition) {
                        viewPager.setCurrentItem(index, false);
                    }
                    fragment.setAwakeData(pendingAwakeData);
                    pendingAwakeData = null;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VisibilityBus.getInstance().unregister(eventListener);
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        switchSource = "others";
    }

    /**
     * This and the next several overrides forward only to the item at the pager's current
     * position; any other item does not receive the call.
     */
    @Override
    public void setUserVisible(boolean visible) {
        super.setUserVisible(visible);
        BaseDrawItem fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.setUserVisible(visible);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        BaseDrawItem fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onVisibilityChanged(visible);
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        BaseDrawItem fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.refresh();
        }
    }

    @Override
    public void scrollToTop() {
        super.scrollToTop();
        BaseDrawItem fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.scrollToTop();
        }
    }

    /**
     * The current item decides, and the base behaviour is used only when no current item exists.
     */
    @Override
    public boolean canBackPress() {
        BaseDrawItem fragment = getCurrentFragment();
        if (fragment != null) {
            return fragment.canBackPress();
        }
        return super.canBackPress();
    }

    @Override
    public void backRefresh() {
        super.backRefresh();
        BaseDrawItem fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.backRefresh();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        BaseDrawItem fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.destroy();
        }
    }

    /**
     * Without an adapter, the data is stored for applyPendingAwakeData. Otherwise the pager jumps
     * to tab "0" without animation and that item receives the data directly.
     */
    @Override
    public void setAwakeData(String awakeData) {
        super.setAwakeData(awakeData);
        if (tabAdapter != null) {
            int index = tabAdapter.getPosition("0");
            if (index >= 0 && index < fragments.size()) {
                BaseDrawItem fragment = fragments.get(index);
                if (fragment != null) {
                    if (index != currentPosition) {
                        viewPager.setCurrentItem(index, false);
                    }
                    fragment.setAwakeData(awakeData);
                }
            }
        } else {
            pendingAwakeData = awakeData;
        }
    }

    /**
     * Mirrors setAwakeData, but it stores the share id as pendingAwakeShareData when the adapter
     * is not built yet.
     */
    @Override
    public void setAwakeShareData(long shareId) {
        if (tabAdapter != null) {
            int index = tabAdapter.getPosition("0");
            if (index >= 0 && index < fragments.size()) {
                BaseDrawItem drawFragment = fragments.get(index);
                if (drawFragment != null) {
                    if (index != currentPosition) {
                        viewPager.setCurrentItem(index, false);
                    }
                    drawFragment.setAwakeShareData(shareId);
                }
            }
        } else {
            pendingAwakeShareData = shareId;
        }
    }

    /**
     * Reads the pager's live current item rather than currentPosition. It returns null before
     * initViews or when the position is outside the fragments list.
     */
    private BaseDrawItem getCurrentFragment() {
        if (viewPager == null) {
            return null;
        }
        int position = viewPager.getCurrentItem();
        if (position < 0 || position >= fragments.size()) {
            return null;
        }
        return fragments.get(position);
    }

    /**
     * The default source name is "others". The host's anonymous subclass overrides it to report
     * switchSource.
     */
    static abstract class SourceProvider {
        public String getSourceName() {
            return "others";
        }
    }
}
