/*
 * Registers the video engine environment and offers static helpers to create configured players,
 * convert VideoItems into engine VideoModels, read cache sizes and queue preload tasks. The static
 * initializer registers the environment when the class loads. initVideo then sets app info, the
 * cache directory and the data loader, guarded by a flag. createPlayer, addTask and
 * preloadWithCallback call initVideo first, so their callers need no separate setup. Preloads of
 * items with VideoData report back through PreloadListener to an optional PreloadCallback.
 */
package com.bytedance.sdk.dp.host.vod;

import android.content.Context;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.proguard.model.VideoData;
import com.bytedance.sdk.dp.proguard.model.VideoInfo;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.aq.VideoController;
import com.bytedance.sdk.dp.proguard.player.TTVNetworkClient;
import com.bytedance.sdk.dp.utils.CommonUtils;
import com.bytedance.sdk.dp.utils.FileUtils;
import com.bytedance.sdk.dp.utils.HintUtils;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.pandora.common.env.Env;
import com.ss.ttvideoengine.PreloaderVideoModelItem;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.TTVideoEngine;
import com.ss.ttvideoengine.log.VideoEventListener;
import com.ss.ttvideoengine.log.VideoEventManager;
import com.ss.ttvideoengine.model.VideoModel;
import com.ss.ttvideoengine.model.VideoRef;
import com.ss.ttvideoengine.utils.TTVideoEngineLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class VodManager implements VideoController {

    private static VodManager instance;

    /**
     * Set only at the end of initVideo, after every step has run whether or not it logged an
     * error, so a failed step is not retried on later calls.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    static {
        // Runs on class load, before getInstance or any static helper can run.
        initSdkEnv();
    }

    public static void initSdkEnv() {
        Env.setupSDKEnv(new Env.SdkContextEnv() {

            @Override
            public Context getApplicationContext() {
                return InnerManager.getContext();
            }

            @Override
            public Thread.UncaughtExceptionHandler getUncaughtExceptionHandler() {
                return new Thread.UncaughtExceptionHandler() {
                    @Override
                    public void uncaughtException(Thread t, Throwable e) {
                        LG.e("InitPlayerTool", "error:", e);
                    }
                };
            }

            @Override
            public String getAppID() {
                // Throws IllegalArgumentException with a hint when the id does not parse as a
                // long; otherwise the string is returned unchanged.
                String appId = DevInfo.sAppId;
                try {
                    Long.parseLong(appId);
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException("DPVodManager: AppId parsing failed, AppId = "
                            + appId + "\n" + HintUtils.getHint());
                }
                String vodAppId = DevInfo.sAppId;
                return vodAppId;
            }

            @Override
            public String getAppName() {
                return CommonUtils.getAppName();
            }

            @Override
            public String getAppRegion() {
                return "china";
            }

            @Override
            public String getLicenseDir() {
                return "";
            }

            @Override
            public String getLicenseFileName() {
                return "";
            }
        });
    }

    /**
     * The null check is repeated inside the lock, so a caller that waited on the lock reuses the
     * instance the first caller created.
     */
    public static VodManager getInstance() {
        if (instance == null) {
            synchronized (VodManager.class) {
                if (instance == null) {
                    instance = new VodManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initVideo() {
        if (initialized.get()) {
            return;
        }

        if (DevInfo.sIsDebug) {
            TTVideoEngineLog.turnOn(1, 1);
        }
        // init app attributes
        try {
            Map<String, Object> options = new HashMap<>();
            // Integer.valueOf is stricter than getAppID's long check. For example, "3000000000"
            // passes that check but throws here; the catch logs it, and init continues without app
            // info.
            options.put("appid", Integer.valueOf(DevInfo.sAppId));
            options.put("appname", CommonUtils.getAppName());
            options.put("appchannel", "default_channel");
            options.put("appversion", CommonUtils.getVersionName());
            TTVideoEngine.setAppInfo(InnerManager.getContext(), options);
        } catch (Throwable e) {
            LG.e("DPVodManager", "DPVod init error1: ", e);
        }

        // start data loader
        try {
            TTVideoEngine.setStringValue(0,
                    FileUtils.getVodCacheDir(InnerManager.getContext()).getAbsolutePath());
            // 200 << 10 << 10 is 200 × 1024 × 1024 = 209,715,200.
            TTVideoEngine.setIntValue(1, 200 << 10 << 10);
            TTVideoEngine.setIntValue(3, 151000);
            TTVideoEngine.setIntValue(2, 151000);
            TTVideoEngine.startDataLoader(InnerManager.getContext());
        } catch (Throwable e2) {
            LG.e("DPVodManager", "DPVod init error2", e2);
        }

        // set event listener
        VideoEventManager.instance.setListener(new VideoEventListener() {
            @Override
            public void onEvent() {
                VideoEventManager.instance.popAllEvents();
            }

            @Override
            public void onEventV2(String event) {
            }
        });

        initialized.set(true);
        LG.d("DPVodManager", "DPVod init success");
    }

    public static TTVideoEngine createPlayer() {
        getInstance().initVideo();
        // initVideo runs first, so app info and the data loader are set before any player is
        // constructed.
        TTVideoEngine player = new TTVideoEngine(InnerManager.getContext(), 0);
        player.configResolution(Resolution.SuperHigh);
        player.setIntOption(4, 2);
        player.setIntOption(7, 1);
        player.setIntOption(216, 1);
        player.setIntOption(204, 1);
        player.setLooping(true);
        player.setIntOption(160, 1);
        player.setIntOption(21, 1);
        player.setNetworkClient(new TTVNetworkClient());
        player.setSubTag("feedcoop");
        return player;
    }

    public static VideoModel toVideoModel(VideoItem data) {
        // Returns null when the item has no VideoData or the model cannot be built. A null item
        // throws NullPointerException here.
        VideoModel videoModel = null;
        if (data.getVideoData() != null) {
            videoModel = buildVideoModel(data.getVideoData());
        }
        return videoModel;
    }

    public static VideoModel buildVideoModel(VideoData videoData) {
        // Any failure, including a null videoData, is logged and yields null.
        try {
            VideoRef videoRef = new VideoRef();
            videoRef.extractFields(videoData.getVideoModelJson());
            VideoModel videoModel = new VideoModel();
            videoModel.setVideoRef(videoRef);
            return videoModel;
        } catch (Throwable e) {
            LG.d("DPVodManager", "convert2VM error: ", e);
        }
        return null;
    }

    public static long getCacheFileSize(VideoItem item) {
        // Returns 0 for a null item, an item without VideoData (even one with play info), a model
        // that fails to build, or any exception.
        if (item == null) {
            return 0;
        }
        try {
            if (item.getVideoData() != null) {
                VideoModel vm = toVideoModel(item);
                if (vm == null) {
                    return 0;
                }
                return TTVideoEngine.getCacheFileSize(vm, Resolution.SuperHigh);
            }
        } catch (Throwable e) {
            return 0;
        }
        return 0;
    }

    public static void addTask(String key, String key1, String key2, long bufferSize) {
        getInstance().initVideo();
        TTVideoEngine.addTask(key, key1, key2, bufferSize);
    }

    public static void preload(VideoItem item, long bufferSize) {
        preloadWithCallback(item, bufferSize, null);
    }

    public static void preloadWithCallback(VideoItem item, long bufferSize, PreloadCallback callback) {
        callback = (PreloadCallback) ZeusTransformUtils.wrapperContextForParams(callback, PreloadCallback.class, "com.byted.dpsdklivex");
        // A null item or a non-positive buffer size returns before init and fires no callback.
        if (item == null || bufferSize <= 0) {
            return;
        }
        getInstance().initVideo();
        try {
            // Play info takes priority over VideoData. Such items are queued by the first
            // VideoInfo's key and URL, and the callback is never called on that path.
            if (item.getPlayInfo() != null) {
                // An empty VideoInfo list throws here; the catch below swallows it, so nothing is
                // queued.
                VideoInfo vi = (VideoInfo) ZeusTransformUtils.preCheckCast(item.getPlayInfo().getVideoInfos().get(0), VideoInfo.class, "com.byted.dpsdklivex");
                TTVideoEngine.addTask(vi.getKey(), item.getVideoId(), vi.getUrl(), bufferSize);
            } else if (item.getVideoData() != null) {
                VideoModel vm = toVideoModel(item);
                // A model that fails to build ends the call without notifying the callback.
                if (vm == null) {
                    return;
                }
                PreloaderVideoModelItem preloaderItem = new PreloaderVideoModelItem(vm, Resolution.SuperHigh, bufferSize, false);
                PreloadListener preloadListener = new PreloadListener(preloaderItem, callback, item);
                // The listener is attached before addTask, so reports from the queued task reach
                // it.
                preloaderItem.setCallBackListener(preloadListener);
                TTVideoEngine.addTask(preloaderItem);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Reports the outcome of a VideoData preload. The key, vid and path passed on success may each
     * be null.
     */
    public interface PreloadCallback {

        void onPreloadSuccess(VideoItem item, String key, String vid, String path);

        void onPreloadFailed(VideoItem item);
    }
}
