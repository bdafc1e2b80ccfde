/*
 * Draws a horizontal seek bar in code and turns touches into progress. Progress is a float
 * percentage and secondary progress an int percentage, both clamped to 0..100. onDraw maps them
 * onto a track inset by the thumb radius on each side, so the thumb stays inside the padding. For
 * each touch sequence the listener gets start, then a progress change on down, each move and up,
 * then stop; progress is reported as a 0..1 fraction.
 */
package com.bytedance.sdk.dp.host.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bytedance.sdk.dp.utils.ScreenUtils;

/**
 * Thin seek bar: a track, the buffered part, the played part and a round thumb. Progress and
 * secondary progress are percentages (0..100); dragging the thumb reports to the listener.
 */
public class DPSeekBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int trackHeight = ScreenUtils.dpToPx(2);
    /**
     * The thumb radius also sets the default height (two radii plus vertical padding) and the
     * track's horizontal inset.
     */
    private final int thumbRadius = ScreenUtils.dpToPx(6);
    private float progress;
    private int secondaryProgress;
    private boolean dragging;
    private OnDPSeekBarChangeListener listener;

    public DPSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDPSeekBarChangeListener(OnDPSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setProgress(float percent) {
        // Out-of-range values are clamped: 130 becomes 100 and -5 becomes 0, which is where
        // touches left or right of the track end up.
        progress = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    public int getProgress() {
        // Rounds the stored float, so 49.5 reads back as 50.
        return Math.round(progress);
    }

    public void setSecondaryProgress(int percent) {
        secondaryProgress = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(thumbRadius * 2 + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    private float trackLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    private float trackWidth() {
        // At least 1, so trackTouch never divides by zero when the view is narrower than its
        // padding plus the thumb.
        return Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight() - thumbRadius * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float top = cy - trackHeight / 2f;
        float bottom = cy + trackHeight / 2f;
        float left = trackLeft();
        float width = trackWidth();
        paint.setColor(Color.parseColor("#33FFFFFF"));
        canvas.drawRect(left, top, left + width, bottom, paint);
        paint.setColor(Color.parseColor("#66FFFFFF"));
        canvas.drawRect(left, top, left + width * secondaryProgress / 100f, bottom, paint);
        paint.setColor(Color.WHITE);
        float x = left + width * progress / 100f;
        canvas.drawRect(left, top, x, bottom, paint);
        // While dragging, the thumb grows from two thirds of the radius to the full radius.
        canvas.drawCircle(x, cy, dragging ? thumbRadius : thumbRadius * 2 / 3f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar does not consume touches, so they go on to the views behind it.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                // Stops parent views from taking over the drag once it starts on the bar.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                trackTouch(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The release position counts as a last progress update before stop is reported.
                trackTouch(event.getX());
                dragging = false;
                invalidate();
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void trackTouch(float x) {
        // Example: with no padding, thumbRadius 18px and width 236px, trackLeft is 18 and
        // trackWidth is 200, so a touch at x=118 sets progress 50 and reports 0.5.
        setProgress((x - trackLeft()) * 100f / trackWidth());
        if (listener != null) {
            listener.onProgressChanged(this, progress / 100f, true);
        }
    }

    public interface OnDPSeekBarChangeListener {
        void onStartTrackingTouch(DPSeekBar seekBar);

        void onProgressChanged(DPSeekBar seekBar, float fraction, boolean fromUser);

        void onStopTrackingTouch(DPSeekBar seekBar);
    }
}
