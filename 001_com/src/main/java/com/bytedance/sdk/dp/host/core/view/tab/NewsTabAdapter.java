/*
 * Supplies the category pages to the shared pager base. The factory builds each page the first
 * time the base needs it, and setTabs copies each channel's tab info into the base's tab list.
 * Lookups by position or by category read that list back. refreshAt and scrollTopAt reach only
 * pages that have already been built.
 */
package com.bytedance.sdk.dp.host.core.view.tab;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.bytedance.sdk.dp.proguard.lifecycle.BaseLifecycleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of the news channels, one page per category.
 */
public class NewsTabAdapter extends TabPagerAdapter {

    private final FragmentFactory factory;

    public NewsTabAdapter(Activity activity, FragmentManager fm, FragmentFactory factory) {
        super(fm);
        this.factory = factory;
    }

    public NewsTabAdapter(Activity activity, android.app.FragmentManager fm, FragmentFactory factory) {
        super(fm);
        this.factory = factory;
    }

    @Override
    BaseLifecycleView createPage(boolean support, int position) {
        return factory.createFragment(support, position);
    }

    /**
     * A null list clears every tab; setPageTabs does not notify the pager itself.
     */
    public void setTabs(List<NewsTab> newsTabs) {
        List<NewsPagerSlidingTab.TabInfo> list = new ArrayList<>();
        if (newsTabs != null) {
            for (NewsTab newsTab : newsTabs) {
                list.add(newsTab.getTab());
            }
        }
        setPageTabs(list);
    }

    public NewsPagerSlidingTab.TabInfo getTab(int position) {
        return (NewsPagerSlidingTab.TabInfo) getPageTab(position);
    }

    /**
     * A position outside the tab list gives null, because getPageTab returns null there.
     */
    public String getCategory(int position) {
        NewsPagerSlidingTab.TabInfo tab = getTab(position);
        return tab == null ? null : tab.getCategory();
    }

    /**
     * Returns -1 when no tab has the category.
     */
    public int indexOf(String category) {
        // This is a linear scan, so the first tab wins when categories repeat, and a null category
        // matches a tab whose category is null.
        for (int i = 0; i < getCount(); i++) {
            if (TextUtils.equals(category, getCategory(i))) {
                return i;
            }
        }
        return -1;
    }

    public void refreshAt(int position) {
        // getFragmentAt gives null for a position whose page has not been created yet, and the
        // call is then skipped.
        BaseLifecycleView page = getFragmentAt(position);
        if (page != null) {
            page.refresh();
        }
    }

    public void scrollTopAt(int position) {
        BaseLifecycleView page = getFragmentAt(position);
        if (page != null) {
            page.scrollToTop();
        }
    }

    /**
     * The base calls this at most once per position and caches the result; isFirst receives true
     * when the adapter was built with the androidx FragmentManager.
     */
    public interface FragmentFactory {
        BaseLifecycleView createFragment(boolean isFirst, int position);
    }
}
