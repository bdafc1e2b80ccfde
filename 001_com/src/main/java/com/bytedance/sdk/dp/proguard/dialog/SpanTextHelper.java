/*
 * Fills a TextView with a localized hint whose tail is a tappable link. setInvalidVideoHint
 * formats the invalid-item count into its string and makes the marker phrase clickable through
 * ClearInvalidSpan. setNoMoreVideoHint makes everything from index 7 onward clickable through
 * NoMoreVideoSpan. Both load strings from InnerManager's context and turn on LinkMovementMethod so
 * the spans receive taps.
 */
package com.bytedance.sdk.dp.proguard.dialog;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.res.ResourceIds;
import com.bytedance.sdk.dp.utils.InnerManager;

class SpanTextHelper {

    public static void setInvalidVideoHint(TextView tv, int invalidCount, SpanClickListener spanClickListener) {
        spanClickListener = (SpanClickListener) ZeusTransformUtils.wrapperContextForParams(spanClickListener, SpanClickListener.class, "com.byted.dpsdklivex");
        Context context = InnerManager.getContext();
        String hint = (ZeusTransformUtils.getResources(context, "com.byted.dpsdklivex")).getString(ZeusTransformUtils.mapRes(ResourceIds.StringRes.ttdp_invalid_video_hint, "string", "ttdp_invalid_video_hint"), Integer.valueOf(invalidCount));
        SpannableString sp = new SpannableString(hint);
        // The formatted string must contain the literal "点击清理". If it doesn't, indexOf gives -1
        // and setSpan rejects the negative start with an exception. Text before the phrase gets
        // PlainTextSpan, and the phrase itself gets ClearInvalidSpan.
        int start = hint.indexOf("点击清理");
        int length = "点击清理".length();
        ClickableSpan clickSpan = new ClearInvalidSpan(spanClickListener, context);
        PlainTextSpan plainTextSpan = new PlainTextSpan(context);
        sp.setSpan(clickSpan, start, start + length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sp.setSpan(plainTextSpan, 0, start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.setText(sp);
        // Without this movement method, the ClickableSpans in the text never receive clicks.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static void setNoMoreVideoHint(TextView tv, SpanClickListener spanClickListener) {
        spanClickListener = (SpanClickListener) ZeusTransformUtils.wrapperContextForParams(spanClickListener, SpanClickListener.class, "com.byted.dpsdklivex");
        Context context = InnerManager.getContext();
        String hint = (ZeusTransformUtils.getResources(context, "com.byted.dpsdklivex")).getString(ZeusTransformUtils.mapRes(ResourceIds.StringRes.ttdp_no_more_video_hint2, "string", "ttdp_no_more_video_hint2"));
        final SpannableString sp = new SpannableString(hint);
        // The offset is fixed: for a 12-character hint the link covers indices 7 to 12, so the
        // hint must be at least 7 characters long.
        int start = 7;
        int length = sp.length();
        ClickableSpan tapUrl = new NoMoreVideoSpan(spanClickListener, context);
        sp.setSpan(tapUrl, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.setText(sp);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public interface SpanClickListener {
        void onSpanClick(View widget);
    }

}
