/*
 * Reads streams into byte arrays and manages the SDK's cache directory tree. getCacheRootDir picks
 * a root once per process and caches its path in cacheDirPath. The net, vod, img, web-news and
 * crash getters each create and return a named folder under that root through getSubDir.
 * deleteRecursively removes a file or a whole directory tree, ignoring individual failures.
 */
package com.bytedance.sdk.dp.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

public final class FileUtils {

    public static byte[] readStreamToBytes(InputStream ins) {
        byte[] bytes = null;
        if (ins != null) {
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int len;
                // Copies in 4 KB chunks until read returns -1.
                while ((len = ins.read(buf)) != -1) {
                    bos.write(buf, 0, len);
                }
                bytes = bos.toByteArray();
            } catch (Throwable e) {
                // On failure the stream is closed and null is returned; on success the stream is
                // left open for the caller.
                IOUtil.closeIOQuietly(ins);
                bytes = null;
            }
        }
        return bytes;
    }

    public static File getNetCacheDir(Context context) {
        return getSubDir((Context) ZeusTransformUtils.wrapperContextForParams(context , Context.class , "com.byte"+"d.dpsdkli"+"vex") , "net");
    }

    public static File getVodCacheDir(Context context) {
        return getSubDir((Context) ZeusTransformUtils.wrapperContextForParams(context , Context.class , "com.byte"+"d.dpsdkli"+"vex") , "vod");
    }

    public static File getImgCacheDir(Context context) {
        return getSubDir((Context) ZeusTransformUtils.wrapperContextForParams(context , Context.class , "com.byte"+"d.dpsdkli"+"vex") , "img");
    }

    public static File getWebNewsCacheDir(Context context) {
        return getSubDir((Context) ZeusTransformUtils.wrapperContextForParams(context , Context.class , "com.byte"+"d.dpsdkli"+"vex") , "web-news");
    }

    public static File getCrashCacheDir(Context context) {
        return getSubDir((Context) ZeusTransformUtils.wrapperContextForParams(context , Context.class , "com.byte"+"d.dpsdkli"+"vex") , "crash");
    }

    public static String getCacheRootDir(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context , Context.class , "com.byte"+"d.dpsdkli"+"vex");
        // Once a path is cached it is returned even for a null context, so the first successful
        // call fixes the root for the process.
        if (!TextUtils.isEmpty(cacheDirPath)) {
            return cacheDirPath;
        }

        if (context == null) {
            return null;
        }

        File cacheDir = null;
        // 外部存储已挂载或不可移除时优先使用外部缓存目录
        if ("mounted".equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cacheDir = context.getExternalCacheDir();
        }
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }

        File rootDir = new File(cacheDir, "dpsdk");
        // The path is cached before mkdirs runs, so a root that could not be created is still
        // returned on later calls.
        cacheDirPath = rootDir.getAbsolutePath();
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }
        return cacheDirPath;
    }

    private static String cacheDirPath;

    public static void deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return;
        }

        if (file.isFile()) {
            try {
                file.delete();
            } catch (Throwable ignored) {
                // ignore
            }
        } else {
            // A directory must be empty before File.delete can remove it, so children go first:
            // subdirectories recursively, plain files directly.
            File[] subFiles = file.listFiles();
            if (subFiles != null && subFiles.length > 0) {
                for (File subFile : subFiles) {
                    if (subFile.isDirectory()) {
                        deleteRecursively(subFile);
                    } else {
                        try {
                            subFile.delete();
                        } catch (Throwable ignored) {
                            // ignore
                        }
                    }
                }
            }

            try {
                file.delete();
            } catch (Throwable ignored) {
                // ignore
            }
        }
    }

    private static File getSubDir(Context context, String subDir) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context , Context.class , "com.byte"+"d.dpsdkli"+"vex");
        // With no cached root and a null context, getCacheRootDir returns null and the folder
        // becomes a path relative to the working directory.
        File dir = new File(getCacheRootDir(context), subDir);
        try {
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } catch (Throwable ignored) {
            // ignore
        }

        // mkdirs failures are ignored, so callers may receive a directory that does not exist.
        return dir;
    }

}
