package com.prilelin.manlyphotoeditor.image.body;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.prilelin.manlyphotoeditor.image.utils.MODEL;

/**
 * The waist marker: a band across the image with a handle at each end. The band lives in bitmap
 * pixels, so it follows the image when it is zoomed or panned; the handles and outline it hands
 * out are in view coordinates (getTransform() is the identity, touches need no mapping).
 */
public class EmojiSticker {

    private static final float MIN_HANDLE = 8;

    private final MODEL model;
    private final Drawable band, leftIcon, rightIcon;
    private final RectF left = new RectF();
    private final RectF right = new RectF();
    private final Matrix imageMatrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private final Matrix transform = new Matrix();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean placed;
    private boolean selected;

    /**
     * The drawables, where given, are drawn over the band and the two handles instead of the
     * plain lines.
     */
    public EmojiSticker(MODEL model, RectF viewRect, Drawable band, Drawable leftIcon, Drawable rightIcon) {
        this.model = model;
        this.band = band;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3);
        handlePaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Takes the image matrix after a zoom or a new bitmap. The first call places the band: with
     * CENTER, across the middle of the image, 60% of its width.
     */
    public void updateBounds(RectF imageBounds, RectF imageDisplayRect, Matrix imageMatrix, Matrix displayMatrix, RectF viewRect) {
        this.imageMatrix.set(imageMatrix);
        this.imageMatrix.invert(inverse);
        if (!placed && imageBounds != null && model == MODEL.CENTER) {
            float cx = imageBounds.centerX(), cy = imageBounds.centerY();
            float half = imageBounds.width() * 0.3f;
            float handle = half * 2 / 3;
            float hh = Math.min(handle, imageBounds.height() / 4);
            left.set(cx - half, cy - hh, cx - half + handle, cy + hh);
            right.set(cx + half - handle, cy - hh, cx + half, cy + hh);
            placed = true;
        }
    }

    public Matrix getTransform() {
        return transform;
    }

    public RectF getLeftHandle() {
        RectF r = new RectF();
        imageMatrix.mapRect(r, left);
        return r;
    }

    public RectF getRightHandle() {
        RectF r = new RectF();
        imageMatrix.mapRect(r, right);
        return r;
    }

    /** The band from the outer edge of one handle to the other, in view coordinates. */
    public Path getOutline() {
        RectF r = new RectF();
        imageMatrix.mapRect(r, new RectF(left.left, Math.min(left.top, right.top), right.right, Math.max(left.bottom, right.bottom)));
        Path path = new Path();
        path.addRect(r, Path.Direction.CW);
        return path;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void draw(Canvas canvas, RectF viewRect, RectF contentRect) {
        RectF l = getLeftHandle(), r = getRightHandle();
        int color = selected ? Color.YELLOW : Color.WHITE;
        linePaint.setColor(color);
        handlePaint.setColor(color & 0x55ffffff);
        if (band != null) {
            band.setBounds((int) l.left, (int) l.top, (int) r.right, (int) r.bottom);
            band.draw(canvas);
        } else {
            canvas.drawLine(l.right, l.centerY(), r.left, r.centerY(), linePaint);
        }
        drawHandle(canvas, l, leftIcon);
        drawHandle(canvas, r, rightIcon);
    }

    private void drawHandle(Canvas canvas, RectF rect, Drawable icon) {
        if (icon != null) {
            icon.setBounds((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
            icon.draw(canvas);
        } else {
            canvas.drawRect(rect, handlePaint);
            canvas.drawRect(rect, linePaint);
        }
    }

    /** Moves the whole band by a view-space distance. */
    public void move(float dx, float dy) {
        float[] d = toImage(dx, dy);
        left.offset(d[0], d[1]);
        right.offset(d[0], d[1]);
    }

    /** Scales the band about its centre by how far the finger moved from or toward it. */
    public void rotateScale(float lastX, float lastY, float x, float y) {
        RectF outline = getLeftHandle();
        outline.union(getRightHandle());
        float last = (float) Math.hypot(lastX - outline.centerX(), lastY - outline.centerY());
        float now = (float) Math.hypot(x - outline.centerX(), y - outline.centerY());
        if (last <= 0) {
            return;
        }
        Matrix m = new Matrix();
        float[] c = {outline.centerX(), outline.centerY()};
        inverse.mapPoints(c);
        m.setScale(now / last, now / last, c[0], c[1]);
        m.mapRect(left);
        m.mapRect(right);
    }

    /** Drags the left handle's outer edge: it widens to the left and narrows to the right. */
    public void resizeLeft(float dx, float dy) {
        float d = toImage(dx, dy)[0];
        left.left = Math.min(left.left + d, left.right - MIN_HANDLE);
    }

    /** Drags the right handle's outer edge: it widens to the right and narrows to the left. */
    public void resizeRight(float dx, float dy) {
        float d = toImage(dx, dy)[0];
        right.right = Math.max(right.right + d, right.left + MIN_HANDLE);
    }

    /** A scale gesture has ended; the band keeps its size. */
    public void endScale() {
    }

    /** Mirrors the band about its centre: the two handles trade widths. */
    public void flip(boolean horizontal, boolean vertical) {
        if (horizontal) {
            float lw = left.width(), rw = right.width();
            left.right = left.left + rw;
            right.left = right.right - lw;
        }
    }

    private float[] toImage(float dx, float dy) {
        float[] v = {dx, dy};
        inverse.mapVectors(v);
        return v;
    }
}
