/*
 * An ImageView that can clip its rendered content to a rounded rectangle. The mask is drawn after
 * the image as a black shape with a DST_IN paint. maskType comes from XML attributes: 1 uses the
 * attribute corner radius, 2 derives the radius from the view size, and 0 or any other value draws
 * no mask. The shape is built in onLayout and resized on each layout change, and onDraw composites
 * it over super's output. When needDrawMask is set, pressing the view also adds a light dark
 * overlay, and pressed changes are passed to an optional listener.
 */
package com.prilelin.manlyphotoeditor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.prilelin.manlyphotoeditor.AttributeIds;

import java.util.Arrays;

public class ShapedImageView extends AppCompatImageView {
    private int maskType = 0;
    private float cornerRadius = 0;
    private Paint paint;
    private Shape shape;

    private OnDrawMaskListener drawMaskListener;
    private boolean needDrawMask;

    public ShapedImageView(Context context) {
        super(context);
        initialize(null);
    }

    public ShapedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(attrs);
    }

    public ShapedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(attrs);
    }

    private void initialize(AttributeSet attrs) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // DST_IN only works against the view's own pixels when the view draws into an
            // offscreen layer; without one, the mask would also erase what lies behind the view.
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, AttributeIds.Styleable.ShapedImageView);
            // index 1: mask type, index 0: corner radius
            maskType = array.getInt(1, 0);
            cornerRadius = array.getDimension(0, 0);
            array.recycle();
        }


        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setColor(Color.BLACK);
        // With DST_IN, existing pixels stay only where the source shape is opaque, so the paint's
        // alpha matters and its black hue does not.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (changed) {
            switch (maskType) {
                case 2:
                    // The value is the smaller side, not half of it, and dividing by 2 gives the
                    // radius: a 200x120 view gets radius 60, a capsule shape, and a square view
                    // becomes a circle.
                    int halfWidth = Math.min(getWidth(), getHeight());
                    cornerRadius = halfWidth / 2f;
                    break;
            }

            // The shape is created only on the first changed layout, so its corner radius is fixed
            // then; later layouts only resize it, even if cornerRadius was recomputed.
            if (shape == null) {
                float[] corners = new float[8];
                Arrays.fill(corners, cornerRadius);
                shape = new RoundRectShape(corners, null, null);
            }
            shape.resize(getWidth(), getHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Restoring to the count taken before save() undoes this save and any unbalanced saves
        // left by super.onDraw.
        int sc = canvas.getSaveCount();

        canvas.save();
        super.onDraw(canvas);

        if (needDrawMask) {
            if (isPressed()) {
                // Alpha 0x1a is 26/255, about 10% black, drawn before the mask so it is clipped to
                // the same shape.
                int color = 0x1a000000;
                canvas.drawColor(color);
            }
        }

        // Mask types 1 and 2 share the same drawing; the shape stays null until the first layout,
        // so a draw before that shows the image unclipped.
        switch (maskType) {
            case 1:
            case 2:
                if (shape != null) {
                    shape.draw(canvas, paint);
                }
                break;
        }

        canvas.restoreToCount(sc);
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);
        // Redraws so the pressed overlay in onDraw appears or disappears at once.
        invalidate();

        if (drawMaskListener != null) {
            drawMaskListener.onPressedChanged(pressed);
        }
    }

    public void setNeedDrawMask(boolean needDrawMask) {
        // No invalidate here, so the change shows on the next draw.
        this.needDrawMask = needDrawMask;
    }

    public void setOnDrawMaskListener(OnDrawMaskListener onDrawMaskListener) {
        this.drawMaskListener = onDrawMaskListener;
    }

    public interface OnDrawMaskListener {
        void onPressedChanged(boolean pressed);
    }
}
