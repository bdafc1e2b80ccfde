/*
 * Wraps one channel's tab info so that a list of channels can be handed to NewsTabAdapter.setTabs.
 */
package com.bytedance.sdk.dp.host.core.view.tab;

/**
 * A news channel tab.
 */
public class NewsTab {

    private final NewsPagerSlidingTab.TabInfo tab;

    public NewsTab(NewsPagerSlidingTab.TabInfo tab) {
        this.tab = tab;
    }

    public NewsPagerSlidingTab.TabInfo getTab() {
        return tab;
    }
}
