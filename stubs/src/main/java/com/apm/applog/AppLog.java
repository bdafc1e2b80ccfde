// Stand-in for the APM AppLog (outside code): records each init config in memory; sends nothing.
package com.apm.applog;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class AppLog {

    private static final int MAX_CONFIGS = 50;
    private static final List<InitConfig> configs = new ArrayList<>();

    private AppLog() {
    }

    public static void init(Context context, InitConfig config) {
        synchronized (configs) {
            if (configs.size() >= MAX_CONFIGS) {
                configs.remove(0);
            }
            configs.add(config);
        }
        if (config.getLogger() != null) {
            config.getLogger().log("init aid=" + config.getAid() + " channel=" + config.getChannel(), null);
        }
    }

    /** The configs given to init, oldest first. */
    public static List<InitConfig> getInitConfigs() {
        synchronized (configs) {
            return new ArrayList<>(configs);
        }
    }
}
