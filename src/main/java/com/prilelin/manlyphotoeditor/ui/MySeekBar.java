/*
 * Draws a translucent horizontal track with a white round thumb, and keeps the thumb position as a
 * fraction from 0 to 1. A touch sets the fraction from the finger's x and reports it to the
 * listener; updateOffsetByPercent only sets it and redraws. The thumb radius is half the view
 * height, and both ends of the track are inset by that radius.
 */
package com.prilelin.manlyphotoeditor.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The camera's zoom bar: a horizontal track with a round thumb. Dragging reports the thumb
 * position as a percent 0..1; updateOffsetByPercent moves it from code without reporting.
 */
public class MySeekBar extends View {
    public interface OnSeekBarChangeListener {
        void onProgressChanged(float percent);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSeekBarChangeListener listener;
    private float percent;
    /**
     * True while a finger is down or moving; it becomes false on up, cancel or any other action.
     */
    private boolean touching;

    public MySeekBar(Context context) {
        this(context, null);
    }

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public boolean isTouch() {
        return touching;
    }

    public void updateOffsetByPercent(float percent) {
        this.percent = Math.max(0f, Math.min(1f, percent));
        invalidate();
    }

    private float radius() {
        return getHeight() / 2f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        touching = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
        // Distance the thumb centre can travel. It is zero or less when the view is no wider than
        // it is tall, and touches are then ignored.
        float span = getWidth() - 2 * radius();
        if (span > 0) {
            // Example: width 200 and height 40 give r = 20 and span 160, so a touch at x = 100
            // gives (100 - 20) / 160 = 0.5. Touches beyond either end clamp to 0 or 1.
            updateOffsetByPercent((event.getX() - radius()) / span);
            if (listener != null) {
                listener.onProgressChanged(percent);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = radius(), cy = getHeight() / 2f;
        // The thumb centre runs from r at 0 to width - r at 1; the thumb is drawn at 80% of r so
        // it fits inside the view height.
        float x = r + (getWidth() - 2 * r) * percent;
        paint.setColor(0x88ffffff);
        canvas.drawLine(r, cy, getWidth() - r, cy, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(x, cy, r * 0.8f, paint);
    }
}
