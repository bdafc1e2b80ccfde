package com.bytedance.sdk.dp.proguard.livecore;

import android.view.View;

import com.bytedance.pangle.Zeus;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.ILiveListener;
import com.bytedance.sdk.dp.SdkTest;
import com.bytedance.sdk.dp.proguard.features.LivePluginBlockList;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Live from the host's side: DPSdk.liveService() / createLiveEntrance → DPLiveInnerBridge → LiveService,
 * which has the ad SDK load the live plugin through the plugin framework and LiveHolder start the live SDK.
 */
public class LiveServiceTest extends SdkTest {

    static final String LIVE = "com.byted.live";

    private final List<Boolean> heard = new ArrayList<>();
    private final ILiveListener listener = new ILiveListener() {
        @Override
        public void onLiveInitResult(boolean success) {
            heard.add(success);
        }
    };

    @Override
    protected boolean usesLive() {
        return true;
    }

    /** The host asks for live and waits for the answer. */
    private boolean request() throws Exception {
        int before = heard.size();
        DPSdk.liveService().registerLiveListener(listener);
        assertTrue("host heard back", waitFor(() -> heard.size() > before, 3000));
        return heard.get(heard.size() - 1);
    }

    @Test
    public void liveServiceInitsLive() throws Exception {
        assertTrue(request());
        assertTrue(DPSdk.liveService().isLiveInited());
        assertTrue(Zeus.isPluginInstalled(LIVE));
    }

    @Test
    public void liveEntranceGetsView() throws Exception {
        final View[] view = new View[1];
        final boolean[] failed = new boolean[1];
        DPSdk.factory().createLiveEntrance(app, new IDPWidgetFactory.ILiveEntranceCallback() {
            @Override
            public void onEntranceViewCreated(View v) {
                view[0] = v;
            }

            @Override
            public void onFailed() {
                failed[0] = true;
            }
        });
        assertTrue(waitFor(() -> view[0] != null || failed[0], 3000));
        assertNotNull(view[0]);
    }

    @Test
    public void blockedPluginVersionIsNotInited() throws Exception {
        // The settings served (data.json) block live plugin version 3.
        assertTrue("block list", waitFor(() -> LivePluginBlockList.getInstance().isBlocked("3"), 5000));
        // The plugin, not loaded yet, comes in version 3 when the host asks for live.
        resetLive();
        Zeus.setPluginVersion(LIVE, 3);
        assertFalse(request());
        assertFalse(DPSdk.liveService().isLiveInited());
        assertFalse("blocked version uninstalled", Zeus.isPluginInstalled(LIVE));
        // an unblocked version comes next: the next request loads and inits it
        Zeus.setPluginVersion(LIVE, Zeus.DEFAULT_PLUGIN_VERSION);
        assertTrue(request());
    }

    @Test
    public void failedLoadIsRetriedFiveTimesAtMost() throws Exception {
        resetLive();
        Zeus.failNextLoad(LIVE, 4);
        assertFalse(request());
        assertTrue("the next request loads again", request());

        resetLive();
        for (int i = 0; i < 5; i++) {
            Zeus.failNextLoad(LIVE, 4);
            assertFalse(request());
        }
        // The plugin would load now, but after five tries LiveService gives up.
        assertFalse(request());
        assertFalse(DPSdk.liveService().isLiveInited());
    }
}
