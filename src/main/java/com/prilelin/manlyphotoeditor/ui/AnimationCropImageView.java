/*
 * Displays the image fit-centred. When the overlay is on, it also strokes a white, anti-aliased
 * frame, 2 dp wide, around the area the image occupies on screen. setCropOverlayViewVisibility
 * sets the flag and invalidates, so onDraw repaints with or without the frame.
 */
package com.prilelin.manlyphotoeditor.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * The editor's image view (fit-centre). Its crop overlay, a frame drawn around the image, is
 * shown only when setCropOverlayViewVisibility(VISIBLE) was called.
 */
public class AnimationCropImageView extends ImageView {
    private final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean overlayVisible;

    public AnimationCropImageView(Context context) {
        this(context, null);
    }

    public AnimationCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        overlayPaint.setStyle(Paint.Style.STROKE);
        overlayPaint.setColor(Color.WHITE);
        overlayPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setCropOverlayViewVisibility(int visibility) {
        // Only VISIBLE shows the frame; INVISIBLE and GONE both hide it.
        overlayVisible = visibility == View.VISIBLE;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable d = getDrawable();
        if (overlayVisible && d != null) {
            // Maps the drawable's intrinsic bounds through the image matrix, then shifts them by
            // the padding, to get the drawn image rectangle in view coordinates.
            RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            getImageMatrix().mapRect(r);
            r.offset(getPaddingLeft(), getPaddingTop());
            canvas.drawRect(r, overlayPaint);
        }
    }
}
