/*
 * A 0..100 slider view. Touches map their x across the span between two thumb-radius insets to a
 * progress value; each change repaints and tells the listener whether it came from the user.
 * onDraw lays out track, fill, thumb and value bubble as fixed fractions of the height, and
 * drawPart falls back to a plain rectangle wherever no drawable has been set.
 */
package com.prilelin.manlyphotoeditor.image.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The editor's 0..100 seek bar: a track, its filled part up to the thumb, and the thumb with the
 * value shown in a bubble above it while shown (setShowText). Each part is a drawable the theme
 * sets, or a plain colour until then; setColorStyle tints the filled part and the bubble.
 */
public class CustomNumSeekBar extends View {
    private static final int DEFAULT_COLOR = 0xff3f9bff;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable numBg, touchThumb, progressDrawable, progressBg;
    private int progress;
    /**
     * color is the current tint for fill, thumb and bubble; defaultColor is what
     * setDefaultColorStyle() returns to.
     */
    private int color = DEFAULT_COLOR, defaultColor = DEFAULT_COLOR;
    private int textColor = Color.WHITE;
    private boolean showText = true;
    private CustomNumSeekBarListener listener;

    public CustomNumSeekBar(Context context) {
        this(context, null);
    }

    public CustomNumSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnSeekBarChangeListener(CustomNumSeekBarListener listener) {
        this.listener = listener;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    private void setProgress(int value, boolean fromUser) {
        // Values are clamped, and the listener is told on every call, even when the value is
        // unchanged.
        progress = Math.max(0, Math.min(100, value));
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
    }

    public void setColorStyle(int color) {
        this.color = color;
        invalidate();
    }

    public void setDefaultColorStyle() {
        setColorStyle(defaultColor);
    }

    public void setDefaultColorStyle(int color) {
        defaultColor = color;
        setColorStyle(color);
    }

    public void setNumBgTumb(Drawable d) {
        numBg = d;
        invalidate();
    }

    public void setTouchTumb(Drawable d) {
        touchThumb = d;
        invalidate();
    }

    public void setProgressTumb(Drawable d) {
        progressDrawable = d;
        invalidate();
    }

    public void setProgressBgTumb(Drawable d) {
        progressBg = d;
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setShowText(boolean show) {
        showText = show;
        invalidate();
    }

    private float radius() {
        // Half-size of the thumb: a quarter of the height, capped at 10 dp; a 40 px view at
        // density 3 gives min(10, 30) = 10.
        return Math.min(getHeight() / 4f, 10 * getResources().getDisplayMetrics().density);
    }

    private float thumbX() {
        float r = radius();
        // The thumb centre runs from r to width minus r; width 220, r 10 and progress 50 give 10 +
        // 200 * 0.5 = 110.
        return r + (getWidth() - 2 * r) * progress / 100f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float r = radius(), span = getWidth() - 2 * r;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Keeps a scrolling parent from taking over the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
            if (listener != null) {
                listener.onStartTrackingTouch(this);
            }
        }
        // span > 0 guards the division when the view is narrower than two radii, and a cancel
        // never changes the value.
        if (span > 0 && action != MotionEvent.ACTION_CANCEL) {
            // Example: x = 60, r = 10 and span = 200 give 25. Comparing against the clamped value
            // stops drags past either end from notifying again.
            int value = Math.round((event.getX() - r) / span * 100);
            if (Math.max(0, Math.min(100, value)) != progress) {
                setProgress(value, true);
            }
        }
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && listener != null) {
            listener.onStopTrackingTouch(this);
        }
        // The gesture is always claimed while enabled so the later moves and the up arrive here.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track sits at 70% of the height, leaving room above it for the bubble.
        float r = radius(), cy = getHeight() * 0.7f, x = thumbX();
        // Track half-thickness is a third of the thumb radius, at least 2 px.
        int track = Math.max(2, (int) (r / 3));
        // The background track is never tinted; with no drawable it is translucent black.
        drawPart(canvas, progressBg, 0x33000000, (int) r, (int) cy - track, getWidth() - (int) r, (int) cy + track, false);
        drawPart(canvas, progressDrawable, color, (int) r, (int) cy - track, (int) x, (int) cy + track, true);
        drawPart(canvas, touchThumb, color, (int) (x - r), (int) (cy - r), (int) (x + r), (int) (cy + r), true);
        if (showText) {
            // The bubble spans 2.6r wide, from 3.6r above the track (stopped at the view top) down
            // to 1.2r above it.
            int top = (int) Math.max(0, cy - 3.6f * r);
            drawPart(canvas, numBg, color, (int) (x - 1.3f * r), top, (int) (x + 1.3f * r), (int) (cy - 1.2f * r), true);
            paint.setColor(textColor);
            // The baseline sits at the bubble's middle plus a third of the text size, which
            // roughly centres the digits vertically.
            canvas.drawText(String.valueOf(progress), x, (top + cy - 1.2f * r) / 2 + paint.getTextSize() / 3, paint);
        }
    }

    private void drawPart(Canvas canvas, Drawable d, int fallback, int l, int t, int r, int b, boolean tint) {
        if (d != null) {
            d.setBounds(l, t, r, b);
            if (tint) {
                // SRC_IN keeps the drawable's shape but paints it in the current tint; the filter
                // stays set on the drawable.
                d.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
            d.draw(canvas);
        } else {
            paint.setColor(fallback);
            canvas.drawRect(l, t, r, b, paint);
        }
    }
}
