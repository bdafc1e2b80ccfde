/*
 * The one factory through which the host gets all SDK content. Full-screen widgets come back as
 * IDPWidget, and cards come through Callback as IDPElement. Native items come as IDPNativeData
 * lists through DPNativeDataListener. Detail pages and the API entry open directly, and the API
 * entry reports through IEnterListener.
 */
package com.bytedance.sdk.dp;

import android.content.Context;
import android.view.View;

import org.json.JSONObject;

/**
 * Widget factory the host gets from {@link DPSdk#factory()}: full-screen widgets, cards, native
 * data and detail pages.
 */
public interface IDPWidgetFactory {

    IDPWidget createDraw(DPWidgetDrawParams params);

    IDPWidget createGrid(DPWidgetGridParams params);

    /**
     * Takes the same parameter class as createGrid; its mCardStyle separates the grid from the
     * double feed.
     */
    IDPWidget createDoubleFeed(DPWidgetGridParams params);

    IDPWidget createNewsTabs(DPWidgetNewsParams params);

    IDPWidget createNewsOneTab(DPWidgetNewsParams params);

    IDPWidget createLiveCard(DPWidgetLiveCardParams params);

    <Param extends DPWidgetParam> IDPWidget create(Param param);

    void pushNews(DPWidgetNewsParams params);

    void loadVideoCard(DPWidgetVideoCardParams params, Callback callback);

    void loadSmallVideoCard(DPWidgetVideoCardParams params, Callback callback);

    void loadCustomVideoCard(DPWidgetVideoCardParams params, Callback callback);

    void loadVideoSingleCard(DPWidgetVideoSingleCardParams params, Callback callback);

    void loadVideoSingleCard4News(DPWidgetVideoSingleCardParams params, Callback callback);

    void loadTextChain(DPWidgetTextChainParams params, Callback callback);

    void loadBubble(DPWidgetBubbleParams params, Callback callback);

    void loadBanner(DPWidgetBannerParams params, Callback callback);

    void loadInnerPush(DPWidgetInnerPushParams params, Callback callback);

    void loadUniversalVideo(DPWidgetUniversalParams params, Callback callback);

    void loadNativeVideo(DPWidgetVideoParams params, IDPNativeData.DPNativeDataListener listener);

    void enterVideoDetail(DPWidgetVideoParams params, long videoId, String token);

    void loadNativeNews(DPWidgetNewsParams params, IDPNativeData.DPNativeDataListener listener);

    void enterNewsDetail(DPWidgetNewsParams params, long newsId, String token);

    void uploadLog(String eventType, String eventName, JSONObject args);

    /**
     * Takes a DPUser, whose only data is the user id.
     */
    void notifyUserInfo(DPUser user);

    void createLiveEntrance(Context context, ILiveEntranceCallback callback);

    String getApiParams();

    String getApiParams(DPApiScene scene);

    void enterByApi(DPWidgetNewsParams newsParams, String apiParams, IEnterListener listener);

    /**
     * Uses the card Callback, so the result arrives as an IDPElement, and
     * IDPElement#getUserProfile is the accessor that carries the profile.
     */
    void loadUserProfile(Callback callback);

    /**
     * Result of the card loaders.
     */
    interface Callback {
        /**
         * Gets the built element, whose getView is the card to place in the host's layout.
         */
        void onSuccess(IDPElement element);

        void onError(int code, String msg);
    }

    /**
     * Result of {@link #enterByApi}: 0 on success, negative codes on failure.
     */
    interface IEnterListener {
        void onEnterResult(int code, String msg);
    }

    interface ILiveEntranceCallback {
        void onEntranceViewCreated(View view);

        /**
         * Called when no entrance view could be created, and gives no reason.
         */
        void onFailed();
    }
}
