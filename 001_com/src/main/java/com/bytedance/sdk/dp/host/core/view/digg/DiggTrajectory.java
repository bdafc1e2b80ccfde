/*
 * Computes the flight of one thrown emoji: a straight horizontal run and a parabolic vertical
 * path, plus size and alpha curves over a progress value from 0 to 1. The constructor fixes the
 * path once; computeBounds and getAlpha are then called for each frame with the same progress.
 */
package com.bytedance.sdk.dp.host.core.view.digg;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class DiggTrajectory {
    private Drawable drawable;
    private int originX;
    private int originY;
    private double horizontalSpeed;
    private double linearCoef;
    private double quadraticCoef;

    /**
     * angle is in radians. The end x is originX plus rect height divided by tan(angle), kept
     * between 0 and rect.right, and the end y follows the same slope. The coefficients make y(p) =
     * originY + L*p - L*p*p/2, which reaches maxY at p = 1 with zero vertical speed there. With
     * tan 1, height 400, origin (100, 900) and right 1080: maxX is 500, maxY is 500 and L is -800,
     * so at p = 0.5 y is 600.
     */
    public DiggTrajectory(Drawable drawable, int originX, int originY, Rect rect, double angle) {
        this.drawable = drawable;
        this.originX = originX;
        this.originY = originY;

        // End point of the throw along the given angle, clamped to the horizontal bounds of rect
        double dx = rect.height() / Math.tan(angle);
        double maxX = Math.min(Math.max(0.0, originX + dx), rect.right);
        double maxY = originY - (maxX - originX) * Math.tan(angle);

        this.horizontalSpeed = maxX - originX;
        this.linearCoef = 2 * (maxY - originY);
        this.quadraticCoef = -this.linearCoef;
    }

    public Rect computeBounds(float progress) {
        double x;
        double y;

        // Below progress 0.2 the size scale falls from 1 at 0 to 0.5 at 0.1 and toward 0 near 0.2,
        // and it is 1 from 0.2 on; the bounds are centred on the path point.
        double ratio = progress < 0.2 ? (0.2 - progress) * 5 : 1;
        double width = drawable.getIntrinsicWidth() * ratio;
        double height = drawable.getIntrinsicHeight() * ratio;

        x = originX + (float) horizontalSpeed * progress - width / 2;
        y = (float) (linearCoef * progress + progress * progress * quadraticCoef / 2 + originY) - height / 2;

        return new Rect((int) x, (int) y, (int) (x + width), (int) (y + height));
    }

    public Drawable getDrawable() {
        return drawable;
    }

    /**
     * Fully transparent below 0.1 and opaque up to 0.8, then 255 times sqrt(1 - progress): 114 at
     * 0.8, 80 at 0.9 and 0 at 1.
     */
    public int getAlpha(float progress) {
        if (progress < 0.1) {
            return 0;
        }
        if (progress < 0.8) {
            return 255;
        }
        return (int) (255 * Math.pow(1f - progress, 0.5));
    }
}
