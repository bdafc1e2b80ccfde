package com.bytedance.sdk.dp.proguard.resource.ids;

import com.bytedance.sdk.dp.R;

/**
 * View ids read through this holder. Every value is the aapt-generated one from {@link R}.
 */
public final class IdRes {
    public static final int ttdp_toast_tip = R.id.ttdp_toast_tip;
}
