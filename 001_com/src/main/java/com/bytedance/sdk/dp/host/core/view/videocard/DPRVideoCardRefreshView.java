/*
 * Draws a thin bent band as a loading indicator and redraws it whenever setProgress changes the
 * bend. setProgress stores the value and invalidates the view. onDraw then recomputes three
 * vertices from progress, builds a closed six-point path from them and fills it with a color read
 * from resources. The path, paint and three points are reused on every frame, so onDraw allocates
 * nothing.
 */
package com.bytedance.sdk.dp.host.core.view.videocard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.resource.ResourceIds;
import com.bytedance.sdk.dp.utils.ScreenUtils;

public class DPRVideoCardRefreshView extends FrameLayout {

    public float getProgress() {
        return progress;
    }

    /**
     * Values are not clamped: progress 0 gives a straight vertical band, positive values bend the
     * middle to the left and negative ones bend it to the right.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    private Path path;
    private Paint paint;
    private float progress;

    /**
     * 振幅
     */
    public static final int AMPLITUDE = ScreenUtils.dpToPx(3);
    public static final int CENTER_X = ScreenUtils.dpToPx(5);
    public static final int TOP_Y = ScreenUtils.dpToPx(0);
    /**
     * The band runs from y 0 to 34 dp with its bend at 17 dp; any part outside the view's bounds
     * is not shown.
     */
    public static final int MIDDLE_Y = ScreenUtils.dpToPx(17);
    public static final int BOTTOM_Y = ScreenUtils.dpToPx(34);

    /**
     * topPoint, leftPoint and rightPoint hold the top, middle and bottom vertices. They start on a
     * vertical line at CENTER_X, and onDraw overwrites them on each frame.
     */
    private Point topPoint = new Point(CENTER_X,TOP_Y);
    private Point leftPoint = new Point(CENTER_X,MIDDLE_Y);
    private Point rightPoint = new Point(CENTER_X,BOTTOM_Y);

    public DPRVideoCardRefreshView(Context context, AttributeSet attrs) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"),
                (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class,
                        "com.byted.dpsdklivex"));
        init();
    }

    private void init(){
        // A FrameLayout without a background skips onDraw unless told otherwise.
        setWillNotDraw(false);
        path = new Path();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(8);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(ZeusTransformUtils.getResources(this, "com.byted.dpsdklivex")
                .getColor(ZeusTransformUtils.mapRes(ResourceIds.color.ttdp_video_card_load_anim_color, "color",
                        "ttdp_video_card_load_anim_color")));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Worked example at 2 px per dp: AMPLITUDE is 6 and CENTER_X is 10, so progress 0.5 gives
        // an offset of 3 and x values 13, 7 and 13. The int cast truncates, so progress 0.3 gives
        // an offset of 1.
        topPoint.set(CENTER_X + (int)(AMPLITUDE *progress),TOP_Y);
        leftPoint.set(CENTER_X - (int)(AMPLITUDE *progress),MIDDLE_Y);
        rightPoint.set(CENTER_X + (int)(AMPLITUDE *progress),BOTTOM_Y);
        path.reset();
        path.moveTo(topPoint.x, topPoint.y);
        path.lineTo(leftPoint.x, leftPoint.y);
        path.lineTo(rightPoint.x, rightPoint.y);
        // The return leg repeats the three vertices 8 px to the right in reverse order, which
        // closes the path into a band 8 px wide.
        path.lineTo(rightPoint.x + 8, rightPoint.y);
        path.lineTo(leftPoint.x + 8, leftPoint.y);
        path.lineTo(topPoint.x + 8 , topPoint.y);
        canvas.clipPath(path);
        canvas.drawPath(path, paint);
    }
}
