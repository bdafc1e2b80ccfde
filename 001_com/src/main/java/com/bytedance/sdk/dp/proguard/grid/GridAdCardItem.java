/*
 * Ad cell delegate for the card grid style. It keeps GridAdItem's type matching, ad lookup and
 * Activity display, but inflates a card layout sized to half the list width. It also clips the ad
 * frame to rounded corners after the parent has bound the ad.
 */
package com.bytedance.sdk.dp.proguard.grid;

import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.viewholder.ItemViewHolder;
import com.bytedance.sdk.dp.proguard.res.ResourceIds;
import com.bytedance.sdk.dp.utils.ScreenUtils;

class GridAdCardItem extends GridAdItem {

    @Override
    public Object getLayout() {
        View root = ZeusTransformUtils.inflate(LayoutInflater.from(ZeusTransformUtils.getContext(recyclerView,"com.byted.dpsdklivex")), ZeusTransformUtils.mapRes(ResourceIds.LayoutRes.ttdp_item_grid_ad_card, "layout", "ttdp_item_grid_ad_card"), recyclerView, false, "com.byted.dpsdklivex");
        ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
        if (layoutParams != null) {
            // Before the RecyclerView has been laid out its width is 0, so the layout's own sizes
            // from the inflated params are kept.
            int wrapWidth = recyclerView.getWidth();
            if (wrapWidth > 0) {
                // Half the list width; the height follows the card's fixed aspect ratio around a 12dp inset
                layoutParams.width = wrapWidth / 2;
                // Worked example: for a 1080px wide list on a screen where 12dp is 36px, the width
                // is 540 and the height is (int)(36 + 504 × 1.6149733), which is (int) 849.9 =
                // 849.
                layoutParams.height = (int) (ScreenUtils.dpToPx(12.0F) + (layoutParams.width - ScreenUtils.dpToPx(12.0F)) * 1.6149733f);
            }
            root.setLayoutParams(layoutParams);
        }
        return root;
    }


    @Override
    public void onBindItem(ItemViewHolder holder, Object object, int position) {
        // The parent bind runs first, so the ad view is already in the frame before the frame's
        // outline is set.
        super.onBindItem(holder, object, position);
        FrameLayout frameLayout = (FrameLayout) ZeusTransformUtils.preCheckCast(holder.getView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_grid_item_ad_frame, "id", "ttdp_grid_item_ad_frame")), FrameLayout.class, "com.byted.dpsdklivex");
        // Outline providers and clipToOutline need API 21; on older releases the frame keeps
        // square corners.
        if (Build.VERSION.SDK_INT >= 21) {
            frameLayout.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // The rectangle is rebuilt from the view's current size on each call, so the
                    // 6dp rounding follows later resizes.
                    outline.setRoundRect(new Rect(0, 0, view.getWidth(), view.getHeight()), ScreenUtils.dpToPx(6.0F));
                }
            });
            frameLayout.setClipToOutline(true);
        }
    }
}
