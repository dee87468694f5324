/*
 * An ImageView whose image matrix is driven by a ZoomAttacher, with the scale type forced to
 * MATRIX. The attacher is refreshed whenever the drawable or the view size changes, so the fit is
 * recomputed, and the scale and matrix-listener setters simply forward to it.
 */
package com.prilelin.manlyphotoeditor.image.body;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.prilelin.manlyphotoeditor.image.zoom.ZoomAttacher;
import com.prilelin.manlyphotoeditor.image.zoom.listener.OnMatrixChangeListener;

/**
 * An ImageView drawn through a {@link ZoomAttacher}: the image is fitted and can be zoomed and
 * panned by the touch events a subclass forwards to {@code zoomAttacher.onTouch}.
 */
public class PhotoView extends ImageView {

    protected ZoomAttacher zoomAttacher;

    public PhotoView(Context context) {
        this(context, null, 0);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The attacher must exist before the view is laid out, since onSizeChanged uses it without
        // a null check.
        zoomAttacher = new ZoomAttacher(this);
        super.setScaleType(ScaleType.MATRIX);
    }

    public void setOnMatrixChangeListener(OnMatrixChangeListener listener) {
        zoomAttacher.setOnMatrixChangeListener(listener);
    }

    public void setMaximumScale(float scale) {
        zoomAttacher.setMaximumScale(scale);
    }

    public void setMediumScale(float scale) {
        zoomAttacher.setMediumScale(scale);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor can set a drawable from XML before zoomAttacher is assigned,
        // hence the null check.
        if (zoomAttacher != null) {
            zoomAttacher.update();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size changes the fitted scale, so the attacher recomputes its matrix.
        zoomAttacher.update();
    }
}
