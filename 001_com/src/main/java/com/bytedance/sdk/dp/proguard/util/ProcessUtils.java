/*
 * Finds the running process's name: first the platform call, then a pid match in the
 * running-process list, then the package name.
 */
package com.bytedance.sdk.dp.proguard.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;

public class ProcessUtils {

    /**
     * Name of the current process; the package name when it cannot be found.
     */
    public static String getProcessName(Context context) {
        // Application.getProcessName exists from API 28; an empty or null result falls through to
        // the scan below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String name = Application.getProcessName();
            if (name != null && name.length() > 0) {
                return name;
            }
        }
        try {
            // Any exception from the activity service is swallowed, so the package name is still
            // returned.
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
            if (processes != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return context.getPackageName();
    }
}
