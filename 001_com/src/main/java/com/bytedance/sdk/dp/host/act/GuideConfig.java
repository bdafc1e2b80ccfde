package com.bytedance.sdk.dp.host.act;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.bytedance.sdk.dp.proguard.res.R;

/**
 * Activity that shows one fragment, the one createFragment gives, filling the screen.
 */
public abstract class GuideConfig extends BaseActivity {

    public abstract Fragment createFragment();

    @Override
    public void configWindow(Window window) {
        window.setBackgroundDrawableResource(android.R.color.black);
    }

    @Override
    public Object getContentView() {
        return R.layout.ttdp_act_draw_play;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        replaceFragment(R.id.ttdp_draw_play_frame, createFragment());
    }
}
