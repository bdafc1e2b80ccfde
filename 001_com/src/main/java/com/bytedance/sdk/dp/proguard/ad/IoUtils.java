/*
 * Closes a Closeable after passing it through ZeusTransformUtils.wrapperContextForParams; a null
 * result is skipped, and any Throwable from close is swallowed, so callers never see a failure.
 */
package com.bytedance.sdk.dp.proguard.ad;

import com.bytedance.pangle.transform.ZeusTransformUtils;

import java.io.Closeable;

public class IoUtils {

    public static void closeQuietly(Closeable closeable) {
        closeable = (Closeable) ZeusTransformUtils.wrapperContextForParams(closeable, Closeable.class, "com.byted.dpsdklivex");
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable e) {
                // ignore
            }
        }
    }
}
