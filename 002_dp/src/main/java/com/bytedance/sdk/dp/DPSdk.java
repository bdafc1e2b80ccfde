package com.bytedance.sdk.dp;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bytedance.sdk.dp.plugin.DPSdkPluginLoader;
import com.bytedance.sdk.dp.utils.AssertHelper;
import com.bytedance.sdk.dp.utils.service.ServiceManager;

/**
 * SDK 主体类
 */
public final class DPSdk {

    /**
     * Every static call delegates to this single process-wide loader, so load and init state is
     * shared across all callers.
     */
    private static IDPSdk impl = DPSdkPluginLoader.INSTANCE;

    /**
     * Static-only holder; not meant to be instantiated.
     */
    private DPSdk() {
        AssertHelper.throwNow("DPSdk can not access");
    }

    /**
     * 初始化 SDK
     *
     * @param context    application context
     * @param configName SDK 配置文件名
     * @param config     SDK 配置
     */
    public static void init(@NonNull Context context, @NonNull String configName, @NonNull final DPSdkConfig config) {
        impl.initDp(context, configName, config);
    }

    /**
     * SDK Widget 创建工厂，可通过 {@link IDPWidgetFactory} 创建正常业务所需的 {@link android.view.View}
     *
     * @return 工厂 {@link IDPWidgetFactory}
     */
    public static IDPWidgetFactory factory() {
        // Returns whatever ServiceManager has registered for the interface; nothing here checks
        // that init has finished.
        return ServiceManager.getInstance().getService(IDPWidgetFactory.class);
    }

    /**
     * SDK 直播服务接口 {@link IDPLiveService}
     *
     * @return 直播服务
     */
    public static IDPLiveService liveService() {
        return ServiceManager.getInstance().getService(IDPLiveService.class);
    }

    /**
     * 获取 SDK 版本号
     *
     * @return 版本号
     */
    public static String getVersion() {
        // The loader reports this same literal as plugin_version, so change both together.
        return "3.2.0.1";
    }

    /**
     * 是否初始化成功
     *
     * @return 初始化是否成功, true成功
     */
    public static boolean isInitSuccess() {
        return impl.isInitSuccess();
    }

}
