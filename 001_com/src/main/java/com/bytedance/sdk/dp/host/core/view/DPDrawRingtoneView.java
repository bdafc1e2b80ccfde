/*
 * Inflates a single-title layout into this container and offers setters for the title's text, text
 * size and the container's visibility.
 */
package com.bytedance.sdk.dp.host.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.resource.ResourceIds;

public class DPDrawRingtoneView extends LinearLayout {
    private TextView titleView;

    public DPDrawRingtoneView(Context context, AttributeSet attrs) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"), (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.byted.dpsdklivex"));
        init((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"));
    }

    private void init(Context context) {
        View rootView = inflate((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"), ZeusTransformUtils.mapRes(ResourceIds.LayoutRes.ttdp_icd_draw_item_ringtone_title, "layout", "ttdp_icd_draw_item_ringtone_title"), this);

        titleView = (TextView) ZeusTransformUtils.preCheckCast(rootView.findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_title, "id", "ttdp_title")), TextView.class, "com.byted.dpsdklivex");
    }

    public void setTitle(String title) {
        // The title setters check for null because findViewById returns null when the layout has
        // no view with the title id.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setTextSize(int size) {
        if (titleView != null) {
            // TextView.setTextSize(float) reads the size as scaled pixels, so 14 means 14sp.
            titleView.setTextSize(size);
        }
    }

    public void setVisible(boolean visible) {
        // Hiding uses GONE, so the view stops taking layout space.
        this.setVisibility(visible ? VISIBLE : GONE);
    }

}
