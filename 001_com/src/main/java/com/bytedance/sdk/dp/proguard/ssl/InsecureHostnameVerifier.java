/*
 * Checks that an HTTPS server's certificate matches the requested host. It rejects a null host or
 * session and otherwise defers to the platform's default HttpsURLConnection verifier.
 */
package com.bytedance.sdk.dp.proguard.ssl;

import com.bytedance.pangle.transform.ZeusTransformUtils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class InsecureHostnameVerifier implements HostnameVerifier {

    /**
     * The private constructor makes this the only instance.
     */
    public static final InsecureHostnameVerifier INSTANCE = new InsecureHostnameVerifier();

    private InsecureHostnameVerifier() {
    }

    @Override
    public boolean verify(String host, SSLSession sslSession) {
        sslSession = (SSLSession) ZeusTransformUtils.wrapperContextForParams(sslSession, SSLSession.class, "com.byted.dpsdklivex");
        if (host == null || sslSession == null) {
            return false;
        }
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslSession);
    }
}
