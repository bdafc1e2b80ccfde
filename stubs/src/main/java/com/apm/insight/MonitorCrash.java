// Stand-in for the APM crash SDK (outside code): keeps its instances and their device ids in memory; reports nothing.
package com.apm.insight;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MonitorCrash {

    private static final int MAX_INSTANCES = 20;
    private static final List<MonitorCrash> instances = new ArrayList<>();

    private final Config config = new Config();

    public static MonitorCrash initSDK(Context context, String aid, long versionCode, String versionName,
                                       String packageName) {
        MonitorCrash crash = new MonitorCrash();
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

    /**
     * The callback is dropped in this stub and never asked for user data, whereas the crash SDK
     * calls it when it builds a crash report.
     */
    public MonitorCrash setCustomDataCallback(AttachUserData callback) {
        return this;
    }

    public MonitorCrash addTags(String key, String value) {
        return this;
    }

    public Config config() {
        return config;
    }

    /**
     * The URL is ignored in this stub; nothing is reported anywhere.
     */
    public void setReportUrl(String url) {
    }

    public static class Config {
        private String deviceId;

        public Config setChannel(String channel) {
            return this;
        }

        public Config setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public String getDeviceId() {
            return deviceId;
        }
    }
}
