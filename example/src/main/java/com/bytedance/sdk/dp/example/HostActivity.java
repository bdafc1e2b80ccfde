/*
 * Drives the content SDK as a host app would, one job per launch. onCreate initialises the ad SDK
 * and then the content SDK. The init listener dispatches the intent's job through runJob, and jobs
 * end by calling finishJob, which sets the done flag ExampleLauncher polls through isDone. Every
 * observation goes through report into a single list that the launcher prints. Listeners, SDK
 * callbacks and the two worker threads all feed this list, and the worker threads post back to the
 * main thread first.
 */
package com.bytedance.sdk.dp.example;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.sdk.dp.DPApiScene;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.DPWidgetBannerParams;
import com.bytedance.sdk.dp.DPWidgetBubbleParams;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.DPWidgetInnerPushParams;
import com.bytedance.sdk.dp.DPWidgetLiveCardParams;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.DPWidgetTextChainParams;
import com.bytedance.sdk.dp.DPWidgetUniversalParams;
import com.bytedance.sdk.dp.DPWidgetUserProfileParam;
import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.DPWidgetVideoParams;
import com.bytedance.sdk.dp.DPWidgetVideoSingleCardParams;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.IDPElement;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.IDPNewsListener;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.IDPUserProfile;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.ILiveListener;
import com.bytedance.applog.AppLog;
import com.bytedance.framwork.core.apm.SDKMonitor;
import com.bytedance.framwork.core.apm.SDKMonitorUtils;
import com.bytedance.sdk.adtnc.AdTNCSdk;
import com.bytedance.sdk.adtnc.sdk.bean.TNCRequest;
import com.bytedance.sdk.dp.proguard.al.BaseHost;
import com.bytedance.sdk.dp.proguard.host.HostConfig;
import com.bytedance.sdk.dp.DPUser;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.proguard.bus.Event;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.bus.EventListener;
import com.bytedance.sdk.dp.proguard.device.ConfigUpdater;
import com.bytedance.sdk.dp.proguard.device.SwitchManager;
import com.bytedance.sdk.dp.proguard.event.RefreshTipEvent;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The host app: initialises the ad SDK, then the content SDK with the config file in its assets, and
 * once init succeeds runs the job named on its intent: shows a widget, adds an element's view, or
 * calls a data job and reports what came back.
 */
public class HostActivity extends FragmentActivity {

    public static final String EXTRA_JOB = "job";
    public static final String CONFIG_NAME = "dp_config.json";

    /**
     * The worker threads in runTnc and runApiParams collect their lines and pass them through
     * root.post before reporting. This keeps their additions to this plain ArrayList on the main
     * thread.
     */
    private final List<String> report = new ArrayList<>();
    private final Listener listener = new Listener();
    /**
     * Passed only to the grid and double_feed params, so ad callbacks appear in the report for
     * those jobs alone.
     */
    private final IDPAdListener adListener = new IDPAdListener() {
        @Override
        public void onDPAdShow(Map<String, Object> map) {
            report("ad: onDPAdShow " + map);
        }

        @Override
        public void onDPAdClicked(Map<String, Object> map) {
            report("ad: onDPAdClicked " + map);
        }

        @Override
        public void onDPAdFillFail(Map<String, Object> map) {
            report("ad: onDPAdFillFail " + map);
        }
    };
    private FrameLayout root;
    /**
     * Set by finishJob and never cleared. The init listener also checks it, so a job that already
     * finished is not started again.
     */
    private boolean done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new FrameLayout(this);
        // The fragment transactions replace into root.getId(), which needs a real id rather than
        // NO_ID on the container.
        root.setId(android.R.id.custom);
        setContentView(root);

