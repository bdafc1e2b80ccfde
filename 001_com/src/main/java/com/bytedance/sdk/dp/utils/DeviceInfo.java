/*
 * Collects device identifiers and screen facts, routing identifier reads through the host's
 * privacy controller and caching ids in static fields and in CacheStore. Each Safe getter returns
 * the privacy controller's own value when the matching permission is denied, and otherwise reads
 * the real value from DeviceProvider. getDeviceId builds one id through a fixed fallback order.
 * The screen checks need InnerManager to already hold a context.
 */
package com.bytedance.sdk.dp.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.bytedance.applog.AppLog;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.core.DevInfo;

import java.lang.reflect.Method;
import java.util.UUID;

public class DeviceInfo {

    /**
     * Both caches are loaded from CacheStore when the class is first used, so ids saved in an
     * earlier run are available before AppLog reports one.
     */
    private static String cachedDid = CacheStore.getInstance().getString("did", (String) null);
    private static String cachedOaid = CacheStore.getInstance().getString("oaid", (String) null);
    /**
     * Set on the first getDeviceId call, so AppLog is asked for the device id at most once per
     * process.
     */
    private static boolean didInitialized = false;

    public static String getAndroidIdSafe() {
        if (!DevInfo.getPrivacyController().isCanUseAndroidId()) {
            return DevInfo.getPrivacyController().getAndroidId();
        }
        return DeviceProvider.getAndroidId();
    }

    public static String getImeiSafe() {
        if (!DevInfo.getPrivacyController().isCanUsePhoneState()) {
            return DevInfo.getPrivacyController().getImei();
        }
        return DeviceProvider.getImei();
    }

    public static String getImsiSafe() {
        if (!DevInfo.getPrivacyController().isCanUsePhoneState()) {
            return DevInfo.getPrivacyController().getImsi();
        }
        return DeviceProvider.getImsi();
    }

    public static String getImsi() {
        return getImsiSafe();
    }

    /**
     * The open device id sent with feed requests: the Android id, as far as the host allows it.
     */
    public static String getOpenUdid() {
        return getAndroidIdSafe();
    }

    public static String getOsVersion() {
        return DeviceProvider.getOsVersion();
    }

    public static String getDeviceModel() {
        return DeviceProvider.getDeviceModel();
    }

    public static int getDeviceType(Context context) {
        return DeviceProvider.getDeviceType((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"));
    }

    public static String getBrand() {
        return DeviceProvider.getBrand();
    }

    public static String getManufacturer() {
        return DeviceProvider.getManufacturer();
    }

    public static String getModel() {
        return DeviceProvider.getModel();
    }

    public static int getDpi(Context context) {
        return DeviceProvider.getDpi((Context) ZeusTransformUtils.wrapperContextForParams(context , Context.class , "com.byte"+"d.dpsdkli"+"vex"));
    }

    public static String getDeviceId() {
        if (!didInitialized) {
            // The flag is raised before the lookup, so an empty AppLog id is not retried; a later
            // id can arrive only through setDeviceId.
            didInitialized = true;
            String did = AppLog.getDid();
            if (!TextUtils.isEmpty(did)) {
                cachedDid = did;
                CacheStore.getInstance().putString("did", cachedDid);
            }
        }

        // Second choice: the Android id with an "ouid_" prefix, kept in memory only and not saved
        // under "did".
        if (TextUtils.isEmpty(cachedDid)) {
            cachedDid = getAndroidIdSafe();
            if (!TextUtils.isEmpty(cachedDid)) {
                cachedDid = "ouid_" + cachedDid;
            }
        }

        // Last choice: a random UUID stored under "uuid" so the same value is reused across runs,
        // returned as "uuid_" plus the UUID.
        if (TextUtils.isEmpty(cachedDid)) {
            cachedDid = CacheStore.getInstance().getString("uuid", (String) null);
            if (TextUtils.isEmpty(cachedDid)) {
                cachedDid = UUID.randomUUID().toString();
                CacheStore.getInstance().putString("uuid", cachedDid);
            }
            if (!TextUtils.isEmpty(cachedDid)) {
                cachedDid = "uuid_" + cachedDid;
            }
        }

        return cachedDid;
    }

    public static void setDeviceId(String deviceId) {
        // Empty ids and the current value are ignored, so the store is not rewritten with the same
        // id.
        if (!TextUtils.isEmpty(deviceId) && !deviceId.equals(cachedDid)) {
            cachedDid = deviceId;
            CacheStore.getInstance().putString("did", cachedDid);
        }
    }

    public static String getIid() {
        return AppLog.getIid();
    }

    public static void setOaid(String oaid) {
        if (!TextUtils.isEmpty(oaid) && !oaid.equals(cachedOaid)) {
            cachedOaid = oaid;
            CacheStore.getInstance().putString("oaid", cachedOaid);
        }
    }

    public static String getOaid() {
        // An empty in-memory value is refreshed from the store, and null becomes "", so callers
        // never receive null.
        if (TextUtils.isEmpty(cachedOaid)) {
            cachedOaid = CacheStore.getInstance().getString("oaid", (String) null);
        }

        if (cachedOaid == null) {
            return "";
        }

        return cachedOaid;
    }

    public static boolean isLongScreen() {
        // getRealSize needs API 17; below API 21 the method simply reports a normal screen.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }

        WindowManager wm = (WindowManager) ZeusTransformUtils.preCheckCast(InnerManager.getContext().getSystemService(Context.WINDOW_SERVICE) , WindowManager.class , "com.byte"+"d.dpsdkli"+"vex");
        if (wm == null) {
            return false;
        }

        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);

        int height;
        float width;
        // Short and long sides are sorted first so the answer is the same in portrait and
        // landscape.
        if (size.x < size.y) {
            width = size.x;
            height = size.y;
        } else {
            width = size.y;
            height = size.x;
        }

        // Example: 1080x2400 gives 2400/1080 = 2.22, a long screen; 1080x1920 gives 1.78, not one.
        float ratio = height / width;
        float target = 1.97F;
        return ratio >= target;
    }

    public static boolean hasNavigationBar() {
        Resources resources = ZeusTransformUtils.getResources(InnerManager.getContext() , "com.byte"+"d.dpsdkli"+"vex");
        int id = ZeusTransformUtils.getIdentifier(resources , "config_showNavigationBar" , "bool" , "android" , "com.byte"+"d.dpsdkli"+"vex");
        boolean hasNav = false;
        // The framework bool resource is the default; an id of 0 means it was not found and the
        // answer stays false.
        if (id > 0) {
            hasNav = resources.getBoolean(id);
        }
        try {
            String navBarOverride = null;
            Class<?> c = ZeusTransformUtils.forName("android.os.SystemProperties" , "com.byte"+"d.dpsdkli"+"vex");
            Method m = c.getMethod("get" , String.class);
            navBarOverride = (String) ZeusTransformUtils.preCheckCast(m.invoke(c , "qemu.hw.mainkeys") , String.class , "com.byte"+"d.dpsdkli"+"vex");
            // The qemu.hw.mainkeys system property overrides the resource: "1" forces false, "0"
            // forces true, and any other value keeps the resource answer.
            if (!"1".equals(navBarOverride)) {
                if ("0".equals(navBarOverride)) {
                    hasNav = true;
                }
            } else {
                hasNav = false;
            }
        } catch (Exception e) {
            // 读取系统属性失败时沿用资源配置
        }
        return hasNav;
    }

    public static boolean isStfAl00() {
        return "STF-AL00".equals(getModel());
    }
}
