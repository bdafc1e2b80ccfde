/*
 * Turns the host's widget requests into widget objects, or into load and open calls handed to
 * loaders and managers. Most entry points follow one path: wrap any incoming callback with
 * ZeusTransformUtils, replace null params with a fresh obtain() instance, apply ad codes for some
 * widget kinds, log the params, then delegate. The generic create method is the only one that
 * reads the static creator map, which is filled once in the static block. The same class also
 * forwards log uploads, user info, live entrance creation and API parameter encoding.
 */
package com.bytedance.sdk.dp.host;

import android.content.Context;

import com.bytedance.pangle.transform.ZeusTransformUtils;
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
import com.bytedance.sdk.dp.DPWidgetUserProfileParam;
import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.DPWidgetVideoParams;
import com.bytedance.sdk.dp.DPWidgetVideoSingleCardParams;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.host.core.bucomponent.bubble.BubbleLoader;
import com.bytedance.sdk.dp.host.core.bucomponent.textlink.TextChainLoader;
import com.bytedance.sdk.dp.host.core.bulivecard.LiveCardWidget;
import com.bytedance.sdk.dp.host.core.bunative.NativeDataManager;
import com.bytedance.sdk.dp.proguard.an.LiveService;
import com.bytedance.sdk.dp.proguard.ap.PreviewController;
import com.bytedance.sdk.dp.proguard.as.AdCodeApplier;
import com.bytedance.sdk.dp.proguard.log.LogUploader;
import com.bytedance.sdk.dp.proguard.banner.BannerCardFactory;
import com.bytedance.sdk.dp.proguard.universal.UniversalLoader;
import com.bytedance.sdk.dp.proguard.innerpush.InnerPushFactory;
import com.bytedance.sdk.dp.proguard.device.ApiParamsCoder;
import com.bytedance.sdk.dp.proguard.device.ParamsChecker;
import com.bytedance.sdk.dp.proguard.device.PushHelper;
import com.bytedance.sdk.dp.proguard.dialog.ProfileWidget;
import com.bytedance.sdk.dp.proguard.draw.DrawFeedWidget;
import com.bytedance.sdk.dp.proguard.grid.DPGridFragment;
import com.bytedance.sdk.dp.proguard.news.ApiNewsManager;
import com.bytedance.sdk.dp.proguard.news.NewsListFragment;
import com.bytedance.sdk.dp.proguard.news.NewsTabsFragment;
import com.bytedance.sdk.dp.proguard.singlecard.SingleCardLauncher;
import com.bytedance.sdk.dp.proguard.userprofile.UserProfileWidgetCreator;
import com.bytedance.sdk.dp.proguard.videocard.VideoCardAdLoader;
import com.bytedance.sdk.dp.proguard.widget.WidgetCreator;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.service.ServiceManager;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Holds no instance fields, so every instance shares the one static creator registry and behaves
 * the same.
 */
public final class DPWidgetFactoryProxy implements IDPWidgetFactory {

    private static final String TAG = "DPWidgetFactoryProxy";

    /**
     * Keyed by the exact runtime class of a param object, because create looks up
     * param.getClass(); a subclass of a registered param type would not match its parent's entry.
     */
    private static final HashMap<Class<?>, WidgetCreator<? extends DPWidgetParam>> sIDPWidgetMap = new HashMap<>();

    static {
        // This is the only registration, so create() works only for DPWidgetUserProfileParam until
        // more entries are added here.
        sIDPWidgetMap.put(DPWidgetUserProfileParam.class, new UserProfileWidgetCreator());
    }

    @Override
    public IDPWidget createDraw(DPWidgetDrawParams params) {
        LG.d(TAG, "create draw params: "
                + (params != null));
        // Replacing null with a default obtain() instance means AdCodeApplier, the checker and the
        // widget below never receive null.
        if (params == null) {
            params = DPWidgetDrawParams.obtain();
        }
        // Ad codes are applied before validation, so ParamsChecker judges the params as they look
        // after AdCodeApplier has run.
        AdCodeApplier.apply(params);
        LG.d(TAG, "create draw params: " + params.toString());
        // Invalid params produce no widget; callers of createDraw must handle a null return.
        if (!ParamsChecker.isValid(params)) {
            return null;
        }
        // The follow-hiding flag is kept only for channel type 2; for example, type 1 with
        // mIsHideFollow set to true comes out with false.
        if (params.mDrawChannelType != 2) {
            params.mIsHideFollow = false;
        }
        DrawFeedWidget feed = new DrawFeedWidget();
        feed.setDrawParams(params);
        return feed;
    }

