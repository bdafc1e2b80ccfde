/*
 * Draws a single-colour grid of dividers for a RecyclerView laid out by GridLayoutManager or
 * StaggeredGridLayoutManager. getItemOffsets reserves dividerSize pixels to the right of and below
 * each item. It drops the bottom for items counted as the last row and the right side for the last
 * column. onDraw paints a strip under every attached child and a strip to the right of
 * first-column children. Both paths read the span count from the layout manager on each call, so a
 * span change shows on the next layout and draw.
 */
package com.bytedance.sdk.dp.proguard.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.res.ResourceIds;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.ScreenUtils;

public class GridDividerDecoration extends RecyclerView.ItemDecoration {

    private final GradientDrawable dividerDrawable;
    /**
     * Thickness in pixels, converted from dp in both constructors.
     */
    private final int dividerSize;

    /**
     * Keeps the drawable's own colour and uses a 1 dp thickness; a null context falls back to
     * InnerManager.getContext() for resources.
     */
    public GridDividerDecoration(Context context) {
        Context context2 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        dividerDrawable = (GradientDrawable) ZeusTransformUtils.preCheckCast(ZeusTransformUtils
                .getResources(context2 == null ? InnerManager.getContext() : context2, "com.byted.dpsdklivex")
                .getDrawable(ZeusTransformUtils.mapRes(ResourceIds.DrawableRes.ttdp_gird_divider, "drawable", "ttdp_gird_divider")), GradientDrawable.class, "com.byted.dpsdklivex");
        dividerSize = ScreenUtils.dpToPx(1);
    }

    public GridDividerDecoration(Context context, @ColorInt int dividerColor, int dividerSize) {
        Context context2 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        dividerDrawable = (GradientDrawable) ZeusTransformUtils.preCheckCast(ZeusTransformUtils
                .getResources(context2 == null ? InnerManager.getContext() : context2, "com.byted.dpsdklivex")
                .getDrawable(ZeusTransformUtils.mapRes(ResourceIds.DrawableRes.ttdp_gird_divider, "drawable", "ttdp_gird_divider")), GradientDrawable.class, "com.byted.dpsdklivex");
        // mutate() gives this drawable its own state, so setColor does not recolour other
        // drawables loaded from the same resource.
        dividerDrawable.mutate();
        dividerDrawable.setColor(dividerColor);
        // The size argument is in dp, so 2 becomes the pixel count of 2 dp on this screen.
        this.dividerSize = ScreenUtils.dpToPx(dividerSize);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawHorizontalDividers(c, parent);
        drawVerticalDividers(c, parent);
    }

    /**
     * Returns -1 for any other layout manager, including none.
     */
    private int getSpanCount2(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (ZeusTransformUtils.instanceOf(layoutManager, GridLayoutManager.class)) {
            spanCount = ((GridLayoutManager) ZeusTransformUtils.preCheckCast(layoutManager, GridLayoutManager.class, "com.byted.dpsdklivex")).getSpanCount();
        } else if (ZeusTransformUtils.instanceOf(layoutManager, StaggeredGridLayoutManager.class)) {
            spanCount = ((StaggeredGridLayoutManager) ZeusTransformUtils.preCheckCast(layoutManager, StaggeredGridLayoutManager.class, "com.byted.dpsdklivex")).getSpanCount();
        }
        return spanCount;
    }

    public void drawHorizontalDividers(Canvas c, RecyclerView parent) {
        int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) ZeusTransformUtils.preCheckCast(child.getLayoutParams(), RecyclerView.LayoutParams.class, "com.byted.dpsdklivex");

