/*
 * Identifies the device ROM. Huawei, Oppo and Qiku are matched from Build.BRAND or
 * Build.MANUFACTURER, and MIUI by probing for a class once and caching the result in static flags.
 * Vivo is matched from a system property read by running the getprop command on ThreadPool, with a
 * one-second wait. A non-empty result is persisted in CacheStore under "rom_info", so later
 * lookups skip the command.
 */
package com.bytedance.sdk.dp.proguard.device;

import android.os.Build;
import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.utils.IOUtil;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.CacheStore;
import com.bytedance.sdk.dp.utils.thread.PriorityRunnable;
import com.bytedance.sdk.dp.utils.thread.PriorityFutureTask;
import com.bytedance.sdk.dp.utils.thread.ThreadPool;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class RomUtils {

    /**
     * miuiChecked becomes true after the first probe whatever its outcome, so the class lookup
     * runs at most once and miuiDetected is reused.
     */
    public static boolean miuiDetected;
    public static boolean miuiChecked;

    public static boolean isQikuDevice() {
        // Manufacturer and brand are joined so either can match. For example, a manufacturer of
        // "QIKU" with any brand lowercases to a string containing "qiku".
        String brand = Build.MANUFACTURER + Build.BRAND;
        if (TextUtils.isEmpty(brand)) {
            return false;
        }
        brand = brand.toLowerCase();
        if (brand.contains("360") || brand.contains("qiku")) {
            return true;
        }
        return false;
    }

    public static boolean isMiui() {
        if (!miuiChecked) {
            try {
                // If forName throws, the catch leaves miuiDetected false, and the check is still
                // marked done.
                Class<?> miuiBuild = ZeusTransformUtils.forName("miui.os.Build", "com.byted.dpsdklivex");
                if (miuiBuild != null) {
                    miuiDetected = true;
                }
            } catch (Exception ignore) {
            }
            miuiChecked = true;
        }
        return miuiDetected;
    }

    public static boolean isVivo() {
        String vivoProperty = getRomProperty("ro.vivo.os.build.display.id");
        // The property value is lowercased and must contain "funtouch". An empty result, including
        // a timeout, yields false.
        if (!TextUtils.isEmpty(vivoProperty) && vivoProperty.toLowerCase().contains(funTouchName)) {
            return true;
        }
        return false;
    }

    public static boolean isOppo() {
        String manufacturer = Build.MANUFACTURER;
        if (!TextUtils.isEmpty(manufacturer) && manufacturer.toLowerCase().contains("oppo")) {
            return true;
        }
        return false;
    }

    private static final CharSequence sonyName = "sony";
    private static final CharSequence amigoName = "amigo";
    private static final CharSequence funTouchName = "funtouch";

    public static boolean isHuawei() {
        boolean result = false;
        try {
            // The brand is tested before the manufacturer. Both use startsWith, so "huawei" must
            // be a prefix of the field, not just appear in it.
            if (!TextUtils.isEmpty(Build.BRAND) && Build.BRAND.toLowerCase().startsWith("huawei")) {
                result = true;
            } else {
                if (!TextUtils.isEmpty(Build.MANUFACTURER)) {
                    if (Build.MANUFACTURER.toLowerCase().startsWith("huawei")) {
                        result = true;
                    }

                }
            }
        } catch (Throwable e) {

        }
        return result;
    }

    /**
     * 读取系统属性
     */
    private static String getSystemProperty(String propName) {
        String line = "";
        BufferedReader input = null;
        try {
            // Only the first line of the command's output is read. readLine gives null when there
            // is no output, and getRomProperty later turns that null into "".
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            p.destroy();
        } catch (Throwable ex) {
            LG.e("RomUtils", "Unable to read sysprop " + propName, ex);
        } finally {
            // The reader is closed whether the read succeeded or failed.
            IOUtil.closeIOQuietly(new Closeable[]{input});
        }
        return line;
    }

    private static String getRomProperty(String key) {
        String value = "";
        try {
            // Whatever is cached under "rom_info" is returned regardless of which key is asked
            // for. The command runs only when that cache is empty.
            value = getCachedRomInfo();
            //通过命令
            if (TextUtils.isEmpty(value)) {
                Callable<String> callable = new SystemPropertyTask(key);
                final PriorityFutureTask<String> task = new PriorityFutureTask<>(callable, 5, 1);
                // The task runs on the pool, so this caller blocks at most one second in get. On
                // timeout, the exception is caught, value stays "", and the task can still finish
                // later and fill the cache.
                ThreadPool.getInstance().execute(new PriorityRunnable() {
                    @Override
                    public void run() {
                        task.run();
                    }
                });
                value = (String) ZeusTransformUtils.preCheckCast(task.get(1, TimeUnit.SECONDS), String.class, "com.byted.dpsdklivex");
            }
        } catch (Throwable throwable) {
        }
        if (value == null) {
            value = "";
        }
        return value;
    }

    /**
     * Times the getprop read, logs it, and stores a non-empty result under "rom_info" for
     * getCachedRomInfo. A failure to store is ignored and the value is still returned.
     */
    public static class SystemPropertyTask implements Callable<String> {
        private String propName;

        public SystemPropertyTask(String propName) {
            this.propName = propName;
        }

        @Override
        public String call() throws Exception {
            String value;
            long s = System.currentTimeMillis();
            value = getSystemProperty(propName);
            LG.d("RomUtils", "property:" + value + ",getSystemProperty use time :" + (System.currentTimeMillis() - s));
            if (!TextUtils.isEmpty(value)) {
                try {
                    LG.w("RomUtils", "SP-getPropertyFromSP:" + value);
                    CacheStore.getInstance().putString("rom_info", value);
                } catch (Throwable throwable) {
                }
            }
            return value;
        }
    }

    private static String getCachedRomInfo() {
        String romInfo = "";
        try {
            // Any CacheStore failure is treated as an empty cache.
            romInfo = CacheStore.getInstance().getString("rom_info", "");
            LG.i("RomUtils", "get Property From SP...=" + romInfo);
        } catch (Throwable throwable) {
            romInfo = "";
        }

        return romInfo;
    }
}
