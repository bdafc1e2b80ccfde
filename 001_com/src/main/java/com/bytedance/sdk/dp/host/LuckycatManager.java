package com.bytedance.sdk.dp.host;

/**
 * Whether the SDK was opened from the Luckycat (luck) side, as the host reports it through
 * setExtraFromLuckycat.
 */
public class LuckycatManager {

    private static final LuckycatManager INSTANCE = new LuckycatManager();

    private volatile boolean fromLuckycat;

    public static LuckycatManager getInstance() {
        return INSTANCE;
    }

    private LuckycatManager() {
    }

    public void setFromLuckycat(boolean fromLuckycat) {
        this.fromLuckycat = fromLuckycat;
    }

    public boolean isLuckycat() {
        return fromLuckycat;
    }
}
