/*
 * Clips every child it draws to a rounded rectangle that fills the area inside its padding. The
 * corner radii are an array of eight values in Path.addRoundRect order: an x and a y radius for
 * each corner, starting at the top left and going clockwise. The clip path is rebuilt in
 * onSizeChanged, and setRadius calls that method itself so new radii apply without a resize.
 */
package com.bytedance.sdk.dp.host.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.proguard.r.ResourceIds;

import java.util.Arrays;

public class DPCornerFrameLayout extends FrameLayout {

    private Path clipPath;
    private float[] radius = new float[8];

    public DPCornerFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DPCornerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, ResourceIds.StyleableRes.DPCornerFrameLayout,
                defStyleAttr, 0);
        int radius = ta.getDimensionPixelSize(ResourceIds.StyleableRes.DPCornerFrameLayout_ttdp_corner_frame_radius, 0);
        ta.recycle();
        clipPath = new Path();
        // Starts all eight radii at the one attribute value, which defaults to 0 and gives square
        // corners.
        Arrays.fill(this.radius, radius);
    }

    public void setRadius(float[] radius) {
        // The array is stored without copying and must hold at least eight values for
        // addRoundRect. setRadius(int) later fills this same array in place.
        this.radius = radius;
        // The clip path is otherwise built only when the size changes.
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        invalidate();
    }

    public void setRadius(int radius) {
        Arrays.fill(this.radius, radius);
        setRadius(this.radius);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        RectF rectF = new RectF();
        rectF.left = getPaddingLeft();
        rectF.top = getPaddingTop();
        rectF.right = w - getPaddingRight();
        rectF.bottom = h - getPaddingBottom();
        clipPath.reset();
        clipPath.addRoundRect(rectF, radius, Path.Direction.CW);
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // The clip is applied for each child just before that child draws, so each child is cut to
        // the rounded shape.
        canvas.clipPath(clipPath);
        return super.drawChild(canvas, child, drawingTime);
    }
}
