package com.prilelin.manlyphotoeditor.image.zoom.listener;

import android.graphics.RectF;

/**
 * Told the rect, in view coordinates, where the image is drawn after every zoom or pan.
 */
public interface OnMatrixChangeListener {
    void onMatrixChanged(RectF rect);
}
