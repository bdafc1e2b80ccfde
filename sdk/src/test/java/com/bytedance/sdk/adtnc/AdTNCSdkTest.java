package com.bytedance.sdk.adtnc;

import android.content.Context;

import com.bytedance.sdk.adtnc.sdk.bean.TNCRequest;
import com.bytedance.sdk.adtnc.sdk.bean.TNCResponse;
import com.bytedance.sdk.dp.SdkTest;
import com.bytedance.sdk.dp.proguard.al.BaseHost;
import com.bytedance.sdk.dp.proguard.impl.SubProcessTncManager;

import org.junit.Test;

import java.io.IOException;
import java.net.URI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AdTNCSdkTest extends SdkTest {

    private static final String ID = "tnc_test";

    /** A host's network layer whose config servers (a setting) are the content server, listed twice. */
    private class Host extends BaseHost {
        public boolean isDebug() {
            return false;
        }

        public String getPluginName() {
            return ID;
        }

        public int getVersion() {
            return 1;
        }

        public Context getContext() {
            return app;
        }

        public String[] getPermissions() {
            return new String[]{server.getBaseUrl(), server.getBaseUrl()};
        }

        public boolean hasStore() {
            return true;
        }
    }

    @Test
    public void initFetchesDomainsFilterUrlRewritesAndThreeErrorsDropTheReplacement() throws Exception {
        // The first config server fails: the next one in the list is asked.
        server.failNextHttp("/get_domains/v4/", 500);
        AdTNCSdk tnc = AdTNCSdk.getInstance().init(new Host());
        String url = "http://api.content.test:" + URI.create(server.getBaseUrl()).getPort() + "/data/stream/v3/?category=video";
        String rewritten = server.getBaseUrl() + "/data/stream/v3/?category=video";
        assertTrue(waitFor(() -> rewritten.equals(tnc.filterUrl(ID, url)), 5000));
        assertEquals(ID, server.lastRequest("/get_domains/v4/").get("aid"));
        assertEquals("http://other.content.test/a", tnc.filterUrl(ID, "http://other.content.test/a"));
        // The config was saved for other processes, whose manager reads it through the provider.
        SubProcessTncManager sub = new SubProcessTncManager();
        sub.init(new Host());
        assertEquals(rewritten, sub.filterUrl(url));

        // A success resets the replacement's error count; three errors in a row drop it.
        TNCRequest request = new TNCRequest(rewritten);
        tnc.onError(ID, request, new IOException("reset"));
        tnc.onError(ID, request, new IOException("reset"));
        tnc.onResponse(ID, request, new TNCResponse(200, null));
        tnc.onError(ID, request, new IOException("reset"));
        tnc.onError(ID, request, new IOException("reset"));
        assertEquals(rewritten, tnc.filterUrl(ID, url));
        tnc.onError(ID, request, new IOException("reset"));
        assertEquals(url, tnc.filterUrl(ID, url));
    }
}