        // The ad SDK is initialised before DPSdk.init, with the same app id 5001 the live config
        // carries.
        TTAdSdk.init(getApplicationContext(), new TTAdConfig.Builder().appId("5001").build());
        DPSdkConfig.LiveConfig liveConfig = new DPSdkConfig.LiveConfig();
        liveConfig.generalAppId = "5001";
        DPSdkConfig config = new DPSdkConfig.Builder()
                .debug(true)
                .liveConfig(liveConfig)
                .initListener(new DPSdkConfig.InitListener() {
                    @Override
                    public void onInitComplete(boolean success) {
                        report("init: onInitComplete(" + success + "), isInitSuccess=" + DPSdk.isInitSuccess());
                        // A failed init, or a callback arriving after the job has finished, only
                        // marks the job done so the launcher stops waiting.
                        if (success && !done) {
                            runJob(getIntent().getStringExtra(EXTRA_JOB));
                        } else {
                            finishJob();
                        }
                    }
                })
                .build();
        // init can throw at once. Catching it ends the job here instead of leaving the launcher to
        // wait out its 30 s limit.
        try {
            DPSdk.init(getApplicationContext(), CONFIG_NAME, config);
            report("init: DPSdk.init called, SDK version " + DPSdk.getVersion());
        } catch (RuntimeException e) {
            report("init: failed: " + e);
            finishJob();
        }
    }

    private void runJob(String job) {
        IDPWidgetFactory factory = DPSdk.factory();
        // A null job is mapped to init, which has no case of its own, so it runs the default
        // branch like any unlisted name.
        switch (job == null ? "init" : job) {
            case "draw":
                show(factory.createDraw(DPWidgetDrawParams.obtain().listener(listener)));
                break;
            case "grid":
            case "grid_tap":
                DPWidgetGridParams grid = DPWidgetGridParams.obtain();
                grid.mListener = listener;
                grid.mAdListener = adListener;
                show(factory.createGrid(grid));
                break;
            case "double_feed":
                DPWidgetGridParams doubleFeed = DPWidgetGridParams.obtain();
                doubleFeed.mListener = listener;
                doubleFeed.mAdListener = adListener;
                show(factory.createDoubleFeed(doubleFeed));
                break;
            case "news_tabs":
                show(factory.createNewsTabs(newsParams()));
                break;
            case "news_one_tab":
                show(factory.createNewsOneTab(newsParams()));
                break;
            case "push_news":
                // The article id the host's push carries: the intent's, else one its content server serves.
                DPWidgetNewsParams push = newsParams();
                // An explicit group_id extra wins. Otherwise servedArticleId supplies the first
                // article in the bundled server data, or null if there is none.
                String pushed = getIntent().getStringExtra("group_id");
                push.mPushGroupId = pushed != null ? pushed : servedArticleId();
                factory.pushNews(push);
                // pushNews takes no callback here, so the job is marked done straight after the
                // call.
                finishJob();
                break;
            case "live_card":
                DPWidgetLiveCardParams liveCard = DPWidgetLiveCardParams.obtain();
                liveCard.mListener = listener;
                show(factory.createLiveCard(liveCard));
                break;
            case "live_service":
                // This job ends only when the live service reports its init result; if it never
                // does, the launcher's 30 s limit ends the wait.
                DPSdk.liveService().registerLiveListener(new ILiveListener() {
                    @Override
                    public void onLiveInitResult(boolean success) {
                        report("live service: onLiveInitResult(" + success + "), isLiveInited=" + DPSdk.liveService().isLiveInited());
                        finishJob();
                    }
                });
                break;
            case "live_entrance":
                // Either callback ends the job. On success the entrance view is added to root so
                // it appears in the launcher's screen dump.
                factory.createLiveEntrance(this, new IDPWidgetFactory.ILiveEntranceCallback() {
                    @Override
                    public void onEntranceViewCreated(View view) {
                        report("live entrance: onEntranceViewCreated(" + view + ")");
                        root.addView(view);
                        finishJob();
                    }

                    @Override
                    public void onFailed() {
                        report("live entrance: onFailed()");
                        finishJob();
                    }
                });
                break;
            case "profile_home":
                show(factory.create(profile(DPWidgetUserProfileParam.PageType.USER_HOME_PAGE)));
                break;
            case "profile_favorite":
                show(factory.create(profile(DPWidgetUserProfileParam.PageType.USER_FAVORITE_VIDEO_PAGE)));
                break;
            case "profile_focus":
                show(factory.create(profile(DPWidgetUserProfileParam.PageType.USER_FOCUS_PAGE)));
                break;
            case "user_profile":
                factory.loadUserProfile(new IDPWidgetFactory.Callback() {
                    @Override
                    public void onSuccess(IDPElement element) {
                        IDPUserProfile user = element.getUserProfile();
                        report("user profile: onSuccess, name=" + user.getName() + ", avatar=" + user.getAvatar()
                                + ", cover=" + user.getCover());
                        finishJob();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        report("user profile: onError(" + code + ", " + msg + ")");
                        finishJob();
                    }
                });
                break;
            case "video_card":
            case "small_video_card":
            case "custom_video_card":
                DPWidgetVideoCardParams card = DPWidgetVideoCardParams.obtain();
                card.mListener = listener;
                // The shared case is split again by name, so one params object with the listener
                // serves all three card loaders.
                if (job.equals("video_card")) {
                    factory.loadVideoCard(card, elementCallback(job));
                } else if (job.equals("small_video_card")) {
                    factory.loadSmallVideoCard(card, elementCallback(job));
                } else {
                    factory.loadCustomVideoCard(card, elementCallback(job));
                }
                break;
            case "single_card":
            case "single_card_news":
                DPWidgetVideoSingleCardParams single = DPWidgetVideoSingleCardParams.obtain();
                single.mListener = listener;
                if (job.equals("single_card")) {
                    // single_card and single_card_news differ only in the loader called; both
                    // report through elementCallback under their own job name.
                    factory.loadVideoSingleCard(single, elementCallback(job));
                } else {
                    factory.loadVideoSingleCard4News(single, elementCallback(job));
                }
                break;
            case "text_chain":
                DPWidgetTextChainParams textChain = DPWidgetTextChainParams.obtain();
                textChain.mListener = listener;
                factory.loadTextChain(textChain, elementCallback(job));
                break;
            case "banner":
                DPWidgetBannerParams banner = DPWidgetBannerParams.obtain();
                banner.mListener = listener;
                factory.loadBanner(banner, elementCallback(job));
                break;
            case "inner_push":
                DPWidgetInnerPushParams innerPush = DPWidgetInnerPushParams.obtain();
                innerPush.mListener = listener;
                factory.loadInnerPush(innerPush, elementCallback(job));
                break;
            case "universal":
                DPWidgetUniversalParams universal = DPWidgetUniversalParams.obtain();
                universal.mListener = listener;
                factory.loadUniversalVideo(universal, elementCallback(job));
                break;
            case "bubble":
                factory.loadBubble(DPWidgetBubbleParams.obtain(), elementCallback(job));
                break;
            case "native_video":
                // Data for the host's own banner; the second item then opens the SDK's player.
                DPWidgetVideoParams video = DPWidgetVideoParams.obtain();
                // The banner channel is requested for data the host shows in its own UI instead of
                // an SDK widget.
                video.mChannel = "channel_banner";
                video.mListener = listener;
                factory.loadNativeVideo(video, nativeListener(job, video));
                break;
            case "native_news":
                DPWidgetNewsParams news = newsParams();
                news.mChannelCategory = "__all__";
                factory.loadNativeNews(news, nativeListener(job, news));
                break;
            case "browser":
                // The SDK's browser on a page of the host's content server (the url extra, else an article).
                String url = getIntent().getStringExtra("url");
                // configValue gives an empty string when the key or file is missing, which leaves
                // only the path.
                url = url != null ? url : configValue("api_host") + "/a7101/";
                // Any non-null result counts as failure. callSdk returns a description string when
                // no method matches or the call throws, and invoke yields null for a void method.
                Object failure = callSdk("com.bytedance.sdk.dp.host.act.DPBrowserActivity", "start", url);
                report("browser: DPBrowserActivity.start(" + url + ")" + (failure != null ? " failed: " + failure : ""));
                finishJob();
                break;
            case "comments":
            case "share":
                // The draw feed, then a user's tap on its first video's comment or share button.
                getSupportFragmentManager().beginTransaction().replace(root.getId(),
                        factory.createDraw(DPWidgetDrawParams.obtain().listener(listener)).getFragment()).commitNowAllowingStateLoss();
                // Up to 100 retries 100 ms apart, about ten seconds of main-looper time, for the
                // button to appear once the feed has loaded.
                tap(job.equals("comments") ? "ttdp_draw_video_comment" : "ttdp_draw_video_share", 100);
                break;
            case "like":
            case "mix":
                // The draw feed, then a user's tap on its first video's like button or mix bar.
                getSupportFragmentManager().beginTransaction().replace(root.getId(),
                        factory.createDraw(DPWidgetDrawParams.obtain().listener(listener)).getFragment()).commitNowAllowingStateLoss();
                // The job name completes the id: like gives ttdp_draw_video_like and mix gives
                // ttdp_draw_video_mix.
                tap("ttdp_draw_video_" + job, 100);
                break;
            case "dislike":
                // The grid, then a user's tap on its first card's dislike button.
                DPWidgetGridParams dislikeGrid = DPWidgetGridParams.obtain();
                dislikeGrid.mListener = listener;
                getSupportFragmentManager().beginTransaction().replace(root.getId(), factory.createGrid(dislikeGrid).getFragment()).commitNowAllowingStateLoss();
                // Targets the close button of the first grid card found in the view tree.
                tap("ttdp_grid_item_close", 100);
                break;
            case "author":
                // The author page of the first served video's author, opened by name with that item.
                DPWidgetVideoParams authorVideo = DPWidgetVideoParams.obtain();
                authorVideo.mChannel = "channel_banner";
                // The banner channel's native data supplies the video item whose author page is
                // opened.
                factory.loadNativeVideo(authorVideo, new IDPNativeData.DPNativeDataListener() {
                    @Override
                    public void onDPNativeDataLoad(List<IDPNativeData> list) {
                        Object item = null;
                        // Walks the first item's declared fields and keeps the value of the last
                        // one whose type's simple name is VideoItem. item stays null if there is
                        // none. The list must hold at least one item.
                        for (java.lang.reflect.Field f : list.get(0).getClass().getDeclaredFields()) {
                            try {
                                f.setAccessible(true);
                                item = f.getType().getSimpleName().equals("VideoItem") ? f.get(list.get(0)) : item;
                            } catch (IllegalAccessException ignored) {
                            }
                        }
                        // The inner callSdk builds the AuthorParams argument first. The outer call
                        // then matches the first start method with six parameters by name alone,
                        // since parameter types are not compared.
                        Object failure = callSdk("com.bytedance.sdk.dp.host.act.DPAuthor2Activity", "start", item, null, "host_author", "example",
                                callSdk("com.bytedance.sdk.dp.proguard.author.AuthorParams", "create"), null);
                        // The report names the author from the native data. The launcher then
                        // opens whatever activity the start call launched.
                        report("author: DPAuthor2Activity.start(" + list.get(0).getUserName() + ")" + (failure != null ? " failed: " + failure : ""));
                        finishJob();
                    }

                    @Override
                    public void onDPError(int code, String msg) {
                        report("author: onDPError(" + code + ", " + msg + ")");
                        finishJob();
                    }
                });
                break;
            case "services":
                runServices(factory);
                break;
            case "tnc":
                runTnc();
                break;
            case "monitor":
                runMonitor();
                break;
            case "api_params":
                runApiParams(factory);
                break;
            default:
                // The debug text is flattened to one line. If the class or method is absent,
                // callSdk's description string is printed instead.
                report("debug info: " + callSdk("com.bytedance.sdk.dp.sdk_init.DPCaveImpl", "getDebugInfo").toString().replace('\n', ' '));
                report("factory: " + factory);
                finishJob();
                break;
        }
    }

    private DPWidgetNewsParams newsParams() {
        DPWidgetNewsParams params = DPWidgetNewsParams.obtain();
        params.mListener = listener;
        return params;
    }

    private DPWidgetUserProfileParam profile(DPWidgetUserProfileParam.PageType type) {
        return DPWidgetUserProfileParam.get().pageType(type).listener(listener);
    }

    /**
     * The host's switches and hooks: the plugin's package-private DPUpdateImpl/DPCaveImpl by name,
     * the luck user, a host event for the app log, then the server's refresh tip and switch.
     */
    private void runServices(IDPWidgetFactory factory) {
        String update = "com.bytedance.sdk.dp.sdk_init.DPUpdateImpl";
        // Sets personal recommendation off and then on, reading it back each time, so the report
        // shows whether both directions took effect.
        for (boolean on : new boolean[]{false, true}) {
            callSdk(update, "setPersonalRec", on);
            report("personal rec set " + on + ", read back " + callSdk(update, "getPersonRec"));
        }
        report("token: " + callSdk(update, "getToken"));
        callSdk(update, "setExtraFromLuckycat", java.util.Collections.singletonMap("from_luckycat", "1"));
        report("luckycat info: " + callSdk(update, "getLuckycatInfo"));
        report("debug info: " + callSdk("com.bytedance.sdk.dp.sdk_init.DPCaveImpl", "getDebugInfo").toString().replace('\n', ' '));
        // 4242 and then 0: the second line shows what notifyUserInfo leaves in DevInfo.sLuckUser
        // for a zero user id.
        for (long id : new long[]{4242, 0}) {
            factory.notifyUserInfo(new DPUser().setUserId(id));
            report("notifyUserInfo(" + id + "): luck user " + DevInfo.sLuckUser);
        }
        try {
            // The JSON params travel with the host_click event, which reportAppLog later waits for
            // in the app log.
            factory.uploadLog("host_event", "host_click", new org.json.JSONObject().put("button", "buy").put("price", 3));
        } catch (org.json.JSONException ignored) {
        }
        SwitchManager.getInstance().refreshEnabled();
        // Registered before ConfigUpdater.update runs, so a RefreshTipEvent that the update leads
        // to is not missed. The listener removes itself on the first such event.
        EventBus.getInstance().register(new EventListener() {
            @Override
            public void onEvent(Event event) {
                if (event instanceof RefreshTipEvent) {
                    EventBus.getInstance().unregister(this);
                    report("refresh tip: count " + ((RefreshTipEvent) event).getCount() + ", text \"" + ((RefreshTipEvent) event).getContent() + "\"");
                    // The app log check starts only after the refresh tip arrives, so this job
                    // finishes only if that event comes.
                    reportAppLog(50);
                }
            }
        });
        ConfigUpdater.getInstance().update();
    }

    /**
     * The host's network layer: host rewriting by the domain config of its config server (the
     * content server, the SDK's host setting), then three failures of the replacement host.
     */
    private void runTnc() {
        final String id = "example_host";
        // The SDK's configured host, here the content server, serves three roles below. It
        // supplies the port for the test url, and it is the sole entry BaseHost returns from
        // getPermissions.
        final String server = HostConfig.INSTANCE.getHost();
        final AdTNCSdk tnc = AdTNCSdk.getInstance().init(new BaseHost() {
            public boolean isDebug() {
                return true;
            }

            public String getPluginName() {
                // The same id is passed to every filterUrl and onError call below, tying them to
                // this registration.
                return id;
            }

            public int getVersion() {
                return 1;
            }

            public Context getContext() {
                return getApplicationContext();
            }

            public String[] getPermissions() {
                return new String[]{server};
            }
        });
        // The request url uses the api.content.test host on the server's port, so any rewrite by
        // the domain config shows up as a changed url.
        final String url = "http://api.content.test:" + Uri.parse(server).getPort() + "/data/stream/v3/";
        // Taken before any config has had time to arrive, for comparison with the later lines.
        report("tnc: filterUrl before the config: " + tnc.filterUrl(id, url));
        // The host's network thread filters each request url; the config arrives in the background.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String filtered = url;
                try {
                    // Polls every 50 ms, at most 100 times (about 5 s), until filterUrl returns
                    // something other than the original url. After the limit, filtered may still
                    // equal url.
                    for (int i = 0; i < 100 && filtered.equals(url); i++) {
                        Thread.sleep(50);
                        filtered = tnc.filterUrl(id, url);
                    }
                } catch (InterruptedException e) {
                    return;
                }
                final String rewritten = filtered;
                TNCRequest request = new TNCRequest(rewritten);
                // Three failures reported against the rewritten host. The next filterUrl call
                // shows what the TNC layer gives for the same url after them.
                for (int i = 0; i < 3; i++) {
                    tnc.onError(id, request, new java.io.IOException("request failed"));
                }
                final String afterErrors = tnc.filterUrl(id, url);
                // report and finishJob touch main-thread state, so the results are posted to
                // root's looper.
                root.post(new Runnable() {
                    @Override
                    public void run() {
                        report("tnc: filterUrl with the config: " + rewritten);
                        report("tnc: filterUrl after 3 errors: " + afterErrors);
                        finishJob();
                    }
                });
            }
        }).start();
    }

    /**
     * The API hand-off: the SDK's encoded parameters go to the host's server (played here, off the
     * main thread), whose item the SDK then opens through enterByApi.
     */
    private void runApiParams(final IDPWidgetFactory factory) {
        final String apiParams = factory.getApiParams(DPApiScene.API_STREAM);
        // Newlines are removed for a one-line report; Base64.DEFAULT inserts line breaks into the
        // encoded body.
        report("api_params: getApiParams(API_STREAM) = " + apiParams.replace("\n", ""));
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String> served = new ArrayList<>();
                // A one-element array lets the anonymous Runnable read a flag set in this thread.
                // served carries the lines either way.
                final boolean[] failed = {false};
                try {
                    // hostServer does network I/O, so it runs on this worker thread rather than
                    // the main one.
                    hostServer(apiParams, served);
                } catch (Exception e) {
                    served.add("host server: failed: " + e);
                    failed[0] = true;
                }
                root.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failed[0]) {
                            for (String line : served) {
                                report(line);
                            }
                            finishJob();
                            return;
                        }
                        // On success the last entry is the sealed item, not a report line. It is
                        // held back and passed to enterByApi.
                        for (String line : served.subList(0, served.size() - 1)) {
                            report(line);
                        }
                        // The SDK opens the host's sealed item; its result code ends the job.
                        factory.enterByApi(newsParams(), served.get(served.size() - 1), new IDPWidgetFactory.IEnterListener() {
                            @Override
                            public void onEnterResult(int code, String msg) {
                                report("api_params: onEnterResult(" + code + ", " + msg + ")");
                                finishJob();
                            }
                        });
                    }
                });
            }
        }).start();
    }

    /**
     * The host's server: reads the SDK's parameters with the partner's secure key (header: length,
     * version, salt, partner, time), asks the content API for the stream with them, and hands back
     * the first item for its user, sealed the same way with a fresh salt for ten minutes. The item
     * comes last in out.
     */
    private void hostServer(String apiParams, List<String> out) throws Exception {
        String secureKey = configValue("secure_key");
        // The first two characters give the header length. Example: with a 2-character partner the
        // header is 20 characters and end is 22. Characters 2 to 4 hold the two-character version
        // field, 4 to 10 the salt, 10 to 12 the partner and 12 to 22 the time, with the Base64
        // body after end.
        int end = 2 + Integer.parseInt(apiParams.substring(0, 2));
        String partner = apiParams.substring(10, end - 10);
        // The salt read from the header is combined with the secure key to derive the key that
        // opens the body.
        String query = new String(seal(javax.crypto.Cipher.DECRYPT_MODE, android.util.Base64.decode(apiParams.substring(end),
                android.util.Base64.DEFAULT), secureKey, apiParams.substring(4, 10)), "UTF-8");
        out.add("host server: partner " + partner + ", time " + apiParams.substring(end - 10, end) + ", query " + query);
        // The decrypted query is sent unchanged as the POST body of the stream request to the
        // configured api_host.
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(configValue("api_host") + "/data/stream/v3/").openConnection();
        org.json.JSONObject item;
        try {
            http.setDoOutput(true);
            try (java.io.OutputStream os = http.getOutputStream()) {
                os.write(query.getBytes("UTF-8"));
            }
            try (java.util.Scanner in = new java.util.Scanner(http.getInputStream(), "UTF-8")) {
                // The \A delimiter makes next() return the whole response as one token. The first
                // element of its data array becomes the item.
                item = new org.json.JSONObject(in.useDelimiter("\\A").next()).getJSONArray("data").getJSONObject(0);
            }
        } finally {
            http.disconnect();
        }
        // Marks the item as served to host_user_1, the user the host hands it to.
        item.put("from_user_id", "host_user_1").put("from_user_type", 1);
        out.add("host server: serves " + item.optLong("group_id") + " \"" + item.optString("title") + "\" to host_user_1");
        // Six characters of a random UUID give a fresh salt of the length the parser above expects
        // at 4 to 10.
        String salt = java.util.UUID.randomUUID().toString().substring(0, 6);
        // Mirrors the layout parsed above: the two-character version field 00, the salt, the
        // partner, then an expiry in epoch seconds 600 s after now.
        String header = "00" + salt + partner + (System.currentTimeMillis() / 1000 + 600);
        // The length goes in front as a plain number. It fills exactly the two characters the
        // parser reads only while the header is 10 to 99 characters long.
        out.add(header.length() + header + android.util.Base64.encodeToString(seal(javax.crypto.Cipher.ENCRYPT_MODE,
                item.toString().getBytes("UTF-8"), secureKey, salt), android.util.Base64.DEFAULT));
    }

    /** AES with the first 16 hex digits of MD5(secure key + salt) as its key. */
    private static byte[] seal(int mode, byte[] data, String secureKey, String salt) throws Exception {
        byte[] md5 = java.security.MessageDigest.getInstance("MD5").digest((secureKey + salt).getBytes("UTF-8"));
        // %032x keeps the leading zeros of the 128-bit digest, so substring(0, 16) always has 16
        // hex characters. As UTF-8 bytes these make a 16-byte AES-128 key.
        String key = String.format("%032x", new java.math.BigInteger(1, md5)).substring(0, 16);
        // The same transformation serves both modes, so one helper unseals the SDK's parameters
        // and seals the reply.
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new javax.crypto.spec.SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        return cipher.doFinal(data);
    }

    /**
     * The host's monitoring: starts the APM monitor the SDK's live plugin reports to, with the
     * host's header, and prints what it received.
     */
    private void runMonitor() {
        String aid = "214182";
        try {
            // The header names the host's app id, channel and SDK version. A JSONException here
            // skips initialisation, and the lines below report the monitor as it stands.
            SDKMonitorUtils.initMonitor(getApplicationContext(), aid, new org.json.JSONObject().put("host_aid", "5001")
                    .put("channel", "example").put("app_version", DPSdk.getVersion()), null);
        } catch (org.json.JSONException ignored) {
        }
        SDKMonitor monitor = SDKMonitorUtils.getInstance(aid);
        report("monitor: initialized " + monitor.isInitialized() + ", header " + monitor.getHeader());
        // Read right after initialisation, so only records the monitor already holds are shown.
        for (org.json.JSONObject record : monitor.getRecords()) {
            report("monitor: " + record);
        }
        finishJob();
    }

    /**
     * Once the host's event reached the app log (events are sent off the main thread), prints it,
     * the SDK's own init events and the server switch.
     */
    private void reportAppLog(final int triesLeft) {
        List<AppLog.Event> events = AppLog.getEvents();
        boolean arrived = false;
        for (AppLog.Event event : events) {
            // The whole list is scanned; one host_click event is enough.
            arrived |= event.name.equals("host_click");
        }
        // Up to 50 retries 50 ms apart give the event about 2.5 s to arrive; after that the report
        // is written anyway.
        if (!arrived && triesLeft > 0) {
            root.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reportAppLog(triesLeft - 1);
                }
            }, 50);
            return;
        }
        for (AppLog.Event event : events) {
            // Of everything in the app log, only the host's event and the SDK's t_sdk_init events
            // are printed.
            if (event.name.equals("host_click") || event.name.equals("t_sdk_init")) {
                report("app log: " + event.name + " " + event.params);
            }
        }
        report("switch enabled: " + SwitchManager.getInstance().isEnabled());
        finishJob();
    }

    /**
     * Shows a widget's fragment in the host's screen.
     */
    private void show(IDPWidget widget) {
        report("widget: " + widget);
        if (widget != null) {
            // A null widget is reported but leaves the screen empty; the job finishes either way.
            getSupportFragmentManager().beginTransaction().replace(root.getId(), widget.getFragment()).commitNowAllowingStateLoss();
        }
        finishJob();
    }

    /**
     * Taps the SDK's view of that id name once the screen shows it.
     */
    private void tap(final String name, final int triesLeft) {
        // Looked up by name on each try. A name with no resource gives identifier 0, so the search
        // keeps failing until the retries run out.
        final View view = root.findViewById(getResources().getIdentifier(name, "id", getPackageName()));
        if (view == null && triesLeft > 0) {
            root.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tap(name, triesLeft - 1);
                }
            }, 100);
            return;
        }
        // When the retries are used up the job ends reporting not shown, rather than waiting for
        // the launcher's limit.
        report("tap " + name + (view == null ? ": not shown" : ""));
        if (view != null) {
            view.performClick();
        }
        finishJob();
    }

    private IDPWidgetFactory.Callback elementCallback(final String job) {
        return new IDPWidgetFactory.Callback() {
            @Override
            public void onSuccess(IDPElement element) {
                report(job + ": onSuccess(" + element + "), title=" + element.getTitle()
                        + ", items=" + (element.getApiDatas() == null ? 0 : element.getApiDatas().size()));
                View view = element.getView();
                // Elements without a view are only reported; the job still finishes.
                if (view != null) {
                    root.addView(view);
                }
                if (job.equals("inner_push")) {
                    // The push card stays hidden until the host pops it up over its screen.
                    element.showInnerPush();
                }
                finishJob();
            }

            @Override
            public void onError(int code, String msg) {
                report(job + ": onError(" + code + ", " + msg + ")");
                finishJob();
            }
        };
    }

    /**
     * Prints the items the host shows in its own UI, then opens the second one's detail from its
     * token, as a tap on it in the host's UI does.
     */
    private IDPNativeData.DPNativeDataListener nativeListener(final String job, final Object params) {
        return new IDPNativeData.DPNativeDataListener() {
            @Override
            public void onDPNativeDataLoad(List<IDPNativeData> list) {
                report(job + ": onDPNativeDataLoad(" + list.size() + " items)");
                for (IDPNativeData data : list) {
                    List<IDPNativeData.Image> covers = data.getCoverImageList();
                    report("  " + data.getGroupId() + " " + data.getTitle() + " / " + data.getUserName() + " / cover "
                            + (covers == null || covers.isEmpty() ? "none" : covers.get(0).getUrl()));
                }
                // Opening a detail needs a second item; with zero or one item only the list is
                // reported.
                if (list.size() > 1) {
                    IDPNativeData second = list.get(1);
                    report(job + ": open " + second.getGroupId() + " from its token");
                    // The params type picks the detail screen: native_video passes
                    // DPWidgetVideoParams and native_news DPWidgetNewsParams.
                    if (params instanceof DPWidgetVideoParams) {
                        DPSdk.factory().enterVideoDetail((DPWidgetVideoParams) params, second.getGroupId(), second.getDataExtra());
                    } else {
                        DPSdk.factory().enterNewsDetail((DPWidgetNewsParams) params, second.getGroupId(), second.getDataExtra());
                    }
                }
                finishJob();
            }

            @Override
            public void onDPError(int code, String msg) {
                report(job + ": onDPError(" + code + ", " + msg + ")");
                finishJob();
            }
        };
    }

    /**
     * The host part reaches the plugin's package-private entry points by name, as it does DPSdkImpl.
     */
    private static Object callSdk(String className, String method, Object... args) {
        try {
            // Takes the first declared method with that name and argument count, whatever its
            // parameter types. It is invoked with a null receiver, so it must be static.
            // setAccessible opens package-private methods.
            for (java.lang.reflect.Method m : Class.forName(className).getDeclaredMethods()) {
                if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                    m.setAccessible(true);
                    return m.invoke(null, args);
                }
            }
            // Failures come back as a String rather than an exception, so callers can put the
            // result straight into the report.
            return "no method " + method;
        } catch (Exception e) {
            return e.toString();
        }
    }

    /**
     * The first article in the content server's data (the host's backend), or null.
     */
    private static String servedArticleId() {
        // Reads the classpath resource /contentserver/data.json; a missing resource or a parse
        // error yields null.
        try (java.util.Scanner in = new java.util.Scanner(HostActivity.class.getResourceAsStream("/contentserver/data.json"), "UTF-8")) {
            org.json.JSONArray items = new org.json.JSONObject(in.useDelimiter("\\A").next()).getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                // The first item whose kind is article wins; items of other kinds are skipped.
                if ("article".equals(items.getJSONObject(i).optString("kind"))) {
                    return items.getJSONObject(i).optString("group_id");
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * A value of the config file the host passes to init (in its assets).
     */
    private String configValue(String key) {
        // Reopens and parses the whole asset on each call. A missing key gives an empty string
        // through optString, and a missing file gives one through the catch.
        try (java.util.Scanner in = new java.util.Scanner(getAssets().open(CONFIG_NAME), "UTF-8")) {
            return new org.json.JSONObject(in.useDelimiter("\\A").next()).optString(key);
        } catch (Exception e) {
            return "";
        }
    }

    private void report(String line) {
        report.add(line);
    }

    private void finishJob() {
        // Only sets the flag. The launcher notices it on its next poll of isDone and then lets the
        // screen settle.
        done = true;
    }

    public List<String> getReport() {
        // Returns the live list, so the launcher's subList calls pick up lines added after its
        // earlier size snapshot.
        return report;
    }

    public boolean isDone() {
        return done;
    }

    /**
     * What the SDK tells the host about its widgets.
     */
    private class Listener extends IDPNewsListener {
        @Override
        public void onDPRequestStart(Map<String, Object> map) {
            report("listener: onDPRequestStart");
        }

        @Override
        public void onDPRequestSuccess(List<?> list) {
            // Only the count is reported, not the items; the other callbacks print their map as
            // given.
            report("listener: onDPRequestSuccess(" + list.size() + " items)");
        }

        @Override
        public void onDPRequestFail(int code, String msg, Map<String, Object> map) {
            report("listener: onDPRequestFail(" + code + ", " + msg + ")");
        }

        @Override
        public void onDPVideoPlay(Map<String, Object> map) {
            report("listener: onDPVideoPlay " + map);
        }

        @Override
        public void onDPVideoPause(Map<String, Object> map) {
            report("listener: onDPVideoPause " + map);
        }

        @Override
        public void onDPVideoCompletion(Map<String, Object> map) {
            report("listener: onDPVideoCompletion " + map);
        }

        @Override
        public void onDPVideoOver(Map<String, Object> map) {
            report("listener: onDPVideoOver " + map);
        }

        @Override
        public void onDPClientShow(Map<String, Object> map) {
            report("listener: onDPClientShow " + map);
        }

        @Override
        public void onDPNewsDetailEnter(Map<String, Object> map) {
            report("listener: onDPNewsDetailEnter " + map);
        }

        @Override
        public void onDPNewsDetailExit(Map<String, Object> map) {
            report("listener: onDPNewsDetailExit " + map);
        }
    }
}
