/*
 * Adapts the profile tabs to the shared pager base: the factory builds each tab's page the first
 * time it is needed, and setTabs copies the Tab of every FragmentTab into the base's tab list.
 */
package com.bytedance.sdk.dp.host.core.view.tab;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import com.bytedance.sdk.dp.proguard.lifecycle.BaseLifecycleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of the profile page tabs.
 */
public class TabFragmentPagerAdapter extends TabPagerAdapter {

    private final FragmentFactory factory;

    public TabFragmentPagerAdapter(Activity activity, FragmentManager fm, FragmentFactory factory) {
        super(fm);
        this.factory = factory;
    }

    public TabFragmentPagerAdapter(Activity activity, android.app.FragmentManager fm, FragmentFactory factory) {
        super(fm);
        this.factory = factory;
    }

    @Override
    BaseLifecycleView createPage(boolean support, int position) {
        return factory.createFragment(support, position);
    }

    /**
     * The list holds plain Tab values, so the pager reads only what Tab offers, such as the title
     * text; a null list leaves no tabs.
     */
    public void setTabs(List<FragmentTab> fragmentTabs) {
        List<NewsPagerSlidingTab.Tab> list = new ArrayList<>();
        if (fragmentTabs != null) {
            for (FragmentTab fragmentTab : fragmentTabs) {
                list.add(fragmentTab.getTab());
            }
        }
        setPageTabs(list);
    }

    /**
     * isFromHost receives true when the adapter was built with the androidx FragmentManager.
     */
    public interface FragmentFactory {
        BaseLifecycleView createFragment(boolean isFromHost, int position);
    }
}
