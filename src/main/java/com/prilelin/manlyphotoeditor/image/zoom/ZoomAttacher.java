/*
 * Lets a user pinch-zoom and drag an image inside an ImageView by driving the view's image matrix.
 * update computes baseMatrix to fit the drawable by the scale type and resets suppMatrix to the
 * medium scale; pinch and drag then change suppMatrix. applyMatrix combines base then supp into
 * drawMatrix, shifts supp so the image stays inside the view, sets the result on the view and
 * reports the drawn rect. update must run once the view has a size and a drawable, or the matrices
 * stay at identity.
 */
package com.prilelin.manlyphotoeditor.image.zoom;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Pinch-zoom and pan for an ImageView drawn through its image matrix. The view forwards the
 * touch events it wants zoomed to {@link #onTouch}; the image is fitted by the scale type (base
 * matrix) and the user's zoom/pan is kept in a second matrix, clamped to the view.
 */
public class ZoomAttacher implements View.OnTouchListener {

    /** The same callback under the name the attacher's users import. */
    public interface OnMatrixChangeListener extends com.prilelin.manlyphotoeditor.image.zoom.listener.OnMatrixChangeListener {
    }

    private ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    /**
     * The user's zoom and pan on top of baseMatrix. Its x scale is what getScale reports, with 1
     * meaning the fitted size.
     */
    private final Matrix suppMatrix = new Matrix();
    /**
     * Holds base followed by supp. It is rebuilt on each applyMatrix and handed to the view.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * Reused by getDisplayRect and returned directly, so a caller sees it change on the next call.
     */
    private final RectF displayRect = new RectF();
    private float maxScale = 3f;
    /**
     * The zoom that update starts at; with the default of 1 the image opens fitted.
     */
    private float mediumScale = 1f;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    private com.prilelin.manlyphotoeditor.image.zoom.listener.OnMatrixChangeListener matrixListener;
    private View.OnLongClickListener longClickListener;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    /**
     * The focal point and finger count from the previous touch event, used to turn moves into pan
     * deltas.
     */
    private float lastFocusX, lastFocusY;
    private int lastPointerCount;

