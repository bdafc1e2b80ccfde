/*
 * Implements the ViewPager adapter protocol over one of two fragment APIs, with each method
 * branching on which manager the constructor set. ViewPager calls startUpdate first.
 * instantiateItem and destroyItem then only queue work on one transaction that is begun lazily.
 * setPrimaryItem follows, and finishUpdate commits the queued work. Subclasses supply pages
 * through createPage and fill the tab list through setPageTabs, and getCount and the titles come
 * from that list.
 */
package com.bytedance.sdk.dp.host.core.view.tab;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import com.bytedance.sdk.dp.proguard.lifecycle.BaseLifecycleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of page objects, one per tab, each shown through its hosting fragment in the given
 * androidx or platform FragmentManager. Pages are created once per position and kept; a page that
 * leaves the pager is detached and attached again when it comes back. The strip reads the tabs
 * through getPageTab.
 */
public abstract class TabPagerAdapter extends PagerAdapter {

    /**
     * Exactly one of supportManager and appManager is non-null; every method checks supportManager
     * to pick the API.
     */
    private final FragmentManager supportManager;
    private final android.app.FragmentManager appManager;
    /**
     * The tabs alone set the page count, and replacing them leaves pages untouched, so a position
     * keeps its old page after setPageTabs.
     */
    private final List<NewsPagerSlidingTab.Tab> tabs = new ArrayList<>();
    /**
     * Pages keyed by position; only instantiateItem fills this and nothing clears it.
     */
    private final SparseArray<BaseLifecycleView> pages = new SparseArray<>();
    /**
     * This is the open transaction for the current update pass: null between passes, begun on
     * first need and reset by finishUpdate.
     */
    private FragmentTransaction supportTransaction;
    private android.app.FragmentTransaction appTransaction;
    /**
     * The page now shown as primary, compared by identity to skip repeated setPrimaryItem calls
     * and to choose the initial visibility of instantiated pages.
     */
    private BaseLifecycleView primaryPage;

    TabPagerAdapter(FragmentManager fm) {
        supportManager = fm;
        appManager = null;
    }

    TabPagerAdapter(android.app.FragmentManager fm) {
        supportManager = null;
        appManager = fm;
    }

    /**
     * Creates the page for a position; support tells which fragment form will host it.
     */
    abstract BaseLifecycleView createPage(boolean support, int position);

    /**
     * Copies the entries so that later changes to the caller's list do not change the count; null
     * gives zero tabs.
     */
    void setPageTabs(List<? extends NewsPagerSlidingTab.Tab> list) {
        tabs.clear();
        if (list != null) {
            tabs.addAll(list);
        }
    }

    public NewsPagerSlidingTab.Tab getPageTab(int position) {
        // Positions out of range, including the -1 from a failed lookup, give null instead of
        // throwing.
        return position >= 0 && position < tabs.size() ? tabs.get(position) : null;
    }

    public BaseLifecycleView getFragmentAt(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        NewsPagerSlidingTab.Tab tab = getPageTab(position);
        return tab == null ? null : tab.getText();
    }

    @Override
    public void startUpdate(ViewGroup container) {
        // Fragments are added into the container by its id, so a pager without an id cannot host
        // them.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Reuses the page made earlier for this position, so a returning page keeps its fragment
        // and state.
        BaseLifecycleView page = pages.get(position);
        if (page == null) {
            page = createPage(supportManager != null, position);
            pages.put(position, page);
        }
        // Example tag: container id 2131 and position 0 give "android:switcher:2131:0".
        String tag = "android:switcher:" + container.getId() + ":" + position;
        // A page instantiated while it is already primary stays visible; every other page starts
        // hidden until setPrimaryItem picks it.
        boolean primary = page == primaryPage;
        if (supportManager != null) {
            if (supportTransaction == null) {
                supportTransaction = supportManager.beginTransaction();
            }
            Fragment fragment = page.getFragment();
            // A fragment detached by destroyItem is attached again, one never added is added under
            // the tag, and one still attached is left as it is.
            if (fragment.isDetached()) {
                supportTransaction.attach(fragment);
            } else if (!fragment.isAdded()) {
                supportTransaction.add(container.getId(), fragment, tag);
            }
            fragment.setMenuVisibility(primary);
            fragment.setUserVisibleHint(primary);
        } else {
            // Same steps through the platform fragment API.
            if (appTransaction == null) {
                appTransaction = appManager.beginTransaction();
            }
            android.app.Fragment fragment = page.getFragment2();
            if (fragment.isDetached()) {
                appTransaction.attach(fragment);
            } else if (!fragment.isAdded()) {
                appTransaction.add(container.getId(), fragment, tag);
            }
            fragment.setMenuVisibility(primary);
            fragment.setUserVisibleHint(primary);
        }
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        BaseLifecycleView page = (BaseLifecycleView) object;
        if (supportManager != null) {
            if (supportTransaction == null) {
                supportTransaction = supportManager.beginTransaction();
            }
            // Detaching instead of removing keeps the fragment and its state in the manager, so
            // instantiateItem can attach it again.
            supportTransaction.detach(page.getFragment());
        } else {
            if (appTransaction == null) {
                appTransaction = appManager.beginTransaction();
            }
            appTransaction.detach(page.getFragment2());
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        BaseLifecycleView page = (BaseLifecycleView) object;
        // ViewPager calls this on every update, and the identity check skips repeated calls for
        // the same page.
        if (page == primaryPage) {
            return;
        }
        // Hiding the old primary before showing the new one leaves at most one page reporting
        // itself visible.
        if (primaryPage != null) {
            setPageVisible(primaryPage, false);
        }
        if (page != null) {
            setPageVisible(page, true);
        }
        primaryPage = page;
    }

    private void setPageVisible(BaseLifecycleView page, boolean visible) {
        if (supportManager != null) {
            page.getFragment().setMenuVisibility(visible);
            page.getFragment().setUserVisibleHint(visible);
        } else {
            page.getFragment2().setMenuVisibility(visible);
            page.getFragment2().setUserVisibleHint(visible);
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (supportTransaction != null) {
            // commitNow applies the queued adds, attaches and detaches before ViewPager looks for
            // fragment views through isViewFromObject. Allowing state loss stops the commit
            // throwing after state is saved.
            supportTransaction.commitNowAllowingStateLoss();
            supportTransaction = null;
        }
        if (appTransaction != null) {
            // Committing and then executing pending transactions makes the platform changes take
            // effect at once, like commitNow above.
            appTransaction.commitAllowingStateLoss();
            appTransaction = null;
            appManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        BaseLifecycleView page = (BaseLifecycleView) object;
        // A page matches the pager's child view only through its fragment's view, so a fragment
        // with no view yet matches no child.
        View pageView = supportManager != null ? page.getFragment().getView() : page.getFragment2().getView();
        return pageView == view;
    }
}
