/*
 * Clickable text span used for the no-more-video hint. Taps go to a
 * SpanTextHelper.SpanClickListener, and the text is drawn without an underline in the
 * ttdp_white_color color, looked up through the stored context on each draw.
 */
package com.bytedance.sdk.dp.proguard.dialog;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.res.ResourceIds;

final class NoMoreVideoSpan extends ClickableSpan {
    final SpanTextHelper.SpanClickListener listener;
    final Context context;

    NoMoreVideoSpan(SpanTextHelper.SpanClickListener listener, Context context) {
        super();
        // The fields hold the objects returned by wrapperContextForParams rather than the raw
        // arguments.
        listener = (SpanTextHelper.SpanClickListener) ZeusTransformUtils.wrapperContextForParams(listener, SpanTextHelper.SpanClickListener.class, "com.byted.dpsdklivex");
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        // A null listener turns the click into a no-op.
        if (listener != null) {
            listener.onSpanClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
        ds.setColor((ZeusTransformUtils.getResources(context, "com.byted.dpsdklivex")).getColor(ZeusTransformUtils.mapRes(ResourceIds.ColorRes.ttdp_white_color, "color", "ttdp_white_color")));
    }
}
