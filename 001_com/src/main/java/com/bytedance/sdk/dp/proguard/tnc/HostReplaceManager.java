/*
 * Rewrites the host of http/https URLs to a replacement taken from HostConfig.hostReplaceMap, and
 * stops using a replacement once it has three recorded errors. Callers send a URL through
 * replaceHost before a request, then report the replacement host to onNetError or onNetSuccess.
 * hostErrorCounts, keyed by replacement host, is the state shared between these methods. URLs
 * containing /get_domains/v4 are returned unchanged.
 */
package com.bytedance.sdk.dp.proguard.tnc;

import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.config.HostConfig;
import com.bytedance.sdk.dp.proguard.util.TncLog;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class HostReplaceManager {
    /**
     * Keyed by replacement host, not original host; entries are created only by onNetError.
     */
    private Map<String, Integer> hostErrorCounts = new HashMap();

    public HostReplaceManager() {
    }

    /**
     * Maps the original host to its replacement and tests that replacement's count. Example: a.com
     * -> b.net with b.net at 3 returns true.
     */
    private boolean isHostOverLimit(String replaceHost, HostConfig hostConfig) {
        String ipHost = (String) ZeusTransformUtils.preCheckCast(hostConfig.hostReplaceMap.get(replaceHost), String.class, "com.byted.dpsdklivex");
        return this.hostErrorCounts.get(ipHost) == null ? false : (Integer) ZeusTransformUtils.preCheckCast(this.hostErrorCounts.get(ipHost), Integer.class, "com.byted.dpsdklivex") >= 3;
    }

    public HostReplaceManager clearErrorCounts() {
        this.hostErrorCounts.clear();
        return this;
    }

    /**
     * Every path returns the input unchanged except a mapped http/https host with a non-empty
     * replacement under the error limit.
     */
    public String replaceHost(String url, HostConfig hostConfig) {
        TncLog.log("TNCReplaceManager", "filterUrl", "TNC host: ", url);
        if (hostConfig != null && !TextUtils.isEmpty(url) && !url.contains("/get_domains/v4")) {
            String protocol = null;
            String host = null;

            try {
                // A malformed URL leaves protocol and host null, which leads to the "host is bad"
                // branch.
                URL uri = new URL(url);
                protocol = uri.getProtocol();
                host = uri.getHost();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            if (!TextUtils.isEmpty(protocol) && ("http".equals(protocol) || "https".equals(protocol)) && !TextUtils.isEmpty(host)) {
                Map<String, String> hostReplaceMap = hostConfig.hostReplaceMap;
                if (hostReplaceMap != null && hostReplaceMap.containsKey(host)) {
                    String ipHost = (String) ZeusTransformUtils.preCheckCast(hostReplaceMap.get(host), String.class, "com.byted.dpsdklivex");
                    if (TextUtils.isEmpty(ipHost)) {
                        TncLog.log("TNCReplaceManager", "filterUrl", "TNC host not match 2");
                        return url;
                    } else if (this.isHostOverLimit(host, hostConfig)) {
                        TncLog.log("TNCReplaceManager", "filterUrl", "TNC host number of failures over limit");
                        return url;
                    } else {
                        TncLog.log("TNCReplaceManager", "filterUrl", "match, origin:", url);
                        String oldSub = protocol + "://" + host;
                        String newSub = protocol + "://" + ipHost;
                        if (url.startsWith(oldSub)) {
                            url = url.replaceFirst(oldSub, newSub);
                        }

                        TncLog.log("TNCReplaceManager", "filterUrl", "match, target:", url);
                        return url;
                    }
                } else {
                    TncLog.log("TNCReplaceManager", "filterUrl", "TNC host not match 1");
                    return url;
                }
            } else {
                TncLog.log("TNCReplaceManager", "filterUrl", "TNC host is bad");
                return url;
            }
        } else {
            TncLog.log("TNCReplaceManager", "filterUrl", "TNC host ignore");
            return url;
        }
    }

    /**
     * Resets a host to 0 only if onNetError already created an entry for it; unknown hosts are not
     * added.
     */
    public void onNetSuccess(String replaceHost) {
        TncLog.log("TNCReplaceManager", "onNetSuccess", "host:", replaceHost);
        if (TextUtils.isEmpty(replaceHost)) {
        } else {
            if (!this.hostErrorCounts.containsKey(replaceHost)) {
                TncLog.log("TNCReplaceManager", "onNetSuccess", "host not in hostReplaceMap");
            } else {
                this.hostErrorCounts.put(replaceHost, 0);
                TncLog.log("TNCReplaceManager", "onNetSuccess", "host error count reset");
            }

        }
    }

    public void onNetError(String replaceHost, HostConfig hostConfig) {
        TncLog.log("TNCReplaceManager", "onNetError", "host:", replaceHost);
        if (hostConfig != null && !TextUtils.isEmpty(replaceHost)) {
            Map<String, String> hostReplaceMap = hostConfig.hostReplaceMap;
            // Only hosts that appear as map values are counted. The first error stores 1, and the
            // third brings it to 3, after which replaceHost stops using that replacement until
            // onNetSuccess or clearErrorCounts.
            if (hostReplaceMap != null && hostReplaceMap.containsValue(replaceHost)) {
                if (this.hostErrorCounts.get(replaceHost) == null) {
                    this.hostErrorCounts.put(replaceHost, 1);
                } else {
                    int errorCount = (Integer) ZeusTransformUtils.preCheckCast(this.hostErrorCounts.get(replaceHost), Integer.class, "com.byted.dpsdklivex");
                    this.hostErrorCounts.put(replaceHost, errorCount + 1);
                }

                TncLog.log("TNCReplaceManager", "onNetError", "host error count", this.hostErrorCounts.get(replaceHost));
            } else {
                TncLog.log("TNCReplaceManager", "onNetError", "host not in hostReplaceMap");
            }
        }
    }
}
