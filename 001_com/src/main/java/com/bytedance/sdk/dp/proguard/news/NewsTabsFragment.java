/*
 * Hosts the news feed's tab strip and ViewPager, with one NewsListFragment page for each category.
 * onCreate loads the categories for the scene and subscribes to the event bus. initViews builds
 * the adapter and styles the strip. currentPos tracks the selected page, and visibility changes,
 * refresh, scroll-to-top and detach are forwarded to that page's fragment. The home tab is titled
 * 推荐 or 首页 from the settings tab mode, and a TabsChangedEvent can retitle it later. setNewsParams
 * has to be called before onCreate, because loading and initViews read newsParams; its hashCode is
 * also the key for the insert timer and the ad release.
 */
package com.bytedance.sdk.dp.proguard.news;

import android.app.FragmentManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPLuck;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.core.LuckInfo;
import com.bytedance.sdk.dp.host.core.view.tab.NewsPagerSlidingTab;
import com.bytedance.sdk.dp.host.core.view.tab.NewsTab;
import com.bytedance.sdk.dp.host.core.view.tab.NewsTabAdapter;
import com.bytedance.sdk.dp.host.core.view.tab.NewsViewPager;
import com.bytedance.sdk.dp.proguard.ad.AdManager;
import com.bytedance.sdk.dp.proguard.model.category.CategoryItem;
import com.bytedance.sdk.dp.proguard.event.TabsChangedEvent;
import com.bytedance.sdk.dp.proguard.device.ResultFilter;
import com.bytedance.sdk.dp.proguard.bus.Event;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.bus.EventListener;
import com.bytedance.sdk.dp.proguard.lifecycle.BaseLifecycleView;
import com.bytedance.sdk.dp.proguard.lifecycle.PresenterContract;
import com.bytedance.sdk.dp.proguard.lifecycle.PresenterView;
import com.bytedance.sdk.dp.proguard.plugin.SettingsManager;
import com.bytedance.sdk.dp.proguard.res.ResourceIds;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsTabsFragment extends PresenterView implements NewsTabsContract.TabsView {

    private List<CategoryItem> categories = new ArrayList<>();
    private DPWidgetNewsParams newsParams;
    private NewsPagerSlidingTab tabLayout;
    private NewsViewPager viewPager;
    /**
     * getCurrentCategory prefers a non-empty value here, then initialPos, then the default
     * category.
     */
    private String selectedCategory = null;
    private int initialPos = -1;
    private NewsTabAdapter tabAdapter;
    /**
     * Index of the shown page. setupAdapter sets it, and onPageSelected keeps it current.
     */
    private int currentPos;

    @Override
    public PresenterContract.Presenter createPresenter() {
        return newTabsPresenter();
    }

    @Override
    public void attachPresenter() {
        super.attachPresenter();
    }

    public NewsPresenter newTabsPresenter() {
        return new NewsPresenter();
    }

    @Override
    public Object getLayoutRes() {
        return ZeusTransformUtils.mapRes(ResourceIds.LayoutRes.newsFragTabs, "layout", "ttdp_news_frag_tabs");
    }

    @Override
    public void onCreate(Bundle bundle) {
        // With no params yet, categories are filtered with the empty scene "".
        loadCategories();

        // 注册信息流标签改变事件
        EventBus.getInstance().register(dataListener);
    }

    @Override
    public void initViews(View root) {
        // newsParams is used here without a null check, so it must already be set.
        if (!newsParams.mDisableLuckView) {
            View luckView = LuckInfo.createLuckView(ZeusTransformUtils.getContext(this, "com.byted.dpsdklivex"), DPLuck.SCENE_NEWS_FEED_TABS);
            addLuckView(luckView);
        }

        tabLayout = (NewsPagerSlidingTab) ZeusTransformUtils.preCheckCast(
                findView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.newsTabChannel, "id", "ttdp_news_tab_channel")),
                NewsPagerSlidingTab.class, "com.byted.dpsdklivex");
        viewPager = (NewsViewPager) ZeusTransformUtils.preCheckCast(
                findView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.newsVpContent, "id", "ttdp_news_vp_content")),
                NewsViewPager.class, "com.byted.dpsdklivex");

        setupAdapter();

        setupTabs();
    }

    private void setupTabs() {
        // 设置选项卡非选中字体颜色
        tabLayout.setTabTextColorNormal(ZeusTransformUtils.getResources(this, "com.byted.dpsdklivex")
                .getColor(ZeusTransformUtils.mapRes(ResourceIds.ColorRes.newsTabTextColor, "color", "ttdp_news_tab_text_color")));
        // 选中字体颜色
        tabLayout.setTabTextColorSelected(Color.parseColor(SettingsManager.getInstance().getTabTextColorSelected()));
        // 指示器颜色
        tabLayout.setIndicatorColor(Color.parseColor(SettingsManager.getInstance().getIndicatorColor()));
        tabLayout.setRoundCornor(true);
        tabLayout.setEnableIndicatorAnim(true);
        // The 20 dp indicator width is converted to pixels for this screen's density.
        tabLayout.setIndicatorWidth(ScreenUtils.dpToPx(20.0F));

        tabLayout.setViewPager(viewPager);
        // Swiping between pages goes through this listener, which keeps currentPos in step.
        tabLayout.setOnPageChangeListener(pageChangeListener);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (NewsTabsFragment.this.currentPos != position) {
                NewsTabsFragment.this.currentPos = position;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }


        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    public void setUserVisible(boolean userVisible) {
        super.setUserVisible(userVisible);
        // Only the current page is told about the change; other pages keep their state.
        if (tabAdapter != null && currentPos >= 0) {
            BaseLifecycleView fragment = tabAdapter.getFragmentAt(currentPos);
            if (fragment != null) {
                fragment.setUserVisible(userVisible);
            }
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (tabAdapter != null && currentPos >= 0) {
            BaseLifecycleView fragment = tabAdapter.getFragmentAt(currentPos);
            if (fragment != null) {
                fragment.onVisibilityChanged(visible);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (newsParams != null) {
            // The key must match what the timer was registered under; a key of 0 or below is
            // ignored by getTimer.
            InsertTimerManager.getInstance().setVisible(newsParams.hashCode(), true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (newsParams != null) {
            InsertTimerManager.getInstance().setVisible(newsParams.hashCode(), false);
        }
    }

    private void loadCategories() {
        // The list is cleared first, so the reload triggered by dataListener replaces the
        // categories instead of adding to them.
        categories.clear();
        categories.addAll(ResultFilter.filterItems(newsParams == null ? "" : newsParams.mScene));
    }

    public void setupAdapter() {
        FragmentManager fm = null;
        // The adapter gets the host fragment's child manager when the base class allows it.
        // Otherwise it uses the legacy host's child manager on API 17 and up, where framework
        // fragments gained getChildFragmentManager, and that host's own manager below API 17.
        if (useChildFragmentManager()) {
            tabAdapter = new NewsTabAdapter(getHostActivity(), hostFragment.getChildFragmentManager(), fragmentFactory);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                fm = legacyHostFragment.getChildFragmentManager();
            } else {
                fm = legacyHostFragment.getFragmentManager();
            }
            tabAdapter = new NewsTabAdapter(getHostActivity(), fm, fragmentFactory);
        }
        List<NewsTab> tabs = buildTabs();

        // The pager gets the adapter even when there are no tabs; the early return below then
        // leaves it empty.
        viewPager.setAdapter(tabAdapter);
        if (tabs == null || tabs.isEmpty()) {
            return;
        }
        // Example: with 5 tabs, a limit of 0 in the params gives 5, 8 is cut to 5, and 2 stays 2.
        final int offscreenLimit = clampOffscreenLimit(tabs.size());
        viewPager.setOffscreenPageLimit(offscreenLimit);
        tabAdapter.setTabs(tabs);
        tabAdapter.notifyDataSetChanged();
        // A saved "last_selected_item_pos" argument overrides the default index. currentPos is
        // read back from the pager because ViewPager clamps the requested item to the valid range.
        currentPos = findDefaultTabIndex();
        if (getArgs() != null && getArgs().containsKey("last_selected_item_pos")) {
            final int lastSelectedPagePos = getArgs().getInt("last_selected_item_pos");
            viewPager.setCurrentItem(lastSelectedPagePos, false);
            currentPos = viewPager.getCurrentItem();
        } else {
            viewPager.setCurrentItem(currentPos);
        }

    }

    private List<NewsTab> buildTabs() {
        List<NewsTab> tabs = new ArrayList<>();
        if (categories.isEmpty()) {
            // When there are no categories this returns null rather than an empty list;
            // setupAdapter checks for both.
            return null;
        }
        NewsTab tab;
        for (Object object : categories) {
            CategoryItem categoryItem = (CategoryItem) ZeusTransformUtils.preCheckCast(object, CategoryItem.class, "com.byted.dpsdklivex");
            tab = new NewsTab(new NewsPagerSlidingTab.TabInfo(categoryItem.getName(), categoryItem.getCategory()));
            // Mode 0 turns 推荐 into 首页 and mode 1 turns 首页 into 推荐; any other mode keeps the title
            // as it came.
            if ("推荐".contentEquals(tab.getTab().getTitle()) && SettingsManager.getInstance().getNewsTabMode() == 0) {
                tab.getTab().setTitle("首页");
            }
            if ("首页".contentEquals(tab.getTab().getTitle()) && SettingsManager.getInstance().getNewsTabMode() == 1) {
                tab.getTab().setTitle("推荐");
            }
            tabs.add(tab);
        }
        return tabs;
    }

    /**
     * Retitles the first tab named 推荐 or 首页: event type 1 gives 推荐, any other type gives 首页. Does
     * nothing before the adapter exists or when no such tab is found; a page without tabs takes them.
     */
    private EventListener dataListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            // Events of any other type are ignored.
            if (ZeusTransformUtils.instanceOf(event, TabsChangedEvent.class)) {
                if (tabAdapter == null) {
                    return;
                }
                if (tabAdapter.getCount() == 0) {
                    // Created before the first settings: their categories become the tabs now.
                    loadCategories();
                    setupAdapter();
                    tabLayout.setViewPager(viewPager);
                    return;
                }
                // Only the first tab titled 推荐 or 首页 is retitled.
                int pos = -1;
                for (int i = 0; i < tabAdapter.getCount(); i++) {
                    NewsPagerSlidingTab.TabInfo tab = tabAdapter.getTab(i);
                    if ("推荐".contentEquals(tab.getTitle())
                            || "首页".contentEquals(tab.getTitle())) {
                        pos = i;
                        break;
                    }
                }
                if (pos < 0) {
                    return;
                }
                if (((TabsChangedEvent) ZeusTransformUtils.preCheckCast(event, TabsChangedEvent.class, "com.byted.dpsdklivex")).getType() == 1) {
                    tabAdapter.getTab(pos).setTitle("推荐");
                } else {
                    tabAdapter.getTab(pos).setTitle("首页");
                }
            }
        }
    };

    private int findDefaultTabIndex() {
        // Falls back to the first tab when there is no category, no adapter yet, or no matching
        // tab.
        if (getCurrentCategory() == null) {
            return 0;
        }
        if (tabAdapter == null) {
            return 0;
        }
        final int index = indexOfCategory(getCurrentCategory());
        return index >= 0 ? index : 0;
    }

    public String getCurrentCategory() {
        if (!TextUtils.isEmpty(selectedCategory)) {
            return selectedCategory;
        }
        if (initialPos >= 0) {
            return getCategoryAt(initialPos);
        }
        return getDefaultCategory();
    }

    public String getCategoryAt(int index) {
        // Needs tabAdapter to be set; getCurrentCategory reaches this only when initialPos is 0 or
        // more.
        return tabAdapter.getCategory(index);
    }

    public int indexOfCategory(String category) {
        return tabAdapter.indexOf(category);
    }

    public void setNewsParams(DPWidgetNewsParams params) {
        this.newsParams = params;
    }

    private final NewsTabAdapter.FragmentFactory fragmentFactory = new NewsTabAdapter.FragmentFactory() {

        @Override
        public BaseLifecycleView createFragment(boolean isFirst, int position) {
            // Every page shares the same params. Its scroll guard answers through this fragment's
            // isListAtTop.
            NewsListFragment fragment = new NewsListFragment(newsParams);
            fragment.setScrollGuard(new ScrollGuard() {
                @Override
                public boolean isAtTop() {
                    return isListAtTop();
                }
            });
            NewsPagerSlidingTab.TabInfo tab = tabAdapter.getTab(position);
            // A missing tab or an empty category sends the page to "__all__".
            String category = tab != null && !TextUtils.isEmpty(tab.getCategory()) ? tab.getCategory() : "__all__";
            Bundle args = new Bundle();
            args.putString("key_category", category);
            args.putInt("key_tabs_index", position);
            // isFirst decides which of the page's two fragments gets the category and index
            // arguments.
            if (isFirst) {
                fragment.getFragment().setArguments(args);
            } else {
                fragment.getFragment2().setArguments(args);
            }
            return fragment;
        }
    };

    public String getDefaultCategory() {
        return "";
    }

    private int clampOffscreenLimit(int tabCount) {
        // A limit in the params is used only when it is positive; otherwise every tab is kept
        // alive, and the result always stays between 1 and the tab count.
        int limit = (newsParams != null && newsParams.mOffscreenPageLimit > 0) ? newsParams.mOffscreenPageLimit : tabCount;
        if (limit < 1) {
            limit = 1;
        }
        if (limit > tabCount) {
            limit = tabCount;
        }
        return limit;
    }

    @Override
    public void refresh() {
        // Nothing is refreshed while the host activity is missing or finishing.
        if (getHostActivity() == null || getHostActivity().isFinishing()) {
            return;
        }
        if (tabAdapter != null) {
            tabAdapter.refreshAt(currentPos);
        }
    }

    /**
     * 滚到顶部
     */
    @Override
    public void scrollToTop() {
        if (getHostActivity() == null || getHostActivity().isFinishing()) {
            return;
        }
        if (tabAdapter != null) {
            tabAdapter.scrollTopAt(currentPos);
        }
    }

    @Override
    public void detachPresenter() {
        super.detachPresenter();
        // This undoes the registration in onCreate, so the bus no longer calls into a detached
        // fragment.
        EventBus.getInstance().unregister(dataListener);
        if (tabAdapter != null && currentPos >= 0) {
            BaseLifecycleView fragment = tabAdapter.getFragmentAt(currentPos);
            // Only a NewsListFragment page is told about the detach.
            if (ZeusTransformUtils.instanceOf(fragment, NewsListFragment.class)) {
                ((NewsListFragment) ZeusTransformUtils.preCheckCast(fragment, NewsListFragment.class, "com.byted.dpsdklivex")).onTabDetached();
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (newsParams != null) {
            // Uses the same hashCode key as the timer visibility calls.
            AdManager.getInstance().release(newsParams.hashCode());
        }
    }

    @Override
    public void onDataLoaded(boolean hasMore, List data) {
        List wrapped = (List) ZeusTransformUtils.wrapperContextForParams(data, List.class, "com.byted.dpsdklivex");
    }
}
