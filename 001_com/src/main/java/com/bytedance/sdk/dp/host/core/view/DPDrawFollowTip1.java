/*
 * Inflates a follow tip layout into this container and sends taps to one ClickListener. A tap on
 * the container calls onTipClick, and a tap on the inner follow button calls onButtonClick. The
 * listener sits in a field that is read at click time, so setListener may be called at any point
 * after construction, and a replacement takes effect on the next tap. Callers fill the title and
 * button label with setTexts and can remove the button with setButtonVisible.
 */
package com.bytedance.sdk.dp.host.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.resource.ResourceIds;

public class DPDrawFollowTip1 extends LinearLayout {

    private TextView titleText;
    private TextView buttonText;
    private View followButton;
    private ClickListener listener;

    public DPDrawFollowTip1(Context context, AttributeSet attrs) {
        // Both the context and the attributes are wrapped by ZeusTransformUtils before they reach
        // the LinearLayout constructor, and init also receives a wrapped context.
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"), (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.byted.dpsdklivex"));
        init((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"));
    }

    private void init(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        this.setClickable(true);
        this.setFocusable(true);
        // The layout is inflated with this view as its parent, so its children become children of
        // this container and the findViewById lookups below search them.
        inflate(context, ZeusTransformUtils.mapRes(ResourceIds.LayoutRes.ttdp_view_draw_follow_tip1, "layout", "ttdp_view_draw_follow_tip1"), this);
        // The listener is set through super because this class overrides setOnClickListener to
        // drop its argument, so calling the override here would register nothing.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTipClick(v);
                }
            }
        });
        titleText = (TextView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_draw_follow_tip1_tip, "id", "ttdp_draw_follow_tip1_tip")), TextView.class, "com.byted.dpsdklivex");
        buttonText = (TextView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_draw_follow_tip1_btn_text, "id", "ttdp_draw_follow_tip1_btn_text")), TextView.class, "com.byted.dpsdklivex");
        followButton = findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_draw_follow_tip1_btn, "id", "ttdp_draw_follow_tip1_btn"));
        // The button has its own click listener, so a tap on it is consumed there and reaches only
        // onButtonClick, not the container's onTipClick.
        followButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onButtonClick(v);
                }
            }
        });
    }

    public void setTexts(String title, String buttonText) {
        // Both labels are set together, and passing null to setText shows an empty label.
        this.titleText.setText(title);
        this.buttonText.setText(buttonText);
    }

    public void setButtonVisible(boolean visible) {
        // GONE frees the button's space in the layout, while INVISIBLE would keep it.
        followButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setListener(ClickListener listener) {
        this.listener = (ClickListener) ZeusTransformUtils.wrapperContextForParams(listener, ClickListener.class, "com.byted.dpsdklivex");
    }

    // 外部设置的点击监听被忽略，点击由内部监听处理
    @Override
    public void setOnClickListener(OnClickListener l) {
        l = (OnClickListener) ZeusTransformUtils.wrapperContextForParams(l, OnClickListener.class, "com.byted.dpsdklivex");
    }

    /**
     * Both callbacks receive the tapped view: the container for onTipClick and the button for
     * onButtonClick.
     */
    public interface ClickListener {

        /**
         * 点击了提示
         */
        void onTipClick(View view);

        /**
         * 点击了 关注按钮
         */
        void onButtonClick(View view);
    }
}
