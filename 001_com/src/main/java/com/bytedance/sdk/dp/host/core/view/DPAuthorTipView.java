/*
 * Lays out one header statistic in a row: a bold 15sp white count, then a 13sp translucent label
 * 4dp to its right. setData fills both texts, and the caller formats the count as a string.
 */
package com.bytedance.sdk.dp.host.core.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.dp.utils.ScreenUtils;

/**
 * One count cell of the author header: the number in bold, then its label.
 */
public class DPAuthorTipView extends LinearLayout {

    private final TextView countView;
    private final TextView labelView;

    public DPAuthorTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        countView = new TextView(context);
        countView.setTextSize(15);
        countView.setTextColor(Color.WHITE);
        countView.setTypeface(Typeface.DEFAULT_BOLD);
        addView(countView);
        labelView = new TextView(context);
        labelView.setTextSize(13);
        labelView.setTextColor(Color.parseColor("#99FFFFFF"));
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = ScreenUtils.dpToPx(4);
        addView(labelView, lp);
    }

    /**
     * Takes the label first and the count second, the reverse of their order on screen.
     */
    public void setData(String label, String count) {
        labelView.setText(label);
        countView.setText(count);
    }
}