    @Override
    public IDPWidget createGrid(DPWidgetGridParams params) {
        LG.d(TAG, "create grid params: " + (params != null));
        if (params == null) {
            params = DPWidgetGridParams.obtain();
        }
        // Overwrites whatever card style the caller set. createGrid and createDoubleFeed build the
        // same fragment type and differ only in this value (1 here, 2 there) and in their log
        // text.
        params.cardStyle(1);
        AdCodeApplier.apply(params);
        LG.d(TAG, "create grid params: " + params.toString());
        DPGridFragment grid = new DPGridFragment();
        grid.setGridParams(params);
        return grid;
    }

    @Override
    public IDPWidget createDoubleFeed(DPWidgetGridParams params) {
        LG.d(TAG, "create double feed params: " + (params != null));
        if (params == null) {
            params = DPWidgetGridParams.obtain();
        }
        // Style 2 distinguishes the double feed from the grid, which is given 1.
        params.cardStyle(2);
        AdCodeApplier.apply(params);
        LG.d(TAG, "create double feed params: " + params.toString());
        DPGridFragment grid = new DPGridFragment();
        grid.setGridParams(params);
        return grid;
    }

    @Override
    public IDPWidget createNewsTabs(DPWidgetNewsParams params) {
        LG.d(TAG, "create news tabs params: "
                + (params != null));
        if (params == null) {
            params = DPWidgetNewsParams.obtain();
        }
        AdCodeApplier.apply(params);
        LG.d(TAG, "create news tabs params: " + params.toString());
        NewsTabsFragment tabs = new NewsTabsFragment();
        tabs.setNewsParams(params);
        return tabs;
    }

    @Override
    public IDPWidget createNewsOneTab(DPWidgetNewsParams params) {
        LG.d(TAG, "create news one tab params: "
                + (params != null));
        if (params == null) {
            params = DPWidgetNewsParams.obtain();
        }
        AdCodeApplier.apply(params);
        LG.d(TAG, "create news one tab params: " + params.toString());
        // Unlike the tabs fragment, which gets its params through a setter, the single-tab
        // fragment receives them in its constructor.
        return new NewsListFragment(params);
    }

    @Override
    public IDPWidget createLiveCard(DPWidgetLiveCardParams params) {
        LG.d(TAG, "create live card params: " + (params != null));
        if (params == null) {
            // Live cards are only defaulted and logged; no ad codes are applied to them.
            params = DPWidgetLiveCardParams.obtain();
        }
        LG.d(TAG, "create live card params: " + params.toString());
        LiveCardWidget widget = new LiveCardWidget();
        widget.setParams(params);
        return widget;
    }

    @Override
    public <Param extends DPWidgetParam> IDPWidget create(Param param) {
        // This method does not default a null param the way the other entry points do; a null
        // param fails at this toString call before any lookup.
        LG.d(TAG, "create params: " + param.toString());
        // The raw WidgetCreator type lets createWidget accept the generic Param without a cast per
        // type; the lookup returns null for any class not put in the map.
        WidgetCreator creator = (WidgetCreator) ZeusTransformUtils.preCheckCast(sIDPWidgetMap.get(param.getClass()), WidgetCreator.class, "com.byted.dpsdklivex");
        // An unregistered param type is reported as a RuntimeException carrying the param's text,
        // never as a null widget.
        if (null == creator) {
            throw new RuntimeException("create called, but invalid type: " + param);
        }
        return creator.createWidget(param);
    }

    @Override
    public void pushNews(DPWidgetNewsParams params) {
        LG.d(TAG, "push news params: "
                + (params != null));
        if (params == null) {
            params = DPWidgetNewsParams.obtain();
        }
        AdCodeApplier.apply(params);
        LG.d(TAG, "push news params: " + params.toString());
        // Nothing is returned; the ad-coded params are handed straight to PushHelper to open news.
        PushHelper.openNewsFromPush(params);
    }

