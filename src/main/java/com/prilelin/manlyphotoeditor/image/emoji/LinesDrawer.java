/*
 * Draws a fixed set of line segments, given as a flat coordinate array in the form
 * Canvas.drawLines expects, with one paint; nothing is drawn if either is missing or the array is
 * empty.
 */
package com.prilelin.manlyphotoeditor.image.emoji;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.prilelin.manlyphotoeditor.image.hair.CanvasDrawer;

public class LinesDrawer implements CanvasDrawer {
    private float[] points;
    private Paint paint;

    public LinesDrawer(float[] points, Paint paint) {
        this.points = points;
        this.paint = paint;
    }

    @Override
    public void draw(Canvas canvas) {
        if (this.points != null && this.points.length != 0 && this.paint != null) {
            canvas.drawLines(this.points, this.paint);
        }
    }
}
