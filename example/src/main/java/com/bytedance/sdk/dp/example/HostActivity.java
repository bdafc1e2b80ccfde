package com.bytedance.sdk.dp.example;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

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
import com.bytedance.sdk.dp.IDPElement;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.IDPNewsListener;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.IDPWidgetFactory;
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

    private final List<String> report = new ArrayList<>();
    private final Listener listener = new Listener();
    private FrameLayout root;
    private boolean done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new FrameLayout(this);
        root.setId(android.R.id.custom);
        setContentView(root);

        TTAdSdk.init(getApplicationContext(), new TTAdConfig.Builder().appId("5001").build());
        DPSdkConfig config = new DPSdkConfig.Builder()
                .debug(true)
                .initListener(new DPSdkConfig.InitListener() {
                    @Override
                    public void onInitComplete(boolean success) {
                        report("init: onInitComplete(" + success + "), isInitSuccess=" + DPSdk.isInitSuccess());
                        if (success && !done) {
                            runJob(getIntent().getStringExtra(EXTRA_JOB));
                        } else {
                            finishJob();
                        }
                    }
                })
                .build();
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
        switch (job == null ? "init" : job) {
            case "draw":
                show(factory.createDraw(DPWidgetDrawParams.obtain().listener(listener)));
                break;
            case "grid":
                DPWidgetGridParams grid = DPWidgetGridParams.obtain();
                grid.mListener = listener;
                show(factory.createGrid(grid));
                break;
            case "double_feed":
                DPWidgetGridParams doubleFeed = DPWidgetGridParams.obtain();
                doubleFeed.mListener = listener;
                show(factory.createDoubleFeed(doubleFeed));
                break;
            case "news_tabs":
                show(factory.createNewsTabs(newsParams()));
                break;
            case "news_one_tab":
                show(factory.createNewsOneTab(newsParams()));
                break;
            case "push_news":
                DPWidgetNewsParams push = newsParams();
                push.mPushGroupId = getIntent().getStringExtra("group_id");
                factory.pushNews(push);
                finishJob();
                break;
            case "live_card":
                DPWidgetLiveCardParams liveCard = DPWidgetLiveCardParams.obtain();
                liveCard.mListener = listener;
                show(factory.createLiveCard(liveCard));
                break;
            case "live_entrance":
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
                factory.loadUserProfile(elementCallback("user profile"));
                break;
            case "video_card":
            case "small_video_card":
            case "custom_video_card":
                DPWidgetVideoCardParams card = DPWidgetVideoCardParams.obtain();
                card.mListener = listener;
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
                DPWidgetVideoParams video = DPWidgetVideoParams.obtain();
                video.mListener = listener;
                factory.loadNativeVideo(video, nativeListener(job));
                break;
            case "native_news":
                factory.loadNativeNews(newsParams(), nativeListener(job));
                break;
            default:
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
     * Shows a widget's fragment in the host's screen.
     */
    private void show(IDPWidget widget) {
        report("widget: " + widget);
        if (widget != null) {
            getSupportFragmentManager().beginTransaction().replace(root.getId(), widget.getFragment()).commitNowAllowingStateLoss();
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
                if (view != null) {
                    root.addView(view);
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

    private IDPNativeData.DPNativeDataListener nativeListener(final String job) {
        return new IDPNativeData.DPNativeDataListener() {
            @Override
            public void onDPNativeDataLoad(List<IDPNativeData> list) {
                report(job + ": onDPNativeDataLoad(" + list.size() + " items)");
                for (IDPNativeData data : list) {
                    report("  " + data.getTitle() + " / " + data.getUserName() + " / covers " + data.getCoverImageList().size());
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
            for (java.lang.reflect.Method m : Class.forName(className).getDeclaredMethods()) {
                if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                    m.setAccessible(true);
                    return m.invoke(null, args);
                }
            }
            return "no method " + method;
        } catch (Exception e) {
            return e.toString();
        }
    }

    private void report(String line) {
        report.add(line);
    }

    private void finishJob() {
        done = true;
    }

    public List<String> getReport() {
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