    @Override
    public void loadVideoCard(DPWidgetVideoCardParams params, Callback callback) {
        //查看Callback是否来自于Zeus框架的调用，包装一层。
        callback = (Callback) ZeusTransformUtils.wrapperContextForParams(callback, Callback.class, "com.byted.dpsdklivex");
        LG.d(TAG, "load video card params: " + (params != null));
        if (params == null) {
            params = DPWidgetVideoCardParams.obtain();
        }
        AdCodeApplier.apply(params);
        LG.d(TAG, "load video card params: " + params.toString());
        // loadVideoCard, loadSmallVideoCard and loadCustomVideoCard are otherwise identical and
        // differ only in the integer passed here: 1, 2 and 3. A new loader is created for each
        // call.
        VideoCardAdLoader.create().load(params, callback, 1);
    }

    @Override
    public void loadSmallVideoCard(DPWidgetVideoCardParams params, Callback callback) {
        //查看Callback是否来自于Zeus框架的调用，包装一层。
        callback = (Callback) ZeusTransformUtils.wrapperContextForParams(callback, Callback.class, "com.byted.dpsdklivex");

        LG.d(TAG, "load small video card params: "
                + (params != null));
        if (params == null) {
            params = DPWidgetVideoCardParams.obtain();
        }
        AdCodeApplier.apply(params);
        LG.d(TAG, "load small video card params: " + params.toString());
        // Same flow as loadVideoCard, with 2 as the final argument.
        VideoCardAdLoader.create().load(params, callback, 2);
    }

    @Override
    public void loadCustomVideoCard(DPWidgetVideoCardParams params, Callback callback) {
        //查看Callback是否来自于Zeus框架的调用，包装一层。
        callback = (Callback) ZeusTransformUtils.wrapperContextForParams(callback, Callback.class, "com.byted.dpsdklivex");

        LG.d(TAG, "load custom video card params: "
                + (params != null));
        if (params == null) {
            params = DPWidgetVideoCardParams.obtain();
        }
        AdCodeApplier.apply(params);
        LG.d(TAG, "load custom video card params: " + params.toString());
        // Same flow as loadVideoCard, with 3 as the final argument.
        VideoCardAdLoader.create().load(params, callback, 3);
    }

    @Override
    public void loadVideoSingleCard(DPWidgetVideoSingleCardParams params, Callback callback) {
        //查看Callback是否来自于Zeus框架的调用，包装一层。
        callback = (Callback) ZeusTransformUtils.wrapperContextForParams(callback, Callback.class, "com.byted.dpsdklivex");

        LG.d(TAG, "load video single card params: "
                + (params != null));
        if (params == null) {
            params = DPWidgetVideoSingleCardParams.obtain();
        }
        AdCodeApplier.apply(params);
        LG.d(TAG, "load video single card params: " + params.toString());
        // loadVideoSingleCard and loadVideoSingleCard4News share this flow and pass 0 and 1
        // respectively as the last argument.
        SingleCardLauncher.create().open(params, callback, 0);
    }

    @Override
    public void loadVideoSingleCard4News(DPWidgetVideoSingleCardParams params, Callback callback) {
        //查看Callback是否来自于Zeus框架的调用，包装一层。
        callback = (Callback) ZeusTransformUtils.wrapperContextForParams(callback, Callback.class, "com.byted.dpsdklivex");

        LG.d(TAG, "load video single card news params: "
                + (params != null));
        if (params == null) {
            params = DPWidgetVideoSingleCardParams.obtain();
        }
        AdCodeApplier.apply(params);
        LG.d(TAG, "load video single card news params: "
                + params.toString());
        // The news variant differs from loadVideoSingleCard only by passing 1 here.
        SingleCardLauncher.create().open(params, callback, 1);
    }

    @Override
    public void loadTextChain(DPWidgetTextChainParams params, Callback callback) {
        //查看Callback是否来自于Zeus框架的调用，包装一层。
        callback = (Callback) ZeusTransformUtils.wrapperContextForParams(callback, Callback.class, "com.byted.dpsdklivex");

        LG.d(TAG, "load text chain params: "
                + (params != null));
        if (params == null) {
            params = DPWidgetTextChainParams.obtain();
        }
        LG.d(TAG, "load text chain params: "
                + params.toString());
        // Text chain, bubble, banner, inner push, universal video and native video requests skip
        // AdCodeApplier; only the default and log steps run before delegating.
        TextChainLoader.create().load(params, callback);
    }

