/*
 * A small icon view whose layout, ttdp_news_comment_icon_view, holds a count label. setCount shows
 * the given text, or hides the label when there is none. The one- and two-argument constructors
 * chain to the three-argument one with null attributes and default style 0, so inflation happens
 * in one place.
 */
package com.bytedance.sdk.dp.host.core.bunewsdetail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.pangle.transform.ZeusTransformUtils;

public class NewsCommentIconView extends FrameLayout {

    private TextView countView;

    public NewsCommentIconView(Context context) {
        this((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"), null);
    }

    public NewsCommentIconView(Context context, AttributeSet attrs) {
        this((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"), (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.byted.dpsdklivex"), 0);
    }

    public NewsCommentIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"), (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.byted.dpsdklivex"), defStyleAttr);
        // inflate attaches the layout under this FrameLayout, which lets the findViewById call
        // below find the count label among its children.
        inflate((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"),
                ZeusTransformUtils.mapRes(com.bytedance.sdk.dp.proguard.res.ResourceIds.LayoutRes.ttdp_news_comment_icon_view, "layout", "ttdp_news_comment_icon_view"), this);
        countView = (TextView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(com.bytedance.sdk.dp.proguard.res.ResourceIds.IdRes.ttdp_tv_comment_count,
                "id", "ttdp_tv_comment_count")), TextView.class, "com.byted.dpsdklivex");
    }

    public void setCount(String count) {
        // Null and "" both hide the label with GONE. Any other string, including "0", is shown
        // exactly as given.
        if (TextUtils.isEmpty(count)) {
            countView.setVisibility(GONE);
        } else {
            countView.setVisibility(VISIBLE);
            countView.setText(count);
        }
    }
}
