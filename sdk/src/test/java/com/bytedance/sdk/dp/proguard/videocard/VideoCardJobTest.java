package com.bytedance.sdk.dp.proguard.videocard;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.DPWidgetVideoSingleCardParams;
import com.bytedance.sdk.dp.IDPDrawListener;
import com.bytedance.sdk.dp.IDPElement;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.SdkTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoCardJobTest extends SdkTest {

    @Test
    public void probe() throws Exception {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        final List<String> seen = new ArrayList<>();
        final IDPElement[] got = new IDPElement[1];
        DPWidgetVideoSingleCardParams params = DPWidgetVideoSingleCardParams.obtain();
        DPSdk.factory().loadVideoSingleCard4News(params, new IDPWidgetFactory.Callback() {
            @Override
            public void onSuccess(IDPElement e) {
                got[0] = e;
                try {
                    e.getView();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String msg) {
                seen.add("error " + code + " " + msg);
            }
        });
        waitFor(() -> got[0] != null || !seen.isEmpty(), 5000);
        System.out.println(seen + " " + got[0]);
    }
}
