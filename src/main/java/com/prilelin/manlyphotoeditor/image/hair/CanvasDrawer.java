package com.prilelin.manlyphotoeditor.image.hair;

import android.graphics.Canvas;

/**
 * One drawing command on a canvas.
 */
public interface CanvasDrawer {
    void draw(Canvas canvas);
}
