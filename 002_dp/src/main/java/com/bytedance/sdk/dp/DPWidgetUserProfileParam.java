/*
 * Settings for the user pages, built by chaining setters from get() rather than the obtain() the
 * other parameter classes use. Each setter writes one field and returns the same instance.
 * mPageType chooses among the three PageType pages and stays null until pageType is called.
 */
package com.bytedance.sdk.dp;

/**
 * Parameters of the user pages (home page, favourite videos, followed users); sizes 0 = unset.
 */
public final class DPWidgetUserProfileParam extends DPWidgetParam {

    public String mScene;
    public PageType mPageType;
    public int mWidth;
    public int mHeight;
    /**
     * The field has a different name from the listener fields of the other parameter classes, but
     * listener() is what sets it.
     */
    public IDPDrawListener mIDPDrawListener;
    public boolean mDisableLuckView;
    /**
     * Hides the back buttons of the user home page.
     */
    public boolean mHideCloseIcon;

    /**
     * Private, so instances come only from get().
     */
    private DPWidgetUserProfileParam() {
    }

    public static DPWidgetUserProfileParam get() {
        return new DPWidgetUserProfileParam();
    }

    public DPWidgetUserProfileParam pageType(PageType pageType) {
        mPageType = pageType;
        return this;
    }

    public DPWidgetUserProfileParam scene(String scene) {
        mScene = scene;
        return this;
    }

    public DPWidgetUserProfileParam width(int width) {
        mWidth = width;
        return this;
    }

    public DPWidgetUserProfileParam height(int height) {
        mHeight = height;
        return this;
    }

    public DPWidgetUserProfileParam listener(IDPDrawListener listener) {
        mIDPDrawListener = listener;
        return this;
    }

    public DPWidgetUserProfileParam setDisableLuckView(boolean disable) {
        mDisableLuckView = disable;
        return this;
    }

    public enum PageType {
        USER_HOME_PAGE,
        USER_FAVORITE_VIDEO_PAGE,
        USER_FOCUS_PAGE
    }
}
