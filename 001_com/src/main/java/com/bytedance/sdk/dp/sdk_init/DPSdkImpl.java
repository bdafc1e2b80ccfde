/*
 * Sets up the SDK's services in ServiceManager and then hands control to the Initializer. For each
 * plugin-backed service, initDp first registers a default, then tries to build a named class from
 * the plugin's class loader through Reflector. When that works, the result is registered under the
 * same service type. A failed lookup is only logged, so startup goes on without that plugin class.
 * The Initializer is registered first and fetched last, after every other service is in place, so
 * code it runs can already look those services up.
 */
package com.bytedance.sdk.dp.sdk_init;

import android.content.Context;

import com.bytedance.pangle.Zeus;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.IDPLiveService;
import com.bytedance.sdk.dp.IDPSdk;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.core.DefaultDPWidgetFactory;
import com.bytedance.sdk.dp.plugin.DPSdkPluginHelper;
import com.bytedance.sdk.dp.proguard.am.Initializer;
import com.bytedance.sdk.dp.proguard.an.LiveService;
import com.bytedance.sdk.dp.proguard.an.LiveServiceImpl;
import com.bytedance.sdk.dp.proguard.ao.Luckycat;
import com.bytedance.sdk.dp.proguard.ao.LuckycatImpl;
import com.bytedance.sdk.dp.proguard.ap.DefaultRedService;
import com.bytedance.sdk.dp.proguard.ap.PreviewController;
import com.bytedance.sdk.dp.proguard.aq.VideoController;
import com.bytedance.sdk.dp.proguard.aq.VideoControllerImpl;
import com.bytedance.sdk.dp.utils.CrashReporter;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.Reflector;
import com.bytedance.sdk.dp.utils.service.ServiceManager;

public class DPSdkImpl implements IDPSdk {
    private static final String TAG = "DPSdkImpl";
    /**
     * Fully qualified class names that initDp looks up in the plugin's class loader. The two
     * public ones can be referenced by other code.
     */
    private static final String PKG_WIDGET_FACTORY = "com.bytedance.sdk.dp.host.DPWidgetFactoryProxy";
    public static final String CLASS_LIVE_SERVICE = "com.bytedance.sdk.dp.live.DPLiveInnerBridge";
    public static final String CLASS_RED_SERVICE = "com.bytedance.sdk.dp.DPRedBridge";
    private static final String CLASS_MEDIA_SERVICE = "com.bytedance.sdk.dp.host.DPMediaServiceImpl";
    private static final String CLASS_VIDEO_SERVICE_DEFAULT = "com.bytedance.sdk.dp.host.vod.VodManager";

