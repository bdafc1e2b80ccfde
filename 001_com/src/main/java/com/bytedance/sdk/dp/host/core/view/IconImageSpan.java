/*
 * Sizes an image span to the font's ascent-to-descent height, keeping its aspect ratio, and
 * centres it vertically in the line when drawn.
 */
package com.bytedance.sdk.dp.host.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Draws an icon bitmap scaled to the text height and centred on the line.
 */
public class IconImageSpan extends ImageSpan {

    public IconImageSpan(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
        int height = pfm.descent - pfm.ascent;
        // Guards against a zero intrinsic height; a 40x20 bitmap with a 30px font height gets
        // width 60.
        int intrinsicHeight = Math.max(drawable.getIntrinsicHeight(), 1);
        int width = drawable.getIntrinsicWidth() * height / intrinsicHeight;
        drawable.setBounds(0, 0, width, height);
        // Copying the paint's own metrics means the icon does not change the line height.
        if (fm != null) {
            fm.ascent = pfm.ascent;
            fm.descent = pfm.descent;
            fm.top = pfm.top;
            fm.bottom = pfm.bottom;
        }
        return width;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        // Centres the icon between the line's top and bottom, using the height set on the bounds
        // in getSize.
        int transY = top + (bottom - top - drawable.getBounds().height()) / 2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
