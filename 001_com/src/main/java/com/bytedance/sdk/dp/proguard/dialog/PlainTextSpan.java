/*
 * Span that only restyles text, with no underline and the ttdp_white_color color, resolved through
 * the wrapped context on each draw; a click on it does nothing.
 */
package com.bytedance.sdk.dp.proguard.dialog;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.res.ResourceIds;

final class PlainTextSpan extends ClickableSpan {
    final Context context;

    PlainTextSpan(Context context) {
        super();
        // The field keeps the context returned by wrapperContextForParams.
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        this.context = context;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
        ds.setColor((ZeusTransformUtils.getResources(context, "com.byted.dpsdklivex")).getColor(ZeusTransformUtils.mapRes(ResourceIds.ColorRes.ttdp_white_color, "color", "ttdp_white_color")));
    }

    /**
     * The body is empty, so a tap on text covered by this span triggers nothing.
     */
    @Override
    public void onClick(View widget) {
    }
}
