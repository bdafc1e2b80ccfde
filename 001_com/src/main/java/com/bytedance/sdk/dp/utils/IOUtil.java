/*
 * Closes any mix of streams in one call. Each close runs in its own try, so one failing close does
 * not stop the others.
 */
package com.bytedance.sdk.dp.utils;

import java.io.Closeable;

public class IOUtil {

    /**
     * Closes each non-null stream, ignoring any failure.
     */
    public static void closeIOQuietly(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            try {
                closeable.close();
            } catch (Throwable ignored) {
            }
        }
    }
}
