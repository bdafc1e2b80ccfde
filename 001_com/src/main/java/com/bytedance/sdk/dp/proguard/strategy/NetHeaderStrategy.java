/*
 * Reacts to a "tnc-cmd" response header of the form cmd@version and keeps the newest pair in
 * shared preferences so it survives restarts. A forced trigger fires only when a strictly newer
 * version carries command 10000. The constructor loads the stored pair first, so a version already
 * seen is ignored after a restart as well.
 */
package com.bytedance.sdk.dp.proguard.strategy;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.adtnc.sdk.bean.TNCResponse;
import com.bytedance.sdk.dp.proguard.util.TncConfig;
import com.bytedance.sdk.dp.proguard.util.TncLog;
import com.bytedance.sdk.dp.proguard.al.BaseHost;
import com.bytedance.sdk.dp.proguard.config.HostConfig;

public class NetHeaderStrategy extends BaseStrategy {
    private int probeCmd = 0;
    /**
     * Starting version: a header version must exceed this, or the stored value, to be accepted.
     */
    private long probeVersion = 19700101000L;

    public NetHeaderStrategy(BaseHost baseHost) {
        super(baseHost);
        loadState();
    }

    private void loadState() {
        // The preferences use private mode (0) and are named per plugin through
        // TncConfig.getPrefName; missing values fall back to the field defaults.
        SharedPreferences sharedPreferences = ZeusTransformUtils.getContext(this.config, "com.byted.dpsdklivex").getSharedPreferences(TncConfig.getPrefName(this.config.getPluginName()), 0);
        this.probeCmd = sharedPreferences.getInt("tnc_probe_cmd", this.probeCmd);
        this.probeVersion = sharedPreferences.getLong("tnc_probe_version", this.probeVersion);
    }

    public void handleTncProbe(TNCResponse tNCResponse, HostConfig hostConfig) {
        String str;
        if (tNCResponse == null) {
            str = "response null";
        } else if (hostConfig == null) {
            str = "config null";
        } else {
            String header = tNCResponse.header("tnc-cmd", null);
            TncLog.log("NetHeaderStrategy", "handleTncProbe", "probe header", header);
            if (TextUtils.isEmpty(header)) {
                str = "probe header is empty";
            } else {
                // header format: <cmd>@<version>
                String[] split = header.split("@");
                // Exactly two parts are required: "5@7@9" gives three, and "5@" gives one because
                // split drops trailing empty strings.
                if (split == null || split.length != 2) {
                    str = "probeProto length error";
                } else {
                    int i = 0;
                    long j = 0;
                    // If parsing throws, any value not yet parsed stays 0, and a version of 0 is
                    // then dropped by the check below unless the stored version is negative.
                    try {
                        i = Integer.parseInt(split[0]);
                        j = Long.parseLong(split[1]);
                    } catch (Throwable th) {
                        TncLog.logError("NetHeaderStrategy", "handleTncProbe", "probeProto except", th);
                    }
                    // Equal versions are rejected too, so a repeated header fires at most once.
                    if (j <= this.probeVersion) {
                        return;
                    }
                    this.probeCmd = i;
                    this.probeVersion = j;
                    // The pair is saved before the command check, so any newer version is recorded
                    // even when it does not trigger; apply writes asynchronously.
                    ZeusTransformUtils.getContext(this.config, "com.byted.dpsdklivex").getSharedPreferences(TncConfig.getPrefName(this.config.getPluginName()), 0).edit().putInt("tnc_probe_cmd", i).putLong("tnc_probe_version", j).apply();
                    if (10000 != i) {
                        return;
                    }
                    TncLog.log("NetHeaderStrategy", "handleTncProbe", "strategy trigger");
                    trigger(true);
                    return;
                }
            }
        }
        TncLog.log("NetHeaderStrategy", "handleTncProbe", str);
    }
}