    @Override
    public void loadBubble(DPWidgetBubbleParams params, Callback callback) {
        //查看Callback是否来自于Zeus框架的调用，包装一层。
        callback = (Callback) ZeusTransformUtils.wrapperContextForParams(callback, Callback.class, "com.byted.dpsdklivex");

        LG.d(TAG, "load bubble params: " + (params != null));
        if (params == null) {
            params = DPWidgetBubbleParams.obtain();
        }
        LG.d(TAG, "load bubble params: " + params.toString());
        // BubbleLoader is reached through getInstance, so all bubble loads share one loader,
        // whereas the text chain, banner and universal loaders come from create().
        BubbleLoader.getInstance().load(params, callback);
    }

    @Override
    public void loadBanner(DPWidgetBannerParams params, Callback callback) {
        //查看Callback是否来自于Zeus框架的调用，包装一层。
        callback = (Callback) ZeusTransformUtils.wrapperContextForParams(callback, Callback.class, "com.byted.dpsdklivex");

        LG.d(TAG, "load banner params: "
                + (params != null));
        if (params == null) {
            params = DPWidgetBannerParams.obtain();
        }
        LG.d(TAG, "load banner params: " + params.toString());
        BannerCardFactory.create().loadCards(params, callback);
    }

    @Override
    public void loadInnerPush(DPWidgetInnerPushParams params, Callback callback) {
        //查看Callback是否来自于Zeus框架的调用，包装一层。
        callback = (Callback) ZeusTransformUtils.wrapperContextForParams(callback, Callback.class, "com.byted.dpsdklivex");

        LG.d(TAG, "load innerPush params: "
                + (params != null));
        if (params == null) {
            params = DPWidgetInnerPushParams.obtain();
        }
        LG.d(TAG, "load innerPush params: " + params.toString());
        // As with bubbles, inner push loads go through a shared getInstance object.
        InnerPushFactory.getInstance().load(params, callback);
    }

    @Override
    public void loadUniversalVideo(DPWidgetUniversalParams params, Callback callback) {
        //查看Callback是否来自于Zeus框架的调用，包装一层。
        callback = (Callback) ZeusTransformUtils.wrapperContextForParams(callback, Callback.class, "com.byted.dpsdklivex");
        LG.d(TAG, "load universal video params: "
                + (params != null));
        if (params == null) {
            params = DPWidgetUniversalParams.obtain();
        }
        LG.d(TAG, "load universal video params: " + params.toString());
        UniversalLoader.create().load(params, callback);
    }

    @Override
    public void loadNativeVideo(DPWidgetVideoParams params, IDPNativeData.DPNativeDataListener listener) {
        //查看IDPNativeData.DPNativeDataListener是否来自于Zeus框架的调用，包装一层。
        listener = (IDPNativeData.DPNativeDataListener) ZeusTransformUtils.wrapperContextForParams(listener, IDPNativeData.DPNativeDataListener.class, "com.byted.dpsdklivex");
        LG.d(TAG, "load native video params: "
                + (params != null));
        if (params == null) {
            params = DPWidgetVideoParams.obtain();
        }
        LG.d(TAG, "load native video params: " + params.toString());
        // The wrapped listener, not the original, is what NativeDataManager calls back.
        NativeDataManager.getInstance().loadVideo(params, listener);
    }

    @Override
    public void enterVideoDetail(DPWidgetVideoParams params, long videoId, String token) {
        LG.d(TAG, "enter video detail params: "
                + (params != null));
        if (params == null) {
            params = DPWidgetVideoParams.obtain();
        }
        LG.d(TAG, "enter video detail params: "
                + params.toString());
        // No callback is involved here, so nothing is wrapped; videoId and token are forwarded
        // unchanged, without checks.
        NativeDataManager.getInstance().openVideo(params, videoId, token);
    }

    @Override
    public void loadNativeNews(DPWidgetNewsParams params, IDPNativeData.DPNativeDataListener listener) {
        //查看IDPNativeData.DPNativeDataListener是否来自于Zeus框架的调用，包装一层。
        listener = (IDPNativeData.DPNativeDataListener) ZeusTransformUtils.wrapperContextForParams(listener, IDPNativeData.DPNativeDataListener.class, "com.byted.dpsdklivex");
        LG.d(TAG, "load native news params: "
                + (params != null));
        if (params == null) {
            params = DPWidgetNewsParams.obtain();
        }
        AdCodeApplier.apply(params);
        LG.d(TAG, "load native news params: " + params.toString());
        // Native news, unlike native video, gets ad codes applied before loading.
        NativeDataManager.getInstance().loadNews(params, listener);
    }