    public ZoomAttacher(ImageView view) {
        imageView = view;
        scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // The zoom stays between 1 (fitted) and the maximum scale.
                factor = Math.max(1f / scale, Math.min(maxScale / scale, factor));
                // With scale 2.5 and a maximum of 3, a factor of 1.5 is cut to 3 / 2.5 = 1.2. At
                // scale 1 a factor of 0.8 is raised to 1, so a pinch never shrinks the image below
                // its fitted size.
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                // A long press is forwarded only while a listener is set; cleanup clears it.
                if (longClickListener != null && imageView != null) {
                    longClickListener.onLongClick(imageView);
                }
            }
        });
    }

    public void setOnMatrixChangeListener(com.prilelin.manlyphotoeditor.image.zoom.listener.OnMatrixChangeListener listener) {
        matrixListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        longClickListener = listener;
    }

    public void setMaximumScale(float scale) {
        maxScale = scale;
    }

    public void setMediumScale(float scale) {
        mediumScale = scale;
    }

    public void setScaleType(ImageView.ScaleType type) {
        // MATRIX, null and the current type are ignored, so only a real change refits the image
        // and drops the zoom.
        if (type != null && type != ImageView.ScaleType.MATRIX && type != scaleType) {
            scaleType = type;
            update();
        }
    }

    /**
     * suppMatrix only ever gets scales and translations here, with no rotation or skew, so its x
     * scale equals the zoom.
     */
    public float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Fits the current drawable to the view again and drops the user's zoom.
     */
    public void update() {
        if (imageView == null) {
            return;
        }
        Drawable d = imageView.getDrawable();
        // Content size inside the padding. It is 0 or negative before layout, and then update
        // returns without touching the matrices.
        int vw = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int vh = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        if (d == null || vw <= 0 || vh <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        RectF dst = new RectF(0, 0, vw, vh);
        baseMatrix.reset();
        if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            // CENTER_CROP scales by the larger ratio so the image covers the view. A 1000x500
            // image in a 400x400 view gets s = max(0.4, 0.8) = 0.8, becomes 800x400, and is
            // shifted 200 px left to centre it.
            float s = Math.max(vw / src.width(), vh / src.height());
            baseMatrix.postScale(s, s);
            baseMatrix.postTranslate((vw - src.width() * s) / 2, (vh - src.height() * s) / 2);
        } else {
            // FIT_XY stretches the image to fill the view; every other type is fitted and centred
            // the way FIT_CENTER is.
            baseMatrix.setRectToRect(src, dst, scaleType == ImageView.ScaleType.FIT_XY ? Matrix.ScaleToFit.FILL : Matrix.ScaleToFit.CENTER);
        }
        suppMatrix.reset();
        // The medium scale is where the view starts.
        suppMatrix.postScale(mediumScale, mediumScale, vw / 2f, vh / 2f);
        applyMatrix();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (imageView == null || imageView.getDrawable() == null) {
            return false;
        }
        // Both detectors see every event, so long press and pinch are tracked alongside the pan
        // below.
        gestureDetector.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        // Panning follows the focal point of all fingers; it restarts when a finger is added or
        // lifted so the image does not jump.
        int count = event.getPointerCount();
        float fx = 0, fy = 0;
        // On ACTION_POINTER_UP the lifting finger is still in the event, so it is left out of the
        // average. Otherwise skip is -1 and every finger counts.
        int skip = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        int used = 0;
        for (int i = 0; i < count; i++) {
            if (i != skip) {
                fx += event.getX(i);
                fy += event.getY(i);
                used++;
            }
        }
        if (used > 0) {
            fx /= used;
            fy /= used;
        }
        int action = event.getActionMasked();
        // The image pans only when the finger count matches the previous event. A change only
        // records the new focus, so the next move pans from there. For example, one finger moving
        // from x 100 to 130 shifts the image 30 px right, before clamping.
        if (action == MotionEvent.ACTION_MOVE && used == lastPointerCount) {
            suppMatrix.postTranslate(fx - lastFocusX, fy - lastFocusY);
            applyMatrix();
        }
        lastFocusX = fx;
        lastFocusY = fy;
        // After UP or CANCEL the count is 0, so no move is applied until a new DOWN records a
        // fresh focus.
        lastPointerCount = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL ? 0 : used;
        // The event is consumed whenever a drawable is shown.
        return true;
    }

    public RectF getDisplayRect() {
        Drawable d = imageView == null ? null : imageView.getDrawable();
        if (d == null) {
            return null;
        }
        // Maps the drawable's intrinsic bounds through drawMatrix, which gives where the image
        // lands in view coordinates. The result is valid only after applyMatrix has set
        // drawMatrix.
        displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.mapRect(displayRect);
        return displayRect;
    }

    private void applyMatrix() {
        // drawMatrix is built first to measure the image, then rebuilt after the correction, so
        // the view and the listener both get the clamped result.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        // Keeps the image inside the view: centred when smaller, edges clamped when larger.
        float vw = imageView.getWidth(), vh = imageView.getHeight();
        // For the width: a 300 px image in a 400 px view is centred (dx = 50 - left). An 800 px
        // image whose left is at 20 is shifted 20 px left so it meets the left edge; if its right
        // is at 380 it is shifted 20 px right instead.
        float dx = rect.width() <= vw ? (vw - rect.width()) / 2 - rect.left
                : rect.left > 0 ? -rect.left : rect.right < vw ? vw - rect.right : 0;
        float dy = rect.height() <= vh ? (vh - rect.height()) / 2 - rect.top
                : rect.top > 0 ? -rect.top : rect.bottom < vh ? vh - rect.bottom : 0;
        // The correction goes into suppMatrix, so later pans start from the clamped position and
        // the image cannot drift outside the view.
        suppMatrix.postTranslate(dx, dy);
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
        if (matrixListener != null) {
            // The rect passed on is the shared displayRect, so a listener that keeps it must copy
            // it.
            matrixListener.onMatrixChanged(getDisplayRect());
        }
    }

    /**
     * Only the two listeners are dropped; the view reference and the matrices are kept.
     */
    public void cleanup() {
        matrixListener = null;
        longClickListener = null;
    }
}
