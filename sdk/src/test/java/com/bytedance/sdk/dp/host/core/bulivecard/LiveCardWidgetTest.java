package com.bytedance.sdk.dp.host.core.bulivecard;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.android.livesdkapi.LiveRoomView;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.DPWidgetLiveCardParams;
import com.bytedance.sdk.dp.IDPDrawListener;
import com.bytedance.sdk.dp.SdkTest;
import com.bytedance.sdk.dp.proguard.livecore.LiveServiceTest;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The live card feed from the host's side: createLiveCard → LiveCardWidget → LiveCardPresenter (live
 * prepared, then the saas_live_square_sati stream) → one live SDK card per room, the focused one previewing.
 */
public class LiveCardWidgetTest extends SdkTest {

    @Before
    @Override
    public void initSdk() throws Exception {
        LiveServiceTest.resetLive();
        super.initSdk();
    }

    @Override
    protected DPSdkConfig.LiveConfig liveConfig() {
        return LiveServiceTest.hostLiveConfig();
    }

    @Test
    public void liveCardShowsServedRoomsFocusedOnePreviewing() throws Exception {
        final List<Object> served = new ArrayList<>();
        DPWidgetLiveCardParams params = DPWidgetLiveCardParams.obtain();
        params.mListener = new IDPDrawListener() {
            @Override
            public void onDPRequestSuccess(List<?> list) {
                for (Object item : list) {
                    served.add(((Map<?, ?>) item).get("group_id"));
                }
            }
        };
        View root = show(DPSdk.factory().createLiveCard(params)).getWindow().getDecorView();
        List<String> cards = new ArrayList<>();
        assertTrue(waitFor(() -> {
            cards.clear();
            collectCards(root, cards);
            return cards.size() >= 2 && cards.get(0).endsWith("playing");
        }, 5000));
        assertEquals(4, served.size());
        assertEquals("live room " + served.get(0) + ": preview playing", cards.get(0));
        for (int i = 1; i < cards.size(); i++) {
            assertEquals("live room " + served.get(i) + ": preview stopped", cards.get(i));
        }
    }

    /** The state line each live SDK card shows, in screen order. */
    private static void collectCards(View view, List<String> cards) {
        if (view instanceof LiveRoomView) {
            cards.add(((TextView) ((ViewGroup) view).getChildAt(0)).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectCards(((ViewGroup) view).getChildAt(i), cards);
            }
        }
    }
}
