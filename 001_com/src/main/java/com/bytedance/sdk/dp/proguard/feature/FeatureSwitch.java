package com.bytedance.sdk.dp.proguard.feature;

/**
 * Switch of the SDK's request salts and debug text: while it is on, CryptoUtils hands out salts
 * and getValue returns the debug text; off, both are empty.
 */
public class FeatureSwitch {

    public static final FeatureSwitch INSTANCE = new FeatureSwitch();

    private volatile boolean enabled = true;

    private FeatureSwitch() {
    }

    public boolean isEnabled() {
        return enabled;
    }

    public static String getValue(String value) {
        return INSTANCE.isEnabled() ? value : "";
    }
}
