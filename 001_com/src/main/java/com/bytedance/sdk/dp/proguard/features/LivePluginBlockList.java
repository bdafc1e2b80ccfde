/*
 * Holds one process-wide list of blocked version strings. setBlockList replaces it wholesale, and
 * isBlocked tests for an exact string match.
 */
package com.bytedance.sdk.dp.proguard.features;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Live plugin versions that must not run, as last delivered by the settings.
 */
public final class LivePluginBlockList {

    private static final LivePluginBlockList INSTANCE = new LivePluginBlockList();

    private volatile List<String> blockList = Collections.emptyList();

    private LivePluginBlockList() {
    }

    public static LivePluginBlockList getInstance() {
        return INSTANCE;
    }

    public void setBlockList(ArrayList<String> list) {
        // A copy is stored, so later changes to the caller's list have no effect. A null list
        // clears the block list.
        blockList = list == null ? Collections.<String>emptyList() : new ArrayList<>(list);
    }

    public boolean isBlocked(String version) {
        // A null version is never blocked.
        return version != null && blockList.contains(version);
    }
}
