package com.bytedance.sdk.dp.proguard.config;

import java.util.Map;

/**
 * TNC (host switching) config: how many errors, over how many distinct keys and paths, switch to
 * the replacement hosts of hostReplaceMap (host to replacement host).
 */
public class HostConfig {

    public int errorCountThreshold = 10;
    public int errorKeyThreshold = 3;
    public int errorPathThreshold = 3;
    public int respErrorCountThreshold = 10;
    public int respKeyThreshold = 3;
    public int respPathThreshold = 3;

    public Map<String, String> hostReplaceMap;
}
