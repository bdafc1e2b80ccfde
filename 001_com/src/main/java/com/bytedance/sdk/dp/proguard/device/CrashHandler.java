/*
 * Installs a process-wide uncaught-exception handler that reports crashes whose stack trace
 * mentions the SDK's package, then hands every crash on to the handler that was installed before
 * it. For SDK crashes it also keeps a small properties file holding a crash count and a window
 * start time. Three SDK crashes within five minutes of that start delete the file and trigger
 * CacheStore.onRepeatedCrash. The cache directory is resolved at construction, and again lazily
 * when a crash is recorded.
 */
package com.bytedance.sdk.dp.proguard.device;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.utils.CacheStore;
import com.bytedance.sdk.dp.utils.CrashReporter;
import com.bytedance.sdk.dp.utils.FileUtils;
import com.bytedance.sdk.dp.utils.IOUtil;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Properties;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Handler that was the default before this one; kept so crashes still reach it. Calling
     * create() twice chains the instances, with the second forwarding to the first.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private String cacheDir;

    public static CrashHandler create() {
        return new CrashHandler();
    }

    private CrashHandler() {
        // Must be read before setDefaultUncaughtExceptionHandler replaces it, or this handler
        // would capture itself as the previous one.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        initCacheDir();
    }

    /**
     * Leaves cacheDir null when there is no context yet or the directory lookup throws;
     * saveCrashRecord calls this again before giving up.
     */
    private void initCacheDir() {
        Context context = InnerManager.getContext();
        if (context == null) {
            return;
        }
        try {
            cacheDir = FileUtils.getCrashCacheDir(context).getAbsolutePath();
        } catch (Throwable ignore) {
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // 只处理堆栈中包含 SDK 包名的 crash
        boolean appCrash = false;
        String crashInfo = null;
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            crashInfo = sw.toString();
            // printStackTrace includes the Caused by sections, so an SDK frame anywhere in the
            // cause chain marks the crash as an SDK crash.
            if (crashInfo != null && crashInfo.contains(DPSdk.class.getPackage().getName())) {
                appCrash = true;
            }
        } catch (Throwable ignore) {
        }

        if (appCrash) {
            CrashReporter.report(crashInfo, t);
            saveCrashRecord(t, e);
        }

        // Runs for every crash, SDK or not, so the previously installed handling still happens
        // after reporting.
        if (defaultHandler != null && defaultHandler != this) {
            defaultHandler.uncaughtException(t, e);
        }
    }

    private void saveCrashRecord(Thread t, Throwable e) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            if (TextUtils.isEmpty(cacheDir)) {
                initCacheDir();
            }

            if (TextUtils.isEmpty(cacheDir)) {
                return;
            }

            File file = new File(cacheDir, "dp_crash.pro");
            boolean clear = false;

            // A missing or unreadable file starts a new window with count 1 and the current time,
            // and no threshold check is made.
            if (!file.exists() || !file.isFile() || !file.canRead()) {
                Properties enabled = new Properties();
                enabled.setProperty("count", String.valueOf(1));
                enabled.setProperty("last_time", String.valueOf(System.currentTimeMillis()));
                fos = new FileOutputStream(file);
                enabled.store(fos, "dp_crash_info");
                LG.e("DPCrash", "==first");
                return;
            }

            Properties store = new Properties();
            fis = new FileInputStream(file);
            store.load(fis);
            String countStr = store.getProperty("count", "0");
            String timeStr = store.getProperty("last_time", "0");
            // A non-numeric stored value makes parsing throw; the catch below logs it and the file
            // is left as it was.
            int old = Integer.valueOf(countStr);
            long time = Long.valueOf(timeStr);

            int now;
            boolean setTime = false;
            // last_time is only rewritten when a new window starts, so the five minutes are
            // measured from the window's first crash. Example: crashes at minutes 0, 2 and 4 give
            // counts 1, 2 and 3, which clears the file. Crashes at minutes 0, 4 and 6 give 1, 2,
            // then 1 with a new window starting at minute 6.
            if (System.currentTimeMillis() - time < 5 * 60 * 1000) {
                now = old + 1;
            } else {
                now = 1;
                setTime = true;
            }

            if (now >= 3) {
                clear = true;
            }
            if (clear) {
                now = 0;
            }
            LG.e("DPCrash", "==" + now + ", " + clear + ", " + setTime);

            // Deleting the file resets the count, so the next crash starts a fresh window at 1.
            if (clear) {
                try {
                    file.delete();
                } catch (Throwable ignore) {
                }
            } else {
                store.setProperty("count", String.valueOf(now));
                if (setTime) {
                    store.setProperty("last_time", String.valueOf(System.currentTimeMillis()));
                }
                fos = new FileOutputStream(file);
                store.store(fos, "dp_crash_info");
            }

            if (clear) {
                handleRepeatedCrash();
            }
        } catch (Throwable e1) {
            LG.e("DPCrash", "crash count error", e1);
        } finally {
            IOUtil.closeIOQuietly(fis, fos);
        }
    }

    /**
     * 发生重复crash后的处理
     */
    private void handleRepeatedCrash() {
        CacheStore.onRepeatedCrash();
    }
}
