package com.bytedance.sdk.dp.host.core.view.tab;

/**
 * A tab of the profile page.
 */
public class FragmentTab {

    private final NewsPagerSlidingTab.Tab tab;

    public FragmentTab(NewsPagerSlidingTab.Tab tab) {
        this.tab = tab;
    }

    public NewsPagerSlidingTab.Tab getTab() {
        return tab;
    }
}
