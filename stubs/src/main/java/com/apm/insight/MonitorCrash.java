// Stand-in for the APM crash SDK (outside code): keeps what it is given (ids, tags, urls) in memory; reports nothing.
package com.apm.insight;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MonitorCrash {

    private static final int MAX_INSTANCES = 20;
    private static final List<MonitorCrash> instances = new ArrayList<>();

    private final String aid;
    private final long versionCode;
    private final String versionName;
    private final String packageName;
    private final Map<String, String> tags = new LinkedHashMap<>();
    private final Config config = new Config();
    private AttachUserData customDataCallback;
    private String reportUrl;

    private MonitorCrash(String aid, long versionCode, String versionName, String packageName) {
        this.aid = aid;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.packageName = packageName;
    }

    public static MonitorCrash initSDK(Context context, String aid, long versionCode, String versionName,
                                       String packageName) {
        MonitorCrash crash = new MonitorCrash(aid, versionCode, versionName, packageName);
        synchronized (instances) {
            if (instances.size() >= MAX_INSTANCES) {
                instances.remove(0);
            }
            instances.add(crash);
        }
        return crash;
    }

    public static List<MonitorCrash> getInstances() {
        synchronized (instances) {
            return new ArrayList<>(instances);
        }
    }

    public MonitorCrash setCustomDataCallback(AttachUserData callback) {
        this.customDataCallback = callback;
        return this;
    }

    public synchronized MonitorCrash addTags(String key, String value) {
        tags.put(key, value);
        return this;
    }

    public Config config() {
        return config;
    }

    public void setReportUrl(String url) {
        this.reportUrl = url;
    }

    public String getAid() {
        return aid;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getPackageName() {
        return packageName;
    }

    public synchronized Map<String, String> getTags() {
        return new LinkedHashMap<>(tags);
    }

    public AttachUserData getCustomDataCallback() {
        return customDataCallback;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public static class Config {
        private String channel;
        private String deviceId;

        public Config setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Config setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public String getChannel() {
            return channel;
        }

        public String getDeviceId() {
            return deviceId;
        }
    }
}
