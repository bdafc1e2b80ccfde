/*
 * Shows an error state made of a tip text, an image and a tappable area that triggers a retry
 * callback. The constructor inflates the error layout into this centered, vertical LinearLayout
 * and caches the three child views. Callers then set the tip text or color, toggle visibility and
 * register a retry listener. The click handler on the inner error layout is installed once, at
 * construction, and reads the listener field only when a click happens. So setRetryListener can be
 * called at any time, and each call replaces the earlier listener.
 */
package com.bytedance.sdk.dp.host.core.view.news;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.res.ResourceIds;

public class DPNewsErrorView extends LinearLayout {


    private TextView tipView;
    private ImageView imageView;
    private LinearLayout errorLayout;
    private OnClickListener retryListener;

    public DPNewsErrorView(Context context, AttributeSet attrs) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"),
                (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.byted.dpsdklivex"));
        initView((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"));
    }

    private void initView(Context context) {
        ZeusTransformUtils.inflate(LayoutInflater.from((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex")),
                ZeusTransformUtils.mapRes(ResourceIds.layout.ttdp_news_error_view, "layout", "ttdp_news_error_view"),
                this, true, "com.byted.dpsdklivex");
        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);
        // A clickable root consumes touches, so taps anywhere on the error view do not reach views
        // underneath it.
        setClickable(true);
        setFocusable(true);
        // Each found view goes through preCheckCast before being cast to its expected widget type.
        tipView = (TextView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.id.ttdp_news_error_tv, "id", "ttdp_news_error_tv")), TextView.class, "com.byted.dpsdklivex");
        imageView = (ImageView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.id.ttdp_news_error_iv, "id", "ttdp_news_error_iv")), ImageView.class, "com.byted.dpsdklivex");
        errorLayout = (LinearLayout) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.id.ttdp_news_error_layout, "id", "ttdp_news_error_layout")), LinearLayout.class, "com.byted.dpsdklivex");
        errorLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, or after null was passed, taps on the error layout do
                // nothing.
                if (retryListener != null) {
                    retryListener.onClick(v);
                }
            }
        });
    }

    public void setTipText(String text) {
        tipView.setText(text);
    }

    public void setTipColor(int color) {
        tipView.setTextColor(color);
    }

    public TextView getTipView() {
        return tipView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    /**
     * Replaces only the cached reference and leaves the inflated image in the layout untouched, so
     * getImageView returns the passed object afterwards.
     */
    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * GONE rather than INVISIBLE, so a hidden error view takes no space in its parent.
     */
    public void setErrorVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRetryListener(OnClickListener listener) {
        this.retryListener = (OnClickListener) ZeusTransformUtils.wrapperContextForParams(listener, OnClickListener.class, "com.byted.dpsdklivex");
    }
}
