// Stand-in for the APM AppLog's (outside code) init configuration.
package com.apm.applog;

import java.util.HashMap;
import java.util.Map;

public class InitConfig {

    private final String aid;
    private final String channel;
    private String did;
    private UriConfig uriConfig;
    private final Map<String, Object> commonHeader = new HashMap<>();
    private ILogger logger;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setUriConfig(UriConfig uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void putCommonHeader(HashMap<String, Object> header) {
        if (header != null) {
            commonHeader.putAll(header);
        }
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    public String getAid() {
        return aid;
    }

    public String getChannel() {
        return channel;
    }

    public String getDid() {
        return did;
    }

    public UriConfig getUriConfig() {
        return uriConfig;
    }

    public Map<String, Object> getCommonHeader() {
        return commonHeader;
    }

    public ILogger getLogger() {
        return logger;
    }
}
