/*
 * Static helpers for app metadata, count formatting, the clipboard, durations, text truncation and
 * day comparison. Package name, version name and app name are read lazily from the context
 * InnerManager supplies and kept in static fields. loadPackageInfo fills the version name and app
 * name together, and the synchronized getters share the class lock, so a fill runs under that
 * lock. Failures are swallowed and leave a field empty, so the next getter call tries again. The
 * remaining methods keep no state.
 */
package com.bytedance.sdk.dp.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;

import java.text.DecimalFormat;
import java.util.TimeZone;

public class CommonUtils {

    private static String appName;
    private static String packageName;
    private static String versionName;
    private static String versionCode;

    /**
     * Without a context this returns and fills nothing; if the package lookup throws, the catch
     * leaves every field as it was.
     */
    private static void loadPackageInfo() {
        Context context = InnerManager.getContext();
        if (context == null) {
            return;
        }
        try {
            String pkgName = getPackageName2();
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(pkgName, 0);

            versionCode = String.valueOf(packageInfo.versionCode);
            versionName = packageInfo.versionName;
            appName = packageInfo.applicationInfo.loadLabel(pm).toString();
        } catch (Throwable e) {
            //ignore
        }
    }

    /**
     * Reads the package name from the context only while the cached value is empty, and returns
     * null while no context is available.
     */
    public synchronized static String getPackageName2() {
        Context context;
        if (TextUtils.isEmpty(packageName) && (context = InnerManager.getContext()) != null) {
            try {
                packageName = context.getPackageName();
            } catch (Throwable e) {
                //ignore
            }
        }
        return packageName;
    }

    public synchronized static String getVersionName() {
        // An empty cached value triggers a reload, so a missing version name is looked up again on
        // every call.
        if (TextUtils.isEmpty(versionName)) {
            loadPackageInfo();
        }
        return versionName;
    }

    public synchronized static String getAppName() {
        if (TextUtils.isEmpty(appName)) {
            loadPackageInfo();
        }
        return appName;
    }

    /**
     * Below 10,000 the count is printed as is, with negatives clamped to 0. From 10,000 up it is
     * divided by 10,000, printed to one decimal and followed by "万" for type 1 or "w" for type 2;
     * for example, 123,456 with type 2 gives 12.3456, formatted as "12.3w".
     */
    public static String formatCount(int count, int type) {
        String str = "0";
        if (count < 0) {
            count = 0;
        }
        if (count < 10000) {
            str = String.valueOf(count);
        } else {
            float f;
            f = (float) (count / 10000.0);
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            if (type == 1) {
                str = decimalFormat.format(f) + "万";
            } else if (type == 2) {
                str = decimalFormat.format(f) + "w";
            }
        }

        return str;
    }

    public static void copyToClipboard(Context context, String content) {
        // Null or empty content copies nothing, and any failure from the clipboard service is
        // ignored.
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context,android.content.Context.class,"com.byted.dpsdklivex");
        if (context == null) {
            return;
        }
        if (!TextUtils.isEmpty(content)) {
            try {
                // Above API 11 the content goes in as a plain-text ClipData labelled "Lable";
                // lower levels use the text-only clipboard.
                if (Build.VERSION.SDK_INT > 11) {
                    ClipboardManager clipboard =
                            (ClipboardManager) ZeusTransformUtils.preCheckCast(context.getSystemService(Context.CLIPBOARD_SERVICE),android.content.ClipboardManager.class,"com.byted.dpsdklivex");
                    ClipData clip = ClipData.newPlainText("Lable", content);
                    clipboard.setPrimaryClip(clip);
                } else {
                    android.text.ClipboardManager cmb = (android.text.ClipboardManager) ZeusTransformUtils.preCheckCast(context.getSystemService(Context.CLIPBOARD_SERVICE),android.text.ClipboardManager.class,"com.byted.dpsdklivex");
                    cmb.setText(content);
                }
            } catch (Throwable t) {
                //ignore
            }
        }
    }

    /**
     * 单位：秒，转换为分、秒，长度为2，下标0是分钟，下标1是秒
     *
     * @param second 秒
     * @return 长度为2的数组，下标0是分钟，下标1是秒
     */
    public static long[] toMinutesAndSeconds(long second) {
        // Integer division truncates, so 125 seconds gives {2, 5}; minutes are not capped at 60.
        long[] result = new long[2];
        result[0] = second / 60;
        result[1] = second % 60;
        return result;
    }

    /**
     * 单位：秒，转换为分、秒时间格式，不足10分、不足10秒会补0，如01:01,10:10
     *
     * @param second 单位：秒
     */
    public static String formatDuration(long second) {
        // Each part is zero-padded to at least two digits, e.g. 125 gives "02:05" and 3,725 gives
        // "62:05".
        long[] result = toMinutesAndSeconds(second);

        StringBuilder builder = new StringBuilder();
        if (result[0] > 9) {
            builder.append(result[0]);
            builder.append(":");
        } else {
            builder.append(0);
            builder.append(result[0]);
            builder.append(":");
        }

        if (result[1] > 9) {
            builder.append(result[1]);
        } else {
            builder.append(0);
            builder.append(result[1]);
        }

        return builder.toString();
    }

    /**
     * 按照maxLength来截取content
     */
    public static int getTruncateIndex(String str, int maxLength) {
        // Width counts 2 for each character in U+4E00 to U+9FA5 and 1 for any other char. The
        // result is the index of the first character that pushes the width over maxLength, or 0
        // when the whole string fits. Example: "你好ab" with maxLength 4 reaches width 4 after two
        // characters, "a" makes 5, so it returns 2.
        int len = 0;
        if (TextUtils.isEmpty(str)) {
            return 0;
        }

        for (int i = 0; i < str.length(); i++) {
            String temp = str.substring(i, i + 1);
            if (temp.matches("[\u4E00-\u9FA5]")) {
                len += 2;
                if (len > maxLength) {
                    return i;
                }
            } else {
                len += 1;
                if (len > maxLength) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * 按照最大可显示宽度，来截取文本，超出宽度部分以省略号结尾
     */
    public static String truncateWithEllipsis(String content, int maxLength) {
        // A truncation index of 0 is taken as no truncation, so content is returned whole; "你好ab"
        // with maxLength 4 becomes "你好...", and the ellipsis is not counted in the width.
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        String targetContent = content;
        int truncateIndex = getTruncateIndex(content, maxLength);
        if (truncateIndex > 0) {
            StringBuilder builder = new StringBuilder();
            builder.append(content, 0, truncateIndex);
            builder.append("...");
            targetContent = builder.toString();
        }
        return targetContent;
    }

    /**
     * 判断两个时间戳是否为同一天。若两个时间差超过一天，即当作两天处理
     */
    public static boolean isSameDay(long ts1, long ts2) {
        // Timestamps a day or more apart return false without computing days; otherwise both are
        // mapped to local calendar days and compared.
        long diff = ts2 - ts1;
        if (diff < DateUtils.DAY_IN_MILLIS && diff > -DateUtils.DAY_IN_MILLIS) {
            return getEpochDay(ts1) == getEpochDay(ts2);
        } else {
            return false;
        }
    }

    public static long getEpochDay(long ts1) {
        // Adds the default time zone's offset at that instant, including any daylight saving, then
        // divides by 86,400,000 ms. Example: at UTC+8, 57,600,000 plus 28,800,000 is 86,400,000,
        // giving day 1 where UTC alone would give day 0.
        return (ts1 + TimeZone.getDefault().getOffset(ts1)) / DateUtils.DAY_IN_MILLIS;
    }

}
