package com.bytedance.sdk.dp.host.core.view.tab;

/**
 * A page of the draw box, named by its tab.
 */
public class TabPage {

    private final NewsPagerSlidingTab.TabInfo tabInfo;

    public TabPage(NewsPagerSlidingTab.TabInfo tabInfo) {
        this.tabInfo = tabInfo;
    }

    public NewsPagerSlidingTab.TabInfo getTabInfo() {
        return tabInfo;
    }
}
