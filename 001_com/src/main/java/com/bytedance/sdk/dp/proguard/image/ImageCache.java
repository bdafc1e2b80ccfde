/*
 * Keeps image data at two levels for the package's loader. Decoded bitmaps go in a process-wide
 * LRU memory cache under request-specific keys. Raw downloaded bytes go in files under the cache
 * directory's "dp_image" folder, each named by CryptoUtils.md5HexOfString of its URL. File reads
 * and writes swallow every failure, returning null or deleting the half-written file, so to
 * callers an error looks the same as a cache miss.
 */
package com.bytedance.sdk.dp.proguard.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.bytedance.sdk.dp.utils.CryptoUtils;
import com.bytedance.sdk.dp.utils.IOUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Memory cache of decoded bitmaps (sized in bytes, by default an eighth of the heap) and the
 * optional file cache of downloaded bytes under the app's cache directory.
 */
public final class ImageCache {

    /**
     * Entries are counted in bytes, so the limit is maxMemory/8 bytes. For example, a 256 MB heap
     * gives 32 MB, room for four 1080x1920 ARGB_8888 bitmaps of 8,294,400 bytes each. Math.min
     * keeps the int cast from overflowing on very large heaps.
     */
    private static final LruCache<String, Bitmap> MEMORY =
            new LruCache<String, Bitmap>((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    private ImageCache() {
    }

    /**
     * @param size memory cache size in bytes; 0 or less keeps the default
     */
    public static void setCacheSize(int size) {
        if (size > 0) {
            // LruCache.resize evicts least-recently-used entries at once when the current contents
            // exceed the new size.
            MEMORY.resize(size);
        }
    }

    static Bitmap get(String key) {
        return MEMORY.get(key);
    }

    static void put(String key, Bitmap bitmap) {
        MEMORY.put(key, bitmap);
    }

    static byte[] readFile(Context context, String url) {
        File file = file(context, url);
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return readAll(in);
        } catch (Throwable e) {
            return null;
        } finally {
            IOUtil.closeIOQuietly(in);
        }
    }

    static void writeFile(Context context, String url, byte[] data) {
        File file = file(context, url);
        if (file == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            // Creates dp_image on first write. If this fails, the FileOutputStream constructor
            // throws instead, and the catch below handles it.
            file.getParentFile().mkdirs();
            out = new FileOutputStream(file);
            out.write(data);
        } catch (Throwable ignored) {
            // Removes a partly written file so a later readFile cannot return truncated bytes as a
            // hit.
            file.delete();
        } finally {
            IOUtil.closeIOQuietly(out);
        }
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static File file(Context context, String url) {
        if (context == null || context.getCacheDir() == null) {
            return null;
        }
        return new File(new File(context.getCacheDir(), "dp_image"), CryptoUtils.md5HexOfString(url));
    }
}
