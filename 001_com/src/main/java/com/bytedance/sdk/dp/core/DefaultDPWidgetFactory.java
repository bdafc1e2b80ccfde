package com.bytedance.sdk.dp.core;

import android.content.Context;

import com.bytedance.sdk.dp.DPApiScene;
import com.bytedance.sdk.dp.DPUser;
import com.bytedance.sdk.dp.DPWidgetBannerParams;
import com.bytedance.sdk.dp.DPWidgetBubbleParams;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.DPWidgetInnerPushParams;
import com.bytedance.sdk.dp.DPWidgetLiveCardParams;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.DPWidgetParam;
import com.bytedance.sdk.dp.DPWidgetTextChainParams;
import com.bytedance.sdk.dp.DPWidgetUniversalParams;
import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.DPWidgetVideoParams;
import com.bytedance.sdk.dp.DPWidgetVideoSingleCardParams;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.utils.LG;

import org.json.JSONObject;

/**
 * Factory registered while the real one (DPWidgetFactoryProxy) cannot be loaded: it creates no
 * widget and answers every load with an error.
 */
public class DefaultDPWidgetFactory implements IDPWidgetFactory {

    private static final String TAG = "DefaultDPWidgetFactory";
    private static final int CODE = -1;
    private static final String MSG = "widget factory not loaded";

    @Override
    public IDPWidget createDraw(DPWidgetDrawParams params) {
        return none("createDraw");
    }

    @Override
    public IDPWidget createGrid(DPWidgetGridParams params) {
        return none("createGrid");
    }

    @Override
    public IDPWidget createDoubleFeed(DPWidgetGridParams params) {
        return none("createDoubleFeed");
    }

    @Override
    public IDPWidget createNewsTabs(DPWidgetNewsParams params) {
        return none("createNewsTabs");
    }

    @Override
    public IDPWidget createNewsOneTab(DPWidgetNewsParams params) {
        return none("createNewsOneTab");
    }

    @Override
    public IDPWidget createLiveCard(DPWidgetLiveCardParams params) {
        return none("createLiveCard");
    }

    @Override
    public <Param extends DPWidgetParam> IDPWidget create(Param param) {
        return none("create");
    }

    @Override
    public void pushNews(DPWidgetNewsParams params) {
        none("pushNews");
    }

    @Override
    public void loadVideoCard(DPWidgetVideoCardParams params, Callback callback) {
        fail(callback);
    }

    @Override
    public void loadSmallVideoCard(DPWidgetVideoCardParams params, Callback callback) {
        fail(callback);
    }

    @Override
    public void loadCustomVideoCard(DPWidgetVideoCardParams params, Callback callback) {
        fail(callback);
    }

    @Override
    public void loadVideoSingleCard(DPWidgetVideoSingleCardParams params, Callback callback) {
        fail(callback);
    }

    @Override
    public void loadVideoSingleCard4News(DPWidgetVideoSingleCardParams params, Callback callback) {
        fail(callback);
    }

    @Override
    public void loadTextChain(DPWidgetTextChainParams params, Callback callback) {
        fail(callback);
    }

    @Override
    public void loadBubble(DPWidgetBubbleParams params, Callback callback) {
        fail(callback);
    }

    @Override
    public void loadBanner(DPWidgetBannerParams params, Callback callback) {
        fail(callback);
    }

    @Override
    public void loadInnerPush(DPWidgetInnerPushParams params, Callback callback) {
        fail(callback);
    }

    @Override
    public void loadUniversalVideo(DPWidgetUniversalParams params, Callback callback) {
        fail(callback);
    }

    @Override
    public void loadNativeVideo(DPWidgetVideoParams params, IDPNativeData.DPNativeDataListener listener) {
        fail(listener);
    }

    @Override
    public void enterVideoDetail(DPWidgetVideoParams params, long videoId, String token) {
        none("enterVideoDetail");
    }

    @Override
    public void loadNativeNews(DPWidgetNewsParams params, IDPNativeData.DPNativeDataListener listener) {
        fail(listener);
    }

    @Override
    public void enterNewsDetail(DPWidgetNewsParams params, long newsId, String token) {
        none("enterNewsDetail");
    }

    @Override
    public void uploadLog(String eventType, String eventName, JSONObject args) {
        none("uploadLog");
    }

    @Override
    public void notifyUserInfo(DPUser user) {
        none("notifyUserInfo");
    }

    @Override
    public void createLiveEntrance(Context context, ILiveEntranceCallback callback) {
        none("createLiveEntrance");
        if (callback != null) {
            callback.onFailed();
        }
    }

    @Override
    public String getApiParams() {
        return null;
    }

    @Override
    public String getApiParams(DPApiScene scene) {
        return null;
    }

    @Override
    public void enterByApi(DPWidgetNewsParams newsParams, String apiParams, IEnterListener listener) {
        none("enterByApi");
        if (listener != null) {
            listener.onEnterResult(CODE, MSG);
        }
    }

    @Override
    public void loadUserProfile(Callback callback) {
        fail(callback);
    }

    private static IDPWidget none(String method) {
        LG.e(TAG, method + ": " + MSG);
        return null;
    }

    private static void fail(Callback callback) {
        LG.e(TAG, MSG);
        if (callback != null) {
            callback.onError(CODE, MSG);
        }
    }

    private static void fail(IDPNativeData.DPNativeDataListener listener) {
        LG.e(TAG, MSG);
        if (listener != null) {
            listener.onDPError(CODE, MSG);
        }
    }
}