    @Override
    public void enterNewsDetail(DPWidgetNewsParams params, long newsId, String token) {
        LG.d(TAG, "enter news detail params: "
                + (params != null));
        if (params == null) {
            params = DPWidgetNewsParams.obtain();
        }
        AdCodeApplier.apply(params);
        LG.d(TAG, "enter news detail params: " + params.toString());
        // News detail applies ad codes, while enterVideoDetail does not; newsId and token are
        // passed through as given.
        NativeDataManager.getInstance().openNews(params, newsId, token);
    }

    @Override
    public void uploadLog(String eventType, String eventName, JSONObject args) {
        // args.toString() runs before the upload, so a null args object fails here rather than
        // inside LogUploader.
        LG.d(TAG, "uploadLog: " + eventType + ", "
                + "event = " + eventName + ", " + "json = " + args.toString());
        LogUploader.getInstance().upload(eventType, eventName, args);
    }

    @Override
    public void notifyUserInfo(DPUser user) {
        // A null user returns early and leaves DevInfo.sLuckUser as it was, so an earlier user
        // stays in effect.
        if (user == null) {
            LG.d(TAG, "notifyUserInfo: user is null");
            return;
        }
        LG.d(TAG, "notifyUserInfo: " + user.toString());
        // User ids of zero or below are ignored the same way; for example, id 0 logs and returns
        // without touching the stored user or the preview.
        if (user.getUserId() <= 0) {
            LG.d(TAG, "notifyUserInfo: user id <= 0");
            return;
        }
        // The user is stored in the static DevInfo field before the preview is stopped, so
        // anything reacting to the stop already sees the new user.
        DevInfo.sLuckUser = user;
        // The controller is looked up from ServiceManager on every call and used at once, with no
        // null check.
        PreviewController controller = (PreviewController) ZeusTransformUtils.preCheckCast(
                ServiceManager.getInstance().getService(PreviewController.class),
                PreviewController.class,
                "com.byted.dpsdklivex");
        controller.stopPreview();
    }

    @Override
    public void createLiveEntrance(Context context, ILiveEntranceCallback callback) {
        //查看ILiveEntranceCallback是否来自于Zeus框架的调用，包装一层。
        callback = (ILiveEntranceCallback) ZeusTransformUtils.wrapperContextForParams(callback, ILiveEntranceCallback.class, "com.byted.dpsdklivex");

        // The live service is looked up on each call; the context and the wrapped callback go to
        // it unchanged.
        LiveService liveService = (LiveService) ZeusTransformUtils.preCheckCast(ServiceManager.getInstance().getService(LiveService.class), LiveService.class, "com.byted.dpsdklivex");
        liveService.createLiveEntranceView(context, callback);
    }

    @Override
    public String getApiParams() {
        // The no-argument form is the same as asking for the WINDOW scene.
        return getApiParams(DPApiScene.WINDOW);
    }

    @Override
    public String getApiParams(DPApiScene scene) {
        // The encoding itself happens in the shared ApiParamsCoder; this method only picks the
        // scene.
        return ApiParamsCoder.getInstance().encodeParams(scene);
    }

    @Override
    public void enterByApi(DPWidgetNewsParams newsParams, String apiParams, IEnterListener listener) {
        //查看IEnterListener是否来自于Zeus框架的调用，包装一层。
        listener = (IEnterListener) ZeusTransformUtils.wrapperContextForParams(listener, IEnterListener.class, "com.byted.dpsdklivex");

        LG.d(TAG, "enter api params: "
                + (newsParams != null));
        if (newsParams == null) {
            newsParams = DPWidgetNewsParams.obtain();
        }
        // Only newsParams is defaulted and ad-coded; apiParams is forwarded as given, null
        // included.
        AdCodeApplier.apply(newsParams);
        LG.d(TAG, "enter api detail params: "
                + newsParams.toString());
        ApiNewsManager.getInstance().enter(newsParams, apiParams, listener);
    }

    @Override
    public void loadUserProfile(Callback callback) {
        callback = (Callback) ZeusTransformUtils.wrapperContextForParams(callback, Callback.class, "com.byted.dpsdklivex");
        // A new ProfileWidget is built for each call and its request starts immediately; no params
        // object is involved.
        new ProfileWidget(callback).requestUserProfile();
    }
}
