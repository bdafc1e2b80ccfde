// Stand-in for the plugin framework (outside code): plugins' classes are already on the class path, so loading one
// hands back the class loader of this stand-in.
package com.bytedance.pangle;

import android.app.Application;
import android.content.Context;

import com.bytedance.pangle.plugin.Plugin;

import java.util.HashMap;
import java.util.Map;

/**
 * A plugin counts as installed once a load went through ({@link #loadPlugin}) and until it is uninstalled;
 * {@link #getPlugin} always answers (the classes are on the class path). Tests can make the next load of a
 * package fail with {@link #failNextLoad} and set versions with {@link #setPluginVersion}.
 */
public final class Zeus {

    public static final int DEFAULT_PLUGIN_VERSION = 1;

    private static final Map<String, Plugin> plugins = new HashMap<>();
    private static final Map<String, Boolean> installed = new HashMap<>();
    private static final Map<String, Integer> failures = new HashMap<>();
    private static volatile Application application;

    private Zeus() {
    }

    public static synchronized boolean isPluginInstalled(String pkg) {
        return Boolean.TRUE.equals(installed.get(pkg));
    }

    public static synchronized Plugin getPlugin(String pkg) {
        Plugin plugin = plugins.get(pkg);
        if (plugin == null) {
            plugin = new Plugin(pkg, Zeus.class.getClassLoader(), DEFAULT_PLUGIN_VERSION);
            plugins.put(pkg, plugin);
        }
        return plugin;
    }

    /**
     * Loads (installs) a plugin: 0 on success, else the failure code set by {@link #failNextLoad}, which is
     * used up by this call.
     */
    public static synchronized int loadPlugin(String pkg) {
        Integer code = failures.remove(pkg);
        if (code != null) {
            return code;
        }
        getPlugin(pkg);
        installed.put(pkg, true);
        return 0;
    }

    public static synchronized void failNextLoad(String pkg, int code) {
        failures.put(pkg, code);
    }

    public static synchronized void setPluginVersion(String pkg, int version) {
        getPlugin(pkg).setVersion(version);
    }

    public static synchronized void unInstallPlugin(String pkg) {
        installed.remove(pkg);
    }

    public static Application getAppApplication() {
        return application;
    }

    public static void setAppApplication(Application app) {
        application = app;
    }

    /** Records the application of the first context seen. */
    public static void noteContext(Context context) {
        if (application == null && context != null) {
            Context app = context.getApplicationContext();
            if (app instanceof Application) {
                application = (Application) app;
            } else if (context instanceof Application) {
                application = (Application) context;
            }
        }
    }
}
