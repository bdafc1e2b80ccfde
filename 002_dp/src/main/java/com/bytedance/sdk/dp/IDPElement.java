package com.bytedance.sdk.dp;

import android.view.View;

import java.util.List;

/**
 * A card element (video card, banner, text chain, inner push, ...) delivered through
 * {@link IDPWidgetFactory.Callback}.
 */
public interface IDPElement {

    View getView();

    String getTitle();

    String getUserName();

    IDPUserProfile getUserProfile();

    List<IDPNativeData> getApiDatas();

    long getPublishTime();

    void reportShow();

    void refresh();

    /**
     * Pops the inner push card up over the host's screen for its show duration.
     */
    void showInnerPush();

    void destroy();
}
