/*
 * Builds a centred vertical error placeholder in code: a grey tip text with a default
 * network-error string and, 16dp below it, a 96x32dp retry label with a rounded 1dp grey outline.
 * Callers restyle the tip and the button through the setters and attach the retry action with
 * setRetryListener. show switches the whole view between visible and gone.
 */
package com.bytedance.sdk.dp.host.core.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.res.ResourceIds;
import com.bytedance.sdk.dp.utils.ScreenUtils;

/**
 * Error placeholder: a tip text above a retry button, centred. show(false) hides it.
 */
public class DPErrorView extends LinearLayout {

    private final TextView tipView;
    private final TextView retryView;

    public DPErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Swallows taps so the content behind the error cannot be touched.
        setClickable(true);

        tipView = new TextView(context);
        tipView.setTextSize(14);
        tipView.setTextColor(Color.parseColor("#FF999999"));
        tipView.setGravity(Gravity.CENTER);
        tipView.setText(ZeusTransformUtils.mapRes(ResourceIds.StringRes.ttdp_str_network_error_retry, "string", "ttdp_str_network_error_retry"));
        addView(tipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        retryView = new TextView(context);
        // The retry label is fixed text, and no setter changes it.
        retryView.setText("重试");
        retryView.setTextSize(14);
        retryView.setTextColor(Color.parseColor("#FF999999"));
        retryView.setGravity(Gravity.CENTER);
        // Default outline of 4dp corners and a 1dp stroke; setBtnBackground replaces it entirely.
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(ScreenUtils.dpToPx(4));
        bg.setStroke(ScreenUtils.dpToPx(1), Color.parseColor("#FFCCCCCC"));
        retryView.setBackground(bg);
        LayoutParams lp = new LayoutParams(ScreenUtils.dpToPx(96), ScreenUtils.dpToPx(32));
        lp.topMargin = ScreenUtils.dpToPx(16);
        addView(retryView, lp);
    }

    public void show(boolean show) {
        // GONE rather than INVISIBLE, so a hidden error view takes no layout space.
        setVisibility(show ? VISIBLE : GONE);
    }

    public void setTipText(String text) {
        tipView.setText(text);
    }

    public void setTipColor(int color) {
        tipView.setTextColor(color);
    }

    public void setBtnTvColor(int color) {
        retryView.setTextColor(color);
    }

    /**
     * The resource id is passed straight to setBackgroundResource, without the
     * ZeusTransformUtils.mapRes mapping the constructor uses.
     */
    public void setBtnBackground(int drawableRes) {
        retryView.setBackgroundResource(drawableRes);
    }

    /**
     * Only the retry button gets this listener; taps elsewhere on the view are absorbed by
     * setClickable(true).
     */
    public void setRetryListener(OnClickListener listener) {
        retryView.setOnClickListener(listener);
    }
}
