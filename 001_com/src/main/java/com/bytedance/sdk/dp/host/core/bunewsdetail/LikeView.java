/*
 * A FrameLayout row that inflates its own child layout into itself when it is constructed. After
 * that, callers can only change that layout's text, icon image, icon size and the visibility of
 * the text and the divider. The three child views are looked up once, right after inflation, and
 * every setter works on those cached references.
 */
package com.bytedance.sdk.dp.host.core.bunewsdetail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.res.ResourceIds;
import com.bytedance.sdk.dp.utils.InnerManager;

class LikeView extends FrameLayout {

    /**
     * Set only by initViews, which the constructor runs, so these are ready before any setter can
     * be called. Each setter assumes the inflated layout holds a view with the matching id.
     */
    private TextView titleView;
    private ImageView iconView;
    private View divider;

    public LikeView(Context context) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"));
        initViews();
    }

    private void initViews() {
        // The lookups below can find the children only because this call places the layout under
        // this view.
        ZeusTransformUtils.inflate(InnerManager.getContext(), ZeusTransformUtils.mapRes(ResourceIds.LayoutRes.ttdp_news_detail_like_layout, "layout", "ttdp_news_detail_like_layout"), this, "com.byted.dpsdklivex");
        titleView = (TextView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_news_detail_like_text, "id", "ttdp_news_detail_like_text")), TextView.class, "com.byted.dpsdklivex");
        iconView = (ImageView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_news_detail_like_img, "id", "ttdp_news_detail_like_img")), ImageView.class, "com.byted.dpsdklivex");
        divider = findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_divider, "id", "ttdp_divider"));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleVisible(boolean visible) {
        // GONE, unlike INVISIBLE, also frees the view's space in the layout.
        titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setIconResource(int resource) {
        iconView.setImageResource(resource);
    }

    public void setDividerVisible(boolean visible) {
        divider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds fresh LinearLayout params, dropping any margins or weight set before, so they fit
     * only while the icon's parent is a LinearLayout. Sizes are in pixels or the
     * WRAP_CONTENT/MATCH_PARENT constants.
     */
    public void setIconSize(int width, int heigth) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = width;
        params.height = heigth;
        iconView.setLayoutParams(params);
    }
}
