/*
 * Draws an ImageView clipped to a circle when shape is 0 or to a rounded rectangle when shape is
 * 1, and strokes a border on the rounded rectangle; any other shape, including the default -1,
 * draws unclipped. Attributes read in the constructor seed the colors, border width and radii, and
 * updateRadii turns the radii into the eight-value arrays that Path.addRoundRect takes. A single
 * cornerRadius above 0 overrides the four per-corner values, and the per-corner setters zero it so
 * their own values take effect. Corner setters take dp and convert them to pixels, while
 * setBorderWidth takes pixels.
 */
package com.bytedance.sdk.dp.host.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.res.R;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.util.Arrays;

public class DPRoundImageView extends ImageView {

    private Path clipPath;
    private Path borderPath;
    private Paint borderPaint;
    private Paint coverPaint;
    private int shape = -1;

    private int coverColor;
    private int borderColor;
    private int borderWidth;

    private int cornerRadius;
    private int topLeftRadius;
    private int topRightRadius;
    private int bottomLeftRadius;
    private int bottomRightRadius;

    /**
     * Eight values as x and y radius pairs for top-left, top-right, bottom-right and bottom-left,
     * the order addRoundRect expects.
     */
    private float[] radii;
    private float[] strokeRadii;

    public DPRoundImageView(Context context, AttributeSet attrs) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"), (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.byted.dpsdklivex"));
        readAttributes((AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.byted.dpsdklivex"));
    }

    /**
     * A failure while reading is swallowed and leaves the fields not yet read at their initial
     * values; the paints, paths and arrays below are still created, so drawing and the setters
     * keep working.
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = null;
        try {
            typedArray = ZeusTransformUtils.getContext(this, "com.byted.dpsdklivex").obtainStyledAttributes((AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.byted.dpsdklivex"), R.styleable.DPRoundImageView);
            shape = typedArray.getInt(ZeusTransformUtils.mapRes(R.styleable.DPRoundImageView_ttdp_shape, "styleable", "DPRoundImageView_ttdp_shape"), shape);
            coverColor = typedArray.getColor(ZeusTransformUtils.mapRes(R.styleable.DPRoundImageView_ttdp_cover_color, "styleable", "DPRoundImageView_ttdp_cover_color"), ZeusTransformUtils.getResources(this, "com.byted.dpsdklivex").getColor(ZeusTransformUtils.mapRes(R.color.ttdp_transparent_color, "color", "ttdp_transparent_color")));
            borderColor = typedArray.getColor(ZeusTransformUtils.mapRes(R.styleable.DPRoundImageView_ttdp_border_color, "styleable", "DPRoundImageView_ttdp_border_color"), ZeusTransformUtils.getResources(this, "com.byted.dpsdklivex").getColor(ZeusTransformUtils.mapRes(R.color.ttdp_news_item_divider_color, "color", "ttdp_news_item_divider_color")));
            borderWidth = typedArray.getDimensionPixelOffset(ZeusTransformUtils.mapRes(R.styleable.DPRoundImageView_ttdp_border_width, "styleable", "DPRoundImageView_ttdp_border_width"), ScreenUtils.dpToPx(0.5f));
            cornerRadius = typedArray.getDimensionPixelOffset(ZeusTransformUtils.mapRes(R.styleable.DPRoundImageView_ttdp_corner_radius, "styleable", "DPRoundImageView_ttdp_corner_radius"), ScreenUtils.dpToPx(0.0f));
            topLeftRadius = typedArray.getDimensionPixelSize(ZeusTransformUtils.mapRes(R.styleable.DPRoundImageView_ttdp_corner_top_left_radius, "styleable", "DPRoundImageView_ttdp_corner_top_left_radius"), ScreenUtils.dpToPx(0.0f));
            topRightRadius = typedArray.getDimensionPixelSize(ZeusTransformUtils.mapRes(R.styleable.DPRoundImageView_ttdp_corner_top_right_radius, "styleable", "DPRoundImageView_ttdp_corner_top_right_radius"), ScreenUtils.dpToPx(0.0f));
            bottomLeftRadius = typedArray.getDimensionPixelSize(ZeusTransformUtils.mapRes(R.styleable.DPRoundImageView_ttdp_corner_bottom_left_radius, "styleable", "DPRoundImageView_ttdp_corner_bottom_left_radius"), ScreenUtils.dpToPx(0.0f));
            bottomRightRadius = typedArray.getDimensionPixelSize(ZeusTransformUtils.mapRes(R.styleable.DPRoundImageView_ttdp_corner_bottom_right_radius, "styleable", "DPRoundImageView_ttdp_corner_bottom_right_radius"), ScreenUtils.dpToPx(0.0f));
        } catch (Throwable ignore) {
        } finally {
            if (null != typedArray) {
                // Recycled in finally so the array is released even after an error.
                typedArray.recycle();
            }
        }

        radii = new float[8];
        strokeRadii = new float[8];

        coverPaint = new Paint();
        borderPaint = new Paint();

        coverPaint.setColor(coverColor);
        coverPaint.setAntiAlias(true);

        clipPath = new Path();
        borderPath = new Path();

        updateRadii();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The clip stays on the canvas for super.onDraw and for the border, so both the image and
        // the border are cut to the shape.
        switch (shape) {
            case 0: // circle
                clipCircle(canvas);
                break;
            case 1: // round rect
                clipRoundRect(canvas);
                break;
            default:
                break;
        }
        super.onDraw(canvas);
        if (shape == 1) {
            drawBorder(canvas);
        }
    }

    private void clipCircle(Canvas canvas) {
        // Uses integer halves: a 200 by 100 view gets radius 50, centered at 100, 50.
        int radius = Math.min(getWidth(), getHeight()) / 2;
        clipPath.reset();
        clipPath.addCircle(getWidth() / 2, getHeight() / 2, radius, Path.Direction.CW);
        canvas.clipPath(clipPath);
    }

    private void clipRoundRect(Canvas canvas) {
        RectF rectF = new RectF(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(rectF, radii, Path.Direction.CW);
        canvas.clipPath(clipPath);
    }

    /**
     * The stroke is centered on the view edge, so with the earlier clip only its inner half shows;
     * a width of 0 or less draws nothing.
     */
    private void drawBorder(Canvas canvas) {
        RectF rectF = new RectF(0, 0, getWidth(), getHeight());
        if (0 >= borderWidth) {
            return;
        }
        setupBorderPaint(borderWidth, borderColor);
        borderPath.reset();
        borderPath.addRoundRect(rectF, strokeRadii, Path.Direction.CCW);
        canvas.drawPath(borderPath, borderPaint);
    }

    private void setupBorderPaint(int strokeWidth, int strokeColor) {
        // Reset on each draw so the stroke always matches the current borderWidth and borderColor.
        borderPaint.reset();
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(strokeWidth);
        borderPaint.setColor(strokeColor);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * A positive cornerRadius fills all eight values and returns; otherwise each corner uses its
     * own radius for both x and y. Example: top-left 8 with the rest 0 gives 8, 8, 0, 0, 0, 0, 0,
     * 0.
     */
    private void updateRadii() {
        if (0 < cornerRadius) {
            Arrays.fill(radii, cornerRadius);
            Arrays.fill(strokeRadii, cornerRadius);
            return;
        }

        strokeRadii[0] = strokeRadii[1] = topLeftRadius;
        strokeRadii[2] = strokeRadii[3] = topRightRadius;
        strokeRadii[4] = strokeRadii[5] = bottomRightRadius;
        strokeRadii[6] = strokeRadii[7] = bottomLeftRadius;

        radii[0] = radii[1] = topLeftRadius;
        radii[2] = radii[3] = topRightRadius;
        radii[4] = radii[5] = bottomRightRadius;
        radii[6] = radii[7] = bottomLeftRadius;
    }

    /**
     * When isStdPx is true, cornerRadius is cleared so the per-corner radii apply; when false, it
     * is kept.
     */
    private void refreshRadii(boolean isStdPx) {
        if (isStdPx) {
            cornerRadius = 0;
        }
        updateRadii();
        invalidate();
    }

    public void setShape(int shape) {
        this.shape = shape;
        invalidate();
    }

    public void setCoverColor(int color) {
        coverColor = color;
        coverPaint.setColor(coverColor);
        invalidate();
    }

    public void setCornerRadius(int cornerRadius) {
        // Converted from dp; a value of 0 falls back to the per-corner radii.
        this.cornerRadius = ScreenUtils.dpToPx(cornerRadius);
        refreshRadii(false);
    }

    /**
     * Each per-corner setter also drops any uniform cornerRadius.
     */
    public void setCornerTopLeftRadius(int cornerTopLeftRadius) {
        topLeftRadius = ScreenUtils.dpToPx(cornerTopLeftRadius);
        refreshRadii(true);
    }

    public void setCornerTopRightRadius(int cornerTopRightRadius) {
        topRightRadius = ScreenUtils.dpToPx(cornerTopRightRadius);
        refreshRadii(true);
    }

    public void setCornerBottomLeftRadius(int cornerBottomLeftRadius) {
        bottomLeftRadius = ScreenUtils.dpToPx(cornerBottomLeftRadius);
        refreshRadii(true);
    }

    public void setCornerBottomRightRadius(int cornerBottomRightRadius) {
        bottomRightRadius = ScreenUtils.dpToPx(cornerBottomRightRadius);
        refreshRadii(true);
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    /**
     * Taken in pixels, unlike the corner setters.
     */
    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }
}