    /**
     * Lazy holder idiom: the instance is built when InstanceHolder is first used, and the JVM's
     * class initialization does this once, even across threads.
     */
    public static DPSdkImpl getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void initDp(Context context, String configName, DPSdkConfig sdkConfig) {
        // This wrapped context is the one handed to the Initializer at the end of the method.
        context = (Context) com.bytedance.pangle.transform.ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        LG.d(TAG, "DPSdkImpl init start");
        // Crash reporting starts before any service is registered or any plugin class is loaded.
        CrashReporter.init();

        ServiceManager.getInstance().registerService(Initializer.class,
                InitHelper.getInstance());
        ServiceManager.getInstance().registerDefaultService(IDPWidgetFactory.class,
                new DefaultDPWidgetFactory());
        IDPWidgetFactory dpWidgetFactory = null;
        try {
            // Any exception, whether from reaching the plugin, finding the class or running its
            // no-argument constructor, lands in the catch and leaves the variable null.
            dpWidgetFactory = (IDPWidgetFactory) com.bytedance.pangle.transform.ZeusTransformUtils.preCheckCast(Reflector.on(PKG_WIDGET_FACTORY, true, Zeus.getPlugin(DPSdkPluginHelper.getPackageName()).mClassLoader).constructor(new Class[0]).newInstance(new Object[0]), IDPWidgetFactory.class, "com.byted.dpsdklivex");
        } catch (Exception e) {
            LG.e(TAG, "class com.bytedance.sdk.dp.host.DPWidgetFactoryProxy not found!");
        }

        if (dpWidgetFactory != null) {
            ServiceManager.getInstance().registerService(IDPWidgetFactory.class, dpWidgetFactory);
        }

        ServiceManager.getInstance().registerDefaultService(LiveService.class, new LiveServiceImpl());
        // IDPLiveService gets its own LiveServiceImpl, a second instance separate from the
        // LiveService default. If the plugin bridge loads, that one object replaces both.
        ServiceManager.getInstance().registerService(IDPLiveService.class, new LiveServiceImpl());

        LiveService liveService = null;
        try {
            liveService = (LiveService) com.bytedance.pangle.transform.ZeusTransformUtils.preCheckCast(Reflector.on(CLASS_LIVE_SERVICE, true, Zeus.getPlugin(DPSdkPluginHelper.getPackageName()).mClassLoader).constructor(new Class[0]).newInstance(new Object[0]), LiveService.class, "com.byted.dpsdklivex");
        } catch (Exception e) {
            LG.e(TAG, "class com.bytedance.sdk.dp.live.DPLiveInnerBridge not found!");
        }
        if (liveService != null) {
            ServiceManager.getInstance().registerService(IDPLiveService.class, liveService);
            ServiceManager.getInstance().registerService(LiveService.class, liveService);
        }

        ServiceManager.getInstance().registerDefaultService(PreviewController.class, new DefaultRedService());
        PreviewController redService = null;
        try {
            redService = (PreviewController) com.bytedance.pangle.transform.ZeusTransformUtils.preCheckCast(Reflector.on(CLASS_RED_SERVICE, true, Zeus.getPlugin(DPSdkPluginHelper.getPackageName()).mClassLoader).constructor(new Class[0]).newInstance(new Object[0]), PreviewController.class, "com.byted.dpsdklivex");
        } catch (Exception e) {
            LG.e(TAG, "class com.bytedance.sdk.dp.DPRedBridge not found!");
        }

        if (redService != null) {
            ServiceManager.getInstance().registerService(PreviewController.class, redService);
        }

        ServiceManager.getInstance().registerDefaultService(Luckycat.class, new LuckycatImpl());
        Luckycat luckycat = null;
        try {
            // The plugin's media class is taken as the Luckycat implementation that DPUpdateImpl
            // forwards its calls to.
            luckycat = (Luckycat) com.bytedance.pangle.transform.ZeusTransformUtils.preCheckCast(Reflector.on(CLASS_MEDIA_SERVICE, true, Zeus.getPlugin(DPSdkPluginHelper.getPackageName()).mClassLoader).constructor(new Class[0]).newInstance(new Object[0]), Luckycat.class, "com.byted.dpsdklivex");
        } catch (Exception e) {
            LG.e(TAG, "class com.bytedance.sdk.dp.host.DPMediaServiceImpl not found!");
        }
        ServiceManager.getInstance().registerService(Luckycat.class, luckycat);

        ServiceManager.getInstance().registerDefaultService(VideoController.class, new VideoControllerImpl());
        VideoController videoController = null;
        try {
            videoController = (VideoController) com.bytedance.pangle.transform.ZeusTransformUtils.preCheckCast(Reflector.on(CLASS_VIDEO_SERVICE_DEFAULT, true, Zeus.getPlugin(DPSdkPluginHelper.getPackageName()).mClassLoader).constructor(new Class[0]).newInstance(new Object[0]), VideoController.class, "com.byted.dpsdklivex");
        } catch (Exception e) {
            LG.e(TAG, "class com.bytedance.sdk.dp.host.vod.VodManager not found!");
            // Only this lookup also prints the stack trace to standard error.
            e.printStackTrace();
        }

        ServiceManager.getInstance().registerService(VideoController.class, videoController);

        // This is the InitHelper instance registered at the start of this method, unless something
        // replaced it in the meantime.
        Initializer initializer = (Initializer) com.bytedance.pangle.transform.ZeusTransformUtils.preCheckCast(ServiceManager.getInstance().getService(Initializer.class), Initializer.class, "com.byted.dpsdklivex");
        initializer.init(context, configName, sdkConfig);
    }

    @Override
    public boolean isInitSuccess() {
        // Returns false in every case, whatever initDp did.
        return false;
    }

    private static class InstanceHolder {
        private static final DPSdkImpl INSTANCE = new DPSdkImpl();
    }
}
