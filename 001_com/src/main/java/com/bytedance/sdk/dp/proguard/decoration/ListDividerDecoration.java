/*
 * Draws flat colour dividers between the children of a RecyclerView list in one direction.
 * getItemOffsets reserves dividerSize pixels after each item, below it in vertical mode and to its
 * right otherwise. onDraw paints the divider into the end edge of each child's decorated bounds,
 * which covers that reserved space. Setters change colour, size, orientation, extra dividers
 * before the first or after the last attached child, and left and right insets that only vertical
 * mode uses.
 */
package com.bytedance.sdk.dp.proguard.decoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Reused for every child, so drawing allocates no Rect per frame.
     */
    private final Rect bounds = new Rect();

    private int dividerSize;

    private Drawable divider;

    /**
     * Starts at 0, which equals RecyclerView.HORIZONTAL, and keeps its value when setOrientation
     * receives anything other than HORIZONTAL or VERTICAL.
     */
    private int orientation;

    // 是否为第一条分隔线绘制
    private boolean drawFirst = false;

    // 是否为最后一条分隔线绘制
    private boolean drawLast = false;

    /**
     * Left inset for vertical dividers; 0 means the padding or the edge is used instead, so an
     * inset of exactly 0 cannot override padding.
     */
    private int startOffset;

    private int endOffset;

    /**
     * Thickness is 1 pixel, not dp, in black.
     */
    public ListDividerDecoration(int orientation) {
        setOrientation(orientation);
        dividerSize = 1;
        divider = new ColorDrawable(Color.parseColor("#000000"));
    }

    public ListDividerDecoration(int orientation, int dividerSize, int dividerColor) {
        this.dividerSize = dividerSize;
        divider =  new ColorDrawable(dividerColor);
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        // Invalid values are ignored, leaving the previous orientation in place.
        if (orientation != RecyclerView.HORIZONTAL && orientation != RecyclerView.VERTICAL) {
            return;
        }
        this.orientation = orientation;
    }

    public void setDividerColor(@ColorInt int dividerColor) {
        divider = new ColorDrawable(dividerColor);
    }

    public void setDividerSize(int dividerSize) {
        this.dividerSize = dividerSize;
    }

    public void setDrawFirst(boolean drawFirst) {
        this.drawFirst = drawFirst;
    }

    public void setDrawLast(boolean drawLast) {
        this.drawLast = drawLast;
    }

    public void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }

    public void setEndOffset(int endOffset) {
        this.endOffset = endOffset;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getLayoutManager() == null || divider == null) {
            return;
        }

        // Any orientation other than VERTICAL means HORIZONTAL here, which draws upright strips
        // between side-by-side children.
        if (orientation == RecyclerView.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    private void drawVertical(Canvas canvas, RecyclerView parent) {
        if (parent.getChildCount() == 0) {
            return;
        }

        // save and restore confine the clipRect below to this decoration's drawing.
        canvas.save();

        final int left;
        final int right;

        // With clipToPadding, for example a width of 1080 with padding 24 on each side and no
        // offsets, dividers span 24..1056 and are clipped to the padded area. Without
        // clipToPadding they span 0..1080 unless offsets are set.
        if (parent.getClipToPadding()) {
            left = startOffset != 0 ? startOffset : parent.getPaddingLeft();
            right = endOffset != 0 ? parent.getWidth() - endOffset : parent.getWidth() - parent.getPaddingRight();
            canvas.clipRect(left, parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = startOffset != 0 ? startOffset : 0;
            right = endOffset != 0 ? parent.getWidth() - endOffset : parent.getWidth();
        }

        final int childCount = parent.getChildCount();
        int top;
        int bottom;
        View child;

        // 为第一个child绘制divider
        if (drawFirst) {
            // Uses the first attached child, which after scrolling need not be adapter position 0;
            // this strip sits at the top of its bounds, where getItemOffsets reserved no space.
            child = parent.getChildAt(0);
            parent.getDecoratedBoundsWithMargins(child, bounds);
            // Adding the translation keeps the divider with a child that is being moved by an
            // animation.
            top = bounds.top + Math.round(child.getTranslationY());
            bottom = top + dividerSize;
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }

        // Without drawLast, the last attached child gets no divider: with 5 children only children
        // 0 to 3 draw, though getItemOffsets still reserves space below the last one.
        for (int i = 0; i < (drawLast ? childCount : childCount - 1); i++) {
            child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, bounds);
            bottom = bounds.bottom + Math.round(child.getTranslationY());
            top = bottom - dividerSize;
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }

        canvas.restore();
    }

    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        if (parent.getChildCount() == 0) {
            return;
        }

        canvas.save();

        final int top;
        final int bottom;

        if (parent.getClipToPadding()) {
            // Horizontal mode ignores startOffset and endOffset; dividers span the full padded or
            // unpadded height.
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            canvas.clipRect(parent.getPaddingLeft(), top,
                    parent.getWidth() - parent.getPaddingRight(), bottom);
        } else {
            top = 0;
            bottom = parent.getHeight();
        }

        final int childCount = parent.getChildCount();

        int left;
        int right;
        View child;

        // 为第一个child绘制divider
        if (drawFirst) {
            child = parent.getChildAt(0);
            parent.getLayoutManager().getDecoratedBoundsWithMargins(child, bounds);
            left = bounds.left + Math.round(child.getTranslationX());
            right = left + dividerSize;
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }

        for (int i = 0; i < (drawLast ? childCount : childCount - 1); i++) {
            child = parent.getChildAt(i);
            parent.getLayoutManager().getDecoratedBoundsWithMargins(child, bounds);
            right = bounds.right + Math.round(child.getTranslationX());
            left = right - dividerSize;
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }

        canvas.restore();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Without a divider, no space is reserved around any item.
        if (divider == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
    }

}
