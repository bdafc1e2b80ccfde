package com.bytedance.sdk.dp.proguard.resources;

import com.bytedance.sdk.dp.R;

/**
 * Resource ids read by the draw ad item. Every value is the aapt-generated one from {@link R}.
 */
public final class ResourceIds {
    public static final class IdRes {
        public static final int ttdp_draw_item_ad_comm_layout = R.id.ttdp_draw_item_ad_comm_layout;
        public static final int ttdp_draw_item_ad_frame = R.id.ttdp_draw_item_ad_frame;
    }

    public static final class LayoutRes {
        public static final int ttdp_item_draw_video_ad = R.layout.ttdp_item_draw_video_ad;
    }
}
