package com.bytedance.sdk.dp.host.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.res.R;
import com.bytedance.sdk.dp.utils.ScreenUtils;

/**
 * Shows one line of text that scrolls sideways and repeats to fill the width. While running, each
 * onDraw posts the next frame.
 */
public class DPMarqueeView extends View {

    private TextPaint paint;

    private String text;
    private float textWidth;
    private float offset;
    private long lastTime;
    /**
     * Pixels per second: the offset moves by elapsed milliseconds * speed / 1000.
     */
    private float speed = 50f;

    /**
     * state 0 run 1 pause 2 stop
     */
    private int state;
    private boolean isRtl;

    public DPMarqueeView(Context context, AttributeSet attrs) {
        this((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"),
                (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class,
                        "com.byted.dpsdklivex"), 0);
    }

    public DPMarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"),
                (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class,
                        "com.byted.dpsdklivex"), defStyleAttr);
        init((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"),
                (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class,
                        "com.byted.dpsdklivex"));
    }

    private void init(Context context, AttributeSet attrs) {
        Context wrappedContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class,
                "com.byted.dpsdklivex");
        AttributeSet wrappedAttrs = (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs,
                AttributeSet.class, "com.byted.dpsdklivex");
        paint = new TextPaint();
        paint.setAntiAlias(true);

        TypedArray array = wrappedContext.obtainStyledAttributes(wrappedAttrs, R.styleable.DPMarqueeView);
        speed = array.getDimensionPixelSize(ZeusTransformUtils.mapRes(R.styleable.DPMarqueeView_ttdp_speed,
                "styleable", "DPMarqueeView_ttdp_speed"), 50);
        int color = array.getColor(ZeusTransformUtils.mapRes(R.styleable.DPMarqueeView_ttdp_text_color,
                "styleable", "DPMarqueeView_ttdp_text_color"), Color.WHITE);
        int textSize = array.getDimensionPixelSize(ZeusTransformUtils.mapRes(R.styleable.DPMarqueeView_ttdp_text_size,
                "styleable", "DPMarqueeView_ttdp_text_size"), ScreenUtils.spToPx(12f));
        int shadow = array.getColor(ZeusTransformUtils.mapRes(R.styleable.DPMarqueeView_ttdp_text_shadow,
                "styleable", "DPMarqueeView_ttdp_text_shadow"), Color.BLACK);
        array.recycle();

        paint.setTextSize(textSize);
        paint.setShadowLayer(1, 1, 1, shadow);
        paint.setColor(color);
        // The view starts stopped, so nothing scrolls until resume() is called.
        state = 2;
    }

    public void setText(String value) {
        // The four trailing spaces make the gap between repeats, and they are counted in
        // textWidth.
        text = value + "    ";
        textWidth = paint.measureText(text);
        offset = 0;
        // Zeroing lastTime keeps the first frame of new text from jumping by the time since the
        // previous frame.
        lastTime = 0;
        requestLayout();
    }

    public void setTextSize(int size) {
        paint.setTextSize(ScreenUtils.spToPx(size));
        if (text != null) {
            textWidth = paint.measureText(text);
            if (textWidth > 0) {
                offset %= textWidth;
            }
        }
        requestLayout();
        postInvalidate();
    }

    /**
     * Implement this to do your drawing.
     *
     * @param canvas the canvas on which the background will be drawn
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A zero textWidth would make the tiling loop below endless and the modulo NaN.
        if (TextUtils.isEmpty(text) || textWidth == 0) {
            return;
        }
        long nowTime = SystemClock.uptimeMillis();
        if (lastTime > 0) {
            // For example, 40 ms between frames at speed 50 moves the text 2 px.
            float realSpeed = (nowTime - lastTime) * speed / 1000f;
            offset += realSpeed * (isRtl ? 1 : -1);
            // Float % keeps the sign, so the offset stays within one text width: at or below zero
            // for LTR and at or above zero for RTL.
            offset %= textWidth;
        }
        // lastTime is refreshed only while running.
        if (state == 0) { // run
            lastTime = nowTime;
        }

        // Copies are drawn one textWidth apart, stepping right from offset (from one textWidth
        // left of offset for RTL) until the view width is covered. The -ascent baseline puts the
        // glyph tops at y 0.
        float x = 0;
        while (x < getMeasuredWidth() - offset + (isRtl ? textWidth : 0)) {
            canvas.drawText(text, offset - (isRtl ? textWidth : 0) + x, -paint.ascent(), paint);
            x += textWidth;
        }
        // Pause and stop draw one more frame and then stop the redraw loop.
        if (state == 0) { // run
            postInvalidate();
        }
    }

    /**
     * Measure the view and its content to determine the measured width and the
     * measured height. This method is invoked by {@link #measure(int, int)} and
     * should be overridden by subclasses to provide accurate and efficient
     * measurement of their contents.
     *
     * <p><strong>CONTRACT:</strong> When overriding this method, you
     * <em>must</em> call {@link #setMeasuredDimension(int, int)} to store the
     * measured width and height of this view. Failure to do so will trigger an
     * <code>IllegalStateException</code>, thrown by
     * {@link #measure(int, int)}. Calling the superclass'
     * {@link #onMeasure(int, int)} is a valid use.</p>
     *
     * <p>The base class implementation of measure defaults to the background size,
     * unless a larger size is allowed by the MeasureSpec. Subclasses should
     * override {@link #onMeasure(int, int)} to provide better measurements of
     * their content.</p>
     *
     * <p>If this method is overridden, it is the subclass's responsibility to make sure the
     * measured height and width are at least the view's minimum height and width
     * ({@link #getSuggestedMinimumHeight()} and {@link #getSuggestedMinimumWidth()}).
     * </p>
     *
     * @param widthMeasureSpec horizontal space requirements as imposed by the parent.
     *                         The requirements are encoded with
     *                         {@link View.MeasureSpec}.
     * @param heightMeasureSpec vertical space requirements as imposed by the parent.
     *                          The requirements are encoded with
     *                          {@link View.MeasureSpec}.
     * @see #getMeasuredWidth()
     * @see #getMeasuredHeight()
     * @see #setMeasuredDimension(int, int)
     * @see #getSuggestedMinimumHeight()
     * @see #getSuggestedMinimumWidth()
     * @see View.MeasureSpec#getMode(int)
     * @see View.MeasureSpec#getSize(int)
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height holds exactly one line and ignores the height spec. For example, ascent -28
        // and descent 8 give 36 px.
        int height = (int) (paint.descent() - paint.ascent());
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        // Layout direction is read only here, so a change takes effect at the next measure.
        isRtl = ViewCompat.getLayoutDirection(this) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Resuming after pause keeps the offset. Resuming after stop restarts from 0.
     */
    public void resume() {
        if (state == 0) { // run
            return;
        }
        if (state == 1) { // pause
            lastTime = 0;
            state = 0;
            postInvalidate();
        } else if (state == 2) { // stop
            offset = 0;
            lastTime = 0;
            state = 0;
            postInvalidate();
        }
    }

    public void pause() {
        state = 1;
        postInvalidate();
    }

    public void stop() {
        state = 2;
        offset = 0;
        lastTime = 0;
        postInvalidate();
    }

}
