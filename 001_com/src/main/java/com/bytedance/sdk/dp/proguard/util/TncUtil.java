/*
 * Provides process and device helpers. getProcessName resolves and caches the current process
 * name, first from the running-process list and then from /proc, and isMainProcess compares that
 * name with the package name. The other two methods query connectivity and declared content
 * providers, turning errors into false or null.
 */
package com.bytedance.sdk.dp.proguard.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class TncUtil {
    /**
     * A cache shared by all calls; while it is null or empty, each call looks the name up again.
     */
    private static String processName;

    private static String readCmdline() {
        BufferedReader bufferedReader = null;
        String cmdline;
        try {
            // ISO-8859-1 maps each byte to one char, so the bytes of the name come through
            // unchanged.
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + Process.myPid() + "/cmdline"), "iso-8859-1"));
            StringBuilder sb = new StringBuilder();
            while (true) {
                int read = bufferedReader.read();
                // Arguments in cmdline are NUL-separated, so reading stops at the first NUL (read
                // gives 0) or at end of file (-1), leaving only the process name.
                if (read <= 0) {
                    break;
                }
                sb.append((char) read);
            }
            cmdline = sb.toString();
        } catch (Throwable th) {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                }
            }
            return null;
        }
        try {
            bufferedReader.close();
        } catch (Exception e) {
        }
        return cmdline;
    }

    public static boolean isMainProcess(Context context) {
        Context context2 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        String processName2 = getProcessName(context2);
        // A name containing a colon is a secondary process such as "pkg:remote". Otherwise the
        // name must equal the package name, and an unknown name gives false.
        if (processName2 != null && processName2.contains(":")) {
            return false;
        }
        return processName2 != null && processName2.equals(context2.getPackageName());
    }

    public static boolean isNetworkConnected(Context context) {
        Context context2 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) ZeusTransformUtils.preCheckCast(context2.getSystemService("connectivity"), ConnectivityManager.class, "com.byted.dpsdklivex");
            if (connectivityManager == null) {
                return false;
            }
            NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
            if (allNetworkInfo != null) {
                for (NetworkInfo networkInfo : allNetworkInfo) {
                    // Any network in the CONNECTED or CONNECTING state counts, so a network that
                    // is still connecting already reports true.
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED || networkInfo.getState() == NetworkInfo.State.CONNECTING) {
                        return true;
                    }
                }
            }
        } catch (Throwable th) {
            TncLog.logError("TNCUtil", "checkWifiAndGPRS", " check net connection exception ", th);
        }
        return false;
    }

    public static ProviderInfo[] getProviders(Context context) {
        Context context2 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        try {
            // Flag 8 is PackageManager.GET_PROVIDERS, which fills the providers array. The array
            // can be null when no providers are declared, and any failure also returns null.
            return context2.getPackageManager().getPackageInfo(context2.getPackageName(), 8).providers;
        } catch (Throwable th) {
            return null;
        }
    }

    public static String getProcessName(Context context) {
        Context context2 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        String str = processName;
        if (!TextUtils.isEmpty(str)) {
            return str;
        }
        try {
            int myPid = Process.myPid();
            // getRunningAppProcesses can return null; the resulting exception is caught and the
            // cmdline fallback runs.
            for (Object process : ((ActivityManager) ZeusTransformUtils.preCheckCast(context2.getSystemService("activity"), ActivityManager.class, "com.byted.dpsdklivex")).getRunningAppProcesses()) {
                ActivityManager.RunningAppProcessInfo runningAppProcessInfo = (ActivityManager.RunningAppProcessInfo) ZeusTransformUtils.preCheckCast(process, ActivityManager.RunningAppProcessInfo.class, "com.byted.dpsdklivex");
                if (runningAppProcessInfo.pid == myPid) {
                    processName = runningAppProcessInfo.processName;
                    return processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no entry matched the pid or the lookup threw.
        String readCmdline = readCmdline();
        processName = readCmdline;
        return readCmdline;
    }
}
