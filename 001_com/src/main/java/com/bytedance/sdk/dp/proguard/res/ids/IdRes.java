package com.bytedance.sdk.dp.proguard.res.ids;

import com.bytedance.sdk.dp.R;

/**
 * View ids read through this holder. Every value is the aapt-generated one from {@link R}.
 */
public final class IdRes {
    public static final int liveCardItemFrame = R.id.ttdp_live_card_item_frame;
}
