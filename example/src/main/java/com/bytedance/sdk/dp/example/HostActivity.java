package com.bytedance.sdk.dp.example;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import java.util.ArrayList;
import java.util.List;

/**
 * The host app: initialises the ad SDK, then the content SDK with the config file in its assets, and
 * once init succeeds runs the job named on its intent.
 */
public class HostActivity extends FragmentActivity {

    public static final String EXTRA_JOB = "job";
    public static final String CONFIG_NAME = "dp_config.json";

    private final List<String> report = new ArrayList<>();
    private boolean done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setId(android.R.id.custom);
        setContentView(root);

        TTAdSdk.init(getApplicationContext(), new TTAdConfig.Builder().appId("5001").build());
        DPSdkConfig config = new DPSdkConfig.Builder()
                .debug(true)
                .initListener(new DPSdkConfig.InitListener() {
                    @Override
                    public void onInitComplete(boolean success) {
                        report("init: onInitComplete(" + success + "), isInitSuccess=" + DPSdk.isInitSuccess());
                        runJob(getIntent().getStringExtra(EXTRA_JOB));
                    }
                })
                .build();
        try {
            DPSdk.init(getApplicationContext(), CONFIG_NAME, config);
            report("init: DPSdk.init called, SDK version " + DPSdk.getVersion());
        } catch (RuntimeException e) {
            report("init: failed: " + e);
            finishJob();
        }
    }

    private void runJob(String job) {
        report("debug info: " + callSdk("com.bytedance.sdk.dp.sdk_init.DPCaveImpl", "getDebugInfo").toString().replace('\n', ' '));
        report("factory: " + DPSdk.factory());
        finishJob();
    }

    /**
     * The host part reaches the plugin's package-private entry points by name, as it does DPSdkImpl.
     */
    private static Object callSdk(String className, String method, Object... args) {
        try {
            for (java.lang.reflect.Method m : Class.forName(className).getDeclaredMethods()) {
                if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                    m.setAccessible(true);
                    return m.invoke(null, args);
                }
            }
            return "no method " + method;
        } catch (Exception e) {
            return e.toString();
        }
    }

    private void report(String line) {
        report.add(line);
    }

    private void finishJob() {
        done = true;
    }

    public List<String> getReport() {
        return report;
    }

    public boolean isDone() {
        return done;
    }
}
