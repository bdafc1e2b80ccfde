/*
 * Counts failed requests and failed responses in two separate tallies, each tracking distinct keys
 * and paths, and fires when one tally meets all its HostConfig thresholds. A 2xx or 3xx response
 * clears both tallies.
 */
package com.bytedance.sdk.dp.proguard.strategy;

import java.util.HashMap;

import com.bytedance.sdk.dp.proguard.util.TncLog;
import com.bytedance.sdk.dp.proguard.al.BaseHost;
import com.bytedance.sdk.dp.proguard.config.HostConfig;

/**
 * Fires a trigger when network errors, or non-2xx/3xx responses, pass all three thresholds. The
 * first trigger after a success passes force true, later ones pass false.
 */
public class NetErrorStrategy extends BaseStrategy {
    /**
     * Stays true until a trigger fires, and each success response sets it back to true.
     */
    private boolean force = true;
    private int errorCount = 0;
    /**
     * These maps act as sets: only their sizes and clearing are used, so the stored 0 values are
     * never read.
     */
    private HashMap<String, Integer> errorKeys = new HashMap<>();
    private HashMap<String, Integer> errorPaths = new HashMap<>();
    private int respErrorCount = 0;
    private HashMap<String, Integer> respKeys = new HashMap<>();
    private HashMap<String, Integer> respPaths = new HashMap<>();

    public NetErrorStrategy(BaseHost baseHost) {
        super(baseHost);
    }

    private void reset() {
        TncLog.log("NetErrorStrategy", "resetTNCControlState", "reset data");
        if (this.errorCount <= 0 && this.respErrorCount <= 0) {
            return;
        }
        this.errorCount = 0;
        this.errorKeys.clear();
        this.errorPaths.clear();
        this.respErrorCount = 0;
        this.respKeys.clear();
        this.respPaths.clear();
    }

    /**
     * Resetting after the trigger means the next trigger needs every threshold met again from
     * zero.
     */
    private void triggerTnc() {
        TncLog.log("NetErrorStrategy", "triggerTNC", "strategy trigger focus: ", Boolean.valueOf(this.force));
        trigger(this.force);
        reset();
        this.force = false;
    }

    public void onError(String str, String str2, HostConfig hostConfig) {
        this.errorCount++;
        // Repeated keys or paths leave the distinct counts unchanged. For example, with thresholds
        // 3, 2 and 1, the errors (a,/x), (a,/y), (b,/x) reach count 3, 2 keys and 2 paths on the
        // third call and fire. hostConfig must not be null.
        this.errorKeys.put(str, 0);
        this.errorPaths.put(str2, 0);
        TncLog.log("NetErrorStrategy", "onError", "net error  mReqToCnt:", Integer.valueOf(this.errorCount));
        if (this.errorCount >= hostConfig.errorCountThreshold && this.errorKeys.size() >= hostConfig.errorKeyThreshold && this.errorPaths.size() >= hostConfig.errorPathThreshold) {
            triggerTnc();
        }
    }

    public void onResponse(int i, String str, String str2, HostConfig hostConfig) {
        // Codes of zero or below are ignored entirely, counting as neither success nor error.
        if (i <= 0) {
            return;
        }
        if (i >= 200 && i < 400) {
            TncLog.log("NetErrorStrategy", "onResponse", "success");
            reset();
            this.force = true;
            return;
        }
        this.respErrorCount++;
        this.respKeys.put(str, 0);
        this.respPaths.put(str2, 0);
        TncLog.log("NetErrorStrategy", "onResponse", "net error mReqToCnt:", Integer.valueOf(this.errorCount));
        if (this.respErrorCount >= hostConfig.respErrorCountThreshold && this.respKeys.size() >= hostConfig.respKeyThreshold && this.respPaths.size() >= hostConfig.respPathThreshold) {
            triggerTnc();
        }
    }
}
