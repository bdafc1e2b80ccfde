package com.bytedance.sdk.dp.proguard.draw;

import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPDrawListener;
import com.bytedance.sdk.dp.SdkTest;

import org.junit.Test;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DrawFeedWidgetTest extends SdkTest {

    @Test
    public void probe() throws Exception {
        final List<String> seen = new ArrayList<>();
        DPWidgetDrawParams params = DPWidgetDrawParams.obtain().listener(new IDPDrawListener() {
            @Override
            public void onDPRequestSuccess(List<?> list) {
                seen.add("success " + list.size());
            }
            @Override
            public void onDPVideoPlay(Map<String, Object> map) {
                seen.add("play " + map.get("title"));
            }
            @Override
            public void onDPVideoPause(Map<String, Object> map) {
                seen.add("pause " + map.get("title"));
            }
        });
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        org.robolectric.shadows.ShadowChoreographer.setFrameDelay(java.time.Duration.ofMillis(16));
        long t = System.currentTimeMillis();
        View root = show(DPSdk.factory().createDraw(params)).getWindow().getDecorView();
        System.out.println("shown in " + (System.currentTimeMillis() - t));
        waitFor(() -> seen.size() >= 2, 5000);
        for (int i = 0; i < 20; i++) { giveSurfaces(root); shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); }
        System.out.println("loaded in " + (System.currentTimeMillis() - t) + " " + seen);
        idle(500);
        System.out.println(seen);
    }

    static final java.util.Set<TextureView> given = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());
    static void giveSurfaces(View v) {
        if (v instanceof TextureView && v.isAttachedToWindow() && given.add((TextureView) v)) {
            System.out.println("surface to " + v);
            ((TextureView) v).getSurfaceTextureListener().onSurfaceTextureAvailable(new android.graphics.SurfaceTexture(false), v.getWidth(), v.getHeight());
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) giveSurfaces(((ViewGroup) v).getChildAt(i));
    }
    static void dump(View v, String ind) {
        String s = ind + v.getClass().getSimpleName();
        if (v instanceof TextureView) {
            s += " hw=" + v.isHardwareAccelerated() + " avail=" + ((TextureView) v).isAvailable() + " attached=" + v.isAttachedToWindow() + " " + v.getWidth() + "x" + v.getHeight();
        }
        System.out.println(s);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + " ");
    }
}
