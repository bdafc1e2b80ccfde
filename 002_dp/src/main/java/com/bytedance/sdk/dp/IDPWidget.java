package com.bytedance.sdk.dp;

/**
 * A full-screen widget (feed, grid, news tabs, live card, user pages) handed to the host, which
 * shows it through one of its fragments.
 */
public interface IDPWidget {

    /**
     * @return the widget as an AndroidX fragment
     */
    androidx.fragment.app.Fragment getFragment();

    /**
     * @return the widget as a platform fragment
     */
    android.app.Fragment getFragment2();

    void refresh();

    void scrollToTop();

    void backRefresh();

    /**
     * @return true when the widget lets the host handle the back press
     */
    boolean canBackPress();

    void setAwakeData(String data);

    void setAwakeShareData(long groupId);

    void destroy();
}
