/*
 * Builds the title bar for the draw (vertical feed) screen by inflating a layout into itself and
 * caching its child views. The constructor calls initViews, and every other method reads the
 * fields that call fills. Callers can toggle child visibility, attach click listeners, expose the
 * tab strip, and apply margins and the close icon from DPWidgetDrawParams. updateParams and
 * setCustomMargin use closeButton, topLayout, enterLiveIcon and searchButton without null checks.
 * They therefore rely on the layout containing those ids.
 */
package com.bytedance.sdk.dp.host.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.host.core.view.loading.DPDoubleColorBallAnimationView;
import com.bytedance.sdk.dp.host.core.view.tab.NewsPagerSlidingTab;
import com.bytedance.sdk.dp.proguard.plugin.SettingsManager;
import com.bytedance.sdk.dp.utils.ScreenUtils;

public class DPDrawTitleBar extends FrameLayout {

    /**
     * Assigned only in initViews, once per instance, and read by all the public methods below.
     */
    private NewsPagerSlidingTab tabs;
    private DPDoubleColorBallAnimationView loadingView;
    private LinearLayout topLayout;
    private RelativeLayout tabsLayout;
    private ImageView closeButton;
    private ImageView searchButton;
    private ImageView enterLiveIcon;

    public DPDrawTitleBar(Context context, AttributeSet attrs) {
        // Both the context and the attrs pass through ZeusTransformUtils with the same package
        // string used throughout before reaching FrameLayout. initViews must run after super,
        // because getContext() is only valid then.
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"), (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.byted.dpsdklivex"));
        // getContext() is the wrapped context handed to super
        initViews(getContext());
    }

    private void initViews(Context ctx) {

        // Inflating with this as the root attaches the layout's children to this FrameLayout, so
        // every findViewById below must come after it. mapRes resolves each resource id from its
        // type and name.
        inflate((Context) ZeusTransformUtils.wrapperContextForParams(ctx, Context.class, "com.byted.dpsdklivex"), ZeusTransformUtils.mapRes(com.bytedance.sdk.dp.proguard.res.ResourceIds.LayoutRes.ttdp_view_draw_title_bar, "layout", "ttdp_view_draw_title_bar"), this);
        tabsLayout = (RelativeLayout) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(com.bytedance.sdk.dp.proguard.res.ResourceIds.IdRes.ttdp_draw_title_bar_tabs_layout, "id", "ttdp_draw_title_bar_tabs_layout")), RelativeLayout.class, "com.byted.dpsdklivex");
        tabs = (NewsPagerSlidingTab) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(com.bytedance.sdk.dp.proguard.res.ResourceIds.IdRes.ttdp_draw_title_bar_tabs, "id", "ttdp_draw_title_bar_tabs")), NewsPagerSlidingTab.class, "com.byted.dpsdklivex");
        loadingView = (DPDoubleColorBallAnimationView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(com.bytedance.sdk.dp.proguard.res.ResourceIds.IdRes.ttdp_draw_title_bar_loading, "id", "ttdp_draw_title_bar_loading")), DPDoubleColorBallAnimationView.class, "com.byted.dpsdklivex");
        topLayout = (LinearLayout) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(com.bytedance.sdk.dp.proguard.res.ResourceIds.IdRes.ttdp_draw_title_bar_top_layout, "id", "ttdp_draw_title_bar_top_layout")), LinearLayout.class, "com.byted.dpsdklivex");
        closeButton = (ImageView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(com.bytedance.sdk.dp.proguard.res.ResourceIds.IdRes.ttdp_draw_title_bar_close, "id", "ttdp_draw_title_bar_close")), ImageView.class, "com.byted.dpsdklivex");
        enterLiveIcon = (ImageView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(com.bytedance.sdk.dp.proguard.res.ResourceIds.IdRes.ttdp_draw_title_bar_enter_live_icon, "id", "ttdp_draw_title_bar_enter_live_icon")), ImageView.class, "com.byted.dpsdklivex");
        searchButton = (ImageView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(com.bytedance.sdk.dp.proguard.res.ResourceIds.IdRes.ttdp_draw_title_bar_search, "id", "ttdp_draw_title_bar_search")), ImageView.class, "com.byted.dpsdklivex");
    }

    /**
     * The search button is set INVISIBLE whatever the argument, so both true and false hide it. It
     * only reappears through setSearchListener(true, ...). GONE removes the loading view from
     * layout, while INVISIBLE keeps the search button's space.
     */
    public void setLoadingVisible(boolean visible) {
        if (loadingView != null) {
            loadingView.setVisibility(visible ? VISIBLE : GONE);
        }
        if (searchButton != null) {
            searchButton.setVisibility(INVISIBLE);
        }
    }

    /**
     * Returns the same cached tab strip on every call, so callers can bind or style it directly.
     */
    public NewsPagerSlidingTab getTabsSlidingView() {
        return tabs;
    }

    /**
     * Only the listener is applied here; the visible flag has no effect. Close-button visibility
     * is decided in updateParams instead.
     */
    public void setCloseListener(boolean visible, OnClickListener l) {
        l = (OnClickListener) ZeusTransformUtils.wrapperContextForParams(l, OnClickListener.class, "com.byted.dpsdklivex");
        if (closeButton != null) {
            closeButton.setOnClickListener(l);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space, so the neighbouring views do not shift.
     * The listener is attached even while the button is hidden.
     */
    public void setSearchListener(boolean visible, OnClickListener l) {
        l = (OnClickListener) ZeusTransformUtils.wrapperContextForParams(l, OnClickListener.class, "com.byted.dpsdklivex");
        if (searchButton != null) {
            searchButton.setVisibility(visible ? VISIBLE : INVISIBLE);
            searchButton.setOnClickListener(l);
        }
    }

    public void setEnterLiveListener(boolean visible, OnClickListener l) {
        l = (OnClickListener) ZeusTransformUtils.wrapperContextForParams(l, OnClickListener.class, "com.byted.dpsdklivex");
        if (enterLiveIcon != null) {
            enterLiveIcon.setVisibility(visible ? VISIBLE : INVISIBLE);
            enterLiveIcon.setOnClickListener(l);
        }
    }

    /**
     * Applies margins first, then the icon, then the close-button visibility. A null drawParams
     * leaves margins untouched and shows the close button.
     */
    public void updateParams(DPWidgetDrawParams drawParams) {
        setCustomMargin(drawParams);
        // When the setting says the icon is not taken from the layout, the ttdp_close drawable is
        // loaded through the plugin's resources and replaces the layout's image.
        if (!SettingsManager.getInstance().isCloseIconFromLayout()) {
            closeButton.setImageDrawable(ZeusTransformUtils.getResources(this, "com.byted.dpsdklivex").getDrawable(ZeusTransformUtils.mapRes(com.bytedance.sdk.dp.proguard.res.ResourceIds.DrawableRes.ttdp_close, "drawable", "ttdp_close")));
        }
        // For example, mIsHideClose true gives INVISIBLE, keeping the space; false or null params
        // gives VISIBLE.
        if (drawParams != null && drawParams.mIsHideClose) {
            closeButton.setVisibility(INVISIBLE);
        } else {
            closeButton.setVisibility(VISIBLE);
        }
    }

    /**
     * A negative margin value in drawParams means keep the current margin, and dp values are
     * converted to pixels. setLayoutParams is called even when nothing changed, which still
     * requests a layout pass.
     */
    private void setCustomMargin(DPWidgetDrawParams drawParams) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) ZeusTransformUtils.preCheckCast(topLayout.getLayoutParams(), ViewGroup.MarginLayoutParams.class, "com.byted.dpsdklivex");
        if (drawParams != null && drawParams.mTitleTopMargin >= 0) {
            lp.topMargin = ScreenUtils.dpToPx(drawParams.mTitleTopMargin);
        }
        topLayout.setLayoutParams(lp);

        if (tabsLayout != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) ZeusTransformUtils.preCheckCast(tabsLayout.getLayoutParams(), ViewGroup.MarginLayoutParams.class, "com.byted.dpsdklivex");
            // The tabs sit 6dp higher than the top row. For example, mTitleTopMargin 20 gives
            // topLayout 20dp and tabsLayout 14dp, while any value from 0 to 5 gives tabsLayout a
            // negative margin.
            if (drawParams != null && drawParams.mTitleTopMargin >= 0) {
                params.topMargin = ScreenUtils.dpToPx(drawParams.mTitleTopMargin - 6);
            }
            tabsLayout.setLayoutParams(params);
        }

        // lp is reused here for the enter-live icon, whose left margin follows mTitleLeftMargin.
        lp = (ViewGroup.MarginLayoutParams) ZeusTransformUtils.preCheckCast(enterLiveIcon.getLayoutParams(), ViewGroup.MarginLayoutParams.class, "com.byted.dpsdklivex");
        if (drawParams != null && drawParams.mTitleLeftMargin >= 0) {
            lp.leftMargin = ScreenUtils.dpToPx(drawParams.mTitleLeftMargin);
        }
        enterLiveIcon.setLayoutParams(lp);

        // The search button's right margin follows mTitleRightMargin, mirroring the left-margin
        // handling of the enter-live icon.
        lp = (ViewGroup.MarginLayoutParams) ZeusTransformUtils.preCheckCast(searchButton.getLayoutParams(), ViewGroup.MarginLayoutParams.class, "com.byted.dpsdklivex");
        if (drawParams != null && drawParams.mTitleRightMargin >= 0) {
            lp.rightMargin = ScreenUtils.dpToPx(drawParams.mTitleRightMargin);
        }
        searchButton.setLayoutParams(lp);
    }
}
