// Stand-in for the plugin framework's (outside code) plugin record: its class loader and version.
package com.bytedance.pangle.plugin;

public class Plugin {

    public final String mPkgName;
    public ClassLoader mClassLoader;
    private volatile int version;

    public Plugin(String pkgName, ClassLoader classLoader, int version) {
        this.mPkgName = pkgName;
        this.mClassLoader = classLoader;
        this.version = version;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
