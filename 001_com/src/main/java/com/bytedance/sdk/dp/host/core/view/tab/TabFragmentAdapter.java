/*
 * Adapts a list of draw box pages to the shared pager base: the provider builds each page the
 * first time it is needed, and the tab list comes from each page's tab info. Tabs are found by id.
 * getPosition scans the list, and the id overload of getTabInfo chains through it.
 */
package com.bytedance.sdk.dp.host.core.view.tab;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.bytedance.sdk.dp.proguard.fragment.BaseDrawItem;
import com.bytedance.sdk.dp.proguard.lifecycle.BaseLifecycleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of the draw box pages, found by tab id.
 */
public class TabFragmentAdapter extends TabPagerAdapter {

    private final FragmentProvider provider;
    /**
     * The box page whose child manager hosts these pages.
     */
    private BaseDrawItem hostFragment;

    public TabFragmentAdapter(Activity activity, FragmentManager fm, FragmentProvider provider) {
        super(fm);
        this.provider = provider;
    }

    public TabFragmentAdapter(Activity activity, android.app.FragmentManager fm, FragmentProvider provider) {
        super(fm);
        this.provider = provider;
    }

    @Override
    BaseLifecycleView createPage(boolean support, int position) {
        return provider.getFragment(support, position);
    }

    public void setHostFragment(BaseDrawItem hostFragment) {
        this.hostFragment = hostFragment;
    }

    /**
     * A null list clears the tabs, while pages already created stay cached under their positions.
     */
    public void setTabPages(List<TabPage> tabPages) {
        List<NewsPagerSlidingTab.TabInfo> list = new ArrayList<>();
        if (tabPages != null) {
            for (TabPage page : tabPages) {
                list.add(page.getTabInfo());
            }
        }
        setPageTabs(list);
    }

    /**
     * Returns -1 when no tab has the id.
     */
    public int getPosition(String id) {
        // getPageTab(i) cannot be null here because i stays below getCount. A null id matches a
        // tab whose id is null, and when ids repeat the first one wins.
        for (int i = 0; i < getCount(); i++) {
            if (TextUtils.equals(id, getPageTab(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    public NewsPagerSlidingTab.TabInfo getTabInfo(int position) {
        return (NewsPagerSlidingTab.TabInfo) getPageTab(position);
    }

    public NewsPagerSlidingTab.TabInfo getTabInfo(String id) {
        // An unknown id gives position -1, which getPageTab turns into null, so this returns null
        // instead of throwing.
        return getTabInfo(getPosition(id));
    }

    /**
     * The base adapter caches the returned page per position; the boolean is true when the
     * androidx FragmentManager is in use.
     */
    public interface FragmentProvider {
        BaseDrawItem getFragment(boolean current, int position);
    }
}
