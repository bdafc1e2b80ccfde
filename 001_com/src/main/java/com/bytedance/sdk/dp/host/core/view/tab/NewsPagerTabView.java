/*
 * Draws a centred, single-line tab title and, while the red point flag is on, a small filled
 * circle just past the end of the text near the top edge. setShowRedPoint stores the flag and
 * triggers a redraw only when the value actually changes; onDraw paints the text first and the
 * circle over it.
 */
package com.bytedance.sdk.dp.host.core.view.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.TextView;

import com.bytedance.sdk.dp.utils.ScreenUtils;

/**
 * One cell of the tab strip: the centred title with an optional red point at its top right.
 */
public class NewsPagerTabView extends TextView {

    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int pointRadius = ScreenUtils.dpToPx(3);
    private boolean showRedPoint;

    public NewsPagerTabView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        pointPaint.setColor(Color.parseColor("#FFFE2C55"));
    }

    public boolean isShowRedPoint() {
        return showRedPoint;
    }

    public void setShowRedPoint(boolean show) {
        if (showRedPoint != show) {
            showRedPoint = show;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showRedPoint) {
            float textWidth = getPaint().measureText(getText().toString());
            // Centred text ends at (width + textWidth) / 2, and the circle sits one diameter past
            // that end: width 100, textWidth 60 and radius 9 px give x = 80 + 18 = 98.
            float x = (getWidth() + textWidth) / 2f + pointRadius * 2;
            float y = (getHeight() - getTextSize()) / 2f;
            // Clamping keeps the whole circle inside the view, so the x of 98 above becomes 100 -
            // 9 = 91, and a y smaller than the radius is raised to the radius.
            canvas.drawCircle(Math.min(x, getWidth() - pointRadius), Math.max(y, pointRadius), pointRadius, pointPaint);
        }
    }
}
