package com.bytedance.sdk.dp.host.core.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.res.ResourceIds;
import com.bytedance.sdk.dp.utils.ScreenUtils;

/**
 * Error text of the author page. The page sets a click listener on the whole view to retry.
 */
public class DPAuthorErrorView extends TextView {

    public DPAuthorErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextSize(14);
        setTextColor(Color.parseColor("#80FFFFFF"));
        int padding = ScreenUtils.dpToPx(24);
        setPadding(padding, padding, padding, padding);
        setText(ZeusTransformUtils.mapRes(ResourceIds.StringRes.ttdp_str_author_page_error, "string", "ttdp_str_author_page_error"));
    }
}