            int left = child.getLeft() - params.leftMargin;
            // The strip runs dividerSize past the child's right edge so it also fills the corner
            // where a right-side strip meets it.
            int right = child.getRight() + params.rightMargin + dividerSize;
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + dividerSize;
            if (dividerDrawable != null) {
                dividerDrawable.setBounds(left, top, right, bottom);
                dividerDrawable.draw(c);
            }
        }
    }

    public void drawVerticalDividers(Canvas c, RecyclerView parent) {
        int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) ZeusTransformUtils.preCheckCast(child.getLayoutParams(), RecyclerView.LayoutParams.class, "com.byted.dpsdklivex");

            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;

            final int left = child.getRight() + params.rightMargin;
            int right = left + dividerSize;

            // With span 3, positions 0, 3 and 6 keep a dividerSize-wide strip, while others get a
            // zero-width rectangle that draws nothing. With a non-grid layout, getSpanCount2
            // returns -1 and any position % -1 is 0, so every child keeps its strip.
            int position = parent.getChildAdapterPosition(child);
            // 非首列不绘制右侧分割线
            if (position % getSpanCount2(parent) != 0) {
                right = left;
            }

            if (dividerDrawable != null) {
                dividerDrawable.setBounds(left, top, right, bottom);
                dividerDrawable.draw(c);
            }
        }
    }

    // i:索引， spanCount：列数 itemCount：item个数
    private boolean isLastColumn(RecyclerView parent, int i, int spanCount, int itemCount) {
        // In a grid with span 3, indices 2, 5 and 8 count as the last column. Horizontal staggered
        // grids test i >= itemCount - itemCount % spanCount: with 7 items and span 3 only index 6
        // matches, and with 6 items none does. Other layout managers give false.
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (ZeusTransformUtils.instanceOf(layoutManager, GridLayoutManager.class)) {
            if ((i + 1) % spanCount == 0) {
                // 如果是最后一列，则不需要绘制右边
                return true;
            }
        } else if (ZeusTransformUtils.instanceOf(layoutManager, StaggeredGridLayoutManager.class)) {
            int orientation = ((StaggeredGridLayoutManager) ZeusTransformUtils.preCheckCast(layoutManager, StaggeredGridLayoutManager.class, "com.byted.dpsdklivex")).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if ((i + 1) % spanCount == 0) {
                    // 如果是最后一列，则不需要绘制右边
                    return true;
                }
            } else {
                // 如果是最后一列，则不需要绘制右边
                int childCount = itemCount;
                if (i >= childCount - childCount % spanCount) {
                    return true;
                }
            }
        }
        return false;
    }

    // i:索引， spanCount：列数 itemCount：item个数
    private boolean isLastRow(RecyclerView parent, int i, int spanCount, int itemCount) {
        // Vertical staggered grids reuse the tail formula that isLastColumn applies to horizontal
        // ones, and horizontal staggered grids use (i + 1) % spanCount, so the row and column
        // tests swap with orientation.
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (ZeusTransformUtils.instanceOf(layoutManager, GridLayoutManager.class)) {
            int childCount = itemCount;
            // With 7 items and span 3, only index 6 counts as the last row, and with 6 items
            // indices 3 to 5 do.
            if (i >= childCount - ((childCount - 1) % spanCount + 1)) {
                return true;
            }
        } else if (ZeusTransformUtils.instanceOf(layoutManager, StaggeredGridLayoutManager.class)) {
            int orientation = ((StaggeredGridLayoutManager) ZeusTransformUtils.preCheckCast(layoutManager, StaggeredGridLayoutManager.class, "com.byted.dpsdklivex")).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                // 如果是最后一行，则不需要绘制底部
                int childCount = itemCount;
                if (i >= childCount - childCount % spanCount) {
                    return true;
                }
            } else {
                if ((i + 1) % spanCount == 0) {
                    // 如果是最后一行，则不需要绘制底部
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * RecyclerView's default getItemOffsets(Rect, View, RecyclerView, State) calls this overload
     * with the view's layout position. The last-row test takes priority: with 6 items and span 3
     * in a grid, index 5 gets only a right offset, index 2 only a bottom offset, and index 0 both.
     */
    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        int spanCount = getSpanCount2(parent);
        int itemCount = parent.getAdapter().getItemCount();
        if (isLastRow(parent, itemPosition, spanCount, itemCount)) {
            // 如果是最后一行，则不需要绘制底部
            outRect.set(0, 0, dividerSize, 0);
        } else if (isLastColumn(parent, itemPosition, spanCount, itemCount)) {
            // 如果是最后一列，则不需要绘制右边
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, dividerSize);
        }
    }
}
