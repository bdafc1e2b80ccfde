package com.bytedance.sdk.dp;

/**
 * Host's say over device identifiers. When a {@code isCanUse*} method returns false the SDK does
 * not read the identifier itself and uses the value the host returns instead. The defaults allow
 * everything.
 */
public abstract class IDPPrivacyController {

    public boolean isCanUseAndroidId() {
        return true;
    }

    public String getAndroidId() {
        return null;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public String getImei() {
        return null;
    }

    public String getImsi() {
        return null;
    }
}
